// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Local recording paths. order/phase/content/v3: the order's phase script (data/phases.json, keyed
 * by orderRecordId). order/tts/v3: a zip with one WAV per little phase, named after its
 * littlePhaseMp3Name; a WAV's length follows its text (160 ms per character at the asked rate,
 * 100 = normal) and holds a quiet tone. order/check/blackList answers supportOfflineTts false for
 * a device reported through order/add/blackList, true otherwise. certCheck/queryAll: card-pop
 * information, the signed-in salesman's certificate images (certFiles: licence "0", ID front "1",
 * back "2") as salesLicenseUrl/idCardFrontUrl/idCardBackUrl. aiResource/resource20191227.zip: the ASR resource zip
 * (mobvoi/asr.model). order/face-pair: the live face against the ID photo, by a plain rule: in each
 * image the pixels of skin colour (R>95, G>40, B>20, R>G, R>B, R-min(G,B)>15, as the app's classifier
 * stand-in) are averaged; the two match when both images have skin (at least 1% of the pixels) and
 * their mean R, G and B differ by at most 24 each (similarity 100 minus the largest difference).
 */
public class LocalRecordRoutes implements StubServer.Routes {
    private static final int NO_PHASES = 4104;
    private static final Map<String, String> POP_KEYS = Map.of("0", "salesLicenseUrl", "1", "idCardFrontUrl", "2", "idCardBackUrl");
    private final Set<String> blackList = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("order/phase/content/v3", request -> {
            server.user(request);
            return video(store, request.json().get("orderRecordId").getAsLong());
        });

        server.on("order/tts/v3", request -> {
            server.user(request);
            JsonObject body = request.json();
            int rate = body.has("rate") && body.get("rate").getAsInt() > 0 ? body.get("rate").getAsInt() : 100;
            JsonObject video = video(store, body.get("orderRecordId").getAsLong());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (JsonElement big : video.getAsJsonArray("bigPhaseList")) {
                    for (JsonElement little : big.getAsJsonObject().getAsJsonArray("littlePhaseList")) {
                        JsonObject phase = little.getAsJsonObject();
                        String text = phase.get("littlePhaseTtsContent").getAsString();
                        zip.putNextEntry(new ZipEntry(phase.get("littlePhaseMp3Name").getAsString() + "_0.wav"));
                        zip.write(wav(text.length() * 160L * 100 / rate));
                        zip.closeEntry();
                    }
                }
            }
            return new StubServer.Raw("application/zip", bytes.toByteArray());
        });

        server.on("order/check/blackList", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("supportOfflineTts", !blackList.contains(device(request.json())));
            return result;
        });

        server.on("order/add/blackList", request -> {
            blackList.add(device(request.json()));
            return null;
        });

        server.on("certCheck/queryAll", request -> {
            Store.User user = server.user(request);
            JsonObject result = new JsonObject();
            JsonElement certFiles = store.data("certFiles");
            if (certFiles != null && certFiles.getAsJsonObject().has(user.username)) {
                for (JsonElement e : certFiles.getAsJsonObject().getAsJsonObject(user.username).getAsJsonArray("certList")) {
                    JsonObject cert = e.getAsJsonObject();
                    String key = POP_KEYS.get(cert.get("certType").getAsString());
                    if (key != null && cert.has("certUrl")) {
                        result.add(key, cert.get("certUrl"));
                    }
                }
            }
            return result;
        });

        server.on("order/face-pair", request -> {
            server.user(request);
            JsonObject body = request.json();
            int[] card = skin(body.has("idCardImageBase64") ? body.get("idCardImageBase64").getAsString() : "");
            int[] face = skin(body.has("faceImageBase64") ? body.get("faceImageBase64").getAsString() : "");
            int diff = 255;
            if (card != null && face != null) {
                diff = 0;
                for (int i = 0; i < 3; i++) {
                    diff = Math.max(diff, Math.abs(card[i] - face[i]));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("verifyResult", diff <= 24);
            result.addProperty("similarity", String.valueOf(100 - Math.min(diff, 100)));
            return result;
        });

        server.on("aiResource/resource20191227.zip", request -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("mobvoi/asr.model"));
                zip.write("asr model stand-in: yes words positive, no words negative".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new StubServer.Raw("application/zip", bytes.toByteArray());
        });
    }

    private static String device(JsonObject body) {
        return (body.has("phoneModel") ? body.get("phoneModel").getAsString() : "") + "|"
                + (body.has("devicesId") ? body.get("devicesId").getAsString() : "");
    }

    private static JsonObject video(Store store, long orderRecordId) throws StubServer.ApiError {
        JsonElement all = store.data("phases");
        JsonElement video = all == null ? null : all.getAsJsonObject().get(String.valueOf(orderRecordId));
        if (video == null) {
            throw new StubServer.ApiError(NO_PHASES, "未查询到该订单的话术");
        }
        return video.getAsJsonObject();
    }

    /** The mean R, G, B of the image's skin-coloured pixels; null when it is no image or has too little skin. */
    private static int[] skin(String base64) {
        BufferedImage image;
        try {
            int comma = base64.indexOf("base64,");
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(comma >= 0 ? base64.substring(comma + 7) : base64)));
        } catch (Exception e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        long[] sum = new long[3];
        long count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getRGB(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                    sum[0] += r;
                    sum[1] += g;
                    sum[2] += b;
                    count++;
                }
            }
        }
        if (count == 0 || count * 100 < (long) image.getWidth() * image.getHeight()) {
            return null;
        }
        return new int[]{(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count)};
    }

    /**
     * 8 kHz mono 16-bit PCM WAV of the given length: a quiet 440 Hz tone.
     */
    static byte[] wav(long millis) throws IOException {
        int rate = 8000;
        int samples = (int) (rate * millis / 1000);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (800 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }
}
