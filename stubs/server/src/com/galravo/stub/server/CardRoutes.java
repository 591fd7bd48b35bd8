// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Card paths. The salesman's certificates live in the "certFiles" document (data/certFiles.json,
 * keyed by username: certFlag, identityType, identityNo, professionNo, certList of
 * {certType "1" front / "2" back / "3" other / "0" licence, localOcrFlag, certUrl}); seeded entries
 * without certUrl get a drawn card image. Uploaded images are kept in Store.files and served at
 * cert/file?id=. certFlag: 1 passed, 2 under manual review (a card failed the app's local check),
 * 4 nothing uploaded.
 * OCR (identity/ocr/id-card, identity/ocr/idCard/v2, identity/ocr/license), a plain rule over the
 * image: it is read as a card when it decodes and its luminance spread (brightest minus darkest of
 * a 16x16 sample grid) is at least 60; the text read is the signed-in user's name and numbers on
 * record. Anything else is "未识别到证件".
 * Order card check (certCheck/query, certCheck/upload): each role asked for (default 2, the
 * applicant) needs its ID card front and back for the order until they are uploaded; the
 * "certChecks" document keeps the uploaded ids per orderId.
 */
public class CardRoutes implements StubServer.Routes {
    private static final String FILE_URL = "https://api.example/cl/cert/file?id=";
    private static final int NOT_READ = 101;

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        JsonObject certFiles = document(store, "certFiles");
        for (String username : certFiles.keySet()) {
            for (JsonElement e : certFiles.getAsJsonObject(username).getAsJsonArray("certList")) {
                JsonObject cert = e.getAsJsonObject();
                if (!cert.has("certUrl")) {
                    String id = "seed-" + username + "-" + cert.get("certType").getAsString();
                    store.files.put(id, drawCard());
                    cert.addProperty("certUrl", FILE_URL + id);
                }
            }
        }

        server.on("cert/file", request -> {
            byte[] bytes = store.files.get(request.query.get("id"));
            if (bytes == null) {
                throw new StubServer.ApiError(404, "文件不存在");
            }
            return new StubServer.Raw("image/jpeg", bytes);
        });

        server.on("query/certFile", request -> record(store, server.user(request)));

        server.on("upload/certFile", request -> {
            JsonObject record = record(store, server.user(request));
            JsonArray list = record.getAsJsonArray("certList");
            int certFlag = 1;
            for (JsonElement e : JsonParser.parseString(request.body()).getAsJsonArray()) {
                JsonObject upload = e.getAsJsonObject();
                String certType = upload.get("certType").getAsString();
                JsonObject cert = null;
                for (JsonElement old : list) {
                    if (certType.equals(old.getAsJsonObject().get("certType").getAsString())) {
                        cert = old.getAsJsonObject();
                    }
                }
                if (cert == null) {
                    cert = new JsonObject();
                    cert.addProperty("certType", certType);
                    list.add(cert);
                }
                if (upload.has("fileBase64")) {
                    cert.addProperty("certUrl", FILE_URL + keep(store, upload.get("fileBase64").getAsString()));
                }
                int localOcrFlag = upload.get("localOcrFlag").getAsInt();
                cert.addProperty("localOcrFlag", localOcrFlag);
                if (localOcrFlag == 2) {
                    certFlag = 2;
                }
                if (certType.equals("3")) {
                    record.addProperty("identityType", 1);
                } else if (certType.equals("1") || certType.equals("2")) {
                    record.addProperty("identityType", 0);
                }
            }
            record.addProperty("certFlag", certFlag);
            JsonObject result = new JsonObject();
            result.addProperty("certFlag", certFlag);
            return result;
        });

        server.on("identity/ocr/id-card", request -> {
            Store.User user = server.user(request);
            JsonObject body = request.json();
            if (!readable(body.get("imageContent").getAsString())) {
                throw new StubServer.ApiError(NOT_READ, "未识别到证件，请重新拍摄");
            }
            JsonObject result = new JsonObject();
            JsonObject card = idCard(store, user);
            result.add(body.get("identityType").getAsInt() == 2 ? "cardBack" : "cardFront", card);
            card.addProperty("agency", card.get("signingAuthority").getAsString());
            return result;
        });

        server.on("identity/ocr/idCard/v2", request -> {
            Store.User user = server.user(request);
            JsonObject result = new JsonObject();
            if (!readable(request.json().get("imageContent").getAsString())) {
                result.addProperty("code", NOT_READ);
                result.addProperty("msg", "未识别到证件，请重新拍摄");
                return result;
            }
            JsonObject detail = new JsonObject();
            detail.add("idCardResultVO", idCard(store, user));
            result.addProperty("code", 0);
            result.add("idCardOcrV2DetailVO", detail);
            return result;
        });

        server.on("identity/ocr/license", request -> {
            Store.User user = server.user(request);
            if (!readable(request.json().get("licenseContent").getAsString())) {
                throw new StubServer.ApiError(NOT_READ, "未识别到证件，请重新拍摄");
            }
            JsonObject result = new JsonObject();
            result.addProperty("name", user.name);
            result.addProperty("licenseNo", record(store, user).get("professionNo").getAsString());
            return result;
        });

        server.on("certCheck/query", request -> {
            server.user(request);
            JsonObject body = request.json();
            String orderId = body.get("orderId").getAsString();
            JsonObject checks = document(store, "certChecks");
            JsonArray roles = body.has("roleList") ? body.getAsJsonArray("roleList") : new JsonArray();
            if (roles.isEmpty()) {
                roles.add(2);
            }
            JsonArray list = new JsonArray();
            for (JsonElement role : roles) {
                for (int side = 1; side <= 2; side++) {
                    String id = orderId + "-" + role.getAsInt() + "-" + side;
                    if (checks.has(id)) {
                        continue;
                    }
                    JsonObject cert = new JsonObject();
                    cert.addProperty("id", id);
                    cert.addProperty("imageId", id);
                    cert.add("obiId", body.get("obiId"));
                    cert.addProperty("certType", "0");
                    cert.addProperty("certNo", "");
                    cert.addProperty("userRole", role.getAsInt());
                    cert.addProperty("name", role.getAsInt() == 2 ? customerName(store, orderId) : "");
                    cert.addProperty("localFileSide", side);
                    list.add(cert);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("certFlag", list.isEmpty() ? 1 : 2);
            result.add("appCertDetailList", list);
            return result;
        });

        server.on("certCheck/upload", request -> {
            server.user(request);
            JsonObject checks = document(store, "certChecks");
            for (JsonElement e : request.json().getAsJsonArray("certUploadList")) {
                JsonObject cert = e.getAsJsonObject();
                checks.addProperty(cert.get("id").getAsString(), keep(store, cert.get("fileBase64").getAsString()));
            }
            return new JsonObject();
        });
    }

    private static JsonObject document(Store store, String name) {
        JsonElement doc = store.data(name);
        if (doc == null) {
            doc = new JsonObject();
            store.put(name, doc);
        }
        return doc.getAsJsonObject();
    }

    /** The user's certificate record; a user without one has uploaded nothing (certFlag 4). */
    private static JsonObject record(Store store, Store.User user) {
        JsonObject certFiles = document(store, "certFiles");
        synchronized (certFiles) {
            if (!certFiles.has(user.username)) {
                JsonObject record = new JsonObject();
                record.addProperty("certFlag", 4);
                record.addProperty("identityType", 0);
                record.addProperty("identityNo", "");
                record.addProperty("professionNo", "");
                record.add("certList", new JsonArray());
                certFiles.add(user.username, record);
            }
            return certFiles.getAsJsonObject(user.username);
        }
    }

    private static JsonObject idCard(Store store, Store.User user) {
        JsonObject card = new JsonObject();
        card.addProperty("name", user.name);
        card.addProperty("cardId", record(store, user).get("identityNo").getAsString());
        card.addProperty("gender", "");
        card.addProperty("nation", "汉");
        card.addProperty("birthday", "");
        card.addProperty("address", "");
        card.addProperty("signingAuthority", "公安局");
        card.addProperty("validDate", "2020.01.01-2040.01.01");
        return card;
    }

    private static String customerName(Store store, String orderId) {
        JsonElement all = store.data("orders");
        if (all != null) {
            for (JsonElement e : all.getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("orderId") && orderId.equals(order.get("orderId").getAsString())) {
                    return order.get("customerName").getAsString();
                }
            }
        }
        return "";
    }

    private static String keep(Store store, String base64) {
        String id = UUID.randomUUID().toString().replace("-", "");
        store.files.put(id, Base64.getMimeDecoder().decode(base64));
        return id;
    }

    /** The OCR rule: the image decodes and its luminance spread over a 16x16 grid is at least 60. */
    static boolean readable(String base64) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) {
            return false;
        }
        int min = 255, max = 0;
        for (int gy = 0; gy < 16; gy++) {
            for (int gx = 0; gx < 16; gx++) {
                int rgb = image.getRGB(gx * image.getWidth() / 16, gy * image.getHeight() / 16);
                int lum = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                min = Math.min(min, lum);
                max = Math.max(max, lum);
            }
        }
        return max - min >= 60;
    }

    /** A seeded certificate's picture: a light card with text lines on a dark background. */
    private static byte[] drawCard() {
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x22, 0x33, 0x55));
        g.fillRect(0, 0, 640, 400);
        g.setColor(new Color(0xF4, 0xF1, 0xE8));
        g.fillRect(80, 70, 480, 260);
        g.setColor(new Color(0x33, 0x33, 0x33));
        for (int y = 110; y < 300; y += 30) {
            g.fillRect(110, y, 260, 10);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
