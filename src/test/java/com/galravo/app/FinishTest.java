/*
 * Robolectric tests cover what follows a local recording: the finish screen joining segment MP4s
 * and saving the video, the upload list, playback beside the transcript, the pre-quality report,
 * and the reporting of a broken video along with uploading the logs. Tests build what the
 * recording left behind themselves: recorded writes the order txt and segment files, recordedWhole
 * writes one main video, and mp4 with RawTrack writes small MP4s of a chosen length. finishScreen
 * then starts AiOrderFinishActivity with the order() and video() the recording screen would pass.
 * Checks read files in the order's folder through file, read the AppRun store's orders, eventLogs
 * and uploaded files, and read the intents drained by startedClasses.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.log.AsyncLogger;
import com.galravo.constants.STIntentHelper;
import com.galravo.module_aliyun.BaseVideoStatusManager;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_list.record.Wait2RecordListActivity;
import com.galravo.module_list.record.Wait2UploadListActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.module_recording.module_finish.activity.AiOrderPreQualityCheckActivity;
import com.galravo.module_recording.module_videoPlay.activity.VideoPlayerActivity;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.Container;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A local recording ended: finishing it (join, check), upload of a listed order recorded from its row, playback, pre-quality check, log upload. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {
    /**
     * The record id and video index name the order's folder and files, and joined with "_" they
     * form the upload-status key.
     */
    private static final long RECORD_ID = 100002;
    private static final long VIDEO_INDEX = 1714630000000L;

    @Rule
    public AppRun app = new AppRun();

    /** The device's storage: internal space free, external storage (where the app logs) mounted. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The data directory gets 16,777,216 blocks in total with 2,097,152 free and available;
        // the external storage state is set before each test.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 64 * 1024 * 1024 / 4, 8 * 1024 * 1024 / 4, 8 * 1024 * 1024 / 4);
    }

    @Test
    public void finishJoinsTheSegmentsAndTheOrderWaitsForUpload() throws Exception {
        Activity home = signIn();
        String key = RECORD_ID + "_" + VIDEO_INDEX;
        // The key is marked uploaded beforehand, so the later check can show that finishing resets
        // it to STATUS_NONE.
        BaseVideoStatusManager.config(home).setOrderVideoUploadStatus(key, BaseVideoStatusManager.STATUS_VIDEO_UPLOADED, "old", 100);
        // Two segments of 3 and 2 seconds; joined, they last 5 seconds and keep two tracks, video
        // and sound.
        recorded(new int[]{3, 2});
        Activity finish = finishScreen(home, true);

        assertTrue(app.waitFor(10000, () -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast())));
        File video = file(AiOrderFileManager.FILE_VIDEO);
        try (IsoFile joined = new IsoFile(video.getAbsolutePath())) {
            assertEquals(5, joined.getMovieBox().getMovieHeaderBox().getDuration() / joined.getMovieBox().getMovieHeaderBox().getTimescale());
            assertEquals(2, joined.getMovieBox().getBoxes(org.mp4parser.boxes.iso14496.part12.TrackBox.class).size());
        }
        assertTrue(file("video_composite.txt").length() > 0);
        assertEquals(BaseVideoStatusManager.STATUS_NONE, BaseVideoStatusManager.config(home).getOrderVideoUploadStatus(key));
        JsonObject txt = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file("json.txt").toPath()), "UTF-8")).getAsJsonObject();
        assertEquals(VIDEO_INDEX, txt.get("videoIndex").getAsLong());
        // videoSize is written as a string with two decimals.
        assertTrue(txt.get("videoSize").getAsString().matches("\\d+\\.\\d\\d"));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.tvPlayback).getVisibility());

        // The button finishes the screen and records starts of Home and the upload list, which
        // Robolectric does not launch; the test starts the upload list itself.
        app.tap(finish.findViewById(R.id.tvEnter2UploadList));
        assertTrue(finish.isFinishing());
        List<String> started = startedClasses();
        assertTrue(started.contains(HomeActivity.class.getName()));
        assertTrue(started.contains(Wait2UploadListActivity.class.getName()));
        Activity upload = app.start(Wait2UploadListActivity.class, new Intent(home, Wait2UploadListActivity.class));
        assertTrue(app.waitFor(5000, () -> AppRun.visibleTexts(upload).contains("投保人·刘芳")));
    }

    /** An order only in the server's 待录制 list, recorded from its row (landscape: recording starts only so). */
    @Test
    @Config(qualifiers = "land")
    public void aListedOrderRecordedFromItsRowIsUploaded() throws Exception {
        // Order 100001's phases in the store are cut down to one big phase with one little phase,
        // whose littlePhaseType becomes 7.
        JsonArray bigPhases = app.store().data("phases").getAsJsonObject().getAsJsonObject("100001").getAsJsonArray("bigPhaseList");
        bigPhases.remove(1);
        JsonArray littlePhases = bigPhases.get(0).getAsJsonObject().getAsJsonArray("littlePhaseList");
        littlePhases.remove(1);
        littlePhases.get(0).getAsJsonObject().addProperty("littlePhaseType", 7);
        Activity home = signIn();
        // Turning this preference off keeps the do-not-disturb prompt from appearing.
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
        LocalRecordTest.device(home);

        Activity list = app.start(Wait2RecordListActivity.class, new Intent(home, Wait2RecordListActivity.class));
        assertTrue(app.waitFor(5000, () -> AppRun.visibleTexts(list).contains("王小明")));
        app.tap(AppRun.find(list.getWindow().getDecorView(), "录制"));
        // The intent comes from LocalRecordTest.local, built from the activity the list's 录制
        // button started.
        Activity screen = app.launch(LocalRecordTest.local(app, app.follow(5000), 40000));
        assertTrue(app.waitFor(40000, () -> LocalRecordTest.ready(screen)));
        AppRun.drain(screen);
        // the system binds the screen recorder; the test writes its segment
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                STIntentHelper.getSTCodecRecordService(screen, 0, null, null, null, true, false),
                new ComponentName(screen, STCodecRecordService.class), new LocalPhasesTest.Recorder());
        app.tap(screen.findViewById(R.id.tv_record));
        // The screen-capture request the recording screen started for a result is answered with
        // RESULT_OK and a "capture" intent.
        Shadows.shadowOf(screen).receiveResult(app.nextForResult(screen, 15000).intent, Activity.RESULT_OK, new Intent("capture"));
        assertTrue(app.waitFor(30000, () -> AppRun.visible(screen, R.id.btn_nextStep)));
        app.tap(screen.findViewById(R.id.btn_nextStep));
        assertTrue(app.waitFor(10000, () -> AppRun.visibleTexts(screen).contains("结束录制")));
        // The recording's video file lies somewhere under the order's folder; the first file named
        // FILE_VIDEO gets a 10-second MP4.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(screen.getExternalFilesDir(null), AppRun.USER + "/ai/100001").toPath())) {
            mp4(files.filter(f -> f.endsWith(AiOrderFileManager.FILE_VIDEO)).findFirst().get().toFile(), 10);
        }
        // The button now reads 结束录制, so a second tap ends the recording.
        app.tap(screen.findViewById(R.id.tv_record));

        Activity finish = app.launch(app.nextForResult(screen, 15000).intent);
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(15000, () -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast())));
        app.tap(finish.findViewById(R.id.tvEnter2UploadList));
        startedClasses();
        Activity upload = app.start(Wait2UploadListActivity.class, new Intent(home, Wait2UploadListActivity.class));
        assertTrue(app.waitFor(5000, () -> AppRun.visibleTexts(upload).contains("投保人·王小明")));
        app.tap(upload.findViewById(R.id.ivOrder));
        app.tap(upload.findViewById(R.id.tvUpload));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("上传成功")));
        JsonObject uploaded = java.util.stream.StreamSupport.stream(app.store().data("orders").getAsJsonArray().spliterator(), false)
                .map(JsonElement::getAsJsonObject).filter(o -> o.get("orderRecordId").getAsLong() == 100001).findFirst().get();
        // After the upload, record 100001 in the store has orderStatus 2.
        assertEquals(2, uploaded.get("orderStatus").getAsInt());
    }

    @Test
    public void playbackFollowsTheVideoBesideTheTranscript() throws Exception {
        Activity home = signIn();
        recordedWhole();
        Activity finish = finishScreen(home, false);
        assertTrue(app.waitFor(10000, () -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast())));
        app.tap(finish.findViewById(R.id.tvPlayback));
        VideoPlayerActivity player = (VideoPlayerActivity) app.follow(3000);

        // The player asks for landscape and plays the main video file from the order's folder.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        VideoView videoView = videoView(player);
        assertEquals(file(AiOrderFileManager.FILE_VIDEO).getAbsolutePath(), Shadows.shadowOf(videoView).getVideoPath());
        RecyclerView list = player.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> texts = AppRun.visibleTexts(player);
        // The times come from littlePhaseBeginTime 0 and 12 in video(), and the result message is
        // shown with the text.
        assertTrue(texts.containsAll(Arrays.asList("00:00", "请确认您的姓名", "00:12", "请朗读风险提示", "我是刘芳")));

        // tapping an item seeks there; the list follows playback by the second
        app.tap((View) AppRun.find(list, "请朗读风险提示").getParent());
        // Tapping the second item seeks to its begin time: 12 s is 12000 ms.
        assertEquals(12000, videoView.getCurrentPosition());
        assertTrue(app.waitFor(2000, () -> list.getChildAt(1).isSelected() && !list.getChildAt(0).isSelected()));
        // 3500 ms lies inside the first phase (0 to 12 s), so selection moves back to item 0.
        videoView.seekTo(3500);
        assertTrue(app.waitFor(2000, () -> list.getChildAt(0).isSelected() && !list.getChildAt(1).isSelected()));

        // the same screen from the upload list's play button
        player.finish();
        app.tap(finish.findViewById(R.id.tvEnter2UploadList));
        startedClasses();
        Activity upload = app.start(Wait2UploadListActivity.class, new Intent(home, Wait2UploadListActivity.class));
        // The upload list's play button opens the same player for the same order.
        assertTrue(app.waitFor(5000, () -> upload.findViewById(R.id.tvPlay) != null));
        app.tap(upload.findViewById(R.id.tvPlay));
        Activity again = app.follow(3000);
        assertTrue(again instanceof VideoPlayerActivity);
        assertTrue(AppRun.visibleTexts(again).contains("请确认您的姓名"));
    }

    @Test
    public void transcriptHiddenWhenAiReportModifyIsOn() throws Exception {
        // The store's config is changed before sign-in, while the app has not yet loaded it.
        config("ai_reprot_modify", "1");
        Activity home = signIn();
        recordedWhole();
        // The player looks the video up by record id and index, so its txt file is written first.
        AiOrderFileManager.getInstance().write2AiOrderVideoTxtFile(AppRun.USER, String.valueOf(RECORD_ID), VIDEO_INDEX, video());
        VideoPlayerActivity.startActivity(home, RECORD_ID, VIDEO_INDEX);
        Activity player = app.follow(3000);
        assertEquals(View.GONE, player.findViewById(R.id.recyclerView).getVisibility());
        assertNotNull(Shadows.shadowOf(videoView(player)).getVideoPath());
    }

    @Test
    public void qualityCheckShowsEachBigPhaseAfterTheReport() throws Exception {
        Activity home = signIn();
        recordedWhole();
        Activity finish = finishScreen(home, false);
        assertTrue(app.waitFor(10000, () -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast())));
        View quality = finish.findViewById(R.id.tv_checkQuality);
        assertEquals(View.VISIBLE, quality.getVisibility());
        app.tap(quality);
        // While the report is being generated, a progress dialog with this text is shown.
        assertTrue(AppRun.dialogTexts().toString().contains("正在生成报告"));
        Activity report = app.follow(6000);
        assertTrue(report instanceof AiOrderPreQualityCheckActivity);
        List<String> texts = AppRun.visibleTexts(report);
        assertTrue(texts.contains("1个阶段预质检未通过，请检查后上传"));
        // Counts follow video(): 身份确认's only little phase has result code 1, one pass.
        assertTrue(texts.contains("身份确认：合格\n通过1项，未通过0项，待人工审核0项，未检测0项"));
        // 风险告知 has codes 2 and 3: one fail and one left for manual review.
        assertTrue(texts.contains("风险告知：不合格\n通过0项，未通过1项，待人工审核1项，未检测0项"));
    }

    @Test
    public void thePlainLauncherWithoutAVideoClosesTheScreen() throws Exception {
        Activity home = signIn();
        AiOrderFinishActivity.startActivity(home);
        // The launcher's intent is launched, and with no video the screen finishes at once.
        assertTrue(app.launch(app.next(5000)).isFinishing());
    }

    @Test
    public void invalidVideoIsReportedAndTheLogsUploaded() throws Exception {
        Activity home = signIn();
        // Only the order txt is written, with no segments, and the main video is then replaced by
        // an 11-byte file that is not a complete MP4.
        recorded(new int[0]);
        try (FileOutputStream out = new FileOutputStream(AiOrderFileManager.getInstance().addAiOrderTempMainVideoFile(AppRun.USER, String.valueOf(RECORD_ID), VIDEO_INDEX))) {
            out.write(new byte[]{0, 0, 0, 8, 'j', 'u', 'n', 'k', 1, 2, 3});
        }
        // the recording screen logs its end before it opens the finish screen
        AsyncLogger.Logging("现场双录", "正常结束录制");
        Activity finish = finishScreen(home, false);
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("视频保存失败：视频文件不完整，上传后可能导致视频无法播放。")));
        assertTrue(app.waitFor(5000, () -> event104() != null));
        JsonObject content = JsonParser.parseString(event104().get("eventContent").getAsString()).getAsJsonObject();
        // videoDuration 300 comes from video(), and videoSize 11 is the byte length of the file
        // written above.
        assertEquals(300, content.get("videoDuration").getAsLong());
        assertEquals(11, content.get("videoSize").getAsLong());
        assertTrue(app.waitFor(10000, () -> logKey() != null));
        // The log is uploaded under a path containing the package, a date folder and the user name
        // followed by six digits.
        assertTrue(logKey().matches("situvideolog/android/com\\.galravo\\.app/\\d{4}-\\d\\d-\\d\\d/13800000001_\\d{6}\\.log"));
        // The uploaded log holds the line logged just before the finish screen opened.
        assertTrue(new String(app.store().files.get(logKey()), java.nio.charset.StandardCharsets.UTF_8).contains("正常结束录制"));

        // the title goes back to Home
        app.tap(finish.findViewById(com.galravo.ai.R.id.iv_title_left));
        assertTrue(startedClasses().contains(HomeActivity.class.getName()));
        assertTrue(finish.isFinishing());
    }

    /**
     * Signs in; Home counts the orders kept on this device (dropping unfinished recordings) as it opens,
     * and the recording starts once it has.
     */
    private Activity signIn() throws Exception {
        Activity home = app.signIn();
        // The condition is never true, so this always waits the full 2 seconds while Home's
        // startup work runs; the result is ignored.
        app.waitFor(2000, () -> false);
        return home;
    }

    /** Starts the finish screen with the intent the local recording screen builds (request 40). */
    private Activity finishScreen(Activity from, boolean composed) throws Exception {
        // The order and video match the files that recorded and recordedWhole write; only the
        // composed flag varies between tests.
        AiOrderFinishActivity.startActivityForResult(from, order(), video(), false, true, false, composed, 40);
        return app.follow(3000);
    }

    /** What the recording left: the order's txt and its segments (seconds each) in tempvideofile. */
    private static void recorded(int[] segments) throws Exception {
        AiOrderFileManager files = AiOrderFileManager.getInstance();
        String dir = String.valueOf(RECORD_ID);
        files.write2AiOrderTxtFile(AppRun.USER, dir, order());
        // Segment i gets index i; for {3, 2} that is index 0 with 3 seconds and index 1 with 2
        // seconds.
        for (int i = 0; i < segments.length; i++) {
            mp4(files.addAiOrderTempVideoFile(AppRun.USER, dir, VIDEO_INDEX, i), segments[i]);
        }
    }

    private static Order order() {
        // The customer name is what the upload list shows as 投保人·刘芳.
        return new Order().setOrderRecordId(RECORD_ID).setCustomerName("刘芳")
                .setProductName("康泰重大疾病保险").setOrderId("P2024050200002").setCreateTime("2024-05-02 14:10:00").setOrderType(1);
    }

    /** A recording written by the screen recorder in one piece (no joining needed). */
    private static void recordedWhole() throws Exception {
        recorded(new int[0]);
        mp4(AiOrderFileManager.getInstance().addAiOrderTempMainVideoFile(AppRun.USER, String.valueOf(RECORD_ID), VIDEO_INDEX), 20);
    }

    /** The recorded video as the recording screen holds it (phases from the form, times and results filled in). */
    private static Video video() {
        String json = "{'orderRecordId':" + RECORD_ID + ",'videoIndex':" + VIDEO_INDEX + ",'videoDuration':300,'videoCompleted':true,"
                + "'bigPhaseList':["
                + "{'bigPhaseName':'身份确认','littlePhaseList':[{'littlePhaseTitle':'身份确认','littlePhaseTtsContent':'请确认您的姓名',"
                + "'littlePhaseBeginTime':0,'littlePhaseEndTime':12,'littlePhaseResultCode':1,'littlePhaseResultMsg':'我是刘芳'}]},"
                + "{'bigPhaseName':'风险告知','littlePhaseList':[{'littlePhaseTitle':'风险提示','littlePhaseTtsContent':'请朗读风险提示',"
                + "'littlePhaseBeginTime':12,'littlePhaseEndTime':16,'littlePhaseResultCode':2},"
                + "{'littlePhaseTitle':'签名','littlePhaseTtsContent':'请签名','littlePhaseBeginTime':16,'littlePhaseEndTime':20,'littlePhaseResultCode':3}]}]}";
        // Single quotes keep the literal free of escapes and are swapped for double quotes before
        // parsing.
        return Video.json2Video(json.replace('\'', '"'));
    }

    private static File file(String name) {
        // The order's folder is taken as the parent of its video_composite.txt, so every name
        // resolves beside that file.
        return new File(AiOrderFileManager.getInstance().addAiOrderVideoCompositeTxtFile(AppRun.USER, String.valueOf(RECORD_ID), VIDEO_INDEX).getParentFile(), name);
    }

    private static VideoView videoView(Activity player) {
        // The player's container holds the VideoView as its first child.
        return (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.videoPlayer)).getChildAt(0);
    }

    private List<String> startedClasses() {
        List<String> names = new ArrayList<>();
        Intent next;
        // Idling first makes sure pending starts are recorded; draining them all leaves later
        // checks with an empty queue.
        app.idle();
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    private void config(String key, String value) {
        // Only existing entries are changed; a key absent from the store's config adds nothing.
        for (JsonElement e : app.store().data("config").getAsJsonArray()) {
            if (key.equals(e.getAsJsonObject().get("configKey").getAsString())) {
                e.getAsJsonObject().addProperty("configValue", value);
            }
        }
    }

    private JsonObject event104() {
        JsonElement logs = app.store().data("eventLogs");
        // The store has no eventLogs until the first event is posted, so null is returned and
        // waitFor polls again.
        if (logs != null) {
            for (JsonElement e : logs.getAsJsonArray()) {
                if (e.getAsJsonObject().get("eventType").getAsInt() == 104) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String logKey() {
        for (String key : app.store().files.keySet()) {
            // Returns the first uploaded file key under situvideolog/, or null before any upload.
            if (key.startsWith("situvideolog/")) {
                return key;
            }
        }
        return null;
    }

    /** A small MP4 as the recorder writes it: a video track (25 fps) and a sound track (50 frames/s). */
    private static void mp4(File out, int seconds) throws Exception {
        Movie movie = new Movie();
        VisualSampleEntry avc = new VisualSampleEntry(VisualSampleEntry.TYPE3);
        avc.setWidth(320);
        avc.setHeight(240);
        // Each sample lasts one unit of the track's timescale, so 25 samples per second for 3
        // seconds gives 75 samples, which is 3 s.
        movie.addTrack(new RawTrack("vide", avc, 25, seconds * 25));
        AudioSampleEntry aac = new AudioSampleEntry(AudioSampleEntry.TYPE3);
        aac.setChannelCount(1);
        aac.setSampleRate(16000);
        aac.setSampleSize(16);
        movie.addTrack(new RawTrack("soun", aac, 50, seconds * 50));
        // DefaultMp4Builder lays out the boxes, including the movie header, whose duration and
        // timescale the join test divides.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            container.writeContainer(fos.getChannel());
        }
    }

    /**
     * A minimal muxer track: fixed sample entry, every sample lasting 1 at a timescale of
     * perSecond, so the track lasts count / perSecond seconds.
     */
    private static class RawTrack extends AbstractTrack {
        private final String handler;
        private final SampleEntry entry;
        private final TrackMetaData meta = new TrackMetaData();
        private final long[] durations;
        private final List<Sample> samples = new ArrayList<>();

        RawTrack(String handler, SampleEntry entry, long perSecond, int count) {
            super(handler);
            this.handler = handler;
            this.entry = entry;
            meta.setTimescale(perSecond);
            // Only the video track gets a width and height, the same as its sample entry's.
            if (entry instanceof VisualSampleEntry) {
                meta.setWidth(320);
                meta.setHeight(240);
            }
            durations = new long[count];
            Arrays.fill(durations, 1);
            for (int i = 0; i < count; i++) {
                // Each sample is 4 bytes, the first being the sample's index cut to a byte.
                samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i, 1, 2, 3}), entry));
            }
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return Collections.singletonList(entry);
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return handler;
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
