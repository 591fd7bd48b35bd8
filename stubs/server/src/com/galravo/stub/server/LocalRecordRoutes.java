// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local recording paths. order/phase/content/v3: the order's phase script (data/phases.json, keyed
 * by orderRecordId). order/tts/v3: a zip with one WAV per little phase, named after its
 * littlePhaseMp3Name; a WAV's length follows its text (160 ms per character at the asked rate,
 * 100 = normal) and holds a quiet tone. order/check/blackList answers supportOfflineTts false for
 * a device reported through order/add/blackList, true otherwise. certCheck/queryAll: card-pop
 * information, the signed-in salesman's certificate images (certFiles: licence "0", ID front "1",
 * back "2") as salesLicenseUrl/idCardFrontUrl/idCardBackUrl. aiResource/resource20191227.zip: the ASR resource zip
 * (mobvoi/asr.model).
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
