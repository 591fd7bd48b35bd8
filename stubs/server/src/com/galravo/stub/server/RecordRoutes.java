// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths from preparing a recording to entering it. data/recordSettings.json gives each order its
 * recording settings ("defaults", overridden per orderRecordId under "orders"): systemType (1 local,
 * 2 remote, 3 both), range ("省-市"), areaLevel (3 province, 4 city, 2 no check), watermark,
 * manyInsuresFlag and the samePerson flags; they are added at start to the orders of the "orders"
 * document that lack them. "remoteUsers" may record remotely (app-support-remote). "files" are the
 * order's process files: each is a one-page PDF written from its text, listed with its MD5 and
 * served at order/agent/file.
 * order/verification/status: the user's order waiting to be recorded (1) or rejected (3) passes;
 * another status answers 4401 (order exists), an order marked "changed" 4402, an unknown one 4004.
 * remote/scene/select: the first choice of an order is kept; choosing again while it is kept answers
 * 2908 (being recorded) unless mustSelect is 1. remote/room/info and remote/room/userSig hand out a
 * room per order and a user signature per user. network/speed is 256 KB for the speed test.
 */
public class RecordRoutes implements StubServer.Routes {
    private static final String FILE_URL = "https://api.example/cl/order/agent/file?orderRecordId=%d&fileName=%s";
    private static final int NOT_FOUND = 4004, ORDER_EXISTS = 4401, ORDER_CHANGED = 4402, BEING_RECORDED = 2908;

    private final Map<Long, Integer> scenes = new ConcurrentHashMap<>();
    private final AtomicInteger rciIds = new AtomicInteger(1);

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        JsonObject settings = store.data("recordSettings").getAsJsonObject();
        JsonElement all = store.data("orders");
        if (all != null) {
            for (JsonElement e : all.getAsJsonArray()) {
                applySettings(settings, e.getAsJsonObject());
            }
        }

        server.on("order/verification/status", request -> {
            JsonObject order = order(store, server.user(request), request);
            if (order.has("changed") && order.get("changed").getAsBoolean()) {
                throw new StubServer.ApiError(ORDER_CHANGED, "投保单信息已发生变更");
            }
            int status = order.get("orderStatus").getAsInt();
            if (status != HomeRoutes.WAIT_RECORD && status != HomeRoutes.REJECTED) {
                throw new StubServer.ApiError(ORDER_EXISTS, "订单已存在");
            }
            return new JsonObject();
        });

        server.on("order/watermark/info", request -> {
            JsonObject order = order(store, server.user(request), request);
            applySettings(settings, order);
            JsonObject result = new JsonObject();
            result.add("watermark", order.get("watermark"));
            result.add("areaLevel", order.get("areaLevel"));
            return result;
        });

        server.on("remote/app/support", request -> {
            Store.User user = server.user(request);
            boolean remote = false;
            for (JsonElement e : settings.getAsJsonArray("remoteUsers")) {
                remote |= e.getAsString().equals(user.username);
            }
            JsonObject result = new JsonObject();
            result.addProperty("supportRemote", remote ? 1 : 0);
            result.addProperty("username", user.username);
            return result;
        });

        server.on("agent/salesLicense", request -> {
            Store.User user = server.user(request);
            String url = "";
            JsonElement certFiles = store.data("certFiles");
            if (certFiles != null && certFiles.getAsJsonObject().has(user.username)) {
                for (JsonElement e : certFiles.getAsJsonObject().getAsJsonObject(user.username).getAsJsonArray("certList")) {
                    JsonObject cert = e.getAsJsonObject();
                    if ("0".equals(cert.get("certType").getAsString()) && cert.has("certUrl")) {
                        url = cert.get("certUrl").getAsString();
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("salesLicenseUrl", url);
            return result;
        });

        server.on("order/agent/file/list", request -> {
            long id = order(store, server.user(request), request).get("orderRecordId").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement e : settings.getAsJsonArray("files")) {
                String name = e.getAsJsonObject().get("fileName").getAsString();
                JsonObject file = new JsonObject();
                file.addProperty("fileName", name);
                file.addProperty("fileMd5", md5(pdf(e.getAsJsonObject().get("text").getAsString())));
                file.addProperty("ossUrl", String.format(FILE_URL, id, URLEncoder.encode(name, "UTF-8")));
                list.add(file);
            }
            JsonObject result = new JsonObject();
            result.add("fileList", list);
            return result;
        });

        server.on("order/agent/file", request -> {
            for (JsonElement e : settings.getAsJsonArray("files")) {
                if (e.getAsJsonObject().get("fileName").getAsString().equals(request.query.get("fileName"))) {
                    return new StubServer.Raw("application/pdf", pdf(e.getAsJsonObject().get("text").getAsString()));
                }
            }
            throw new StubServer.ApiError(NOT_FOUND, "文件不存在");
        });

        server.on("remote/scene/select", request -> {
            long id = order(store, server.user(request), request).get("orderRecordId").getAsLong();
            int scene = Integer.parseInt(request.param("scene"));
            if (scenes.containsKey(id) && !"1".equals(request.param("mustSelect"))) {
                throw new StubServer.ApiError(BEING_RECORDED, "订单正在双录中");
            }
            scenes.put(id, scene);
            return new JsonObject();
        });

        server.on("remote/room/info", request -> {
            Store.User user = server.user(request);
            long id = order(store, user, request).get("orderRecordId").getAsLong();
            return room(id, "agent_" + user.username);
        });

        server.on("remote/room/userSig", request -> {
            Store.User user = server.user(request);
            long id = order(store, user, request).get("orderRecordId").getAsLong();
            return room(id, "assist_" + user.username);
        });

        server.on("network/speed", request -> new StubServer.Raw("application/octet-stream", new byte[256 * 1024]));
    }

    private static void applySettings(JsonObject settings, JsonObject order) {
        JsonObject own = settings.getAsJsonObject("orders").getAsJsonObject(order.get("orderRecordId").getAsString());
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("defaults").entrySet()) {
            if (!order.has(e.getKey())) {
                order.add(e.getKey(), own != null && own.has(e.getKey()) ? own.get(e.getKey()) : e.getValue());
            }
        }
    }

    private static JsonObject order(Store store, Store.User user, StubServer.Request request) throws StubServer.ApiError {
        String id = request.param("orderRecordId");
        for (JsonObject order : HomeRoutes.orders(store, user)) {
            if (order.get("orderRecordId").getAsString().equals(id)) {
                return order;
            }
        }
        throw new StubServer.ApiError(NOT_FOUND, "订单不存在");
    }

    private JsonObject room(long orderRecordId, String userId) throws Exception {
        int roomId = (int) (orderRecordId % 1_000_000);
        JsonObject result = new JsonObject();
        result.addProperty("roomId", String.valueOf(roomId));
        result.addProperty("uniqueIdentifier", userId);
        result.addProperty("userSig", md5((userId + ":" + roomId).getBytes(StandardCharsets.UTF_8)));
        result.addProperty("privateMapKey", md5(("key:" + roomId).getBytes(StandardCharsets.UTF_8)));
        result.addProperty("rciId", rciIds.getAndIncrement());
        result.addProperty("weChatUrl", "https://api.example/cl/remote/join?roomId=" + roomId);
        return result;
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
