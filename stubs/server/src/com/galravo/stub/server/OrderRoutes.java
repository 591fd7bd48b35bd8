// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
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
 * 保全 (BQ): order/quotaDetail answers a policy of data/policies.json by its number (identifier);
 * order/addQuota turns the app's PaperOrderInfoBean (order.policyNo/quotaItem, applicant,
 * insurance) into an order to record (orderType 3) and keeps the bean under "handInfo" (as ContractRoutes does for order/hand/add);
 * a waiting order of the same policy and quota item answers exist 1 instead. order/hand/info
 * gives back the bean an order was created from.
 */
public class OrderRoutes implements StubServer.Routes {
    private static final int NOT_FOUND = 4004;
    /** 保单不存在 (the app's PaperBqPresenter shows this code in an alert) */
    private static final int NO_POLICY = 2950;
    /** A 1x1 PNG: the checked-box icon the config names (icon20). */
    private static final byte[] CHECKBOX = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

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
                    ContractRoutes.hold(store, order.get("orderRecordId").getAsLong(), order.deepCopy());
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

        server.on("static/icon_checkbox.png", r -> new StubServer.Raw("image/png", CHECKBOX));

        server.on("order/quotaDetail", request -> {
            server.user(request);
            String policyNo = request.param("identifier");
            JsonObject policy = policy(store, policyNo);
            if (policy == null) {
                throw new StubServer.ApiError(NO_POLICY, "未查询到保单" + (policyNo == null ? "" : policyNo) + "的信息");
            }
            JsonObject result = new JsonObject();
            result.addProperty("systemSource", text(policy, "systemSource"));
            result.addProperty("orderSource", policy.has("orderSource") ? policy.get("orderSource").getAsInt() : 0);
            result.addProperty("taskId", policyNo + "-" + request.param("businessType"));
            result.add("orderDetails", policy.get("orderDetails").deepCopy());
            return result;
        });

        server.on("order/addQuota", request -> {
            Store.User user = server.user(request);
            JsonObject bean = request.json();
            JsonObject orderInfo = bean.has("order") ? bean.getAsJsonObject("order") : new JsonObject();
            String policyNo = text(orderInfo, "policyNo");
            String quotaItem = text(orderInfo, "quotaItem");
            JsonObject policy = policy(store, policyNo);
            if (policy == null) {
                throw new StubServer.ApiError(NO_POLICY, "未查询到保单" + (policyNo == null ? "" : policyNo) + "的信息");
            }
            for (JsonObject order : HomeRoutes.orders(store, user)) {
                if (String.valueOf(HomeRoutes.WAIT_RECORD).equals(text(order, "orderStatus")) && policyNo.equals(text(order, "policyNo"))
                        && quotaItem != null && quotaItem.equals(text(order, "quotaType"))) {
                    ContractRoutes.hold(store, order.get("orderRecordId").getAsLong(), order.deepCopy());
                    JsonObject result = order.deepCopy();
                    result.remove("handInfo");
                    result.addProperty("exist", 1);
                    result.addProperty("confirmReplaceOrder", true);
                    return result;
                }
            }
            JsonObject application = new JsonObject();
            application.addProperty("orderId", policyNo);
            application.addProperty("policyNo", policyNo);
            application.addProperty("customerName", text(bean.getAsJsonObject("applicant"), "name"));
            application.addProperty("productName", productNames(bean, policy));
            application.addProperty("quotaType", quotaItem);
            application.addProperty("businessType", 2);
            application.addProperty("orderType", 3);
            application.addProperty("orderNoType", 2);
            application.addProperty("signWay", 1);
            application.addProperty("systemType", text(orderInfo, "systemType"));
            application.add("handInfo", bean);
            JsonObject inner = new JsonObject();
            inner.addProperty("orderSource", "3");
            inner.addProperty("systemSource", text(policy, "systemSource"));
            JsonObject result = create(store, user, application, inner);
            result.remove("handInfo");
            return result;
        });

        server.on("order/hand/info", request -> {
            Store.User user = server.user(request);
            String id = request.param("orderRecordId");
            for (JsonObject order : HomeRoutes.orders(store, user)) {
                if (order.get("orderRecordId").getAsString().equals(id) && order.has("handInfo")) {
                    return order.get("handInfo");
                }
            }
            throw new StubServer.ApiError(NOT_FOUND, "未查询到该订单的录入信息");
        });
    }

    /** The policy of data/policies.json with this number, or null. */
    private static JsonObject policy(Store store, String policyNo) {
        JsonElement policies = store.data("policies");
        if (policies == null || policyNo == null || policyNo.isEmpty()) {
            return null;
        }
        for (JsonElement e : policies.getAsJsonArray()) {
            if (policyNo.equals(text(e.getAsJsonObject(), "policyNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The added insurances' product names, else the policy's own product. */
    private static String productNames(JsonObject bean, JsonObject policy) {
        StringBuilder names = new StringBuilder();
        if (bean.has("insurance") && bean.get("insurance").isJsonArray()) {
            for (JsonElement group : bean.getAsJsonArray("insurance")) {
                for (String kind : new String[]{"mainInsurance", "additionalInsurance"}) {
                    JsonElement list = group.getAsJsonObject().get(kind);
                    if (list == null || !list.isJsonArray()) {
                        continue;
                    }
                    for (JsonElement product : list.getAsJsonArray()) {
                        String name = text(product.getAsJsonObject(), "productName");
                        if (name != null && !name.isEmpty()) {
                            names.append(names.length() == 0 ? "" : "、").append(name);
                        }
                    }
                }
            }
        }
        return names.length() > 0 ? names.toString() : text(policy, "productName");
    }

    private static boolean matches(JsonObject order, String number) {
        return !number.isEmpty() && (number.equals(text(order, "orderId")) || number.equals(text(order, "policyNo")));
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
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
