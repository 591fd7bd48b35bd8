/*
 * Drives the local recording screen under Robolectric through a script of one big phase, in which
 * a signing phase is followed by a common phase that speaks AFTER, and checks that each signing
 * kind hands the recording on to that common phase. Each test writes the script into the stub
 * store's phases document, may set GlobalConfig fields by reflection, and then calls recording().
 * recording() wraps the stub server's signature/getSign route with a counter, signs in, prepares
 * the device, launches the record screen and grants its screen-capture request. The tests then tap
 * through the phase and read the outcome from visible texts, the store's signatures document and
 * files under the external files directory. Every test calls script() and config() before
 * recording(), so the script and flags are in place when the screen is launched.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.util.Base64;
import android.view.View;

import com.galravo.constants.GlobalConfig;
import com.galravo.constants.STIntentHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_base.view.CustomWebViewLayout;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.activity.ThirdPartWebViewShowSignatureAndCommentActivity;
import com.galravo.stub.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** The SIGN, SIGN_SHOW and QR_CODE_SIGNATURE phases of a local recording (landscape, as recording needs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPhaseTest {
    /**
     * Order record id shared by recording(), which finds its entry in the orders document, and
     * script(), which writes under this key in the phases document.
     */
    private static final long ORDER = 100001;
    /**
     * Text the common phase speaks after the signing phase. Every test uses its appearance on
     * screen as proof that the signing phase ended and the recording went on.
     */
    private static final String AFTER = "签字环节结束，继续录制。";

    /**
     * Provides the stub store and server, sign-in, launching and the wait and tap helpers that
     * every step here uses.
     */
    @Rule
    public AppRun app = new AppRun();

    /** signature/getSign asked so far, and by the time recording asked for the screen capture. */
    private final int[] signInits = new int[1];
    /**
     * Stays -1 until recording() copies the counter just before it grants the capture. A test that
     * reads it without calling recording() therefore sees -1.
     */
    private int signInitsAtCapture = -1;

    /** SIGN with the e-sign init on the start path: the H5 signing page, its result back to the recording, the next phase. */
    @Test
    public void signOpensTheSigningPageAndItsResultContinuesTheRecording() throws Exception {
        // Both flags are written into the live GlobalConfig before recording() launches the
        // screen. This test's expectations of two getSign calls and the H5 page rest on this pair
        // of values.
        config("remoteSignatureCommentType", 1);
        config("customInputInformationType", 8);
        script(sign(), common());
        Activity screen = recording();
        // e-sign init before recording: the signing page's address fetched, then the signing initialised
        assertEquals(2, signInitsAtCapture);
        // Polls for up to 20 s until the SIGN phase's button is visible.
        assertTrue(app.waitFor(20000, () -> AppRun.visible(screen, R.id.iv_sign)));
        app.tap(screen.findViewById(R.id.iv_sign));
        // The activity the tap started. The assert below passes it as the message, so a failure
        // shows what opened instead.
        Activity page = app.follow(10000);
        assertTrue(String.valueOf(page), page instanceof ThirdPartWebViewShowSignatureAndCommentActivity);
        // Reaches the platform WebView inside the layout, so that its shadow can report the last
        // loaded address and the registered JavaScript bridge.
        android.webkit.WebView web = (android.webkit.WebView) ((CustomWebViewLayout) page.findViewById(R.id.webViewLayout)).getBinding().webView.getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The page must be on the signing host and carry this order's record id as a query
        // parameter.
        assertTrue(url, url.startsWith("https://signature.signing.example/h5/signature/page?") && url.contains("orderRecordId=" + ORDER));

        // Plays the page's confirm, after which the signing page must finish itself.
        bridge(web);
        assertTrue(app.waitFor(10000, page::isFinishing));
        // the recording keeps the signature and goes on to the next phase
        assertTrue(AppRun.visibleTexts(screen).toString(), app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains(AFTER)));
        // Expects exactly one stored signature for ORDER and one non-empty file with caSignature
        // in its name.
        assertEquals(1, signatures().size());
        assertEquals(1, find(screen.getExternalFilesDir(null), "caSignature").size());
    }

    /** Closing the signing page cancels (RESULT_TYPE 2): the recording stays on the SIGN phase with its button enabled. */
    @Test
    public void closingTheSigningPageKeepsTheSignPhase() throws Exception {
        config("remoteSignatureCommentType", 1);
        script(sign(), common());
        Activity screen = recording();
        assertTrue(app.waitFor(20000, () -> AppRun.visible(screen, R.id.iv_sign)));
        app.tap(screen.findViewById(R.id.iv_sign));
        Activity page = app.follow(10000);
        assertTrue(String.valueOf(page), page instanceof ThirdPartWebViewShowSignatureAndCommentActivity);
        // Closing the page is the cancel path, and the screen shows the cancel toast for it.
        app.tap(page.findViewById(R.id.iv_close));
        assertTrue(app.waitFor(5000, () -> "签字已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.visible(screen, R.id.iv_sign) && screen.findViewById(R.id.iv_sign).isEnabled());
        // The condition never holds, so this only lets 3 s of looper time pass. That gives the
        // recording time to move on wrongly before the next check.
        app.waitFor(3000, () -> false);
        // After a cancel, neither the common phase's text nor any stored signature may appear.
        assertTrue(!AppRun.visibleTexts(screen).contains(AFTER) && signatures().size() == 0);
        // signing can start again
        app.tap(screen.findViewById(R.id.iv_sign));
        assertTrue(app.follow(10000) instanceof ThirdPartWebViewShowSignatureAndCommentActivity);
    }

    /** SIGN_SHOW: the order's signatures fetched from the server, shown, confirmed "已确认为本人签字", the next phase. */
    @Test
    public void signShowConfirmsTheFetchedSignature() throws Exception {
        // Type 9 with these two confirm options is the setup under which this test expects the
        // server's signatures to be shown for confirmation.
        JsonObject show = little(9, "s100001_2", "请确认以下签名为您本人所签。");
        show.addProperty("offlineSignatureConfirmMergeType", 1);
        show.addProperty("offlineSignatureConfirmObject", 2);
        script(show, common());
        // one signature of the order already on the server
        app.store().files.put("sign-100001-1", jpeg());
        app.store().put("signatures", com.google.gson.JsonParser.parseString(
                "{\"100001\":[{\"id\":\"sign-100001-1\",\"signType\":\"1\",\"userRole\":\"2\"}]}"));
        Activity screen = recording();
        // A confirm-only phase must not have called getSign before capture.
        assertEquals(0, signInitsAtCapture);
        // the picture shown; read to its end, the note ticked, then the confirm button
        View pictures = screen.findViewById(R.id.pdf_picture_view);
        // A page counter of 1/1 means the one stored picture is the only one shown.
        assertTrue(app.waitFor(20000, () -> pictures.isShown() && AppRun.texts(pictures).contains("1/1")));
        View read = pictures.findViewById(R.id.btn_read);
        // Scrolls 10000 px on each poll so the list reaches its end, then waits for the read
        // button to be shown.
        assertTrue(app.waitFor(20000, () -> {
            ((androidx.recyclerview.widget.RecyclerView) pictures.findViewById(R.id.recyclerView)).scrollBy(0, 10000);
            return read.isShown();
        }));
        assertEquals("已确认为本人签字", ((android.widget.TextView) read).getText().toString());
        app.tap(pictures.findViewById(R.id.tv_read_note));
        // With the note ticked, the confirm button must be enabled.
        assertTrue(read.isEnabled());
        // the picture downloaded beside the order's files
        assertTrue(find(screen.getExternalFilesDir(null), "s100001_20.jpg").size() > 0);
        app.tap(read);
        assertTrue(app.waitFor(5000, () -> toastText().contains("已确认为本人签字")));
        assertTrue(AppRun.visibleTexts(screen).toString(), app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains(AFTER)));
    }

    /** QR_CODE_SIGNATURE: the signing URL as a QR code, its screenshot kept, "next" after 5 s, then the next phase. */
    @Test
    public void qrCodeSignatureShowsTheUrlAndGoesOnAfterFiveSeconds() throws Exception {
        String url = "https://signature.signing.example/h5/signature/page?orderRecordId=" + ORDER;
        JsonObject qr = little(11, "s100001_3", "请监护人扫描二维码完成签名。");
        qr.addProperty("qrCodeSignatureUrl", url);
        qr.addProperty("userRole", 4);
        script(qr, common());
        Activity screen = recording();
        assertTrue(app.waitFor(20000, () -> AppRun.visible(screen, R.id.iv_qr_code_signature)));
        assertTrue(AppRun.visibleTexts(screen).toString(), AppRun.visibleTexts(screen).contains("监护人：王小明"));
        // the QR code reads back as the signing URL
        Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.iv_qr_code_signature)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(url, new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        assertEquals(1, find(screen.getExternalFilesDir(null), "qrCodeSignature").size());
        // Time at which the code was seen. The next button must take at least 4 s to appear, which
        // leaves a margin below the 5 s the phase waits.
        long shown = android.os.SystemClock.uptimeMillis();
        assertTrue(app.waitFor(20000, () -> AppRun.visible(screen, R.id.tv_qr_code_signature_next)));
        assertTrue(android.os.SystemClock.uptimeMillis() - shown >= 4000);
        app.tap(screen.findViewById(R.id.tv_qr_code_signature_next));
        // After next, the phase's own next-step button must also be tapped before the common phase
        // starts.
        assertTrue(app.waitFor(10000, () -> AppRun.visible(screen, R.id.btn_nextStep)));
        app.tap(screen.findViewById(R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(screen).toString(), app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains(AFTER)));
    }

    // ---- the order's script and the recording ----

    private static JsonObject little(int type, String mp3, String text) {
        // Builds a little phase with the fields every phase here shares. oslpId reuses the mp3
        // name, osbpId is empty and userRole defaults to 2; callers may overwrite any of these
        // with addProperty.
        JsonObject p = new JsonObject();
        p.addProperty("littlePhaseType", type);
        p.addProperty("littlePhaseTitle", "签字");
        p.addProperty("littlePhaseTtsContent", text);
        p.addProperty("littlePhaseMp3Name", mp3);
        p.addProperty("oslpId", mp3);
        p.addProperty("osbpId", "");
        p.addProperty("userRole", 2);
        p.addProperty("name", "王小明");
        return p;
    }

    private static JsonObject sign() {
        // Type 8 with the offline signature method, type and object all 1, and the prompt shown on
        // the board.
        JsonObject p = little(8, "s100001_1", "请投保人在屏幕上签名。");
        p.addProperty("offlineSignatureMethod", 1);
        p.addProperty("offlineSignatureType", 1);
        p.addProperty("offlineSignatureObject", 1);
        p.addProperty("offlineSignaturePrompt", "请投保人签名");
        return p;
    }

    private static JsonObject common() {
        // Type 5 phase whose spoken text is AFTER, the marker the tests wait for.
        return little(5, "s100001_9", AFTER);
    }

    /** The order's phase script: one big phase of the given little phases. */
    private void script(JsonObject... littles) {
        // Reads the order's existing phase document. If the store holds no object under ORDER,
        // this is null and video.add below throws NullPointerException.
        JsonObject video = app.store().data("phases").getAsJsonObject().getAsJsonObject(String.valueOf(ORDER));
        JsonArray list = new JsonArray();
        for (int i = 0; i < littles.length; i++) {
            // littlePhaseNum is 1-based in argument order, so script(sign(), common()) numbers
            // them 1 and 2.
            littles[i].addProperty("littlePhaseNum", i + 1);
            list.add(littles[i]);
        }
        JsonObject big = new JsonObject();
        big.addProperty("bigPhaseNum", 1);
        big.addProperty("bigPhaseName", "签字确认");
        big.addProperty("osbpId", "bs100001_1");
        big.add("littlePhaseList", list);
        JsonArray bigs = new JsonArray();
        bigs.add(big);
        // Replaces any bigPhaseList the store held, because JsonObject.add overwrites a member of
        // the same name.
        video.add("bigPhaseList", bigs);
    }

    /** The record screen prepared, recording started (as LocalRecordTest does), the first phase running. */
    private Activity recording() throws Exception {
        // An anonymous StubServer on the same store, whose on() override keeps the getSign route
        // it is given. The route goes into a one-slot array so that the lambda below can reach it.
        StubServer.Route[] getSign = new StubServer.Route[1];
        new StubServer(app.store()) {
            @Override
            public void on(String path, Route route) {
                if (path.equals("signature/getSign")) {
                    getSign[0] = route;
                }
            }
        };
        // Replaces the app server's getSign handler with one that counts each call in signInits
        // and then answers as the kept route does.
        app.server.on("signature/getSign", request -> {
            signInits[0]++;
            return getSign[0].handle(request);
        });
        Activity home = app.signIn();
        device(home);
        JsonObject json = null;
        // Scans for the order entry. If several entries share ORDER the last one wins; if none
        // matches, json stays null and json2Order receives the text "null".
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == ORDER) {
                json = e.getAsJsonObject();
            }
        }
        Order order = Order.json2Order(String.valueOf(json));
        Activity screen = app.launch(STIntentHelper.getLocalRecordActivityIntent(home, order, 100, true, false, new ArrayList<>()));
        // Waits up to 40 s for the record button and the framing prompt with no dialog open. On
        // failure the message lists the dialog texts.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> AppRun.visible(screen, R.id.tv_record)
                && AppRun.visibleTexts(screen).contains("请确保销售人员、投保人和被保人同框") && AppRun.dialogRoot() == null));
        AppRun.drain(screen);
        app.tap(screen.findViewById(R.id.tv_record));
        // Tapping record starts an activity for a result, the screen capture. peek leaves that
        // request in place for the get below.
        app.waitFor(20000, () -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(AppRun.dialogTexts().toString(), capture);
        // Snapshot of the getSign calls made before capture is granted, which the tests compare
        // with 2 or 0.
        signInitsAtCapture = signInits[0];
        // Grants the capture with RESULT_OK and an intent whose action is "capture", so the first
        // phase runs.
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        return screen;
    }

    private static void device(Context context) {
        // Sets music volume to its maximum.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // A sticky battery broadcast at level 80 while discharging, so receivers registered later
        // still read this state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // the floating camera the recording binds while another screen covers it
        Intent floating = new Intent(context, FloatCameraViewService.class);
        // Makes bindService for this intent connect to the binder of a FloatCameraViewService
        // created here.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(floating, floating.getComponent(),
                Robolectric.buildService(FloatCameraViewService.class, floating).create().get().onBind(floating));
    }

    /**
     * Writes an int field of the live GlobalConfig by reflection. It throws NoSuchFieldException
     * for an unknown name and IllegalArgumentException if the field is not an int.
     */
    private static void config(String field, int value) throws Exception {
        Field f = GlobalConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(MainApplication.getGlobalConfig(), value);
    }

    /** What the page's script does on 确认: messageHandlers.onSignatureSuccess(json{data, base64}) with a stroke drawn. */
    private void bridge(android.webkit.WebView web) throws Exception {
        // A 200×100 white picture with an 8 px black line, so it is not blank. It is sent as PNG
        // under data and as JPEG under base64.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        new Canvas(b).drawLine(20, 50, 180, 50, paint);
        JsonObject json = new JsonObject();
        json.addProperty("data", base64(b, Bitmap.CompressFormat.PNG));
        json.addProperty("base64", base64(b, Bitmap.CompressFormat.JPEG));
        // Calls the object registered as the messageHandlers JavaScript interface directly through
        // reflection, in place of the page script.
        Object handler = Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
        Method m = handler.getClass().getMethod("onSignatureSuccess", String.class);
        m.setAccessible(true);
        m.invoke(handler, json.toString());
    }

    /**
     * Returns an empty string when no toast was shown; otherwise it returns the texts found in the
     * toast's view.
     */
    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? "" : AppRun.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /**
     * A 400×300 white JPEG at quality 90 with a horizontal stroke in the paint's default black.
     */
    private static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStrokeWidth(8);
        new Canvas(b).drawLine(40, 150, 360, 150, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * NO_WRAP keeps the encoding on one line, so it sits inside a JSON string with no line breaks.
     */
    private static String base64(Bitmap picture, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns an empty array when the store has no signatures document or no entry for ORDER.
     */
    private JsonArray signatures() {
        JsonElement doc = app.store().data("signatures");
        return doc == null || !doc.getAsJsonObject().has(String.valueOf(ORDER)) ? new JsonArray()
                : doc.getAsJsonObject().getAsJsonArray(String.valueOf(ORDER));
    }

    /** Files under dir whose name contains the part. */
    private static java.util.List<File> find(File dir, String part) {
        // Searches recursively and counts only non-empty files, so a file that was created but
        // never written is not found. A null listing, for a missing directory, adds nothing.
        java.util.List<File> found = new ArrayList<>();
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
