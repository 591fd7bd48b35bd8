package com.galravo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Order creation paths. order/or/code: the body is the app's QrOrderInfoRequestBean, whose data is
 * the inner bean's JSON, whose data is the scanned or typed number (order or policy number). A
 * number matching one of the user's orders answers that order with exist 1 (confirmReplaceOrder
 * true); a number of the insurer's applications (data/qrOrders.json) becomes a new order waiting
 * to be recorded (added to the "orders" document, exist 0); any other number is refused.
 */
public class OrderRoutes implements StubServer.Routes {
    private static final int NOT_FOUND = 4004;

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("order/or/code", request -> {
            Store.User user = server.user(request);
            JsonObject outer = request.json();
            JsonObject inner = JsonParser.parseString(outer.get("data").getAsString()).getAsJsonObject();
            String number = inner.has("data") ? inner.get("data").getAsString() : "";
            for (JsonObject order : HomeRoutes.orders(store, user)) {
                if (matches(order, number)) {
                    JsonObject result = order.deepCopy();
                    result.addProperty("exist", 1);
                    result.addProperty("confirmReplaceOrder", true);
                    return result;
                }
            }
            JsonElement applications = store.data("qrOrders");
            if (applications != null && !number.isEmpty()) {
                for (JsonElement e : applications.getAsJsonArray()) {
                    if (matches(e.getAsJsonObject(), number)) {
                        return create(store, user, e.getAsJsonObject(), inner);
                    }
                }
            }
            throw new StubServer.ApiError(NOT_FOUND, "未查询到单号" + number + "对应的投保信息");
        });
    }

    private static boolean matches(JsonObject order, String number) {
        return !number.isEmpty() && (number.equals(text(order, "orderId")) || number.equals(text(order, "policyNo")));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject create(Store store, Store.User user, JsonObject application, JsonObject inner) {
        JsonElement all = store.data("orders");
        synchronized (all) {
            long id = 100000;
            for (JsonElement e : all.getAsJsonArray()) {
                id = Math.max(id, e.getAsJsonObject().get("orderRecordId").getAsLong());
            }
            JsonObject order = application.deepCopy();
            order.addProperty("orderRecordId", id + 1);
            order.addProperty("username", user.username);
            order.addProperty("orderStatus", HomeRoutes.WAIT_RECORD);
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("orderSource", text(inner, "orderSource"));
            order.addProperty("systemSource", text(inner, "systemSource"));
            all.getAsJsonArray().add(order);
            JsonObject result = order.deepCopy();
            result.addProperty("exist", 0);
            result.addProperty("confirmReplaceOrder", false);
            return result;
        }
    }
}
