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
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galravo.module_base.entity.Video;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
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
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.List;
import java.util.stream.Collectors;

/** Remote recording with the peers: started, phases, quality review, stopped, aborted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = YuvJpegShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteRecordTest {
    private static final long ORDER = 100001;

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void aWholeSessionFromRecordToTheFinishScreen() throws Exception {
        script(phase(1, 2, "营销员陈述", "您好，我是本次为您服务的营销员，现在开始双录。", 1, null),
                phase(1, 1, "投保人确认", "请问您是王小明本人吗？请回答是或不是。", 2, "是/不是"),
                phase(2, 7, "投保人朗读", "本人已阅读保险条款，知晓保险责任。", 2, null));
        Activity room = recording();
        TRTCLocalRoom peers = TRTCLocalRoom.current();
        // sent once the remote prompt (speech_remote) has played
        assertTrue(peers.sentMessages().contains("msgStartRecord&0"));
        assertTrue(app.waitFor(10000, () -> String.valueOf(app.store().data("eventLogs")).contains("102")));
        // the statement plays and passes; the question is asked and the client's answer heard
        assertTrue(app.waitFor(20000, () -> text(room, R.id.tv_askLittlePhaseHint).equals("请投保人回复“是”或“不是”")));
        OfflineRecognizer.simulateSpeech("不是");
        assertTrue(app.waitFor(20000, () -> AppRun.dialogTexts().contains("检测到否定回复，是否终止录制？")));
        AppRun.click(AppRun.dialogRoot(), "继续");
        OfflineRecognizer.simulateSpeech("是");
        // passed: the reading phase, its next button after the 5 s countdown
        assertTrue(app.waitFor(30000, () -> text(room, R.id.tv_stateLittlePhaseTtsContent).equals("本人已阅读保险条款，知晓保险责任。")
                && AppRun.visible(room, R.id.btn_nextStep)));
        // the policy holder's phone (IM id with a suffix) reports the holder gone from its camera
        TRTCLocalRoom.current().say("customer01_1", "msgRemoteVideoLeave&1");
        boolean absent = app.waitFor(5000, () -> AppRun.dialogTexts().stream().anyMatch(t -> t.startsWith("检测到投保人离开录制")));
        assertTrue(AppRun.dialogTexts().toString(), absent);
        AppRun.click(AppRun.dialogRoot(), "确定");
        app.tap(room.findViewById(R.id.btn_nextStep));
        assertTrue(app.waitFor(20000, () -> AppRun.visibleTexts(room).contains("结束录制")));

        AppRun.drain(room);
        app.tap(room.findViewById(R.id.tv_record));
        Intent finish = app.next(30000);
        assertEquals(AiOrderFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(finish.getBooleanExtra("remoteVideo", false));
        assertTrue(room.isFinishing());
        // the peers told to stop, the stop reported (event 103), the video txt written, the room left after recording
        assertTrue(peers.sentMessages().toString(), peers.sentMessages().contains("msgStopRecord&2"));
        assertTrue(String.valueOf(app.store().data("eventLogs")).contains("103"));
        Video video = (Video) finish.getSerializableExtra("video");
        File txt = new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER + "/" + video.getVideoIndex() + "/json.txt");
        assertTrue(txt.getPath(), txt.length() > 0);
        // the room's audio recorded alongside the screen
        assertTrue(new File(txt.getParentFile(), "screen.aac").length() > 44);
        assertTrue(app.waitFor(5000, () -> quits(room).contains(new JsonPrimitive(3))));
    }

    /** A session over within 5 s can't be stopped; the title's back icon then leaves it (quit type 1). */
    @Test
    public void stopIsRefusedAtFiveSecondsOrLessAndLeavingMidwayQuits() throws Exception {
        script(phase(1, 2, "营销员陈述", "现在开始双录。", 1, null));
        Activity room = recording();
        // the recording clock runs with the phone's time: a little at a time up to the end button
        assertTrue(settle(10000, () -> AppRun.visibleTexts(room).contains("结束录制")));
        assertTrue(AppRun.visibleTexts(room).toString(), AppRun.visibleTexts(room).stream().anyMatch(t -> t.matches("00:00:0[0-5]")));
        room.findViewById(R.id.tv_record).performClick();
        boolean refused = settle(2000, () -> AppRun.dialogTexts().contains("录制时间过短"));
        assertTrue(AppRun.visibleTexts(room) + " " + AppRun.dialogTexts() + " " + TRTCLocalRoom.current().sentMessages(), refused);
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(!TRTCLocalRoom.current().sentMessages().toString().contains("msgStopRecord"));

        app.tap(room.findViewById(com.galravo.ai.R.id.iv_title_left));
        assertTrue(AppRun.dialogTexts().contains("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？"));
        AppRun.click(AppRun.dialogRoot(), "确认退出");
        assertTrue(app.waitFor(5000, room::isFinishing));
        assertEquals("[1]", quits(room).toString());
    }

    @Test
    public void turningThePhoneMidSessionEntersTheRoomAgain() throws Exception {
        script(phase(1, 2, "营销员陈述", "现在开始双录。", 1, null));
        Activity room = recording();
        assertTrue(settle(10000, () -> AppRun.visibleTexts(room).contains("现在开始双录。")));
        // the system recreates the screen with its saved state, its phase screens included
        Activity again = app.controllers.get(app.controllers.size() - 1).recreate().get();
        assertTrue(app.waitFor(30000, () -> AppRun.visibleTexts(again).contains("请确保销售人员、投保人和被保人均在框内")));
    }

    /** A peer gone for 5 minutes of recording ends the session. */
    @Test
    public void aPeerGoneFor5MinutesEndsTheSession() throws Exception {
        script(phase(1, 1, "投保人确认", "请问您是王小明本人吗？请回答是或不是。", 2, "是/不是"));
        Activity room = recording();
        assertTrue(app.waitFor(20000, () -> AppRun.visibleTexts(room).stream().anyMatch(t -> t.matches("00:00:[1-5]\\d"))));
        TRTCLocalRoom.current().leave("customer01");
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(60000,
                () -> AppRun.dialogTexts().stream().anyMatch(t -> t.endsWith("退出双录，双录终止，请重新录制"))));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(app.waitFor(5000, room::isFinishing));
    }

    /** The quality review (智能审核修改): the report, 补录 of a flagged phase, stop. */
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
                && AppRun.visible(room, R.id.btn_nextStep));
        assertTrue(AppRun.visibleTexts(room) + " " + AppRun.dialogTexts() + " " + peers.sentMessages(), asked);
        app.tap(room.findViewById(R.id.btn_nextStep));
        // all phases done: the report icon instead of the end button
        assertTrue(app.waitFor(20000, () -> AppRun.visible(room, R.id.iv_check_quality_test_report)));
        assertTrue(!AppRun.visibleTexts(room).contains("结束录制"));
        app.tap(room.findViewById(R.id.iv_check_quality_test_report));
        List<String> report = AppRun.texts(room.findViewById(R.id.rcv_quality_test_root));
        assertEquals("[阶段1, 通过, 阶段2, 不通过, 补录]", report.toString());

        // 补录: the flagged big phase again, answered this time
        assertTrue(AppRun.click(room.findViewById(R.id.rcv_quality_test_root), "补录"));
        assertTrue(app.waitFor(30000, () -> text(room, R.id.tv_askLittlePhaseHint).equals("请投保人回复“是”或“不是”")));
        OfflineRecognizer.simulateSpeech("是");
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.iv_check_quality_test_report)));
        app.tap(room.findViewById(R.id.iv_check_quality_test_report));
        assertTrue(AppRun.visible(room, R.id.tv_quality_check_passed));
        assertEquals("[阶段1, 通过, 阶段2, 通过]", AppRun.texts(room.findViewById(R.id.rcv_quality_test_root)).toString());
        assertTrue(AppRun.visibleTexts(room).contains("结束录制"));

        AppRun.drain(room);
        app.tap(room.findViewById(R.id.tv_record));
        Intent finish = app.next(30000);
        assertEquals(AiOrderFinishActivity.class.getName(), finish.getComponent().getClassName());
        // the statement once, the question twice (once more in the 补录), its pass, then the stop at the last phase
        assertEquals("[msgPhaseAction&0&1&1, msgPhaseAction&1&2&1, msgPhaseAction&1&2&1, msgAiResultSynchronize&1&2&1&1& , msgStopRecord&1]",
                peers.sentMessages().stream().filter(m -> m.matches("msg(PhaseAction|AiResult|StopRecord).*")).collect(Collectors.toList()).toString());
        // the audit result reported with the video: passed after the 补录
        Video video = (Video) finish.getSerializableExtra("video");
        assertEquals(1, new org.json.JSONObject(Video.video2Json(video)).getInt("aiAuditResult"));
    }

    /** Back in the room before recording, confirmed: the room is left (quit type 2). */
    @Test
    public void backBeforeRecordingLeavesTheRoom() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record) && AppRun.dialogRoot() == null));
        room.onBackPressed();
        assertTrue(AppRun.dialogTexts().contains("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？"));
        AppRun.click(AppRun.dialogRoot(), "继续录制");
        assertTrue(!room.isFinishing());
        room.onBackPressed();
        AppRun.click(AppRun.dialogRoot(), "确认退出");
        assertTrue(app.waitFor(5000, room::isFinishing));
        assertEquals("[2]", quits(room).toString());
        assertTrue(TRTCLocalRoom.current() == null);
    }

    /** Runs the main looper 50 ms of the phone's time at a go until the condition holds. */
    private static boolean settle(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** Joins the room with its peer, turns the phone on its side and starts recording up to the clock. */
    private Activity recording() throws Exception {
        ComponentName recorder = new ComponentName(RuntimeEnvironment.getApplication(), STCodecRecordService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(recorder), recorder, new ScreenRecorder());
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record) && AppRun.dialogRoot() == null));
        landscape();
        AppRun.drain(room);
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
            String id = "r13a_" + num + "_" + (list.size() + 1);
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

    /** The quit types the server got for the room, in order. */
    private JsonArray quits(Activity room) {
        RemoteRoomInfo info = (RemoteRoomInfo) room.getIntent().getSerializableExtra("remoteRoomInfo");
        app.waitFor(10000, () -> app.store().data("remoteRoom-" + info.getRciId()).getAsJsonObject().has("quits"));
        return app.store().data("remoteRoom-" + info.getRciId()).getAsJsonObject().getAsJsonArray("quits");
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

    /** Signs in and goes the app's way to the remote room of the order, with no speech left over. */
    private Activity room() throws Exception {
        OfflineRecognizer.clearSpeech();
        return RemotePhasesTest.room(app);
    }

    /** The text the view holds (the phase content may be folded away behind the peer's video). */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) view).getText()) : "";
    }
}
