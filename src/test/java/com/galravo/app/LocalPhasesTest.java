/*
 * Robolectric tests that run the local recording screen through scripted phase lists to its end.
 * script(), big() and phase() build a phase script as JSON and place it in the store under order
 * 100001, replacing whatever that order had. recording() then prepares the device, starts the
 * record screen, binds the Recorder fake in place of the screen recording service, and answers the
 * capture request. After that, each test waits on visible texts, taps buttons and feeds answers
 * through OfflineRecognizer.simulateSpeech. The Recorder's stopped flag and the result intent for
 * the finish screen show how a session ended.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.view.View;

import com.galravo.constants.STIntentHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobvoi.speech.offline.OfflineRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Local recording walks its phase script (STATE, ASK, COMMON, READ) to the end and the finish screen.
 * Landscape: the camera reports 90°, the only way round recording starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LocalPhasesTest {
    /**
     * The orderRecordId looked up in the orders store; the phase script, file paths and the
     * finished video all carry it.
     */
    private static final long ORDER = 100001;
    /**
     * Values written into littlePhaseType; the card-pop phase uses 4 directly.
     */
    private static final int ASK = 1, STATE = 2, COMMON = 5, READ = 7;

    @Rule
    public AppRun app = new AppRun();
    /**
     * A fresh fake for each test; the record screen receives it when it binds the recorder
     * service.
     */
    private final Recorder recorder = new Recorder();

    /** The bound screen recorder: stopped, it finishes its files and says so as STCodecRecordService does. */
    static class Recorder extends Binder implements STCodecRecordService.STCodecRecordCallback {
        /**
         * Set only by stopRecording, so it tells whether the screen stopped the recording.
         */
        boolean stopped;

        @Override
        public void changeBitrate(int bitrate) {
        }

        @Override
        public void changeMuxerPath(String path) {
        }

        @Override
        public void stopRecording() {
            stopped = true;
            // The broadcast is limited to the app's own package and stands for the recorder
            // service finishing its files.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("record.screen.success")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        }

        @Override
        public void doScreenshot(String fileName) {
        }
    }

    @Test
    public void aSessionWalksItsPhasesToTheFinishScreen() throws Exception {
        // Two big phases with two little phases each, covering all four phase types in the order
        // STATE, ASK, COMMON, READ.
        script(big("身份确认", phase(STATE, "营销员陈述", "您好，我是本次为您服务的营销员。", null),
                        phase(ASK, "投保人确认", "请问您是王小明本人吗？", "是/不是")),
                big("产品说明", phase(COMMON, "产品介绍", "本产品为终身寿险。", null),
                        phase(READ, "投保人抄录", "本人已阅读保险条款。", null)));
        Activity screen = recording();
        // STATE: its text with the audio, then the next step by itself
        await(screen, 15000, () -> shows(screen, "营销员陈述") || shows(screen, "请问您是王小明本人吗？"));
        // ASK: the audio, the answer hint, the ASR listens; a positive answer passes
        await(screen, 20000, () -> AppRun.visible(screen, R.id.tv_askLittlePhaseHint));
        // A positive answer to the ASK phase; the toast check below confirms recognition passed.
        OfflineRecognizer.simulateSpeech("是的");
        await(screen, 15000, () -> toast("识别通过"));
        // COMMON: its audio, then the next-step button
        await(screen, 20000, () -> shows(screen, "本产品为终身寿险。") && AppRun.visible(screen, R.id.btn_nextStep));
        app.tap(screen.findViewById(R.id.btn_nextStep));
        // READ: the next-step button after its 5 s countdown
        await(screen, 20000, () -> shows(screen, "本人已阅读保险条款。") && AppRun.visible(screen, R.id.btn_nextStep));
        app.tap(screen.findViewById(R.id.btn_nextStep));
        // all phases done: the end button; ending stops the recording and opens the finish screen (request 40)
        await(screen, 10000, () -> shows(screen, "结束录制"));
        app.tap(screen.findViewById(R.id.tv_record));
        assertTrue(recorder.stopped);
        // The finish screen is started for result with request code 40, and the record screen
        // finishes behind it.
        ShadowActivity.IntentForResult finish = app.nextForResult(screen, 15000);
        assertEquals(AiOrderFinishActivity.class.getName(), finish.intent.getComponent().getClassName());
        assertEquals(40, finish.requestCode);
        assertTrue(screen.isFinishing());
        Video video = (Video) finish.intent.getSerializableExtra("video");
        assertTrue(video.isVideoCompleted());
        // The duration must pass 5, the minimum the screen accepts before ending a recording.
        assertTrue(video.getVideoDuration() > 5);
        assertEquals(ORDER, video.getOrderRecordId());
        // Launching the finish intent must reach a screen that offers playback.
        Activity finished = app.launch(finish.intent);
        assertTrue(AppRun.visibleTexts(finished).toString(), app.waitFor(15000, () -> shows(finished, "查看回放")));
    }

    @Test
    public void aNegativeAnswerAsksToStopOrContinue() throws Exception {
        script(big("身份确认", phase(ASK, "投保人确认", "请问您是王小明本人吗？", "是/不是")));
        Activity screen = recording();
        await(screen, 20000, () -> AppRun.visible(screen, R.id.tv_askLittlePhaseHint));
        // A negative reply does not fail the phase at once; it asks whether to stop or continue.
        OfflineRecognizer.simulateSpeech("不是");
        await(screen, 15000, () -> AppRun.dialogTexts().contains("检测到否定回复，是否终止录制？"));
        // continue: the retry prompt plays and the ASR listens again
        assertTrue(AppRun.click(AppRun.dialogRoot(), "继续"));
        // Waiting for the dialog to close makes sure the second answer reaches the listening that
        // has resumed.
        await(screen, 5000, () -> AppRun.dialogRoot() == null);
        OfflineRecognizer.simulateSpeech("不是");
        await(screen, 15000, () -> AppRun.dialogTexts().contains("检测到否定回复，是否终止录制？"));
        // stop: the session ends
        assertTrue(AppRun.click(AppRun.dialogRoot(), "终止"));
        await(screen, 5000, screen::isFinishing);
    }

    @Test
    public void aQuestionWithOneAnswerIsStillAsked() throws Exception {
        // The answer text holds a single option with no "/" separator, yet the answer hint must
        // still appear.
        script(big("身份确认", phase(ASK, "投保人确认", "请问您是王小明本人吗？", "是")));
        Activity screen = recording();
        await(screen, 20000, () -> AppRun.visible(screen, R.id.tv_askLittlePhaseHint));
    }

    @Test
    public void endingWithin5SecondsIsRefusedAndTheTitleExitAsks() throws Exception {
        script(big("身份确认", phase(READ, "投保人抄录", "本人已阅读保险条款。", null)));
        Activity screen = recording();
        // a second after the start tap (taps closer together are ignored), the recording clock not yet run on
        Thread.sleep(1100);
        // performClick is called directly, and the looper is idled once afterwards.
        screen.findViewById(R.id.tv_record).performClick();
        app.idle();
        assertTrue(AppRun.dialogTexts().toString(), AppRun.dialogTexts().contains("录制时间过短"));
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确定"));
        // The too-short dialog only informs; the recorder keeps running.
        assertTrue(!recorder.stopped);
        // the title exit asks first: continue keeps recording, confirm leaves without saving
        app.tap(screen.findViewById(com.galravo.ai.R.id.iv_title_left));
        assertTrue(AppRun.dialogTexts().contains("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？"));
        // Continue only closes the dialog; the screen must stay open.
        assertTrue(AppRun.click(AppRun.dialogRoot(), "继续录制"));
        app.idle();
        assertTrue(!screen.isFinishing());
        app.tap(screen.findViewById(com.galravo.ai.R.id.iv_title_left));
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确认退出"));
        await(screen, 5000, screen::isFinishing);
    }

    @Test
    public void theReportListsEachBigPhaseAndAdditionalRecordingRerunsAFailedOne() throws Exception {
        for (JsonElement e : app.store().data("config").getAsJsonArray()) {
            // The key is matched exactly as spelled; both configValue and switchFlag are set to
            // turn the option on.
            if (e.getAsJsonObject().get("configKey").getAsString().equals("ai_reprot_modify")) {
                e.getAsJsonObject().addProperty("configValue", "1");
                e.getAsJsonObject().addProperty("switchFlag", 1);
            }
        }
        script(big("身份确认", phase(ASK, "投保人确认", "请问您是王小明本人吗？", "是/不是")),
                big("产品说明", phase(STATE, "产品介绍", "本产品为终身寿险。", null)));
        Activity screen = recording();
        // no answer: replayed up to phaseReplayTimes (2), then the next step leaves the question unanswered
        for (int i = 0; i < 2; i++) {
            // Each replay button tap plays the question again; after two replays the button is
            // gone.
            await(screen, 20000, () -> AppRun.visible(screen, R.id.btn_ask_replay));
            app.tap(screen.findViewById(R.id.btn_ask_replay));
        }
        // Once replays are used up, only the next-step button remains and the question stays
        // unanswered.
        await(screen, 20000, () -> AppRun.visible(screen, R.id.btn_nextStep) && !AppRun.visible(screen, R.id.btn_ask_replay));
        app.tap(screen.findViewById(R.id.btn_nextStep));
        // the report: one row per big phase, the failed one offers 补录
        await(screen, 20000, () -> AppRun.visible(screen, R.id.iv_check_quality_test_report));
        app.tap(screen.findViewById(R.id.iv_check_quality_test_report));
        View list = screen.findViewById(R.id.rcv_quality_test_root);
        // Row texts in order: each big phase's name and result, and the failed phase also offers
        // 补录.
        await(screen, 5000, () -> AppRun.texts(list).equals(java.util.Arrays.asList("身份确认", "不通过", "补录", "产品说明", "通过")));
        app.tap(AppRun.find(list, "补录"));
        // the failed big phase again, answered this time; the report then passes
        await(screen, 20000, () -> !list.isShown() && AppRun.visible(screen, R.id.tv_askLittlePhaseHint));
        OfflineRecognizer.simulateSpeech("是");
        await(screen, 20000, () -> AppRun.visible(screen, R.id.iv_check_quality_test_report));
        app.tap(screen.findViewById(R.id.iv_check_quality_test_report));
        // After the rerun the report shows "质检通过" and no row with "不通过".
        await(screen, 5000, () -> shows(screen, "质检通过") && AppRun.texts(list).contains("通过") && !AppRun.texts(list).contains("不通过"));
    }

    @Test
    public void theTwoHourLimitEndsTheSession() throws Exception {
        script(big("身份确认", phase(READ, "投保人抄录", "本人已阅读保险条款。", null)));
        Activity screen = recording();
        await(screen, 20000, () -> AppRun.visible(screen, R.id.btn_nextStep));
        // the recording clock run on, 10 minutes at a time, past 2 hours
        for (int minutes = 0; minutes < 180 && !recorder.stopped; minutes += 10) {
            // Each call runs the main looper clock 10 minutes ahead; the loop stops once the
            // recorder stops, at most 18 steps.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        }
        // The clock stops at exactly 02:00:00 and the recording is stopped with it.
        assertTrue(AppRun.visibleTexts(screen).toString(), recorder.stopped && shows(screen, "02:00:00"));
        ShadowActivity.IntentForResult finish = app.nextForResult(screen, 15000);
        assertEquals(AiOrderFinishActivity.class.getName(), finish.intent.getComponent().getClassName());
        // 2 hours is 2 × 3600 = 7200 seconds.
        assertEquals(7200, ((Video) finish.intent.getSerializableExtra("video")).getVideoDuration());
    }

    /** Starting: the salesman's licence from certCheck/queryAll merged into its card-pop phase and downloaded first. */
    @Test
    public void startingMergesTheCardPopAndDownloadsItsImage() throws Exception {
        // Only the certificate entry with certType "0" gets a downloadable image address.
        for (JsonElement e : app.store().data("certFiles").getAsJsonObject().getAsJsonObject(AppRun.USER).getAsJsonArray("certList")) {
            if (e.getAsJsonObject().get("certType").getAsString().equals("0")) {
                e.getAsJsonObject().addProperty("certUrl", "https://api.example/cl/static/logo.png");
            }
        }
        JsonObject pop = phase(4, "营销员执业证", "请展示您的执业证。", null);
        // This extra field sets the card-pop phase's card type, so the salesman's licence image is
        // merged into it.
        pop.addProperty("littlePhaseIdCardType", 5);
        script(big("身份确认", phase(STATE, "营销员陈述", "您好，我是本次为您服务的营销员。", null), pop));
        Activity screen = recording();
        // named after the phase and the session's time stamp, with its thumbnail
        java.io.File dir = new java.io.File(screen.getExternalFilesDir(null), AppRun.USER + "/ai/" + ORDER + "/predownload");
        // The card pop is little phase 2 of big phase 1, so its files start with p100001_1_2, then
        // a time stamp of at least six digits, and an optional _thumbnail.
        java.io.File[] images = dir.listFiles((d, name) -> name.matches("p" + ORDER + "_1_2\\d{6,}(_thumbnail)?\\.jpg"));
        // Exactly two files: the image and its thumbnail, neither empty.
        assertEquals(2, images.length);
        assertTrue(images[0].length() > 0 && images[1].length() > 0);
    }

    /** The record screen started with the intent device detection's "完成" builds, then recording started. */
    private Activity recording() throws Exception {
        // Speech queued by an earlier test is cleared before the session starts.
        OfflineRecognizer.clearSpeech();
        Activity home = app.signIn();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Media volume at its maximum, overlay permission granted, and a sticky battery broadcast
        // at 80 percent while discharging set the device state the record screen checks before it
        // allows recording.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports 500 ms with no preparation delay, so each phase's audio ends
        // quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Order order = null;
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == ORDER) {
                // Builds an Order from the JSON entry whose orderRecordId is ORDER.
                order = Order.json2Order(e.toString());
            }
        }
        Activity screen = app.launch(STIntentHelper.getLocalRecordActivityIntent(home, order, 100, true, false, new ArrayList<>()));
        // Ready means the record button is visible, no dialog is open, and the framing hint is
        // shown.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> AppRun.visible(screen, R.id.tv_record)
                && AppRun.dialogRoot() == null && AppRun.visibleTexts(screen).contains("请确保销售人员、投保人和被保人同框")));
        // Intents started for result during setup are drained, so the later nextForResult sees
        // only the capture request.
        while (Shadows.shadowOf(screen).getNextStartedActivityForResult() != null) {
            // dropped
        }
        // the system binds the screen recorder (MediaProjection and the encoders exist on a device only)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                STIntentHelper.getSTCodecRecordService(screen, 0, null, null, null, true, false),
                new ComponentName(screen, STCodecRecordService.class), recorder);
        // The first tap on the record button starts recording and asks for screen capture; the
        // capture request is answered with RESULT_OK.
        app.tap(screen.findViewById(R.id.tv_record));
        ShadowActivity.IntentForResult capture = app.nextForResult(screen, 15000);
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        return screen;
    }

    /** The order's phase script replaced by the given big phases. */
    private void script(JsonObject... bigPhases) {
        // ttsOpened is set so that phases play their text as audio.
        JsonObject video = new JsonObject();
        video.addProperty("orderRecordId", ORDER);
        video.addProperty("ttsOpened", true);
        JsonArray list = new JsonArray();
        for (int i = 0; i < bigPhases.length; i++) {
            // Numbers and ids are assigned here from list positions; for example the second little
            // phase of the first big phase becomes p100001_1_2. The given objects are changed in
            // place.
            bigPhases[i].addProperty("bigPhaseNum", i + 1);
            bigPhases[i].addProperty("osbpId", "bp" + ORDER + "_" + (i + 1));
            JsonArray littles = bigPhases[i].getAsJsonArray("littlePhaseList");
            for (int j = 0; j < littles.size(); j++) {
                JsonObject little = littles.get(j).getAsJsonObject();
                little.addProperty("littlePhaseNum", j + 1);
                little.addProperty("littlePhaseMp3Name", "p" + ORDER + "_" + (i + 1) + "_" + (j + 1));
                little.addProperty("oslpId", "p" + ORDER + "_" + (i + 1) + "_" + (j + 1));
            }
            list.add(bigPhases[i]);
        }
        video.add("bigPhaseList", list);
        // The new script replaces any earlier entry for the order in the phases store.
        app.store().data("phases").getAsJsonObject().add(String.valueOf(ORDER), video);
    }

    /**
     * The little phases keep their argument order; script() numbers them later.
     */
    private static JsonObject big(String name, JsonObject... littlePhases) {
        JsonObject big = new JsonObject();
        big.addProperty("bigPhaseName", name);
        JsonArray list = new JsonArray();
        for (JsonObject l : littlePhases) {
            list.add(l);
        }
        big.add("littlePhaseList", list);
        return big;
    }

    private static JsonObject phase(int type, String title, String text, String answer) {
        JsonObject little = new JsonObject();
        little.addProperty("littlePhaseType", type);
        little.addProperty("littlePhaseTitle", title);
        little.addProperty("littlePhaseTtsContent", text);
        // osbpId is left empty and userRole set to 1 for each little phase.
        little.addProperty("osbpId", "");
        little.addProperty("userRole", 1);
        // Phases without an expected answer leave littlePhaseAnswer out.
        if (answer != null) {
            little.addProperty("littlePhaseAnswer", answer);
        }
        return little;
    }

    private void await(Activity screen, long millis, java.util.function.BooleanSupplier condition) {
        boolean held = app.waitFor(millis, condition);
        // On timeout the failure message lists the visible texts and dialog texts, which shows
        // where the session stalled.
        assertTrue(AppRun.visibleTexts(screen) + " dialogs " + AppRun.dialogTexts(), held);
    }

    private static boolean toast(String text) {
        // Reads the texts inside the latest toast's view rather than the recorded toast text, so a
        // toast built around its own view also matches.
        return ShadowToast.getLatestToast() != null && AppRun.texts(ShadowToast.getLatestToast().getView()).contains(text);
    }

    private static boolean shows(Activity activity, String text) {
        // True when any visible text on the activity equals the given text exactly.
        return AppRun.visibleTexts(activity).contains(text);
    }
}
