/*
 * Runs recorded phases of a remote session end to end: each test replaces the first little phase
 * of order 100001's script in the app's store, room walks the app's screens from sign-in to the
 * remote room, and recording turns the phone on its side and starts capture. The tests then watch
 * the messages the room sent through TRTCLocalRoom, toasts, dialogs, records in the store and
 * files under the order's ai folder. In every test here the script is changed before recording is
 * called. The static phase, firstPhase, room and recording take an AppRun so that other test
 * classes can build their sessions the same way.
 */
package com.galravo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.module_createorder.local.PrepareRecordActivity;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The recorded phases of a remote session with the stand-in peers (order 100001's script, rewritten per test). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = YuvJpegShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemotePhasesTest {
    /**
     * Serves as the order passed to the app, the script's key in the store and the name of the
     * pictures folder.
     */
    private static final long ORDER = 100001;

    @Rule
    public AppRun app = new AppRun();

    /** The salesman reads the page images: his scrolling is mirrored to the peers, "我已阅读", a screenshot, the next phase. */
    @Test
    public void fileShowWithPageImages() throws Exception {
        // Type 3 with role 1: a file-reading phase for the salesman.
        JsonObject fileShow = phase(3, "请阅读投保资料。", 1);
        JsonArray pages = new JsonArray();
        // Two page entries, so the page counter reads "1/2" while the first is shown.
        for (int i = 0; i < 2; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("url", "https://api.example/cl/static/logo.png");
            pages.add(page);
        }
        JsonObject info = new JsonObject();
        info.add("imageVOS", pages);
        fileShow.add("littlePhaseFileInfo", info);
        firstPhase(fileShow);
        Activity room = recording();
        assertTrue(app.waitFor(20000, () -> sent().contains("msgShowConfirm&0&1&1") && AppRun.visibleTexts(room).contains("1/2")));
        // The first shown RecyclerView found depth-first in the window holds the pages.
        RecyclerView pagesView = recycler(room.getWindow().getDecorView());
        assertNotNull(pagesView);
        // the salesman scrolls down until the read button shows (the voice done, the last page loaded)
        assertTrue(app.waitFor(30000, () -> {
            // Scrolling up then down on every poll keeps sending scroll events, so the read button
            // is reached once the voice ends and the last page has loaded, whenever that happens.
            pagesView.scrollBy(0, -10000);
            pagesView.scrollBy(0, 10000);
            return AppRun.find(room.getWindow().getDecorView(), "我已阅读") != null;
        }));
        // Checked after the loop, since the scrolling above is what makes the room send
        // page-scroll messages.
        assertTrue(sent().toString(), sent().stream().anyMatch(m -> m.startsWith("msgPdfFilePageScroll&0&1&1&")));
        AppRun.click(room.getWindow().getDecorView(), "我已阅读");
        assertTrue(app.waitFor(5000, () -> toastTexts().contains("阅读完成")));
        // the phase stops on every phone and the next one begins
        assertTrue(sent().toString(), app.waitFor(15000, () -> sent().contains("msgStopPhase&0&1&1") && sent().contains("msgPhaseAction&1&1&2")));
        // Saved pictures live under the external files folder, the user and the order number; find
        // searches it recursively.
        File pictures = new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER);
        assertTrue(find(pictures, "fileShow_0_"));
    }

    /** The customer's face, caught in his frame, is compared with his name and ID number; the result is saved and the session goes on. */
    @Test
    public void recognizeMatchesTheCustomersFace() throws Exception {
        // An ID number whose comparison passes, unlike the one in the retry test.
        Activity room = recognize("11010519491231002X");
        assertTrue(sent().toString(), app.waitFor(30000, () -> sent().contains("msgAiResultSynchronize&0&1&1&1&识别通过")));
        assertTrue(toastTexts().contains("识别通过"));
        // the face data saved on the server, the face photo in the recording's pictures, then the next phase
        assertTrue(app.waitFor(15000, () -> sent().contains("msgPhaseAction&1&1&2")));
        // String.valueOf turns a missing record into "null", so the contains fails instead of
        // throwing.
        assertTrue(String.valueOf(app.store().data("remoteFace-100001-11010519491231002X")).contains("\"resultCode\":\"1\""));
        assertTrue(find(new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER), "face_11010519491231002X_2_"));
    }

    /** A face that fails the comparison may be tried twice more; then the failure is saved and the salesman goes on. */
    @Test
    public void aFailedFaceIsRetriedUpToTwice() throws Exception {
        String wrongId = "110101199003077777"; // its check digit is wrong
        Activity room = recognize(wrongId);
        // Two rounds: each tap on retry must send exactly one more re-pair message, so the counts
        // expected are 1 and then 2.
        for (int retry = 1; retry <= 2; retry++) {
            assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.btn_reTry)));
            assertTrue(AppRun.visibleTexts(room).contains("人脸识别不通过，请核实客户身份"));
            app.tap(room.findViewById(R.id.btn_reTry));
            // Copies the loop counter into an effectively final local the lambda may capture.
            int sentRestarts = retry;
            assertTrue(app.waitFor(10000, () -> sent().stream().filter(m -> m.startsWith("msgPhaseReFacePair")).count() == sentRestarts));
        }
        // After the second retry fails again only the next-step button remains, and the retry
        // button is gone.
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.btn_nextStep)));
        assertTrue(!AppRun.visible(room, R.id.btn_reTry));
        // The failure is stored with resultCode "2", against "1" in the passing test.
        assertTrue(String.valueOf(app.store().data("remoteFace-100001-" + wrongId)).contains("\"resultCode\":\"2\""));
        app.tap(room.findViewById(R.id.btn_nextStep));
        assertTrue(app.waitFor(15000, () -> sent().contains("msgPhaseAction&1&1&2")));
    }

    /** The policy holder signs on his phone: his signature comes back as an IM image, is saved, and the session goes on. */
    @Test
    public void theCustomerSignsRemotely() throws Exception {
        // a deployment whose remote signing goes through an IM image, not the CA web view sync (config.json's 1)
        org.robolectric.util.ReflectionHelpers.setField(com.galravo.module_launcher.app.MainApplication.getGlobalConfig(), "remoteSignatureCommentType", 0);
        // Type 8 with role 2: a signing phase for the policy holder.
        JsonObject sign = phase(8, "请投保人在手机上签名。", 2);
        sign.addProperty("remoteSignatureMethod", 1);
        sign.addProperty("remoteSignatureType", 1);
        sign.addProperty("name", "王小明");
        sign.addProperty("idCard", "11010519491231002X");
        firstPhase(sign);
        Activity room = recording();
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgStartPhase&0&1&1")));
        // the customer's signature downloaded and shown to the salesman, saved with the recording, then the next phase
        assertTrue(sent().toString() + toastTexts(), app.waitFor(30000, () -> sent().contains("msgPhaseAction&1&1&2")));
        // Files.walk throws if the order folder does not exist; try-with-resources closes the
        // stream it opens.
        File order = new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER);
        List<String> names = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> w = java.nio.file.Files.walk(order.toPath())) {
            w.forEach(x -> names.add(x.getFileName() + ":" + x.toFile().length()));
        }
        // Each name carries its file length, so both the text file and the signature picture must
        // be present and non-empty.
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("remoteCa.txt:") && !n.endsWith(":0"))
                && names.stream().anyMatch(n -> n.startsWith("caSignature_1") && !n.endsWith(":0")));
    }

    /** The salesman signs on this phone's CA page while the floating window keeps the others' video; the signature is saved. */
    @Test
    public void theSalesmanSignsOnThisPhone() throws Exception {
        // Role 1 makes the salesman sign on this phone instead of the customer.
        JsonObject sign = phase(8, "请营销员签名。", 1);
        sign.addProperty("remoteSignatureMethod", 1);
        sign.addProperty("remoteSignatureType", 1);
        sign.addProperty("name", "张三");
        sign.addProperty("idCard", "110101199003074258");
        firstPhase(sign);
        Activity room = recording();
        assertTrue(app.waitFor(20000, () -> AppRun.visible(room, R.id.iv_sign)));
        // the floating video window's service, bound as Android does: its own binder
        Intent floating = new Intent(room, com.galravo.module_base.service.FloatViewService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(floating,
                floating.getComponent(), org.robolectric.Robolectric.buildService(
                        com.galravo.module_base.service.FloatViewService.class, floating).create().get().onBind(floating));
        // Pending work on the room's main looper is run before the tap, so the button acts on a
        // settled screen.
        AppRun.drain(room);
        app.tap(room.findViewById(R.id.iv_sign));
        // The next started activity, the signing page, is launched; null means none started, and
        // the failure prints the open dialog texts.
        Activity page = app.follow(10000);
        assertNotNull(AppRun.dialogTexts().toString(), page);
        // A bound connection whose class name ends with MyFloatViewServiceConnection shows the
        // room bound the floating-window service when opening the page.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().endsWith("MyFloatViewServiceConnection")));
        // the page hands over the drawn signature through its bridge (as SignatureTest does)
        android.webkit.WebView web = (android.webkit.WebView) ((com.galravo.module_base.view.CustomWebViewLayout)
                page.findViewById(R.id.webViewLayout)).getBinding().webView.getView();
        // The page's bridge object is found under the JavaScript interface name "messageHandlers".
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
        // A black line on a 200×100 white bitmap gives a signature that is not blank.
        android.graphics.Bitmap ink = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
        ink.eraseColor(android.graphics.Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStrokeWidth(8);
        new android.graphics.Canvas(ink).drawLine(20, 50, 180, 50, paint);
        JsonObject json = new JsonObject();
        // The same drawing goes in twice: PNG under "data", JPEG under "base64".
        json.addProperty("data", base64(ink, android.graphics.Bitmap.CompressFormat.PNG));
        json.addProperty("base64", base64(ink, android.graphics.Bitmap.CompressFormat.JPEG));
        // getMethod finds only public methods; setAccessible lets the call through even if the
        // bridge's class is not public.
        java.lang.reflect.Method m = bridge.getClass().getMethod("onSignatureSuccess", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json.toString());
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgPhaseAction&1&1&2")));
        File order = new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER);
        assertTrue(find(order, "caSignature_1"));
    }

    /**
     * PNG ignores the quality of 90, JPEG uses it; NO_WRAP keeps the Base64 text on one line for
     * the JSON.
     */
    private static String base64(android.graphics.Bitmap picture, android.graphics.Bitmap.CompressFormat format) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        picture.compress(format, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** Records with a first phase recognizing the policy holder (two-element comparison) who shows his face. */
    private Activity recognize(String idCard) throws Exception {
        // Type 6 with role 2 and remoteVerificationMethod 1: the customer's face compared with the
        // name and ID number set here.
        JsonObject face = phase(6, "请投保人正对镜头。", 2);
        face.addProperty("name", "王小明");
        face.addProperty("idCard", idCard);
        face.addProperty("remoteVerificationMethod", 1);
        firstPhase(face);
        // The planned peer shows a face in his frame; it is planned before room is entered.
        TRTCLocalRoom.Peer customer = new TRTCLocalRoom.Peer("customer01");
        customer.face = true;
        TRTCLocalRoom.plan(customer);
        return recording();
    }

    // ---- the session ----

    /** A little phase of the type, its text and role. */
    static JsonObject phase(int type, String text, int role) {
        JsonObject p = new JsonObject();
        p.addProperty("littlePhaseNum", 1);
        p.addProperty("littlePhaseType", type);
        p.addProperty("littlePhaseTitle", "环节");
        p.addProperty("littlePhaseTtsContent", text);
        p.addProperty("littlePhaseMp3Name", "p100001_1_1");
        p.addProperty("oslpId", "p100001_1_1");
        p.addProperty("userRole", role);
        return p;
    }

    private void firstPhase(JsonObject phase) {
        firstPhase(app, phase);
    }

    /** Puts the phase first in order 100001's script. */
    static void firstPhase(AppRun app, JsonObject phase) {
        // Edits the stored script in place, no copy; set(0, …) replaces the first little phase of
        // the first big phase and throws if that list is empty.
        JsonObject script = app.store().data("phases").getAsJsonObject().getAsJsonObject(String.valueOf(ORDER));
        script.getAsJsonArray("bigPhaseList").get(0).getAsJsonObject().getAsJsonArray("littlePhaseList").set(0, phase);
    }

    private static List<String> sent() {
        return TRTCLocalRoom.current().sentMessages();
    }

    /**
     * Toasts with a custom view give their texts; those without one add the latest toast's text,
     * which can repeat the same string.
     */
    private static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) {
                texts.addAll(AppRun.texts(t.getView()));
            } else {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
        }
        return texts;
    }

    /**
     * Matches files and folders alike, since the prefix is tested before descending; a missing
     * folder gives null from listFiles and so false.
     */
    private static boolean find(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix) || f.isDirectory() && find(f, prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A RecyclerView that is not shown is passed over, but its children are still searched because
     * it is a ViewGroup.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private Activity recording() throws Exception {
        return recording(app);
    }

    /** Joins the room with its peer, turns the phone on its side and starts recording up to event 102. */
    static Activity recording(AppRun app) throws Exception {
        Activity room = room(app);
        // Waiting for no dialog as well keeps the record tap from landing behind a popup.
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record) && AppRun.dialogRoot() == null));
        // the phone held on its side: the accelerometer reports gravity along x (90°)
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Values 9.8, 0, 0 put gravity along x, which recording reads as the phone on its side;
        // the sensor exists because room added it.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.8f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        AppRun.drain(room);
        app.tap(room.findViewById(R.id.tv_record));
        // The wait's result is ignored; the assertNotNull below fails with the dialog texts if no
        // capture screen was requested.
        app.waitFor(20000, () -> Shadows.shadowOf(room).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(room).getNextStartedActivityForResult();
        assertNotNull(AppRun.dialogTexts().toString(), capture);
        // The capture request is answered with RESULT_OK and an intent of action "capture", as if
        // the user accepted it.
        Shadows.shadowOf(room).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        // Recording counts as started once the store's event log contains "102".
        assertTrue(app.waitFor(10000, () -> String.valueOf(app.store().data("eventLogs")).contains("102")));
        return room;
    }

    /** Signs in and goes the app's way to the remote room of the order (as RemoteRoomTest does). */
    static Activity room(AppRun app) throws Exception {
        Activity home = app.signIn();
        // The stored flag is set to false before the prepare screen opens and reads it.
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so getDefaultSensor in recording finds one.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to its maximum for the voice playback the screens run.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        PrepareRecordActivity.startActivity(home, app.order(ORDER), true, false);
        Activity prepare = app.follow(15000);
        app.waitFor(15000, () -> AppRun.visible(prepare, R.id.tvRemote) && AppRun.dialogRoot() == null);
        AppRun.drain(prepare);
        app.tap(prepare.findViewById(R.id.tvRemote));
        app.waitFor(15000, () -> Shadows.shadowOf(prepare).peekNextStartedActivityForResult() != null);
        // The screen the prepare activity asked for a result from is launched directly from its
        // intent.
        Activity choose = app.launch(Shadows.shadowOf(prepare).getNextStartedActivityForResult().intent);
        AppRun.drain(choose);
        app.tap(choose.findViewById(R.id.tvConfirm));
        Intent detectionIntent = app.next(15000);
        // Sent before the detection screen launches; as a sticky broadcast it still reaches
        // receivers that register later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Activity detection = app.launch(detectionIntent);
        // The scroll view's id comes from the com.galreza.http module's R class, not the app's.
        assertTrue(app.waitFor(15000, () -> AppRun.visible(detection, com.galreza.http.R.id.scrollView)));
        AppRun.drain(detection);
        app.tap(detection.findViewById(R.id.btn_done));
        app.waitFor(15000, () -> Shadows.shadowOf(detection).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cardCheck = Shadows.shadowOf(detection).getNextStartedActivityForResult();
        AppRun.drain(detection);
        // The card check is answered RESULT_OK with no data, then the room is the next started
        // activity.
        Shadows.shadowOf(detection).receiveResult(cardCheck.intent, Activity.RESULT_OK, null);
        return app.launch(app.next(10000));
    }
}
