package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.view.View;
import android.widget.TextView;

import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobvoi.speech.offline.OfflineRecognizer;
import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;
import java.util.stream.Collectors;

/** Remote recording with the quality review (智能审核修改): the report, 补录 of a flagged phase, stop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = YuvJpegShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteReportTest {
    private static final long ORDER = 100001;

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void aFlaggedPhaseIsRecordedAgainAndTheSessionThenEnds() throws Exception {
        // the server's config: the AI report may be mended (智能审核修改, twice at most); a question may go on unanswered
        for (JsonElement e : app.store().data("config").getAsJsonArray()) {
            String key = e.getAsJsonObject().get("configKey").getAsString();
            if (key.equals("ai_reprot_modify") || key.equals("phase_replay_times")) {
                e.getAsJsonObject().addProperty("configValue", key.equals("ai_reprot_modify") ? "1" : "0");
            }
        }
        script(phase(1, 2, "营销员陈述", "您好，我是本次为您服务的营销员，现在开始双录。", 1, null),
                phase(2, 1, "投保人确认", "请问您是王小明本人吗？请回答是或不是。", 2, "是/不是"));
        Activity room = recording();
        TRTCLocalRoom peers = TRTCLocalRoom.current();
        // the question asked, the agent goes on without an answer: the phase stays flagged
        boolean asked = app.waitFor(30000, () -> text(room, R.id.tv_askLittlePhaseHint).equals("请投保人回复“是”或“不是”")
                && visible(room, R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(room) + " " + AppRun.dialogTexts() + " " + peers.sentMessages(), asked);
        app.tap(room.findViewById(R.id.btn_nextStep));
        // all phases done: the report icon instead of the end button
        assertTrue(app.waitFor(20000, () -> visible(room, R.id.iv_check_quality_test_report)));
        assertTrue(!AppRun.visibleTexts(room).contains("结束录制"));
        app.tap(room.findViewById(R.id.iv_check_quality_test_report));
        List<String> report = AppRun.texts(room.findViewById(R.id.rcv_quality_test_root));
        assertEquals("[阶段1, 通过, 阶段2, 不通过, 补录]", report.toString());

        // 补录: the flagged big phase again, answered this time
        assertTrue(AppRun.click(room.findViewById(R.id.rcv_quality_test_root), "补录"));
        assertTrue(app.waitFor(30000, () -> text(room, R.id.tv_askLittlePhaseHint).equals("请投保人回复“是”或“不是”")));
        OfflineRecognizer.simulateSpeech("是");
        assertTrue(app.waitFor(30000, () -> visible(room, R.id.iv_check_quality_test_report)));
        app.tap(room.findViewById(R.id.iv_check_quality_test_report));
        assertTrue(visible(room, R.id.tv_quality_check_passed));
        assertEquals("[阶段1, 通过, 阶段2, 通过]", AppRun.texts(room.findViewById(R.id.rcv_quality_test_root)).toString());
        assertTrue(AppRun.visibleTexts(room).contains("结束录制"));

        drain(room);
        app.tap(room.findViewById(R.id.tv_record));
        Intent finish = next(30000);
        assertEquals(AiOrderFinishActivity.class.getName(), finish.getComponent().getClassName());
        // the statement once, the question twice (once more in the 补录), its pass, then the stop at the last phase
        assertEquals("[msgPhaseAction&0&1&1, msgPhaseAction&1&2&1, msgPhaseAction&1&2&1, msgAiResultSynchronize&1&2&1&1& , msgStopRecord&1]",
                peers.sentMessages().stream().filter(m -> m.matches("msg(PhaseAction|AiResult|StopRecord).*")).collect(Collectors.toList()).toString());
        // the audit result reported with the video: passed after the 补录
        Video video = (Video) finish.getSerializableExtra("video");
        assertEquals(1, new org.json.JSONObject(Video.video2Json(video)).getInt("aiAuditResult"));
    }

    /** Joins the room with its peer, turns the phone on its side and starts recording up to the clock. */
    private Activity recording() throws Exception {
        ComponentName recorder = new ComponentName(RuntimeEnvironment.getApplication(), STCodecRecordService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(recorder), recorder, new ScreenRecorder());
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> visible(room, R.id.tv_record) && AppRun.dialogRoot() == null));
        landscape();
        drain(room);
        app.tap(room.findViewById(R.id.tv_record));
        // the server's start, the prompt, every peer's echo of the start: the capture permission
        app.waitFor(20000, () -> Shadows.shadowOf(room).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(room).getNextStartedActivityForResult();
        assertNotNull(AppRun.dialogTexts().toString(), capture);
        Shadows.shadowOf(room).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        return room;
    }

    /** The order's phase script: big phase by big phase, as the server gives it. */
    private void script(JsonObject... littlePhases) {
        JsonObject script = app.store().data("phases").getAsJsonObject().getAsJsonObject(String.valueOf(ORDER));
        JsonArray bigPhases = new JsonArray();
        for (JsonObject little : littlePhases) {
            int num = little.remove("big").getAsInt();
            if (bigPhases.size() < num) {
                JsonObject big = new JsonObject();
                big.addProperty("bigPhaseNum", num);
                big.addProperty("bigPhaseName", "阶段" + num);
                big.addProperty("osbpId", "bp" + ORDER + "_" + num);
                big.add("littlePhaseList", new JsonArray());
                bigPhases.add(big);
            }
            JsonArray list = bigPhases.get(num - 1).getAsJsonObject().getAsJsonArray("littlePhaseList");
            String id = "r13q_" + num + "_" + (list.size() + 1);
            little.addProperty("littlePhaseNum", list.size() + 1);
            little.addProperty("littlePhaseMp3Name", id);
            little.addProperty("oslpId", id);
            little.addProperty("osbpId", "");
            list.add(little);
        }
        script.add("bigPhaseList", bigPhases);
    }

    private static JsonObject phase(int big, int type, String title, String text, int role, String answer) {
        JsonObject little = new JsonObject();
        little.addProperty("big", big);
        little.addProperty("littlePhaseType", type);
        little.addProperty("littlePhaseTitle", title);
        little.addProperty("littlePhaseTtsContent", text);
        little.addProperty("userRole", role);
        if (answer != null) {
            little.addProperty("littlePhaseAnswer", answer);
        }
        return little;
    }


    /**
     * The screen recorder as the phone runs it, from bind to stop (MediaProjection and the hardware
     * encoder are not on the host): stopping finishes the file and reports success.
     */
    private static class ScreenRecorder extends Binder implements STCodecRecordService.STCodecRecordCallback {
        @Override
        public void changeBitrate(int bitrate) {
        }

        @Override
        public void changeMuxerPath(String path) {
        }

        @Override
        public void doScreenshot(String fileName) {
        }

        @Override
        public void stopRecording() {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("record.screen.success")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        }
    }

    /** The phone held on its side: the accelerometer reports gravity along x (90°). */
    private static void landscape() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.8f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
    }

    /** Signs in and goes the app's way to the remote room of the order (as RemoteRoomTest does). */
    private Activity room() throws Exception {
        OfflineRecognizer.clearSpeech();
        Activity home = app.signIn();
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        PrepareRecordActivity.startActivity(home, order(ORDER), true, false);
        Activity prepare = app.follow(15000);
        app.waitFor(15000, () -> visible(prepare, R.id.tvRemote) && AppRun.dialogRoot() == null);
        drain(prepare);
        app.tap(prepare.findViewById(R.id.tvRemote));
        app.waitFor(15000, () -> Shadows.shadowOf(prepare).peekNextStartedActivityForResult() != null);
        Activity choose = app.launch(Shadows.shadowOf(prepare).getNextStartedActivityForResult().intent);
        drain(choose);
        app.tap(choose.findViewById(R.id.tvConfirm));
        Intent detectionIntent = next(15000);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Activity detection = app.launch(detectionIntent);
        assertTrue(app.waitFor(15000, () -> visible(detection, com.galreza.http.R.id.scrollView)));
        drain(detection);
        app.tap(detection.findViewById(R.id.btn_done));
        app.waitFor(15000, () -> Shadows.shadowOf(detection).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cardCheck = Shadows.shadowOf(detection).getNextStartedActivityForResult();
        drain(detection);
        Shadows.shadowOf(detection).receiveResult(cardCheck.intent, Activity.RESULT_OK, null);
        return app.launch(next(10000));
    }

    private Order order(long orderRecordId) {
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == orderRecordId) {
                return Order.json2Order(e.toString());
            }
        }
        throw new AssertionError("no order " + orderRecordId);
    }

    private Intent next(long millis) {
        Intent[] next = new Intent[1];
        app.waitFor(millis, () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    private static void drain(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null
                | Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The text the view holds (the phase content may be folded away behind the peer's video). */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) view).getText()) : "";
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
