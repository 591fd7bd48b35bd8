/*
 * Drives the remote room and the local record screen under Robolectric, then changes the simulated
 * camera brightness, blank flag and network quality on TRTCLocalRoom and waits for the toasts,
 * dialogs, saved pictures or loaded pages the app answers with. Rooms are reached through
 * RemotePhasesTest.room, or RemotePhasesTest.recording when the check only runs while recording.
 * Each wait polls a condition through app.waitFor up to a timeout in milliseconds, and the
 * surrounding assertTrue fails if it never holds. The H5 tests rewrite order 100001's script in
 * the store before any screen opens, so addH5Phase runs before room() or signIn.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galravo.constants.STIntentHelper;
import com.galravo.module_recording.module_remote.fragment.H5PreLoadFragment;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The remote room's checks while the peers are connected: share QR, H5 preload, picture and network checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteLiveTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own AppRun; the tests
     * reach the store, sign-in, launching, taps and waits through it.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void theShareIconSavesTheInvitationQrToTheGallery() throws Exception {
        TRTCLocalRoom.plan(); // nobody has joined yet: the share icon shows
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.iv_share)));
        app.tap(room.findViewById(R.id.iv_share));
        assertTrue(app.waitFor(15000, () -> "邀请二维码图片保存相册成功，请进入相册分享".equals(ShadowToast.getTextOfLatestToast())));
        // The folder must hold exactly one file, so a picture already saved there would break the
        // count below.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SeekTruth").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("示例场景智能面签_") && saved[0].getName().endsWith(".jpg"));
        // the picture is the QR code of the room's invitation link
        Bitmap qr = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // Pixels are read row by row with a stride equal to the width, giving the packed
        // width×height ARGB array RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // QRCodeReader.decode throws NotFoundException when no code is found, so an unreadable
        // picture fails the test with an exception.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://api.example/cl/remote/join?roomId=100001", text);
    }

    @Test
    public void aPhaseWithAnH5PageIsPreloadedHidden() throws Exception {
        String url = addH5Phase();
        Activity room = room();
        // A one-element array lets the lambda below store the fragment it found, since a lambda
        // can only capture effectively final locals.
        H5PreLoadFragment[] fragment = new H5PreLoadFragment[1];
        // The wait holds only once the fragment exists and has created its view, so isHidden and
        // getView below never see a null fragment.
        assertTrue(app.waitFor(30000, () -> (fragment[0] = h5Fragment(room)) != null && fragment[0].getView() != null));
        assertTrue(fragment[0].isHidden());
        // The first argument prints every loaded address when the check fails.
        assertTrue(loadedUrls(fragment[0].getView()).toString(), loadedUrls(fragment[0].getView()).contains(url));
    }

    /** The local record screen preloads the same way (H5PreLoadManager). */
    @Test
    public void theLocalScreenPreloadsTheH5PageToo() throws Exception {
        String url = addH5Phase();
        Activity home = app.signIn();
        // The overlay-permission check reports granted, as RemotePhasesTest.room also sets.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 500 ms duration and no preparation delay, so played voices
        // finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        battery();
        Activity screen = app.launch(STIntentHelper.getLocalRecordActivityIntent(home, app.order(100001), 100, true, false, new ArrayList<>()));
        // The preload container's web views are searched; the wait ends once one of them has
        // loaded the phase's page.
        assertTrue(app.waitFor(40000, () -> loadedUrls(screen.findViewById(R.id.clt_h5_preload)).contains(url)));
        // Loaded but not on screen: the preload stays hidden from the salesman.
        assertTrue(!screen.findViewById(R.id.clt_h5_preload).isShown());
    }

    /** Adds to order 100001's script a little phase that shows an H5 page; gives its address. */
    private String addH5Phase() {
        String url = "https://assets.example/h5/policy-100001.html";
        JsonObject h5 = new JsonObject();
        h5.addProperty("littlePhaseNum", 3);
        h5.addProperty("littlePhaseType", 3);
        h5.addProperty("littlePhaseTitle", "阅读投保须知");
        h5.addProperty("littlePhaseTtsContent", "请阅读投保须知。");
        h5.addProperty("littlePhaseMp3Name", "p100001_2_3");
        h5.addProperty("oslpId", "p100001_2_3");
        h5.addProperty("userRole", 1);
        h5.addProperty("h5Url", url);
        // The script is deep-copied, changed and put back under "100001", so the store's entry is
        // replaced rather than edited in place.
        JsonObject script = app.store().data("phases").getAsJsonObject().getAsJsonObject("100001").deepCopy();
        // Index 1 is the second big phase; the new little phase is appended at the end of its
        // list.
        script.getAsJsonArray("bigPhaseList").get(1).getAsJsonObject().getAsJsonArray("littlePhaseList").add(h5);
        app.store().data("phases").getAsJsonObject().add("100001", script);
        return url;
    }

    /**
     * Gives the last URL each web view under root loaded, in depth-first order; a web view that
     * loaded nothing contributes null.
     */
    private static List<String> loadedUrls(View root) {
        List<android.webkit.WebView> webViews = new ArrayList<>();
        collectWebViews(root, webViews);
        List<String> loaded = new ArrayList<>();
        for (android.webkit.WebView w : webViews) {
            loaded.add(Shadows.shadowOf(w).getLastLoadedUrl());
        }
        return loaded;
    }

    @Test
    public void noPictureFromAnyoneToastsABadNetworkBeforeRecording() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record)));
        // every camera sends black (all-zero luma) frames: the views restart, and after 3 s the toast
        TRTCLocalRoom.localLuma = 0;
        TRTCLocalRoom.current().peer("customer01").luma = 0;
        assertTrue(app.waitFor(20000, () -> "当前网络状况不佳，正在重新连接".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void noLocalCameraPictureFor20sEndsTheSession() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record)));
        // The local camera stops giving pictures at all, unlike the all-zero luma frames of the
        // previous test.
        TRTCLocalRoom.localBlank = true;
        // The wait allows 60 s, covering the 20 s of no pictures the app waits before its dialog.
        assertTrue(app.waitFor(60000, () -> AppRun.dialogTexts().contains("获取本地摄像头数据失败，请退出房间后重试")));
        // click reports whether a view with that text was found and clicked in the dialog.
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确定"));
        assertTrue(app.waitFor(10000, room::isFinishing));
    }

    /** While recording, every 3 s: are all participants' faces in their frames? */
    @Test
    @Config(qualifiers = "land", shadows = YuvJpegShadow.class)
    public void sameFrameIsCheckedEvery3sWhileRecording() throws Exception {
        Activity room = RemotePhasesTest.recording(app);
        android.widget.TextView result = room.findViewById(R.id.tv_doubleFaceDetectionResult);
        // contentEquals is used because getText returns a CharSequence, not a String.
        assertTrue(app.waitFor(15000, () -> "同框中".contentEquals(result.getText())));
        // the customer's camera turns dark: no face there
        TRTCLocalRoom.current().peer("customer01").luma = 20;
        assertTrue(app.waitFor(15000, () -> "未同框".contentEquals(result.getText())));
        // Restoring a normal brightness and expecting the in-frame text again shows the check
        // recovers rather than staying on its first failure.
        TRTCLocalRoom.current().peer("customer01").luma = 128;
        assertTrue(app.waitFor(15000, () -> "同框中".contentEquals(result.getText())));
    }

    /** While recording, every 10 s: a toast for each participant whose network is weak or gone. */
    @Test
    @Config(qualifiers = "land", shadows = YuvJpegShadow.class)
    public void weakNetworksAreToldEvery10sWhileRecording() throws Exception {
        RemotePhasesTest.recording(app);
        TRTCLocalRoom.current().peer("customer01").quality = 4; // TRTC "Bad"
        TRTCLocalRoom.localQuality = com.tencent.trtc.TRTCCloudDef.TRTC_QUALITY_Down;
        // Both warnings arrive joined by a newline in one toast, the customer's line first; the
        // assertion needs this exact string.
        String expected = "投保人网络信号弱，请提醒客户保持网络环境良好\n销售人员网络链接不可用，请保持网络环境良好";
        assertTrue(toastTexts().toString(), app.waitFor(30000, () -> toastTexts().contains(expected)));
    }

    /** While recording a phase of the customer's, his picture stays black: the salesman is told to start again. */
    @Test
    @Config(qualifiers = "land", shadows = YuvJpegShadow.class)
    public void aBlackCustomerPictureWhileRecordingAsksToStartAgain() throws Exception {
        // A face phase of role 2 makes the recorded phase the customer's, so his picture is the
        // one checked.
        RemotePhasesTest.firstPhase(app, RemotePhasesTest.phase(6, "请投保人正对镜头。", 2));
        Activity room = RemotePhasesTest.recording(app);
        TRTCLocalRoom.current().peer("customer01").luma = 8;
        String text = "检测到客户手机端黑屏，继续录制可能导致视频审核不通过，建议重新开始双录";
        assertTrue(app.waitFor(30000, () -> AppRun.dialogTexts().contains(text)));
        // the customer fixes his camera; the salesman goes on recording
        TRTCLocalRoom.current().peer("customer01").luma = 128;
        assertTrue(AppRun.click(AppRun.dialogRoot(), "继续录制"));
        // A condition that is never true just lets 5 s pass; the result is ignored, giving the app
        // time to show the dialog again if it would.
        app.waitFor(5000, () -> false);
        assertTrue(!AppRun.dialogTexts().contains(text));
        assertTrue(!room.isFinishing());
    }

    /**
     * Only toasts with a custom view are read, their texts gathered by AppRun.texts; plain text
     * toasts add nothing here.
     */
    private static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) {
                texts.addAll(AppRun.texts(t.getView()));
            }
        }
        return texts;
    }

    /**
     * Gives the first H5PreLoadFragment in the support fragment manager, or null while none is
     * attached; the cast needs the room to be a FragmentActivity.
     */
    private static H5PreLoadFragment h5Fragment(Activity room) {
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (f instanceof H5PreLoadFragment) {
                return (H5PreLoadFragment) f;
            }
        }
        return null;
    }

    /**
     * Depth-first; a WebView is collected without looking inside it, other view groups are
     * searched child by child.
     */
    private static void collectWebViews(View view, List<android.webkit.WebView> out) {
        if (view instanceof android.webkit.WebView) {
            out.add((android.webkit.WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Activity room() throws Exception {
        return RemotePhasesTest.room(app);
    }

    /**
     * A sticky battery broadcast at level 80 and discharging, so any receiver registered later
     * still gets it, as RemotePhasesTest.room sends before the detection screen.
     */
    private static void battery() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }
}
