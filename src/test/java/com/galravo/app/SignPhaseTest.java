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
    private static final long ORDER = 100001;
    private static final String AFTER = "签字环节结束，继续录制。";

    @Rule
    public AppRun app = new AppRun();

    /** SIGN with the e-sign init on the start path: the H5 signing page, its result back to the recording, the next phase. */
    @Test
    public void signOpensTheSigningPageAndItsResultContinuesTheRecording() throws Exception {
        config("remoteSignatureCommentType", 1);
        config("customInputInformationType", 8);
        script(sign(), common());
        Activity screen = recording();
        // e-sign init before recording: the signing page's address fetched
        assertTrue(app.waitFor(20000, () -> visible(screen, R.id.iv_sign)));
        app.tap(screen.findViewById(R.id.iv_sign));
        Activity page = app.follow(10000);
        assertTrue(String.valueOf(page), page instanceof ThirdPartWebViewShowSignatureAndCommentActivity);
        android.webkit.WebView web = (android.webkit.WebView) ((CustomWebViewLayout) page.findViewById(R.id.webViewLayout)).getBinding().webView.getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://signature.signing.example/h5/signature/page?") && url.contains("orderRecordId=" + ORDER));

        bridge(web);
        assertTrue(app.waitFor(10000, page::isFinishing));
        // the recording keeps the signature and goes on to the next phase
        assertTrue(AppRun.visibleTexts(screen).toString(), app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains(AFTER)));
        assertEquals(1, signatures().size());
        assertEquals(1, find(screen.getExternalFilesDir(null), "caSignature").size());
    }

    // ---- the order's script and the recording ----

    private static JsonObject little(int type, String mp3, String text) {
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
        JsonObject p = little(8, "s100001_1", "请投保人在屏幕上签名。");
        p.addProperty("offlineSignatureMethod", 1);
        p.addProperty("offlineSignatureType", 1);
        p.addProperty("offlineSignatureObject", 1);
        p.addProperty("offlineSignaturePrompt", "请投保人签名");
        return p;
    }

    private static JsonObject common() {
        return little(5, "s100001_9", AFTER);
    }

    /** The order's phase script: one big phase of the given little phases. */
    private void script(JsonObject... littles) {
        JsonObject video = app.store().data("phases").getAsJsonObject().getAsJsonObject(String.valueOf(ORDER));
        JsonArray list = new JsonArray();
        for (int i = 0; i < littles.length; i++) {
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
        video.add("bigPhaseList", bigs);
    }

    /** The record screen prepared, recording started (as LocalRecordTest does), the first phase running. */
    private Activity recording() throws Exception {
        Activity home = app.signIn();
        device(home);
        JsonObject json = null;
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == ORDER) {
                json = e.getAsJsonObject();
            }
        }
        Order order = Order.json2Order(String.valueOf(json));
        Activity screen = app.launch(STIntentHelper.getLocalRecordActivityIntent(home, order, 100, true, false, new ArrayList<>()));
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> visible(screen, R.id.tv_record)
                && AppRun.visibleTexts(screen).contains("请确保销售人员、投保人和被保人同框") && AppRun.dialogRoot() == null));
        drain(screen);
        app.tap(screen.findViewById(R.id.tv_record));
        app.waitFor(20000, () -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(AppRun.dialogTexts().toString(), capture);
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        return screen;
    }

    private static void device(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // the floating camera the recording binds while another screen covers it
        Intent floating = new Intent(context, FloatCameraViewService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(floating, floating.getComponent(),
                Robolectric.buildService(FloatCameraViewService.class, floating).create().get().onBind(floating));
    }

    private static void drain(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null
                | Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static void config(String field, int value) throws Exception {
        Field f = GlobalConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(MainApplication.getGlobalConfig(), value);
    }

    /** What the page's script does on 确认: messageHandlers.onSignatureSuccess(json{data, base64}) with a stroke drawn. */
    private void bridge(android.webkit.WebView web) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        new Canvas(b).drawLine(20, 50, 180, 50, paint);
        JsonObject json = new JsonObject();
        json.addProperty("data", base64(b, Bitmap.CompressFormat.PNG));
        json.addProperty("base64", base64(b, Bitmap.CompressFormat.JPEG));
        Object handler = Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
        Method m = handler.getClass().getMethod("onSignatureSuccess", String.class);
        m.setAccessible(true);
        m.invoke(handler, json.toString());
    }

    private static String base64(Bitmap picture, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private JsonArray signatures() {
        JsonElement doc = app.store().data("signatures");
        return doc == null || !doc.getAsJsonObject().has(String.valueOf(ORDER)) ? new JsonArray()
                : doc.getAsJsonObject().getAsJsonArray(String.valueOf(ORDER));
    }

    /** Files under dir whose name contains the part. */
    private static java.util.List<File> find(File dir, String part) {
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
