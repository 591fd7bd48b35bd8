package com.galravo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_list.record.RejectedListActivity;
import com.galravo.module_list.record.Wait2RecordListActivity;
import com.galravo.module_list.record.Wait2UploadListActivity;
import com.galravo.module_list.widget.OrderTypeLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Order lists by status (from Home's counters), order detail, delete, record/play, uploading recorded videos. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Rule
    public AppRun app = new AppRun();

    /** The device's storage (Home shows what is free; Robolectric's is empty). */
    @Before
    public void storage() {
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 64 * 1024 * 1024 / 4, 8 * 1024 * 1024 / 4, 8 * 1024 * 1024 / 4);
    }

    @Test
    public void eachCounterOpensItsListWithAsManyOrders() throws Exception {
        Activity home = app.signIn();
        String[][] lists = {{"待录制", "王小明", "刘芳"}, {"待质检", "陈静"}, {"被驳回", "赵强"},
                {"已完成", "孙丽", "周杰"}, {"已撤销", "吴敏"}};
        assertTrue(app.waitFor(5000, () -> counter(home, "待录制") == 2));
        for (String[] list : lists) {
            int count = counter(home, list[0]);
            Activity screen = openCounter(home, list[0]);
            assertEquals(list[0], list.length - 1, count);
            assertEquals(list[0], count, orderRows(screen).size());
            for (int i = 1; i < list.length; i++) {
                assertTrue(list[i], AppRun.visibleTexts(screen).contains(list[i]));
            }
            screen.finish();
        }
        // nothing recorded on this device: 待上传 shows the empty row
        assertEquals(0, counter(home, "待上传"));
        Activity upload = openCounter(home, "待上传");
        assertTrue(AppRun.visibleTexts(upload).contains("暂无订单"));
    }

    @Test
    public void rowShowsDetailAndRejectedRowShowsReason() throws Exception {
        Activity rejected = openCounter(app.signIn(), "被驳回");
        app.tap(orderRows(rejected).get(0));
        assertTrue(app.waitFor(5000, () -> String.join("\n", AppRun.dialogTexts()).contains("投保人：赵强")));
        assertTrue(String.join("\n", AppRun.dialogTexts()).contains("投保单号：P2024042500004"));
        AppRun.click(AppRun.dialogRoot(), "确定");
        app.tap(AppRun.find(rejected.getWindow().getDecorView(), "驳回原因"));
        assertTrue(app.waitFor(5000, () -> AppRun.dialogTexts().contains("驳回原因：风险提示环节客户未完整复述，请重新录制")));
    }

    @Test
    public void deleteAfterConfirmationRemovesRowAndCount() throws Exception {
        Activity home = app.signIn();
        Activity list = openCounter(home, "待录制");
        deleteFirstRow(list);
        assertTrue(app.waitFor(5000, () -> orderRows(list).size() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.visibleTexts(list).contains("王小明"));
        assertTrue(serverOrder(100001) == null);
        list.finish();
        app.controllers.get(app.controllers.size() - 2).pause().resume();
        assertTrue(app.waitFor(5000, () -> counter(home, "待录制") == 1));
    }

    @Test
    public void deletingAnotherUsersOrderIsRefused() throws Exception {
        Activity list = openCounter(app.signIn(), "待录制");
        // meanwhile the order went to another agent
        serverOrder(100001).addProperty("username", "13800000002");
        deleteFirstRow(list);
        assertTrue(app.waitFor(5000, () -> "无权操作该订单".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, orderRows(list).size());
        assertNotNull(serverOrder(100001));
    }

    @Test
    public void recordAndPlayOpenTheirScreensWithTheOrder() throws Exception {
        recordLocally(100002, "刘芳");
        Activity home = app.signIn();
        Activity waitRecord = openCounter(home, "待录制");
        app.tap(AppRun.find(orderRows(waitRecord).get(0), "录制"));
        Intent prepare = nextStarted();
        assertEquals("com.galravo.module_createorder.local.PrepareRecordActivity", prepare.getComponent().getClassName());
        assertEquals(100001, ((Order) prepare.getSerializableExtra("order")).getOrderRecordId());
        assertTrue(prepare.getBooleanExtra("isFirstRecord", false));
        assertFalse(prepare.getBooleanExtra("isRejected2ReRecord", true));
        waitRecord.finish();

        Activity rejected = openCounter(home, "被驳回");
        app.tap(AppRun.find(orderRows(rejected).get(0), "重新录制"));
        Intent reRecord = nextStarted();
        assertEquals(100004, ((Order) reRecord.getSerializableExtra("order")).getOrderRecordId());
        assertFalse(reRecord.getBooleanExtra("isFirstRecord", true));
        assertTrue(reRecord.getBooleanExtra("isRejected2ReRecord", false));
        rejected.finish();

        Activity upload = openCounter(home, "待上传");
        assertTrue(app.waitFor(5000, () -> AppRun.visibleTexts(upload).contains("投保人·刘芳")));
        app.tap(upload.findViewById(R.id.tvPlay));
        Intent play = nextStarted();
        assertEquals("com.galravo.module_recording.module_videoPlay.activity.VideoPlayerActivity", play.getComponent().getClassName());
        assertEquals(100002, play.getLongExtra("orderRecordId", -1));
        assertEquals(1, play.getLongExtra("videoIndex", -1));
        app.tap(upload.findViewById(R.id.tvVideoDurationTip));
        assertTrue(AppRun.dialogTexts().contains("视频时长：02:05"));
    }

    @Test
    public void uploadSendsVideoAndCoverThenOrderMovesToAudit() throws Exception {
        byte[] video = recordLocally(100002, "刘芳");
        Activity home = app.signIn();
        assertTrue(app.waitFor(5000, () -> counter(home, "待上传") == 1 && counter(home, "待录制") == 1));
        Activity upload = openCounter(home, "待上传");
        selectAndUpload(upload);
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("上传成功")));
        assertEquals(2, status(100002));
        String fileId = serverOrder(100002).get("videoFileId").getAsString();
        assertArrayEquals(video, app.store().files.get(fileId));
        assertArrayEquals(new byte[]{1, 2, 3}, app.store().files.get(fileId.replace("video.mp4", "cover.jpg")));
        assertTrue(AppRun.dialogTexts().contains("100%"));
        app.tap(AppRun.dialogRoot().findViewById(R.id.iv_cancel));
        assertTrue(app.waitFor(5000, () -> AppRun.visibleTexts(upload).contains("暂无订单")));
        upload.finish();
        app.controllers.get(app.controllers.size() - 2).pause().resume();
        assertTrue(app.waitFor(5000, () -> counter(home, "待上传") == 0 && counter(home, "待质检") == 2));
    }

    @Test
    public void interruptedUploadShowsContinueAndResumes() throws Exception {
        recordLocally(100002, "刘芳");
        JsonObject oss = app.store().data("oss").getAsJsonObject();
        // the upload credentials expire at once: the object store refuses the video
        oss.addProperty("tokenSeconds", -1);
        Activity upload = openCounter(app.signIn(), "待上传");
        selectAndUpload(upload);
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("继续上传")));
        assertEquals(1, status(100002));
        // closed and reopened: the interrupted upload is listed with "continue upload"
        app.tap(AppRun.dialogRoot().findViewById(R.id.iv_cancel));
        upload.finish();
        Activity again = app.start(Wait2UploadListActivity.class, new Intent(upload, Wait2UploadListActivity.class));
        RecyclerView interrupted = again.findViewById(R.id.rvUploadVideo);
        assertTrue(app.waitFor(5000, () -> interrupted.getVisibility() == View.VISIBLE
                && AppRun.texts(interrupted).contains("继续上传")));
        assertTrue(AppRun.texts(interrupted).contains("刘芳"));
        oss.addProperty("tokenSeconds", 900);
        app.tap(AppRun.find(interrupted, "继续上传"));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("上传成功")));
        assertEquals(2, status(100002));
    }

    // ---- steps ----

    /** Home's number on the counter with that title. */
    private int counter(Activity home, String title) {
        app.waitFor(5000, () -> counterLayout(home.getWindow().getDecorView(), title) != null);
        OrderTypeLayout layout = counterLayout(home.getWindow().getDecorView(), title);
        return Integer.parseInt(((TextView) layout.findViewById(R.id.tvOrderNum)).getText().toString());
    }

    private Activity openCounter(Activity home, String title) throws Exception {
        app.waitFor(5000, () -> counterLayout(home.getWindow().getDecorView(), title) != null);
        app.tap(counterLayout(home.getWindow().getDecorView(), title).findViewById(R.id.clOrderType));
        Activity list = app.follow(10000);
        app.waitFor(1000, () -> false);
        return list;
    }

    private static OrderTypeLayout counterLayout(View view, String title) {
        if (view instanceof OrderTypeLayout) {
            TextView t = view.findViewById(R.id.tvOrderTitle);
            return title.contentEquals(t.getText()) ? (OrderTypeLayout) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                OrderTypeLayout found = counterLayout(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order rows the list shows (not the empty row). */
    private static List<View> orderRows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.rvOrderList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.tvOrderCustomerName) != null || row.findViewById(R.id.ivOrder) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void deleteFirstRow(Activity list) {
        app.tap(AppRun.find(orderRows(list).get(0), "删除"));
        assertTrue(AppRun.dialogTexts().contains("确定删除该订单吗？"));
        app.tap(AppRun.find(AppRun.dialogRoot(), "删除"));
    }

    private void selectAndUpload(Activity upload) {
        assertTrue(app.waitFor(5000, () -> upload.findViewById(R.id.ivOrder) != null));
        app.tap(upload.findViewById(R.id.ivOrder));
        assertEquals("上传(1)", ((TextView) upload.findViewById(R.id.tvUpload)).getText().toString());
        app.tap(upload.findViewById(R.id.tvUpload));
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        app.waitFor(3000, () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private JsonObject serverOrder(long id) {
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int status(long id) {
        return serverOrder(id).get("orderStatus").getAsInt();
    }

    /** An order recorded on this device and not uploaded: its order and video json, video file and a picture. */
    private static byte[] recordLocally(long id, String customer) throws Exception {
        AiOrderFileManager files = AiOrderFileManager.getInstance();
        String dir = String.valueOf(id);
        files.write2AiOrderTxtFile(AppRun.USER, dir, new Order().setOrderRecordId(id).setCustomerName(customer)
                .setProductName("康泰重大疾病保险").setOrderId("P2024050200002").setCreateTime("2024-05-02 14:10:00").setOrderType(1));
        files.write2AiOrderVideoTxtFile(AppRun.USER, dir, 1, new Video().setOrderRecordId(id).setVideoIndex(1)
                .setVideoDuration(125).setVideoBeginTime(System.currentTimeMillis()).setVideoCompleted(true));
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        write(files.addAiOrderTempMainVideoFile(AppRun.USER, dir, 1), video);
        write(files.addPicFileInAiOrderPicDir(AppRun.USER, dir, 1, "cover.jpg"), new byte[]{1, 2, 3});
        return video;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
