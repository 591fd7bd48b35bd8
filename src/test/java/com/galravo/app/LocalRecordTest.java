package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.galravo.constants.STIntentHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Local recording: the session prepared on the record screen, recording started, a failing step retried. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordTest {
    private static final long ORDER = 100001;
    private static final String SAME_FRAME = "请确保销售人员、投保人和被保人同框";

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void completingDeviceDetectionPreparesTheSession() throws Exception {
        Activity home = app.signIn();
        device(home);
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
        PrepareRecordActivity.startActivity(home, order(ORDER), true, false);
        Activity prepare = app.follow(15000);
        Intent record = local(app, prepare, 15000);
        assertEquals(STIntentHelper.getLocalRecordActivityIntent(home, order(ORDER), 100, true, false, null).getComponent(),
                record.getComponent());

        Activity screen = app.launch(record);
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> ready(screen)));
        // the ASR resource zip fetched over plain http and unzipped; the server's TTS zip (the licence of the
        // offline engine is refused) unzipped into the order's mp3 folder, one WAV per little phase
        assertTrue(new File(screen.getFilesDir(), "resource/mobvoi/asr.model").length() > 0);
        File mp3 = new File(screen.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER + "/mp3");
        assertEquals(4, mp3.list((dir, name) -> name.endsWith(".wav")).length);
    }

    /** Landscape: the camera reports 90°, the only way round recording starts. */
    @Test
    @Config(qualifiers = "land")
    public void startingRecordsTheScreenWithTimerWatermarkAndEvent() throws Exception {
        Activity screen = recordScreen();
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> ready(screen)));
        AppRun.drain(screen);
        app.tap(screen.findViewById(R.id.tv_record));
        // prompt sound, 3 s countdown, then the screen-capture permission
        ShadowActivity.IntentForResult capture = app.nextForResult(screen, 15000);
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        // the screen-recording service bound
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().endsWith("AiOrderRecordScreenActivity$MyServiceConnection")));
        assertTrue(app.waitFor(5000, () -> String.valueOf(app.store().data("eventLogs")).contains("102")));
        app.waitFor(2500, () -> false);
        List<String> texts = AppRun.visibleTexts(screen);
        // the watermark names the salesman and the customer; the timer runs
        JsonObject order = orderJson(ORDER);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("营销员") && t.contains(order.get("customerName").getAsString())));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d") && !t.equals("00:00:00")));
    }

    @Test
    public void aMissingPhaseScriptOffersRetry() throws Exception {
        JsonElement phases = app.store().data("phases");
        JsonElement script = phases.getAsJsonObject().remove(String.valueOf(ORDER));
        Activity screen = recordScreen();
        assertTrue(app.waitFor(40000, () -> AppRun.dialogTexts().contains("未查询到该订单的话术")));
        phases.getAsJsonObject().add(String.valueOf(ORDER), script);
        assertTrue(AppRun.click(AppRun.dialogRoot(), "重新识别"));
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> ready(screen)));
    }

    /** The record screen started with the intent device detection's "完成" builds. */
    private Activity recordScreen() throws Exception {
        Activity home = app.signIn();
        device(home);
        return app.launch(STIntentHelper.getLocalRecordActivityIntent(home, order(ORDER), 100, true, false, new ArrayList<>()));
    }

    /** From prepare, once settled, 在当前设备录制, device detection's 完成 and the card check answered: the record screen's intent. */
    static Intent local(AppRun app, Activity prepare, long settleMillis) throws Exception {
        assertTrue(app.waitFor(settleMillis, () -> AppRun.visible(prepare, R.id.tvLocale) && AppRun.dialogRoot() == null));
        AppRun.drain(prepare);
        app.tap(prepare.findViewById(R.id.tvLocale));
        Activity detection = app.launch(app.next(15000));
        assertTrue(app.waitFor(15000, () -> AppRun.visible(detection, com.galreza.http.R.id.scrollView)));
        AppRun.drain(detection);
        app.tap(detection.findViewById(R.id.btn_done));
        Shadows.shadowOf(detection).receiveResult(app.nextForResult(detection, 15000).intent, Activity.RESULT_OK, null);
        return app.next(10000);
    }

    /** Loud enough, charged, overlays allowed, and the sounds the screen plays have a length. */
    static void device(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** The record button and the same-frame hint shown, nothing in front of them. */
    static boolean ready(Activity screen) {
        return AppRun.visible(screen, R.id.tv_record) && AppRun.visibleTexts(screen).contains(SAME_FRAME)
                && AppRun.dialogRoot() == null;
    }

    private JsonObject orderJson(long orderRecordId) {
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == orderRecordId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderRecordId);
    }

    private Order order(long orderRecordId) {
        return Order.json2Order(orderJson(orderRecordId).toString());
    }
}
