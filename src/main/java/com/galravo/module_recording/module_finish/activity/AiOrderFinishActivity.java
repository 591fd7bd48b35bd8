/*
 * Finishes an order's recording: reads the video passed in the intent, writes its text file, and
 * checks that the saved video is valid. When the caller asks for it, the video is first joined
 * from its temp segments on a background thread, and the result comes back through mHandler. The
 * check can reset the upload status, report an error event, or upload logs. Buttons then open
 * playback, the pending-upload list, or a quality report.
 */
package com.galravo.module_recording.module_finish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galreza.ffmpeg.cmd.VideoCompositeUtil;
import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_aliyun.BaseVideoStatusManager;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.EventLogReportHelper;
import com.galravo.module_base.util.LogUploadUtil;
import com.galravo.module_list.record.Wait2UploadListActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_recording.module_finish.helper.VideoInspectionHelper;
import com.galravo.module_recording.module_finish.listener.IVideoInspectionListener;
import com.galravo.module_recording.module_videoPlay.activity.VideoPlayerActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires the "video" extra. Only startActivityForResult supplies it.
 */
public class AiOrderFinishActivity extends BaseActivity {


    /**
     * These two message codes are the only results mHandler handles. getFullVideo sends one of
     * them when the background merge ends.
     */
    private static final int VIDEO_CREATE_SUCCESS = 11;
    private static final int VIDEO_CREATE_FAILED = 12;
    private CustomText tvPlayback;
    private CustomText tvEnter2UploadList;
    private Video mVideo;
    /**
     * True hides the playback button, since an uploaded video has no local playback entry.
     */
    private boolean remoteVideo;
    protected AiOrderFileManager aiOrderFileManager;
    private TextView tvCheckQuality;
    private StTimerHelper mReportTimerHelper;
    /**
     * Cleared on the first quality-check click and never set again, so only that first click shows
     * the timed loading step.
     */
    private boolean isFirstCheck = true;
    /**
     * Set by getFullVideo to the main video file that the merge writes into.
     */
    private File videoFile;

    /**
     * Created while the activity is being built, so it uses that thread's looper and its messages
     * come back on the UI thread. The background merge in getFullVideo therefore ends by updating
     * dialogs safely.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == VIDEO_CREATE_SUCCESS) {
                //生成视频的txt文件
                generateAiOrderVideoTxtFile();
                // The text file is written again after a merge so that it records the size of the
                // merged file and not the size from before the merge.
                checkVideoValidity();
            } else if (msg.what == VIDEO_CREATE_FAILED) {
                showDataIncorrect();
            }
        }
    };


    /**
     * 验证视频数据是否有效
     */
    private void checkVideoValidity() {

        // The progress dialog opens in onStart and is closed in each of the three result
        // callbacks, so no path leaves it open.
        VideoInspectionHelper.config(this)
                .addListener(new IVideoInspectionListener() {
                    @Override
                    public void onStart() {
                        showVideoSavingDialog("视频正在保存中，请\n勿离开页面");

                    }

                    @Override
                    public void onVideoValid() {
                        closeVideoSavingDialog();
                        // The status key is the order record id and the video index joined by an
                        // underscore, so order 42, index 1 gives "42_1".
                        BaseVideoStatusManager.config(AiOrderFinishActivity.this).resetOrderVideoUploadStatus(mVideo.getOrderRecordId() + "_" + mVideo.getVideoIndex());
                        StToastUtil.showShort(AiOrderFinishActivity.this, "视频保存成功");
                    }

                    @Override
                    public void onVideoInvalid(String msg) {
                        closeVideoSavingDialog();

                        // On an invalid video, three things happen: an error event is logged, the
                        // upload status is reset anyway, and the user is warned that the video may
                        // not play.
                        reportOrderVideoErrorEvent();
                        BaseVideoStatusManager.config(AiOrderFinishActivity.this).resetOrderVideoUploadStatus(mVideo.getOrderRecordId() + "_" + mVideo.getVideoIndex());

                        showAlertDialog("视频保存失败：" + msg + "，上传后可能导致视频无法播放。"
                                , "确定", null);

                        uploadLog();
                    }

                    @Override
                    public void onFailure(long code, String msg) {
                        closeVideoSavingDialog();
                        StToastUtil.showShort(AiOrderFinishActivity.this, msg);

                    }
                }).check(aiOrderFileManager.queryAiOrderVideoFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex())
                , null, true);

    }

    private void generateAiOrderVideoTxtFile() {
        // Needs aiOrderFileManager to be set first. initListeners assigns it before calling this.
        File aiOrderVideoFile = aiOrderFileManager.addAiOrderTempMainVideoFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex());

        // Converts bytes to megabytes with two decimals, so 5,242,880 bytes becomes "5.00".
        String mb = new DecimalFormat("0.00").format(StFileUtil.getInstance().getFileSize(aiOrderVideoFile) / 1024.0f / 1024.0f);
        //生成txt文件
        aiOrderFileManager.write2AiOrderVideoTxtFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex(), mVideo.setVideoSize(mb));
    }

    private void getFullVideo() {
        // Gets the merge target and the list file. If either is null, the screen shows the
        // data-error dialog instead of merging.
        videoFile = AiOrderFileManager.getInstance().addAiOrderTempMainVideoFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex());

        File listFile = AiOrderFileManager.getInstance().addAiOrderVideoCompositeTxtFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex());
        if (null == videoFile || null == listFile) {
            showDataIncorrect();
            return;
        }
        // An empty segment list stops here with the data-error dialog.
        ArrayList<File> files = AiOrderFileManager.getInstance().queryAiOrderTempVideoFileList(usr, mVideo.getOrderRecordId() + "", mVideo.getVideoIndex());
        if (files.isEmpty()) {
            showDataIncorrect();
            return;
        }
        ArrayList<String> filePaths = new ArrayList<>();
        for (File file : files) {
            // Only existing, non-empty regular files are passed to the merge. Null entries,
            // missing files and zero-length segments are skipped.
            if (null != file && file.isFile() && file.length() > 0) {
                filePaths.add(file.getAbsolutePath());
            }

        }

        VideoCompositeUtil videoCompositeUtil = new VideoCompositeUtil();

        // The merge runs off the UI thread. Its boolean result comes back only as a handler
        // message, so the UI is never touched from the worker.
        StThreadPoolUtil.getInstance().execute(() -> {

            boolean b = videoCompositeUtil.getFullVideo(listFile, filePaths, videoFile.getAbsolutePath());
            if (b) {
                //合成视频成功
                mHandler.sendEmptyMessage(VIDEO_CREATE_SUCCESS);
            } else {
                //合成视频失败
                mHandler.sendEmptyMessage(VIDEO_CREATE_FAILED);
            }

        });


    }


    private void reportOrderVideoErrorEvent() {

        // Measures the same main video file that the text file describes.
        File video = aiOrderFileManager.addAiOrderTempMainVideoFile(usr, String.valueOf(mVideo.getOrderRecordId()), mVideo.getVideoIndex());

        long videoSize = StFileUtil.getInstance().getFileSize(video);
        long videoDuration = mVideo.getVideoDuration();
        JSONObject param;
        try {
            // The event content is JSON holding the recorded duration and the raw file size from
            // getFileSize. The order record id is the trace id, and each event gets a random UUID.
            // A JSON error is only printed, so no event is sent in that case.
            param = new JSONObject().put("videoDuration", videoDuration).put("videoSize", videoSize);
            EventLogReportHelper.config(this).reportEventLog(new EventInfo().setEventTime(StDateUtil.getCurrentTime()).setEventType(104).setEventId(UUID.randomUUID().toString()).setEventContent(param.toString()).setTraceId(String.valueOf(mVideo.getOrderRecordId())));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Any dialog still open is closed first. Confirming the alert closes this screen, because the
     * recording must be redone.
     */
    private void showDataIncorrect() {
        closeVideoSavingDialog();
        showAlertDialog("数据有误，请重新录制", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }


    /**
     * Passes no extras, while initListeners reads "video" and the other flags from the intent, so
     * the screen closes at once.
     */
    public static void startActivity(Activity mContext) {
        Intent intent = new Intent(mContext, AiOrderFinishActivity.class);

        mContext.startActivity(intent);

    }

    /**
     * The three booleans and the order travel as extras. initListeners reads "video",
     * "remoteVideo" and "isNeedVideoComposed".
     */
    public static void startActivityForResult(Activity mContext, Order order, Video mVideo, boolean remoteVideo, boolean isFirstRecord, boolean isRejected2ReRecord, boolean isNeedVideoComposed, int requestCode) {
        Intent intent = new Intent(mContext, AiOrderFinishActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("video", mVideo);
        intent.putExtra("remoteVideo", remoteVideo);
        intent.putExtra("isFirstRecord", isFirstRecord);
        intent.putExtra("isRejected2ReRecord", isRejected2ReRecord);
        intent.putExtra("isNeedVideoComposed", isNeedVideoComposed);
        mContext.startActivityForResult(intent, requestCode);

    }

    @Override

    protected int getLayoutId() {
        return R.layout.activity_ai_order_finish;
    }

    @Override
    protected void initEvents() {


        //查看回放
        tvPlayback.setOnClickListener(mOnNonDoubleClickListener);
        // All three buttons share one listener that sorts clicks by view id.
        tvEnter2UploadList.setOnClickListener(mOnNonDoubleClickListener);
        tvCheckQuality.setOnClickListener(mOnNonDoubleClickListener);

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Runs before initListeners and initEvents, which both use these views.
        tvPlayback = (CustomText) findViewById(R.id.tvPlayback);
        tvEnter2UploadList = (CustomText) findViewById(R.id.tvEnter2UploadList);
        tvCheckQuality = (TextView) findViewById(R.id.tv_checkQuality);
    }

    /**
     * 查看质检
     */
    private void startReportTimer() {
        // Cancels any running timer first, so repeated calls never leave two timers firing
        // onCompletion.
        stopReportTimer();
        // The loading dialog stays up for the timer's maximum of 3 units. Then it closes and the
        // pre-quality-check screen opens.
        mReportTimerHelper = StTimerHelper
                .config(this)
                .setMaxTime(3)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("正在生成报告，\n请稍后...");
                    }

                    @Override
                    public void onProgress(int time) {

                    }

                    @Override
                    public void onCompletion() {
                        closeLoadingDialog();
                        AiOrderPreQualityCheckActivity.startActivity(AiOrderFinishActivity.this, mVideo);
                    }

                });
        mReportTimerHelper.start();

    }

    private void stopReportTimer() {
        // A timer that has finished is not running, so it is neither cancelled nor cleared here.
        // It is simply replaced by the next config call.
        if (mReportTimerHelper != null && mReportTimerHelper.isRunning()) {
            mReportTimerHelper.cancel();
            mReportTimerHelper = null;
        }
    }

    @Override
    protected void initListeners() {
        // The left title button is hidden, but it still gets a handler that returns to
        // HomeActivity, clearing the screens above it.
        hideTitleLeft();
        setTitleContent("双录完成");

        setTitleLeftClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {

                startActivity(new Intent(AiOrderFinishActivity.this, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
                finish();
            }
        });

        // The quality-report link is shown only when the config enables the AI report. It is drawn
        // underlined and anti-aliased.
        tvCheckQuality.setVisibility(ConfigDataHelper.getInstance().aiReport() ?  View.VISIBLE: View.GONE);
        tvCheckQuality.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tvCheckQuality.getPaint().setAntiAlias(true);//抗锯齿


        Intent intent = getIntent();
        mVideo = (Video) intent.getSerializableExtra("video");
        // The plain launcher passes no video, and there is nothing to finish without one.
        if (mVideo == null) {
            finish();
            return;
        }
        // A missing flag counts as a local video, so the playback button stays visible.
        remoteVideo = intent.getBooleanExtra("remoteVideo", false);
        tvPlayback.setVisibility(remoteVideo ? View.GONE : View.VISIBLE);//上传的视频不显示回放入口
        // Must be set before generateAiOrderVideoTxtFile and checkVideoValidity, because both use
        // this field.
        aiOrderFileManager = AiOrderFileManager.getInstance();

        //生成视频的txt文件
        generateAiOrderVideoTxtFile();

        // When merging, the text file written just above is written again after a successful
        // merge, and only then does the check run.
        if (getIntent().getBooleanExtra("isNeedVideoComposed", false)) {
            getFullVideo();//合成视频
        } else {
            checkVideoValidity();
        }

    }


    /**
     * The back key does nothing, so the user can leave only by a button that chooses where to go
     * next.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tvPlayback) {
                long videoIndex = mVideo.getVideoIndex();
                VideoPlayerActivity.startActivity(AiOrderFinishActivity.this, mVideo.getOrderRecordId(), videoIndex);
            } else if (id == R.id.tvEnter2UploadList) {
                // Clears back to HomeActivity and opens the pending-upload list on top of it as a
                // single stack, then closes this screen.
                startActivities(
                        new Intent[]{
                                new Intent(AiOrderFinishActivity.this, HomeActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                                new Intent(AiOrderFinishActivity.this, Wait2UploadListActivity.class),
                        }

                );
                finish();
            } else if (id == R.id.tv_checkQuality) {
                // Later clicks skip the timer and open the report screen at once.
                if (isFirstCheck) {
                    isFirstCheck = false;
                    startReportTimer();
                } else {
                    AiOrderPreQualityCheckActivity.startActivity(AiOrderFinishActivity.this, mVideo);
                }
            }
        }

    };

    //上传日志
    private void uploadLog() {
        // Runs only when a video proves invalid, so the logs are sent with the failed case.
        LogUploadUtil.autoUpload(this);
    }
}
