// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Home's paths: form configs (data/form_TYPE.json, each answered with the md5 of its content),
 * order counts and order lists by status, order detail / rejection reason / delete, upload
 * credentials, the object store and the submission of an uploaded order, and the
 * org's card-management setting (data/licenseManagement.json, keyed by orgCode).
 * Orders live in the "orders" document (data/orders.json): an array of the app's Order json plus
 * "username" (owner) and "orderStatus" (1 待录制, 2 待质检, 3 被驳回, 4 已完成, 5 已撤销).
 * Orders recorded on the device but not uploaded are sent as orderRecordIds; they stay status 1
 * here but are left out of the 待录制 list and count.
 */
public class HomeRoutes implements StubServer.Routes {
    static final int WAIT_RECORD = 1, WAIT_AUDIT = 2, REJECTED = 3, COMPLETED = 4, CANCELLED = 5;
    private static final int NOT_FOUND = 4004;

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("formconf/form", request -> {
            String type = request.param("type");
            JsonElement form = store.data("form_" + type);
            if (form == null) {
                throw new StubServer.ApiError(NOT_FOUND, "表单配置不存在");
            }
            JsonObject result = form.getAsJsonObject().deepCopy();
            result.remove("md5");
            String md5 = md5(result.toString());
            // Unchanged since the app's copy: no list, the app keeps what it stored.
            if (md5.equals(request.param("md5"))) {
                result.remove("list");
            }
            result.addProperty("md5", md5);
            return result;
        });

        server.on("order/list", request -> {
            Store.User user = server.user(request);
            JsonObject body = request.json();
            int status = body.has("orderStatus") ? body.get("orderStatus").getAsInt() : WAIT_RECORD;
            int source = body.has("orderSource") ? body.get("orderSource").getAsInt() : 0;
            Set<Long> local = ids(body);
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(store, user)) {
                long id = order.get("orderRecordId").getAsLong();
                if (status(order) != status || (status == WAIT_RECORD && local.contains(id))) {
                    continue;
                }
                if (source != 0 && (!order.has("orderSource") || !String.valueOf(source).equals(order.get("orderSource").getAsString()))) {
                    continue;
                }
                list.add(order);
            }
            JsonObject result = new JsonObject();
            result.add("orderList", list);
            return result;
        });

        server.on("order/count", request -> {
            Store.User user = server.user(request);
            Set<Long> local = ids(request.json());
            Set<Long> stillToUpload = new HashSet<>();
            int[] counts = new int[6];
            for (JsonObject order : orders(store, user)) {
                long id = order.get("orderRecordId").getAsLong();
                int status = status(order);
                if (status == WAIT_RECORD && local.contains(id)) {
                    stillToUpload.add(id);
                } else if (status >= WAIT_RECORD && status <= CANCELLED) {
                    counts[status]++;
                }
            }
            // Local orders the server no longer has waiting (uploaded, revoked, deleted, another user's).
            JsonArray needDel = new JsonArray();
            for (Long id : local) {
                if (!stillToUpload.contains(id)) {
                    needDel.add(id);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("wait2RecordCount", counts[WAIT_RECORD]);
            result.addProperty("wait2QualityAuditCount", counts[WAIT_AUDIT]);
            result.addProperty("rejectedCount", counts[REJECTED]);
            result.addProperty("completedCount", counts[COMPLETED]);
            result.addProperty("cancelledCount", counts[CANCELLED]);
            result.add("needDelList", needDel);
            return result;
        });

        server.on("order/detail", request -> order(store, server.user(request), request));

        server.on("order/rejected/detail", request -> {
            JsonObject order = order(store, server.user(request), request);
            JsonObject result = new JsonObject();
            result.addProperty("orderRecordId", order.get("orderRecordId").getAsLong());
            result.addProperty("rejectReason", order.has("rejectReason") ? order.get("rejectReason").getAsString() : "");
            return result;
        });

        server.on("order/delete", request -> {
            Store.User user = server.user(request);
            JsonObject order = order(store, user, request);
            JsonArray all = store.data("orders").getAsJsonArray();
            synchronized (all) {
                all.remove(order);
            }
            return null;
        });

        // Object storage: short-lived upload credentials (data/oss.json), the object store itself
        // (the OSS stand-in PUTs each file here; kept in store.files by object key), and the
        // submission of an uploaded video, which moves the order to 待质检.
        server.on("oss/sts", request -> {
            server.user(request);
            JsonObject oss = store.data("oss").getAsJsonObject();
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            long expiry = System.currentTimeMillis() + oss.get("tokenSeconds").getAsLong() * 1000;
            stsTokens(store).addProperty(token, expiry);
            JsonObject result = new JsonObject();
            result.addProperty("accessKeyId", oss.get("accessKeyId").getAsString());
            result.addProperty("accessKeySecret", java.util.UUID.randomUUID().toString().replace("-", ""));
            result.addProperty("securityToken", token);
            result.addProperty("bucketName", oss.get("bucketName").getAsString());
            result.addProperty("endpoint", oss.get("endpoint").getAsString());
            result.add("ossPathArray", oss.get("ossPathArray"));
            return result;
        });

        server.on("oss/object", request -> {
            JsonObject tokens = stsTokens(store);
            String token = request.headers.get("x-oss-security-token");
            // without an STS token the request signs with a long-term access key ("OSS <keyId>")
            String auth = request.headers.get("authorization");
            JsonObject keys = store.data("oss").getAsJsonObject().getAsJsonObject("accessKeys");
            boolean longTermKey = (token == null || token.isEmpty()) && auth != null && keys.has(auth.replaceFirst("^OSS ", ""));
            if (!longTermKey && (token == null || !tokens.has(token))) {
                throw new StubServer.ApiError(403, "InvalidAccessKeyId");
            }
            if (!longTermKey && tokens.get(token).getAsLong() < System.currentTimeMillis()) {
                throw new StubServer.ApiError(403, "SecurityTokenExpired");
            }
            String key = request.query.get("key");
            store.files.put(key, request.body);
            JsonObject result = new JsonObject();
            result.addProperty("eTag", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(request.body))));
            return result;
        });

        server.on("order/submit", request -> {
            JsonObject order = order(store, server.user(request), request);
            String fileId = request.param("fileId");
            if (status(order) != WAIT_RECORD && status(order) != REJECTED) {
                throw new StubServer.ApiError(NOT_FOUND, "订单当前状态不能提交");
            }
            if (fileId == null || !store.files.containsKey(fileId)) {
                throw new StubServer.ApiError(NOT_FOUND, "视频文件未上传");
            }
            synchronized (store.data("orders")) {
                order.addProperty("orderStatus", WAIT_AUDIT);
                order.addProperty("videoFileId", fileId);
                order.addProperty("coverName", request.param("coverName"));
            }
            return null;
        });

        server.on("agent/LicenseManagementByOrg", request -> {
            Store.User user = server.user(request);
            JsonElement byOrg = store.data("licenseManagement");
            if (byOrg != null && byOrg.getAsJsonObject().has(user.orgCode)) {
                return byOrg.getAsJsonObject().get(user.orgCode);
            }
            JsonObject none = new JsonObject();
            none.addProperty("saler_idcard_management", "0");
            return none;
        });
    }

    /** Issued STS tokens and when each expires. */
    private static synchronized JsonObject stsTokens(Store store) {
        JsonElement tokens = store.data("ossTokens");
        if (tokens == null) {
            tokens = new JsonObject();
            store.put("ossTokens", tokens);
        }
        return tokens.getAsJsonObject();
    }

    /** The user's orders (copies are not made: callers only read them). */
    static java.util.List<JsonObject> orders(Store store, Store.User user) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        JsonElement all = store.data("orders");
        if (all == null) {
            all = new JsonArray();
            store.put("orders", all);
        }
        synchronized (all) {
            for (JsonElement e : all.getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("username") && user.username.equals(order.get("username").getAsString())) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /** The request's order (orderRecordId); another user's order is refused. */
    private static JsonObject order(Store store, Store.User user, StubServer.Request request) throws StubServer.ApiError {
        String id = request.param("orderRecordId");
        JsonElement all = store.data("orders");
        if (id != null && all != null) {
            synchronized (all) {
                for (JsonElement e : all.getAsJsonArray()) {
                    JsonObject order = e.getAsJsonObject();
                    if (id.equals(order.get("orderRecordId").getAsString())) {
                        if (!user.username.equals(order.get("username").getAsString())) {
                            throw new StubServer.ApiError(NOT_FOUND, "无权操作该订单");
                        }
                        return order;
                    }
                }
            }
        }
        throw new StubServer.ApiError(NOT_FOUND, "订单不存在");
    }

    private static int status(JsonObject order) {
        return order.has("orderStatus") ? order.get("orderStatus").getAsInt() : WAIT_RECORD;
    }

    private static Set<Long> ids(JsonObject body) {
        Set<Long> ids = new HashSet<>();
        if (body.has("orderRecordIds") && body.get("orderRecordIds").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("orderRecordIds")) {
                ids.add(e.getAsLong());
            }
        }
        return ids;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
