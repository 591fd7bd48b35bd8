package com.galravo.module_recording.module_remote.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatViewService;
import com.galravo.module_base.util.RecordRemoteUtil;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_finish.activity.AiOrderRemoteFinishActivity;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.helper.StopRecordHelper;
import com.galravo.module_recording.module_remote.listener.IStopRecordListener;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.sdk.screen.service.STCodecRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.download.ToastActions;

/**
 * Activity for a remote dual recording room. It runs screen capture, audio capture and room video
 * recording together, and reacts to screen-record and signature/comment broadcasts until the
 * recording is finished or the room is left.
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {

    protected boolean isRecordServiceBound;

    private final FileNameCache fileNameCache = new FileNameCache();
    private ImageView iv_sign;
    private final Map<String, RoleInfo> roleMap = new HashMap<>();
    private TextView tvClassifyHintAndResult;
    /**
     * 是否开启双录视频音频录制功能
     */
    protected boolean isAudioRecordEnabled = false;

    /**
     * 双录双屏检测对象记录
     */
    private final List<String> doubleFaceDetectionList = new ArrayList<>();
    private long orderRecordId;
    private long videoIndex;

    private boolean isSigning = false;
    private long recordVideoStartTime;
    private RemoteRoomInfo remoteRoomInfo;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private FloatViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;

    /**
     * 存放待签署的数据集合
     * Key:环节的原始文件名
     * Value:签署的数据列表
     */
    private final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();
    private long aEnterRoomTime;
    private long bEnterRoomTime;
    private final ArrayList<String> leftUserIdList = new ArrayList<>();
    private int mLastUserEnter = 0;
    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;
    protected MyServiceConnection myServiceConnection;
    protected boolean isScreenRecording;
    private int mFirstUserLeave = 0;
    private String audioFilePath;
    /**
     * 录屏文件保存路径,和视频录制同路径
     */
    private String screenRecordFilePath;
    /**
     * 最终合成视频的路径
     */
    private String outputVideoFilePath;
    private Order order;
    protected boolean isFirstRecord;
    protected boolean isRejected2ReRecord;
    private RecordManager recordManager;
    private Intent data;
    private RecordRemoteUtil recordRemoteUtil;
    private int resultCode;

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_remote_video_room;
    }

    @Override
    protected boolean isImmersiveMode() {
        return true;
    }

    public void remoteSignCommentSuccess() {
    }

    /**
     * 开始录屏操作
     */
    @Override
    public void startRecordScreen() {
        AsyncLogger.Logging("远程双录", "开始录制");
        // Any earlier RecordRemoteUtil is stopped and dropped before a new recording starts, so
        // only one stays active.
        if (null != recordRemoteUtil) {
            recordRemoteUtil.stop(this);
            recordRemoteUtil = null;
        }
        // videoIndex names this recording's files here and in the video txt written on stop. Both
        // values come from the same clock, so they match to within a millisecond; videoIndex must
        // not change between start and stop.
        videoIndex = System.currentTimeMillis();
        recordVideoStartTime = System.currentTimeMillis();
        File file1 = aiOrderPicFileHelper.addFileInAiVideoDir(moduleDir, String.valueOf(orderRecordId), videoIndex, "screen.mp4");
        File file2 = aiOrderPicFileHelper.addFileInAiVideoDir(moduleDir, String.valueOf(orderRecordId), videoIndex, "screen.aac");
        File file3 = aiOrderPicFileHelper.addFileInAiVideoDir(moduleDir, String.valueOf(orderRecordId), videoIndex, "video.mp4");
        File tmpVFile = AiOrderFileManager.getInstance().addAiOrderTempVideoFile(moduleDir, String.valueOf(order.getOrderRecordId()), videoIndex, 0);
        // All four files must exist before anything starts. If any is null, no service is bound
        // and the retry asks for screen record permission again.
        if (file1 != null && tmpVFile != null && file2 != null && file3 != null) {
            screenRecordFilePath = file1.getAbsolutePath();
            audioFilePath = file2.getAbsolutePath();
            outputVideoFilePath = file3.getAbsolutePath();
            // data and resultCode are handed to the screen-record service. Without data the screen
            // cannot be recorded, so the retry dialog asks for permission again.
            if (null != data) {
                // 创建录屏Intent
                Intent intent = STIntentHelper.getSTCodecRecordService(this,
                        resultCode, data, tmpVFile.getAbsolutePath(), file1.getAbsolutePath(), false, isAudioRecordEnabled);
                myServiceConnection = new MyServiceConnection();
                // Keeps what bindService returned; the callback only becomes available later in
                // MyServiceConnection.
                isRecordServiceBound = bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
                startRecordAudio();
                // This check runs after the screen service is bound and audio has started. On
                // failure the only path is exitRoom and finish, and isScreenRecording stays false.
                if (!recordManager.confirmPhase()) {
                    showAlertDialog("数据异常，请重新进入房间", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            exitRoom();
                            finish();
                        }
                    });
                    return;
                }
                reportStartRecordEvent();
                startRecordVideo();
                // Set only once screen, audio and video have all been started.
                isScreenRecording = true;
            } else {
                showBackToPrePageOrRetryConfirmDialog("录屏启动失败,请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        askScreenRecordPermission();
                    }
                });
            }
        } else {
            showBackToPrePageOrRetryConfirmDialog("录屏相关文件创建失败", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });
        }
    }

    @Override
    public void stopRecordVideo() {
        //设置智能质检结果
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            boolean result = true;
            outer:
            for (BigPhase bigPhase : recordManager.getBigPhaseList()) {
                for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                    if (littlePhase.getLittlePhaseResultCode() == 2) {
                        result = false;
                        // The labelled break stops at the first failing little phase, because one
                        // failure decides the result.
                        break outer;
                    }
                }
            }
            recordManager.getVideo().setAiAuditResult(result ? 1 : 2);
        }
        // Nothing is stopped or written unless the room manager is still taking video.
        if (!mRemoteVideoRoomManager.isTakingVideo()) {
            return;
        }
        // The stop message carries the current little phase identity number and is queued before
        // the stop request is sent.
        String msg = MsgFactory.createMsgWhenStopRecord(recordManager.getCurrentLittlePhaseIdentityNum());
        recordManager.addMsgQueue(msg);
        StopRecordHelper.config(this)
                .addListener(new IStopRecordListener() {
                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        showBackToPrePageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // Retrying runs the whole method again, so the audit result is
                                // recomputed and a new stop message is queued.
                                stopRecordVideo();
                            }
                        });
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess() {
                        recordManager.resetAllBigPhaseAdditionalRecordStatus();
                        reportStopRecordEvent();
                        // The video txt is written before leaving the room. The start offsets are
                        // whole seconds, truncated by the int cast: a gap of 12500 ms gives 12.
                        AiOrderFileManager.getInstance()
                                .write2AiOrderVideoTxtFile(moduleDir,
                                        String.valueOf(orderRecordId),
                                        videoIndex,
                                        recordManager
                                                .getVideo()
                                                .setDoubleFaceDetectionList(doubleFaceDetectionList)
                                                .setOrderRecordId(orderRecordId)
                                                .setVideoDuration(recordManager.getCurrentVideoRecordTime())
                                                .setVideoBeginTime(recordVideoStartTime)
                                                .setVideoEndTime(System.currentTimeMillis())
                                                .setVideoCompleted(true)
                                                .setVideoIndex(videoIndex)
                                                .setRciId(remoteRoomInfo.getRciId())
                                                .setFirstRecord(isFirstRecord)
                                                .setRejected2ReRecord(isRejected2ReRecord)
                                                .setRemoteVideo(true)
                                                .setaStartTime((int) ((recordVideoStartTime - aEnterRoomTime) / 1000))
                                                .setbStartTime((int) ((recordVideoStartTime - bEnterRoomTime) / 1000)));
                        mRemoteVideoRoomManager.exitRoom();
                        quitRoomSuccess(3);
                        recordManager.stopTimer();
                        recordManager.stopCountdown();
                        commitAllSignatureData();
                        // The file paths are set on the video after the txt is written, so they
                        // are not part of it. The finish page receives this same video object once
                        // the screen-record success broadcast arrives.
                        recordManager.getVideo().setAudioFilePath(audioFilePath)
                                .setScreenRecordFilePath(screenRecordFilePath)
                                .setOutputVideoFilePath(outputVideoFilePath);
                        // Screen recording is stopped last. Completion is reported asynchronously
                        // through "record.screen.success".
                        stopRecordScreen();
                    }
                })
                .stopRecord(remoteRoomInfo.getRciId());
    }

    /**
     * Handles the screen-record service outcome. An error forces the user out of the room. Success
     * tears down recording and opens the remote finish page.
     */
    private class MyScreenRecordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("record.screen.error")) {
                String errorMsg = intent.getStringExtra("errorMsg");
                showAlertDialog("录屏初始化失败，原因：" + errorMsg + "请重新录制", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        finish();
                    }
                });
            } else if (action.equals("record.screen.success")) {
                // Unbinding and stopping audio come before exitRoom and starting the finish
                // activity, so nothing is still recording when this activity finishes.
                unbindRecordService();
                isScreenRecording = false;
                closeLoadingDialog();
                stopRecordAudio();
                exitRoom();
                AiOrderRemoteFinishActivity.startActivity(RemoteVideoRoomActivity.this, order, recordManager.getVideo(), isFirstRecord, isRejected2ReRecord);
                finish();
                AsyncLogger.Logging("远程双录", "正常录制结束");
            }
        }
    }

    private class SignatureAndCommentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing number becomes -1. Results are handled only for the little phase that is
            // current now, and stale results from earlier phases are ignored. The other actions
            // below are handled regardless of the number.
            final int identifyNumber = intent.getIntExtra("IDENTIFY_NUMBER", -1);
            if (action.equals("com.galravo.lianlife.action.signature.and.comment.result") &&
                    identifyNumber == recordManager.getCurrentLittlePhaseIdentityNum()) {
                unBindFloatViewService();
                int result = intent.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1);
                String resultString = intent.getStringExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT");
                final int type = intent.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1);
                // 1 saves the signature or comment and advances after the toast. 2 re-enables
                // signing and shows a short toast. 3 re-enables signing and shows the text in the
                // hint view. Null text is shown as empty.
                switch (result) {
                    case 1:
                        if (SinosigJumpUtil.isFromSinosig()) {
                            recordManager.refreshSignatureShowH5();
                        }
                        // Signing stays disabled after a saved result; only results 2 and 3 enable
                        // it again.
                        iv_sign.setEnabled(false);
                        isSigning = false;
                        //获取签署完成的bitmap图片的路径
                        String signaturePath = intent.getStringExtra("SIGNATURE_BITMAP_FILE_PATH");
                        String commentPath = intent.getStringExtra("COMMENT_BITMAP_FILE_PATH");
                        switch (type) {
                            case 1://签字，保存
                                closeLoadingDialog();
                                // The image name array is reset before the new name is added, so
                                // the phase keeps only the latest signature image.
                                recordManager.resetCurrentLittlePhaseImageNameArray();
                                String imageName = fileNameCache.putCaOfSignaturePhotoNameInList();
                                recordManager.saveBitmapToVideoDir(StImageUtil.imagePath2Bitmap(signaturePath), imageName);
                                // With input type 6, confirm data is grouped by the phase's
                                // original file name. The list is created on first use, and later
                                // signatures for the same file are appended.
                                if (MainApplication.getGlobalConfig().getCustomInputInformationType() == 6) {
                                    //需要保存信息
                                    //先获取数组
                                    if (!signConfirmDataMap.containsKey(recordManager.getCurrentLittlePhaseOriginFileName())) {
                                        List<SignConfirmData> signConfirmDatas = new ArrayList<>();
                                        signConfirmDataMap.put(recordManager.getCurrentLittlePhaseOriginFileName(), signConfirmDatas);
                                    }
                                    //组装这次添加的数据
                                    SignConfirmData signConfirmData = new SignConfirmData(recordManager.getCurrentLittlePhaseIdCardNumber(),
                                            recordManager.getCurrentLittlePhaseOriginFileName(),
                                            signaturePath,
                                            intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0),
                                            intent.getStringExtra("SIGNATURE_AND_COMMENT_X_OFFSET"),
                                            intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"));
                                    //存入对应的队列
                                    signConfirmDataMap.get(recordManager.getCurrentLittlePhaseOriginFileName()).add(signConfirmData);
                                }
                                recordManager.addCurrentLittlePhaseImageNameToArray(imageName);
                                showClassifySuccessToast(resultString, new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        // The next step runs only when the toast is cancelled, not
                                        // when it is shown.
                                        executeNextStep(identifyNumber);
                                    }

                                    @Override
                                    public void onShow() {
                                        ToastActions.hideToast(this);
                                    }
                                });
                                break;
                            case 2://备注，保存
                                recordManager.resetCurrentLittlePhaseImageNameArray();
                                // With an empty or null comment path, the phase's image array is
                                // left empty but the flow still advances after the toast.
                                if (commentPath != null && !commentPath.equals("")) {
                                    StringBuilder stringBuilder = new StringBuilder(fileNameCache.putCaOfCommentPhotoNameInList());
                                    recordManager.saveBitmapToVideoDir(StImageUtil.imagePath2Bitmap(commentPath), stringBuilder.toString());
                                    recordManager.addCurrentLittlePhaseImageNameToArray(stringBuilder.toString());
                                    if (MainApplication.getGlobalConfig().getCustomInputInformationType() == 6) {
                                        //需要保存信息
                                        //先获取数组
                                        if (!signConfirmDataMap.containsKey(recordManager.getCurrentLittlePhaseOriginFileName())) {
                                            List<SignConfirmData> signConfirmDatas = new ArrayList<>();
                                            signConfirmDataMap.put(recordManager.getCurrentLittlePhaseOriginFileName(), signConfirmDatas);
                                        }
                                        //组装这次添加的数据
                                        SignConfirmData signConfirmData = new SignConfirmData(recordManager.getCurrentLittlePhaseIdCardNumber(),
                                                recordManager.getCurrentLittlePhaseOriginFileName(),
                                                commentPath,
                                                intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0),
                                                intent.getStringExtra("SIGNATURE_AND_COMMENT_X_OFFSET"),
                                                intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"));
                                        //存入对应的队列
                                        signConfirmDataMap.get(recordManager.getCurrentLittlePhaseOriginFileName()).add(signConfirmData);
                                    }
                                }
                                showClassifySuccessToast(resultString, new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        executeNextStep(identifyNumber);
                                    }

                                    @Override
                                    public void onShow() {
                                        ToastActions.hideToast(this);
                                    }
                                });
                                break;
                        }
                        break;
                    case 2:
                        iv_sign.setEnabled(true);
                        isSigning = false;
                        StToastUtil.showShort(RemoteVideoRoomActivity.this, resultString == null ? "" : resultString);
                        break;
                    case 3:
                        iv_sign.setEnabled(true);
                        isSigning = false;
                        tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                        tvClassifyHintAndResult.setText(resultString == null ? "" : resultString);
                        break;
                }
                // Runs for every matching result, including 2 and 3, which do not close the dialog
                // themselves.
                closeLoadingDialog();
            } else if (action.equals("com.galravo.lianlife.action.show.loading.dialog")) {
                // The loading action is sent while the signature is being saved. The button is
                // disabled and the float view service unbound until a result arrives.
                iv_sign.setEnabled(false);//保证在保存过程中不能操作签字
                unBindFloatViewService();
                String loadings = intent.getStringExtra("SIGNATURE_AND_COMMENT_LOADING_RESULT");
                showLoadingDialog(loadings);
            } else if (action.equals("com.galravo.lianlife.action.shut.down")) {
                exitRoom();
                finish();
            } else if (action.equals("com.galravo.lianlife.action.signature.fail.exit")) {
                exitRoom();
                finish();
            }
        }
    }

    /**
     * Holds the float view binder while connected. On disconnect its rendering is stopped before
     * the reference is dropped.
     */
    private class MyFloatViewServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CLog.e("onServiceConnected");
            myFloatViewServiceBinder = (FloatViewService.MyFloatViewServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            myFloatViewServiceBinder.stopRender();
            myFloatViewServiceBinder = null;
        }
    }

    @Override
    public void updateUsersStatus() {
        // This fires only after a user has left and no later user has entered. The threshold is 5
        // * 60 = 300 in the units of getCurrentVideoRecordTime. For example, a first leave at 120
        // triggers at 420.
        if (mFirstUserLeave != 0 &&
                mLastUserEnter == 0 &&
                recordManager.getCurrentVideoRecordTime() - mFirstUserLeave >= 5 * 60) {
            if (!leftUserIdList.isEmpty()) {
                // Only the first user who left is named. A role missing from roleMap gives empty
                // type and name text.
                RoleInfo roleInfo = roleMap.get(leftUserIdList.get(0));
                String message = String.format("%s%s退出双录，双录终止，请重新录制",
                        roleInfo != null ? roleInfo.getRoleTypeName() : "",
                        roleInfo != null ? roleInfo.getRoleName() : "");
                showConfirmDialog("温馨提示", message,
                        "取消", "确定", null, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                exitRoom();
                                finish();
                            }
                        });
                // The list is cleared so the dialog is not shown again until another user leaves.
                leftUserIdList.clear();
            }
        }
    }

    /**
     * screenRecordCallback is non-null only while the screen-record service is connected.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            screenRecordCallback = (STCodecRecordService.STCodecRecordCallback) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            screenRecordCallback = null;
        }
    }
}
