// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Paper new-contract paths. product/types: the product types (data/productTypes.json, type ->
 * name). product/list: the products (data/products.json) of a category (1 main, 2 additional) and
 * type (0 all). order/hand/add: the app's PaperOrderInfoBean becomes an order waiting to be
 * recorded in the "orders" document (shape read by HomeRoutes' order/list); when the user already
 * has an order (not revoked) with the same order number, that order is answered with exist 1 and
 * confirmReplaceOrder true and the new one is held until order/cover/cancel: type 1 writes it over
 * the existing order (same orderRecordId), type 2 drops it.
 */
public class ContractRoutes implements StubServer.Routes {
    private static final int NOT_FOUND = 4004;
    private static final int BAD_REQUEST = 4000;
    /**
     * Holds an order while the user chooses cover or cancel, under the existing order's id (store
     * document "pendingOrders", shared with the BQ and QR creation paths).
     */
    static synchronized void hold(Store store, long id, JsonObject order) {
        if (store.data("pendingOrders") == null) {
            store.put("pendingOrders", new JsonObject());
        }
        store.data("pendingOrders").getAsJsonObject().add(String.valueOf(id), order);
    }

    static synchronized JsonObject take(Store store, long id) {
        JsonElement held = store.data("pendingOrders") == null ? null : store.data("pendingOrders").getAsJsonObject().remove(String.valueOf(id));
        return held == null ? null : held.getAsJsonObject();
    }

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("product/types", request -> {
            server.user(request);
            return store.data("productTypes");
        });

        server.on("product/list", request -> {
            server.user(request);
            JsonObject body = request.json();
            int type = body.has("productType") ? body.get("productType").getAsInt() : 0;
            int category = body.has("productCategory") ? body.get("productCategory").getAsInt() : 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : store.data("products").getAsJsonArray()) {
                JsonObject product = e.getAsJsonObject();
                if ((type == 0 || product.get("productType").getAsInt() == type)
                        && (category == 0 || product.get("productCategory").getAsInt() == category)) {
                    list.add(product);
                }
            }
            return list;
        });

        server.on("order/hand/add", request -> {
            Store.User user = server.user(request);
            JsonObject order = handOrder(request.json());
            String orderId = text(order, "orderId");
            if (orderId == null || orderId.isEmpty()) {
                throw new StubServer.ApiError(BAD_REQUEST, "投保单号不能为空");
            }
            for (JsonObject existing : HomeRoutes.orders(store, user)) {
                if (orderId.equals(text(existing, "orderId")) && existing.get("orderStatus").getAsInt() != HomeRoutes.CANCELLED) {
                    long id = existing.get("orderRecordId").getAsLong();
                    hold(store, id, order);
                    JsonObject result = existing.deepCopy();
                    result.addProperty("exist", 1);
                    result.addProperty("confirmReplaceOrder", true);
                    return result;
                }
            }
            JsonElement all = store.data("orders");
            synchronized (all) {
                long id = 100000;
                for (JsonElement e : all.getAsJsonArray()) {
                    id = Math.max(id, e.getAsJsonObject().get("orderRecordId").getAsLong());
                }
                order.addProperty("orderRecordId", id + 1);
                order.addProperty("username", user.username);
                all.getAsJsonArray().add(order);
            }
            JsonObject result = order.deepCopy();
            result.addProperty("exist", 0);
            result.addProperty("confirmReplaceOrder", false);
            return result;
        });

        server.on("order/cover/cancel", request -> {
            Store.User user = server.user(request);
            long id = Long.parseLong(request.param("orderRecordId"));
            int type = Integer.parseInt(request.param("type"));
            JsonObject held = take(store, id);
            JsonObject existing = null;
            for (JsonObject order : HomeRoutes.orders(store, user)) {
                if (order.get("orderRecordId").getAsLong() == id) {
                    existing = order;
                }
            }
            if (existing == null || held == null) {
                throw new StubServer.ApiError(NOT_FOUND, "订单不存在");
            }
            if (type == 1) {
                JsonElement all = store.data("orders");
                synchronized (all) {
                    for (Map.Entry<String, JsonElement> e : held.entrySet()) {
                        existing.add(e.getKey(), e.getValue());
                    }
                    existing.addProperty("orderStatus", HomeRoutes.WAIT_RECORD);
                }
            }
            return existing.deepCopy();
        });
    }

    /** The order as order/list shows it, from the app's PaperOrderInfoBean json. */
    private static JsonObject handOrder(JsonObject body) {
        JsonObject info = body.has("order") ? body.getAsJsonObject("order") : new JsonObject();
        JsonObject applicant = body.has("applicant") ? body.getAsJsonObject("applicant") : new JsonObject();
        String productName = "";
        if (body.has("insurance") && body.getAsJsonArray("insurance").size() > 0) {
            JsonObject main = body.getAsJsonArray("insurance").get(0).getAsJsonObject().getAsJsonObject("mainInsurance");
            productName = main != null && text(main, "productName") != null ? text(main, "productName") : "";
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderStatus", HomeRoutes.WAIT_RECORD);
        order.addProperty("orderId", text(info, "orderId"));
        order.addProperty("customerName", text(applicant, "name"));
        order.addProperty("productName", productName);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("orderSource", "2");
        order.addProperty("systemType", text(info, "systemType"));
        order.addProperty("businessType", 1);
        order.addProperty("orderType", 1);
        order.addProperty("orderNoType", 2);
        order.addProperty("signWay", 1);
        order.add("handInfo", body);
        return order;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
