package com.galravo.module_recording.module_remote.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.galravo.ai.R;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAudioPlayer;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.EventLogReportHelper;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatViewService;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_recording.module_remote.helper.QuitRoomSuccessHelper;
import com.galravo.module_recording.module_remote.helper.StartRecordHelper;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_recording.module_remote.listener.IStartRecordListener;
import com.galravo.module_recording.module_remote.util.AsrRetryUtil;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.module_signatureAndComment.core.SignCommentControl;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.tencent.trtc.TRTCCloudDef;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 远程视频录制房间
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {
    private TextView tvTimer;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private TextView tvClassifyHintAndResult;
    private TextView tvDoubleFaceDetectionResult;
    private TextView tvWarnInfo;
    private TextView tvCountdown;
    private TextView tv_additional_recording;
    private MyTextureView surfaceView;
    private RecordManager recordManager;
    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();
    private RemoteRoomInfo remoteRoomInfo;
    private final Map<String, RoleInfo> roleMap = new HashMap<>();
    private String currentUserId;
    private FloatViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private long lastFaceDetectionTime = 0;
    private final Map<String, SurfaceViewData> roleFrameDataMap = new HashMap<>();
    private Order order;
    private SignSyncWebView wvRemoteCa;
    private FrameLayout wvRemoteCaLayout;
    private SignCommentBaseControl signCommentControl;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private long recordTimeStamp;
    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private Bitmap caRemoteAppletBitmap;
    private int situation;
    private boolean fileShowTtsFinished = false;
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    private final HashMap<String, String> filePathMap = new HashMap<>();
    private final HashMap<String, String> fileThumbnailPathMap = new HashMap<>();
    private SignCommentDataBean signCommentDataBean;
    protected boolean isScreenRecording;
    private Intent data;
    private MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;
    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;

    //还原
    private void reset2PrepareState() {
        hideAllLittlePhaseView();
        tvTimer.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        tvRecordEnd.setVisibility(View.GONE);
        hideAndDisableButtonOfNextStep();
        tvCountdown.setVisibility(View.GONE);
        mAudioPlayer.stop();
        tvWarnInfo.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        tvDoubleFaceDetectionResult.setVisibility(View.GONE);
    }

    //初始化签名组件
    private void initSign() {
        InitSignHelper initSignHelper = InitSignHelper.config(this).addListener(new IInitSignListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long errorCode, String msg) {
                closeLoadingDialog();
                StToastUtil.showShort(RemoteVideoRoomActivity.this, msg);
            }

            @Override
            public void onSuccess() {
                if (SinosigJumpUtil.isFromSinosig()) {
                    recordManager.refreshSignatureShowH5();
                }
                getCardPopInformation();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
            }
        });
        // A new control is created on every call, replacing any earlier one.
        signCommentControl = new SignCommentControl(this, true);
        signCommentControl.initSign(order, recordManager.getVideo(), initSignHelper);
    }

    //检测是否所有小环节都已通过
    private boolean isAllLittlePhasesPassed() {
        List<BigPhase> bigPhaseList = recordManager.getBigPhaseList();
        for (BigPhase bigPhase : bigPhaseList) {
            List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhaseList) {
                // A result code of 2 on any little phase fails the whole check; an empty phase
                // list counts as all passed.
                if (littlePhase.getLittlePhaseResultCode() == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    //视频帧前50个字节中是否至少有45个为0（视为绿屏或黑屏）
    private boolean isFrameGreen(byte[] data) {
        // Buffers shorter than 50 bytes are never treated as green, so they go on to the render
        // checks instead of causing a view restart.
        if (data == null || data.length < 50) {
            return false;
        }

        int count = 0;
        for (int i = 0; i < 50; i++) {
            if (data[i] == 0) {
                count++;
            }
        }

        // 45 of the first 50 bytes must be zero, i.e. 90%; a frame with 44 zeros there counts as
        // normal. In an I420 buffer these bytes belong to the luma plane.
        return count >= 45;
    }

    //是否是远程签名同屏
    private boolean isRemoteSignCommentSync() {
        return MainApplication.getGlobalConfig().getRemoteSignatureCommentType() == 1;
    }

    //接收到的msg是否不处理
    private boolean isUnUseMsg(String content) {
        // Content is handled only if it starts with "msg" and is none of the close, signature-show
        // or sign-result messages; null or empty content is ignored.
        return TextUtils.isEmpty(content) || !content.startsWith("msg") || content.startsWith("msgCloseWebview")
                || content.startsWith("msgSignatureShow") || MsgFactory.isMsgSignResultSuccess(content) || MsgFactory.isMsgSignResultFailure(content);
    }

    //收集需要预下载到指定目录的文件
    private void collectPreDownloadFiles(String model) {
        //删除此订单之前预下载的资料
        AiOrderFileManager.getInstance().deletePreDownloadFile(model, String.valueOf(order.getOrderRecordId()));
        // Null phases, null phase lists and null or empty URLs are skipped. The list is only
        // appended to here.
        List<BigPhase> bigPhaseList = recordManager.getBigPhaseList();
        for (BigPhase bigPhase : bigPhaseList) {
            if (bigPhase != null) {
                List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
                if (littlePhaseList != null) {
                    for (LittlePhase littlePhase : littlePhaseList) {
                        if (littlePhase == null) {
                            continue;
                        }
                        if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()) {
                            if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhase.getLittlePhaseIdCardType()) { //证书电子照片
                                if (littlePhase.getSalesLicenseUrl() != null && !littlePhase.getSalesLicenseUrl().equals("")) {
                                    // File names include recordTimeStamp, so each recording
                                    // session writes distinct names. The last argument is 1 for
                                    // license photos, 2 for ID card sides and 3 for file-show
                                    // images.
                                    recordPNGFileArrayList.add(new RecordPNGFile(littlePhase.getSalesLicenseUrl(),
                                            AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(model,
                                                    String.valueOf(order.getOrderRecordId()), littlePhase.getOslpId() + recordTimeStamp + ".jpg"),
                                            littlePhase.getSalesLicenseUrl(), 1));
                                }
                            } else if ((LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType() ||
                                    LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType())) { //身份证正反面
                                if (littlePhase.getIdCardFrontBackUrl() != null && !littlePhase.getIdCardFrontBackUrl().equals("")) {
                                    recordPNGFileArrayList.add(new RecordPNGFile(littlePhase.getIdCardFrontBackUrl(),
                                            AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(model,
                                                    String.valueOf(order.getOrderRecordId()), littlePhase.getOslpId() + recordTimeStamp + ".jpg"),
                                            littlePhase.getIdCardFrontBackUrl(), 2));
                                }
                            }
                        } else if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
                            List<SignConfirmPictureUrlData> imageVOS = littlePhase.getImageVOS();
                            if (imageVOS != null) {
                                for (int i = 0; i < imageVOS.size(); i++) {
                                    SignConfirmPictureUrlData data = imageVOS.get(i);
                                    if (data != null) {
                                        // The index i is appended to oslpId and recordTimeStamp.
                                        // For example, oslpId "p1", timestamp 1000 and i 2 give
                                        // "p110002.jpg". The map key is oslpId plus i, here "p12".
                                        File file = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(model,
                                                String.valueOf(order.getOrderRecordId()), littlePhase.getOslpId() + recordTimeStamp + i + ".jpg");
                                        if (file != null) {
                                            filePathMap.put(littlePhase.getOslpId() + i, file.getAbsolutePath());
                                            fileThumbnailPathMap.put(littlePhase.getOslpId() + i, file.getAbsolutePath().replace(".jpg", "_thumbnail.jpg"));
                                        }

                                        recordPNGFileArrayList.add(new RecordPNGFile("haha", file, data.getUrl(), 3));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Message 47 is sent when nothing was collected, 48 otherwise.
        if (recordPNGFileArrayList.size() == 0) {
            mHandler.sendEmptyMessage(47);
        } else {
            mHandler.sendEmptyMessage(48);
        }
    }

    //文件展示和签名环节使用较高码率
    private void applyTargetBitRate() {
        if (screenRecordCallback != null) {
            // File-show and sign phases get 2,500,000, every other phase 1,000,000. Nothing
            // happens before screenRecordCallback is set, so call again once it exists.
            if (recordManager.getCurrentLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() ||
                    recordManager.getCurrentLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue()) {
                screenRecordCallback.changeBitrate(2_500_000);
            } else {
                screenRecordCallback.changeBitrate(1_000_000);
            }
        }
    }

    //处理视频帧数据
    private void handleRemoteVideoFrame(boolean isLocalStream, String uid, int streamType, TRTCCloudDef.TRTCVideoFrame videoFrame) {
        if (isLocalStream) { //本地数据
            // For the local stream, a frame with 0 width or height arms message 31 with a 20 s
            // delay (20 * 1000 ms). The hasMessages check keeps later empty frames from pushing
            // the timer back. Any sized local frame cancels it, so it fires only after 20 s
            // without one.
            if (videoFrame.width == 0 || videoFrame.height == 0) {
                if (!mHandler.hasMessages(31)) {
                    mHandler.sendEmptyMessageDelayed(31, 20 * 1000);
                }
            } else {
                if (mHandler.hasMessages(31)) {
                    mHandler.removeMessages(31);
                }
            }
        }

        // flag is true only for byte-array I420 frames that pass the green check; texture frames
        // are rendered through needRender regardless of flag.
        boolean flag = false;
        if (videoFrame.pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 && videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            if (!isFrameGreen(videoFrame.data)) {
                flag = true;
            }
        }
        if (videoFrame.pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 && videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            if (isFrameGreen(videoFrame.data)) {
                // Handler work and view restarts are posted to the UI thread. Pending message 41,
                // armed with a 3 s delay, limits restarts to one per window while green frames
                // keep arriving without a normal frame in between.
                runOnUiThread(() -> {
                    if (!mHandler.hasMessages(41)) {
                        mHandler.sendEmptyMessageDelayed(41, 3 * 1000);
                        if (isLocalStream) {
                            mRemoteVideoRoomManager.restartLocalView();
                        } else {
                            mRemoteVideoRoomManager.restartRemoteView(currentUserId);
                        }
                    }
                    CLog.e("可能出现绿屏/黑屏");
                });
                // A green frame is neither rendered nor stored in roleFrameDataMap, so it never
                // reaches classification.
                return;
            }
        }
        // Any frame that is not green clears pending message 41, so the next green frame triggers
        // a fresh restart at once.
        if (mHandler.hasMessages(41)) {
            mHandler.removeMessages(41);
        }

        // Byte-array frames in any format other than I420 leave flag false and are not drawn, but
        // they are still stored below.
        boolean needRender = videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE || flag;

        // Only the stream of currentUserId goes to the main view and the float window, so
        // currentUserId must be set before frames arrive.
        if (currentUserId.equals(uid)) {
            if (needRender) {
                surfaceView.render(isLocalStream, videoFrame);
                if (myFloatViewServiceConnection != null) {
                    if (myFloatViewServiceBinder != null) {
                        myFloatViewServiceBinder.updateSurface(isLocalStream, videoFrame);
                    }
                }
            }
        }

        // Each uid keeps only its latest frame, so the map size counts how many distinct roles
        // have delivered a frame.
        roleFrameDataMap.put(uid, new SurfaceViewData(isLocalStream, videoFrame.data, videoFrame.width, videoFrame.height, videoFrame.rotation, streamType));
        int minRole = 2;
        if (situation == 3) {
            minRole = 3; //situation为3时需要三路视频数据
        }
        if (isScreenRecording) {
            // Classification runs at most once every 3 s, only while screen recording, and only
            // once frames from at least minRole distinct uids are held. With situation 3 and only
            // two uids seen so far, it never runs.
            if (System.currentTimeMillis() - lastFaceDetectionTime > 3 * 1000 && roleFrameDataMap.size() >= minRole) {
                lastFaceDetectionTime = System.currentTimeMillis();
                recordManager.classifyBitmap(situation, roleMap, roleFrameDataMap);
            }
        }
    }

    //CA板回调成功时显示签名批注
    private void onCaBoardReady(Boolean isSuccess) {
        if (isSuccess) {
            showSignatureAndComment();
        }
    }

    private void syncRemoteCaSignComment(Boolean isSuccess) {
        if (isSuccess) {
            SignatureAndCommentDTO signatureAndCommentDTO = recordManager.buildDto();
            if (wvRemoteCa != null) {
                // The DTO is sent only when the remote CA web view still exists; after
                // removeRemoteCaWebView this is a no-op.
                wvRemoteCa.syncSignAndComment(signCommentControl.startRemoteSignComment(signatureAndCommentDTO));
            }
        }
    }

    private static void cancelClassifyFailureToast(ToastListener listener) {
        StToastUtil.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void retryClassifyFailureToast(CharSequence msg, ToastListener listener) {
        showClassifyFailureToast(msg, listener);
    }

    private static void cancelClassifySuccessToast(ToastListener listener) {
        StToastUtil.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void retryClassifySuccessToast(CharSequence msg, ToastListener listener) {
        showClassifySuccessToast(msg, listener);
    }

    private void setQualityCompleteRecordingVisibility(int visibility) {
        tv_additional_recording.setVisibility(visibility);
    }

    private void setQualityTestRecordingVisibility(int visibility) {
        tv_additional_recording.setVisibility(visibility);
    }

    private void onGetSignatureCommentSyncData(SignCommentDataBean signCommentDataBean) {
        if (signCommentDataBean != null) {
            this.signCommentDataBean = signCommentDataBean;
            // A null bean leaves the previous bean and bitmap in place.
            this.caRemoteAppletBitmap = StBase64Util.base642Bitmap(signCommentDataBean.getBase64());
        }
    }

    private void parseShowRecordEnd(int showState) {
        // Any showState other than 1 hides the end label; the stop button is shown either way.
        if (showState == 1) {
            tvRecordEnd.setVisibility(View.VISIBLE);
        } else {
            tvRecordEnd.setVisibility(View.GONE);
        }
        showNormalEnd();
    }

    private void playNativeSoundAsrRetry(int asrRetryType) {
        AsrRetryUtil.getInstance().getAsrVoicePath(this, path -> {
            if (path != null) {
                // ASR restarts only after the prompt finishes playing; if no path comes back,
                // nothing plays and ASR is not restarted.
                playBGM(path, () -> recordManager.reStartAsrService(asrRetryType));
            }
        });
    }

    private void playNativeSoundBeforeRecording() {
        // The start-record message is queued only from the prompt's completion callback, after the
        // warning text is hidden.
        mAudioPlayer.play(this, com.galravo.app.R.raw.speech_remote, () -> {
            tvWarnInfo.setVisibility(View.GONE);
            recordManager.addMsgQueue(MsgFactory.createMsgWhenStartRecord(recordManager.getCurrentLittlePhaseIdentityNum()));
        });
    }

    private void preInitSign() {
        // Both branches end in getCardPopInformation, but with a sign phase it runs only after
        // sign init succeeds; failure or login timeout stops there.
        if (recordManager.existSignPhase()) {
            initSign();
        } else {
            getCardPopInformation();
        }
    }

    private void quitRoomSuccess(int quitType) {
        QuitRoomSuccessHelper.config(this).addListener(null).quitRoomSuccess(remoteRoomInfo.getRciId(), quitType, remoteRoomInfo.getRoomId());
    }

    final void readyToRecordVideo() {
        // When video is already being taken, no start request is sent and only the loading dialog
        // is closed.
        if (!mRemoteVideoRoomManager.isTakingVideo()) {
            StartRecordHelper.config(this).addListener(new IStartRecordListener() {
                @Override
                public void onStart() {
                    showLoadingDialog(getString(R.string.msg_loading));
                }

                @Override
                public void onSuccess(boolean isRecording) {
                    closeLoadingDialog();
                    tvRecord.setVisibility(View.GONE);
                    playNativeSoundBeforeRecording();
                }

                @Override
                public void onFailure(long code, String msg) {
                    closeLoadingDialog();
                    StToastUtil.showShort(RemoteVideoRoomActivity.this, msg);
                }

                @Override
                public void onLoginTimeout() {
                    closeLoadingDialog();
                    showLoginTimeoutDialog();
                }
            }).startRecord(remoteRoomInfo.getRciId());
        } else {
            closeLoadingDialog();
        }
    }

    private void registerScreenRecordBroadcastReceiver() {
        // The null check keeps the same receiver from being registered twice.
        if (myScreenRecordBroadcastReceiver == null) {
            myScreenRecordBroadcastReceiver = new MyScreenRecordBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("record.screen.error");
            intentFilter.addAction("record.screen.success");
            registerReceiver(myScreenRecordBroadcastReceiver, intentFilter);
        }
    }

    private void removeRemoteCaWebView() {
        if (wvRemoteCa != null) {
            // The listener is detached before destroy and the field is nulled, so later calls see
            // no view. The layout is emptied even when no web view exists.
            wvRemoteCa.setSignSyncListener(null);
            wvRemoteCa.destroy();
            wvRemoteCa = null;
        }
        wvRemoteCaLayout.removeAllViews();
    }

    private void reportStartRecordEvent() {
        // These two methods report type 102 for start and 103 for stop. Each report gets a fresh
        // UUID and uses the order record id as its trace id.
        EventLogReportHelper.config(this).reportEventLog(new EventInfo().setEventTime(StDateUtil.getCurrentTime())
                .setEventType(102)
                .setEventId(UUID.randomUUID().toString())
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }

    private void reportStopRecordEvent() {
        EventLogReportHelper.config(this).reportEventLog(new EventInfo().setEventTime(StDateUtil.getCurrentTime())
                .setEventType(103)
                .setEventId(UUID.randomUUID().toString())
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }

    private void showNormalEnd() {
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.ic_record_video_stop, null), null, null);
    }

    private void showPDFFileByFileNotExistLogic() {
        // Click listeners and callbacks on both file views are cleared before switching to the
        // texture bitmap path.
        pdfRemotePictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(null);

        pdfRemotePictureView.setCallBack(null);
        pdfLocalView.setCallBack(null);

        recordManager.setNeedTextureBitmap();
        recordManager.setTvFileRecognitionVisibility(true);
        // The classifier type is set here only if file-show TTS has already finished.
        if (fileShowTtsFinished) {
            setPDFFileClassifierType();
        }
    }
}
