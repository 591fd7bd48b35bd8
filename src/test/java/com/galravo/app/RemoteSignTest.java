package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;
import com.galravo.stub.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The signing phases of a remote session (SIGN, SIGN_SHOW, QR_CODE_SIGNATURE) with the stand-in peer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = YuvJpegShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteSignTest {
    private static final long ORDER = 100001;
    private static final String AFTER = "签字环节结束，继续录制。";

    @Rule
    public AppRun app = new AppRun();

    private final int[] signInits = new int[1];
    private int refusedSignInits;

    /**
     * The client signs on her phone, the salesman's screen follows on the synced signing page (the app's
     * setting): the e-sign set up before recording, the page of the room, her signature from the page, the next phase.
     */
    @Test
    public void theClientSignsOnTheSyncedSigningPage() throws Exception {
        clientActsByHand();
        script(sign(2), common());
        countSignInits();
        Activity room = RemotePhasesTest.recording(app);
        // e-sign init before recording: the signing page's address fetched, then the signing initialised
        assertEquals(2, signInits[0]);
        // the client's turn: the signing page of this room shown beside the videos
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgStartPhase&0&1&1")));
        View layout = room.findViewById(R.id.wv_remote_ca_layout);
        SignSyncWebView page = child(layout, SignSyncWebView.class);
        assertTrue(layout.isShown() && page != null);
        android.webkit.WebView web = (android.webkit.WebView) page.getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://signature.signing.example/h5/signature/page?") && url.contains("orderRecordId=" + ORDER)
                && url.contains("roomId=") && url.contains("content=" + java.net.URLEncoder.encode("请投保人签名", "UTF-8")));
        // the page hands over her signature; her phone hands control back
        bridge(web);
        app.idle();
        TRTCLocalRoom.current().handBack("customer01");
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER)));
        assertTrue(!layout.isShown() && child(layout, SignSyncWebView.class) == null);
        assertEquals(1, find(room.getExternalFilesDir(null), "caSignature").size());
    }

    /** The client copies the risk prompt on the synced page; this deployment uploads it with the session's signatures (signOnce), again after a refusal. */
    @Test
    public void theClientCopiesOnTheSyncedPageAndItIsUploaded() throws Exception {
        org.robolectric.util.ReflectionHelpers.setField(MainApplication.getGlobalConfig(), "uploadSignCommentType", 1);
        clientActsByHand();
        JsonObject copy = sign(2);
        copy.addProperty("remoteSignatureType", 2);
        copy.addProperty("remoteSignatureRiskPrompt", "本人已阅读保险条款");
        script(copy, common());
        StubServer.Route signOnce = original("signature/signOnce");
        int[] uploads = new int[1];
        app.server.on("signature/signOnce", request -> {
            if (++uploads[0] == 1) {
                throw new StubServer.ApiError(5005, "签字上传失败");
            }
            return signOnce.handle(request);
        });
        Activity room = RemotePhasesTest.recording(app);
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgStartPhase&0&1&1")));
        android.webkit.WebView web = (android.webkit.WebView) child(room.findViewById(R.id.wv_remote_ca_layout), SignSyncWebView.class).getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("scene=situCopy") && url.contains("copy=1") && url.contains("content=" + java.net.URLEncoder.encode("本人已阅读保险条款", "UTF-8")));
        bridge(web);
        app.idle();
        TRTCLocalRoom.current().handBack("customer01");
        assertTrue(app.waitFor(10000, () -> toastTexts().contains("抄录风险提示语完成")));
        // the first upload refused: 重试 sends it again
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(10000, () -> AppRun.dialogTexts().contains("签字上传失败")));
        AppRun.click(AppRun.dialogRoot(), "重试");
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER)));
        JsonArray kept = app.store().data("signatures").getAsJsonObject().getAsJsonArray(String.valueOf(ORDER));
        assertEquals(1, kept.size());
        assertEquals("2", kept.get(0).getAsJsonObject().get("signType").getAsString());
        assertEquals(1, find(room.getExternalFilesDir(null), "caComment").size());
    }

    /** SIGN_SHOW: the order's signatures fetched and shown on both screens, the client confirms them on her phone, the next phase. */
    @Test
    public void theClientConfirmsHerSignaturePictures() throws Exception {
        clientActsByHand();
        JsonObject show = little(9, "请投保人确认以下签名为本人所签。", 2);
        show.addProperty("remoteSignatureConfirmMergeType", 1);
        show.addProperty("remoteSignatureConfirmObject", 2);
        show.addProperty("remoteSignatureConfirmType", 1);
        script(show, common());
        app.store().files.put("sign-100001-1", jpeg());
        app.store().put("signatures", com.google.gson.JsonParser.parseString(
                "{\"100001\":[{\"id\":\"sign-100001-1\",\"signType\":\"1\",\"userRole\":\"2\"}]}"));
        Activity room = RemotePhasesTest.recording(app);
        // the picture downloaded and shown; the client's phone shows it with its confirm button, and it is her turn
        View pictures = room.findViewById(R.id.pdf_remote_picture_view);
        assertTrue(sent().toString(), app.waitFor(20000, () -> pictures.isShown() && AppRun.texts(pictures).contains("1/1")
                && sent().contains("msgShowConfirm&0&1&1") && sent().contains("msgStartPhase&0&1&1")));
        assertEquals(1, find(room.getExternalFilesDir(null), "r13s_1_10.jpg").size());
        assertTrue(AppRun.visibleTexts(room).toString(), !AppRun.visibleTexts(room).contains(AFTER));
        // she confirms
        TRTCLocalRoom.current().handBack("customer01");
        assertTrue(app.waitFor(10000, () -> toastTexts().contains("已确认为本人签字")));
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER) && !pictures.isShown()));
    }

    /** QR_CODE_SIGNATURE: the signing URL as a QR code with the signer's role, its screenshot kept, "next" after 5 s, then the next phase. */
    @Test
    public void theGuardianScansTheSigningQrCode() throws Exception {
        String url = "https://signature.signing.example/h5/signature/page?orderRecordId=" + ORDER + "&scene=guardian";
        JsonObject qr = little(11, "请监护人扫描二维码完成签名。", 4);
        qr.addProperty("qrCodeSignatureUrl", url);
        script(qr, common());
        Activity room = RemotePhasesTest.recording(app);
        ImageView code = room.findViewById(R.id.iv_qr_code_signature);
        assertTrue(app.waitFor(20000, code::isShown));
        long shown = android.os.SystemClock.uptimeMillis();
        assertTrue(AppRun.visibleTexts(room).toString(), AppRun.visibleTexts(room).contains("监护人：王小明"));
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(url, new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
        assertEquals(1, find(room.getExternalFilesDir(null), "qrCodeSignature").size());
        // "next" after 5 s: the signing prompt replaces the code, then the next-step button
        View next = room.findViewById(R.id.tv_qr_code_signature_next);
        assertTrue(app.waitFor(20000, next::isShown));
        assertTrue(android.os.SystemClock.uptimeMillis() - shown >= 4000);
        app.tap(next);
        assertTrue(!code.isShown() && AppRun.visibleTexts(room).contains("请监护人扫描二维码完成签名。"));
        // the peers told that the signing is being recorded
        assertTrue(sent().toString(), app.waitFor(10000, () -> sent().contains("msgQRCodeSignatureRecordReady&0&1&1")));
        assertTrue(app.waitFor(10000, () -> room.findViewById(R.id.btn_nextStep).isShown()));
        app.tap(room.findViewById(R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER)));
    }

    /** The e-sign set-up refused: recording doesn't start; "重新获取" asks again and recording starts. */
    @Test
    public void recordingWaitsForTheSigningSetUp() throws Exception {
        script(sign(2), common());
        refusedSignInits = 1;
        countSignInits();
        Activity room = RemotePhasesTest.room(app);
        assertTrue(app.waitFor(30000, () -> room.findViewById(R.id.tv_record).isShown() && AppRun.dialogRoot() == null));
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) room.getSystemService(android.content.Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.8f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        while (Shadows.shadowOf(room).getNextStartedActivityForResult() != null) {
            // started before recording: dropped
        }
        app.tap(room.findViewById(R.id.tv_record));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("签名服务暂不可用")));
        assertTrue(Shadows.shadowOf(room).peekNextStartedActivityForResult() == null && !sent().contains("msgStartRecord&0"));
        AppRun.click(AppRun.dialogRoot(), "重新获取");
        assertTrue(app.waitFor(20000, () -> Shadows.shadowOf(room).peekNextStartedActivityForResult() != null));
        assertEquals(3, signInits[0]);
    }

    /** SIGN_SHOW whose pictures can't be fetched: retried twice, then shown on paper (线下出示) with the peers, the next step. */
    @Test
    public void signatureConfirmationFallsBackToPaper() throws Exception {
        JsonObject show = little(9, "请投保人确认以下签名为本人所签。", 2);
        show.addProperty("remoteSignatureConfirmMergeType", 1);
        script(show, common());
        int[] asked = new int[1];
        app.server.on("signature/signConfirm", request -> {
            asked[0]++;
            throw new StubServer.ApiError(5004, "签字文件生成中");
        });
        Activity room = RemotePhasesTest.recording(app);
        for (int i = 1; i <= 2; i++) {
            int n = i;
            assertTrue(AppRun.dialogTexts().toString(), app.waitFor(20000, () -> asked[0] == n && AppRun.dialogTexts().contains("签字文件获取失败，请点击重试")));
            AppRun.click(AppRun.dialogRoot(), "重试");
        }
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(20000, () -> asked[0] == 3 && AppRun.dialogTexts().contains("签字文件获取失败")));
        AppRun.click(AppRun.dialogRoot(), "线下出示");
        // every phone agrees on paper; the next-step button once the prompt is read
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgSignConfirmOfflineMode&0&1&1")
                && room.findViewById(R.id.btn_nextStep).isShown()));
        app.tap(room.findViewById(R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER)));
    }

    /** SIGN_SHOW of the salesman: he reads his signature picture to the end and confirms it on this phone; the peers told, the next phase. */
    @Test
    public void theSalesmanConfirmsHisSignatureHere() throws Exception {
        clientActsByHand();
        JsonObject show = little(9, "请营销员确认以下签名为本人所签。", 1);
        show.addProperty("remoteSignatureConfirmMergeType", 1);
        show.addProperty("remoteSignatureConfirmType", 1);
        script(show, common());
        app.store().files.put("sign-100001-1", jpeg());
        app.store().put("signatures", com.google.gson.JsonParser.parseString(
                "{\"100001\":[{\"id\":\"sign-100001-1\",\"signType\":\"1\",\"userRole\":\"1\"}]}"));
        Activity room = RemotePhasesTest.recording(app);
        View pictures = room.findViewById(R.id.pdf_remote_picture_view);
        assertTrue(app.waitFor(20000, () -> pictures.isShown() && AppRun.texts(pictures).contains("1/1")));
        androidx.recyclerview.widget.RecyclerView list = child(pictures, androidx.recyclerview.widget.RecyclerView.class);
        assertTrue(AppRun.texts(pictures).toString(), app.waitFor(20000, () -> {
            list.scrollBy(0, 10000);
            return AppRun.find(pictures, "已确认为本人签字") != null;
        }));
        AppRun.click(pictures, "已确认为本人签字");
        assertTrue(app.waitFor(10000, () -> toastTexts().contains("已确认为本人签字")));
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgAiResultSynchronize&0&1&1&1&已确认为本人签字")
                && sent().contains("msgStopPhase&0&1&1")));
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER) && !pictures.isShown()));
    }

    /** SIGN_SHOW whose pictures the client's phone can't open: her phone says so, the salesman is told to show them on paper, the next step. */
    @Test
    public void theClientsPhoneCantOpenThePictures() throws Exception {
        clientActsByHand();
        JsonObject show = little(9, "请投保人确认以下签名为本人所签。", 2);
        show.addProperty("remoteOriginalFileName", "投保确认书.pdf");
        script(show, common());
        // the confirmation page with her signature merged in, on the server
        app.store().files.put("merge-100001-1", jpeg());
        app.store().put("mergedPictures", com.google.gson.JsonParser.parseString("{\"100001/投保确认书.pdf\":[\"merge-100001-1\"]}"));
        Activity room = RemotePhasesTest.recording(app);
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgStartPhase&0&1&1")
                && room.findViewById(R.id.pdf_remote_picture_view).isShown()));
        TRTCLocalRoom.current().say("customer01", "msgSignConfirmRemoteOfflineMode&" + System.currentTimeMillis() + "&1&1");
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(10000, () -> AppRun.dialogTexts().contains("客户端签字文件获取失败，请进行线下出示")));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgSignConfirmOfflineMode&0&1&1")
                && room.findViewById(R.id.btn_nextStep).isShown()));
        app.tap(room.findViewById(R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(room).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(room).contains(AFTER)));
    }

    // ---- the script ----

    private static JsonObject little(int type, String text, int role) {
        JsonObject p = new JsonObject();
        p.addProperty("littlePhaseType", type);
        p.addProperty("littlePhaseTitle", "签字");
        p.addProperty("littlePhaseTtsContent", text);
        p.addProperty("userRole", role);
        p.addProperty("name", "王小明");
        return p;
    }

    /** A SIGN phase of the role, signed by hand (remote method 1), an e-signature (type 1). */
    private static JsonObject sign(int role) {
        JsonObject p = little(8, "请投保人在手机上签名。", role);
        p.addProperty("remoteSignatureMethod", 1);
        p.addProperty("remoteSignatureType", 1);
        p.addProperty("remoteSignatureObject", 1);
        p.addProperty("remoteSignaturePrompt", "请投保人签名");
        return p;
    }

    private static JsonObject common() {
        return little(5, AFTER, 1);
    }

    /** Order 100001's script: one big phase of the given little phases. */
    private void script(JsonObject... littles) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < littles.length; i++) {
            littles[i].addProperty("littlePhaseNum", i + 1);
            littles[i].addProperty("littlePhaseMp3Name", "r13s_1_" + (i + 1));
            littles[i].addProperty("oslpId", "r13s_1_" + (i + 1));
            littles[i].addProperty("osbpId", "");
            list.add(littles[i]);
        }
        JsonObject big = new JsonObject();
        big.addProperty("bigPhaseNum", 1);
        big.addProperty("bigPhaseName", "签字确认");
        big.addProperty("osbpId", "bp100001_1");
        big.add("littlePhaseList", list);
        JsonArray bigs = new JsonArray();
        bigs.add(big);
        app.store().data("phases").getAsJsonObject().getAsJsonObject(String.valueOf(ORDER)).add("bigPhaseList", bigs);
    }

    /** The client's phone (the stand-in peer) keeps the phase handed to it until the test hands it back. */
    private static void clientActsByHand() {
        TRTCLocalRoom.Peer client = new TRTCLocalRoom.Peer("customer01");
        client.signs = false;
        TRTCLocalRoom.plan(client);
    }

    /** Counts signature/getSign requests (the e-sign set-up asks it twice); the first refusedSignInits are refused. */
    private void countSignInits() {
        StubServer.Route getSign = original("signature/getSign");
        app.server.on("signature/getSign", request -> {
            if (++signInits[0] <= refusedSignInits) {
                throw new StubServer.ApiError(5003, "签名服务暂不可用");
            }
            return getSign.handle(request);
        });
    }

    /** The stand-in server's own route for the path (to wrap it). */
    private StubServer.Route original(String path) {
        StubServer.Route[] found = new StubServer.Route[1];
        new StubServer(app.store()) {
            @Override
            public void on(String p, Route route) {
                if (p.equals(path)) {
                    found[0] = route;
                }
            }
        };
        return found[0];
    }

    /** What the page's script does once the client has signed: messageHandlers.onSignatureSuccess(json{data, base64}). */
    private static void bridge(android.webkit.WebView web) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("data", base64(Bitmap.CompressFormat.PNG));
        json.addProperty("base64", base64(Bitmap.CompressFormat.JPEG));
        Object handler = Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
        Method m = handler.getClass().getMethod("onSignatureSuccess", String.class);
        m.setAccessible(true);
        m.invoke(handler, json.toString());
    }

    private static <T extends View> T child(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = child(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) {
                texts.addAll(AppRun.texts(t.getView()));
            }
        }
        return texts;
    }

    private static List<String> sent() {
        return TRTCLocalRoom.current().sentMessages();
    }

    private static Bitmap stroke() {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        new Canvas(b).drawLine(40, 100, 360, 100, paint);
        return b;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stroke().compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String base64(Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stroke().compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Files under dir whose name contains the part. */
    private static List<File> find(File dir, String part) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    found.addAll(find(f, part));
                } else if (f.getName().contains(part) && f.length() > 0) {
                    found.add(f);
                }
            }
        }
        return found;
    }
}
