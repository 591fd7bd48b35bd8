// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths of the remote room once entered (room info and user sig are in RecordRoutes). Each room
 * check-in (rciId) keeps its state: who entered it, whether it is recording, how it was left.
 * remote/room/enter, remote/room/quit (quitType 1 left while recording, 2 before, 3 after; each report is
 * kept in the room's "quits", the room's state is the store document "remoteRoom-<rciId>").
 * remote/record/start needs an entered room (answers source 1, started by the app); remote/record/stop
 * needs a recording one. remote/agent/alive: force is true when the heartbeat's token is no longer the
 * user's because the same user signed in again elsewhere. remote/face/hash gives an envId per order
 * and role and the MD5 of the face image as hashCodeStr (an empty image is refused);
 * remote/sign/notify needs an envId handed out before; remote/face/save keeps the comparison result.
 * remote/join (the room info's weChatUrl) answers the invitation QR code of that link as a JPEG.
 * order/face-pair/twoElements compares the face photo with a name and ID number (the public-security
 * check): it passes when the name is given, the 18-digit ID number's check digit is right, and the
 * photo shows a face by the face detector stand-in's rule (mean brightness of its middle half 40..235);
 * similarity is 1 - |brightness - 128| / 128.
 * remote/peer/signature: the signature image a stand-in peer sends over IM when it signs remotely
 * (a PNG with a stroke derived from its user id).
 */
public class RemoteRoutes implements StubServer.Routes {
    private static final int NOT_ENTERED = 4601;
    private static final int NOT_RECORDING = 4602;
    private static final int BAD_FACE = 4603;
    private static final int NO_ENV = 4604;

    /** rciId → state */
    private final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
    /** envId → face hash */
    private final Map<String, String> envs = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("remote/room/enter", request -> {
            Store.User user = server.user(request);
            JsonObject room = new JsonObject();
            room.addProperty("username", user.username);
            room.addProperty("recording", false);
            rooms.put(request.param("rciId"), room);
            store.put("remoteRoom-" + request.param("rciId"), room);
            return new JsonObject();
        });

        server.on("remote/room/quit", request -> {
            server.user(request);
            JsonObject room = rooms.get(request.param("rciId"));
            if (room != null) {
                room.addProperty("quitType", Integer.parseInt(request.param("quitType")));
                if (!room.has("quits")) {
                    room.add("quits", new com.google.gson.JsonArray());
                }
                room.getAsJsonArray("quits").add(Integer.parseInt(request.param("quitType")));
                room.addProperty("recording", false);
            }
            return new JsonObject();
        });

        server.on("remote/record/start", request -> {
            server.user(request);
            JsonObject room = rooms.get(request.param("rciId"));
            if (room == null) {
                throw new StubServer.ApiError(NOT_ENTERED, "未进入房间");
            }
            room.addProperty("recording", true);
            JsonObject result = new JsonObject();
            result.addProperty("source", "1".equals(request.param("source")) ? 1 : 0);
            return result;
        });

        server.on("remote/record/stop", request -> {
            server.user(request);
            JsonObject room = rooms.get(request.param("rciId"));
            if (room == null || !room.get("recording").getAsBoolean()) {
                throw new StubServer.ApiError(NOT_RECORDING, "录制未开始");
            }
            room.addProperty("recording", false);
            return new JsonObject();
        });

        server.on("remote/agent/alive", request -> {
            Store.User user = store.userByToken(request.token());
            boolean force = false;
            if (user == null) {
                JsonObject room = rooms.get(request.param("rciId"));
                Store.User owner = room == null ? null : store.user(room.get("username").getAsString());
                if (owner == null || owner.token == null) {
                    throw new StubServer.ApiError(StubServer.LOGIN_TIMEOUT, "登录超时，请重新登录");
                }
                force = true;
            }
            JsonObject result = new JsonObject();
            result.addProperty("force", force);
            return result;
        });

        server.on("remote/face/hash", request -> {
            server.user(request);
            String face = request.param("faceImage");
            if (face == null || face.isEmpty()) {
                throw new StubServer.ApiError(BAD_FACE, "人脸数据为空");
            }
            String envId = "env-" + request.param("orderRecordId") + "-" + request.param("role");
            String hash = md5(face);
            envs.put(envId, hash);
            JsonObject result = new JsonObject();
            result.addProperty("envId", envId);
            result.addProperty("hashCodeStr", hash);
            return result;
        });

        server.on("remote/sign/notify", request -> {
            server.user(request);
            if (!envs.containsKey(String.valueOf(request.param("envId")))) {
                throw new StubServer.ApiError(NO_ENV, "签名环境不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("errorMsg", "");
            return result;
        });

        server.on("order/face-pair/twoElements", request -> {
            server.user(request);
            String name = request.param("name");
            String cardId = request.param("cardId");
            String face = request.param("faceImageBase64");
            java.awt.image.BufferedImage image = face == null || face.isEmpty() ? null
                    : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(face)));
            if (image == null) {
                throw new StubServer.ApiError(BAD_FACE, "人脸数据为空");
            }
            long sum = 0;
            int n = 0;
            for (int y = image.getHeight() / 4; y < image.getHeight() * 3 / 4; y++) {
                for (int x = image.getWidth() / 4; x < image.getWidth() * 3 / 4; x++) {
                    int c = image.getRGB(x, y);
                    sum += (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                    n++;
                }
            }
            long luma = n == 0 ? 0 : sum / n;
            boolean hasFace = luma >= 40 && luma <= 235;
            boolean person = name != null && !name.trim().isEmpty() && idCardValid(cardId);
            JsonObject result = new JsonObject();
            result.addProperty("similarity", String.format("%.2f", Math.max(0, 1 - Math.abs(luma - 128) / 128.0)));
            result.addProperty("verifyResult", hasFace && person);
            result.addProperty("msg", !person ? "姓名与身份证号不一致" : !hasFace ? "未检测到人脸" : "比对通过");
            return result;
        });

        server.on("remote/peer/signature", request -> {
            String userId = String.valueOf(request.query.get("userId"));
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 600, 400);
            g.setColor(new java.awt.Color(0x20, 0x20, 0x30));
            g.setStroke(new java.awt.BasicStroke(6));
            int h = userId.hashCode();
            int x = 60, y = 200;
            for (int i = 0; i < 12; i++) {
                int nx = x + 40, ny = 120 + Math.abs((h >> i) % 160);
                g.drawLine(x, y, nx, ny);
                x = nx;
                y = ny;
            }
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return new StubServer.Raw("image/png", out.toByteArray());
        });

        server.on("remote/join", request -> new StubServer.Raw("image/jpeg",
                qrJpeg("https://api.example/cl/remote/join?roomId=" + request.query.get("roomId"))));

        server.on("remote/face/save", request -> {
            server.user(request);
            JsonObject face = new JsonObject();
            face.addProperty("orderRecordId", request.param("orderRecordId"));
            face.addProperty("idCardNumber", request.param("idCardNumber"));
            face.addProperty("resultCode", request.param("resultCode"));
            face.addProperty("similarity", request.param("similarity"));
            face.addProperty("resultMsg", request.param("resultMsg"));
            store.put("remoteFace-" + request.param("orderRecordId") + "-" + request.param("idCardNumber"), face);
            return new JsonObject();
        });
    }

    /** The QR code of the text, 8 px a module with a 4-module quiet zone, as a JPEG. */
    private static byte[] qrJpeg(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        int scale = 8, quiet = 4;
        int w = (m.getWidth() + 2 * quiet) * scale, h = (m.getHeight() + 2 * quiet) * scale;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = x / scale - quiet, my = y / scale - quiet;
                boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An 18-digit resident ID number with the right check digit (GB 11643). */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
