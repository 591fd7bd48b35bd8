package com.galravo.module_recording.module_remote.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAudioPlayer;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatViewService;
import com.galravo.module_base.util.RecordRemoteUtil;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.util.RemoteQualityUtil;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.H5PopSignAndCopyPositionBean;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.galravo.sdk.screen.core.RecordHandleThread;
import com.galravo.sdk.screen.service.STCodecRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import base.download.ToastActions;

/**
 * 远程双录，也就是TRTC双录
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {

    /**
     * Receives the screen-record service binder and exposes it as screenRecordCallback.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The bound service's binder must implement STCodecRecordCallback, otherwise this cast
            // throws.
            RemoteVideoRoomActivity.this.screenRecordCallback = (STCodecRecordService.STCodecRecordCallback) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is null until the service connects and again after it disconnects, so
            // users must check it first.
            RemoteVideoRoomActivity.this.screenRecordCallback = null;
        }
    }

    /**
     * Receives the float-view service binder and stops its rendering when the service goes away.
     */
    private class MyFloatViewServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            CLog.e("onServiceConnected");
            RemoteVideoRoomActivity.this.myFloatViewServiceBinder = (FloatViewService.MyFloatViewServiceBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            // Rendering is stopped before the binder reference is dropped.
            RemoteVideoRoomActivity.this.myFloatViewServiceBinder.stopRender();
            RemoteVideoRoomActivity.this.myFloatViewServiceBinder = null;
        }
    }

    /**
     * These are message codes for mHandler. Each must stay distinct, because branches are chosen
     * by what and cleared with removeMessages.
     */
    private static final int SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON = 11;
    private static final int SHOW_QR_CODE_SIGNATURE_RECORD_PART = 12;
    private static final int SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON = 13;
    private static final int LOCAL_RENDER_FAILED = 31;
    private static final int SHOW_BAD_NET_WORK = 41;
    private static final int CHECK_FILE_SHOW_FINISHED = 42;
    private static final int CHECK_REMOTE_H5_POP_FINISHED = 43;
    private static final int H5_POP_FINISHED = 44;
    private static final int H5_POP_SHOW_SIGN_AND_COPY = 45;
    private static final int H5_POP_SHOW_SIGN_AND_COPY_SCROLL = 46;
    private static final int READY_TO_RECORD_VIDEO = 47;
    private static final int PRE_DOWNLOAD_PICTURE = 48;
    private static final long FOUNDATIONAL_INDEX = 0;
    private static final int TIME_OUT = 300;
    private static final int REQUEST_CODE_RECORD = 1;
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
    //录制相关
    protected boolean isFirstRecord;
    protected boolean isRejected2ReRecord;
    protected boolean isRecordPrepared;
    private TextView tvTimer, tvCountdown, tvWarnInfo, tvTimeCost,tvClassifyHintAndResult;
    private LinearLayout btnReTry;
    private Button btnNextStep;
    //视频相关
    private RecordManager recordManager;
    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;
    protected MyServiceConnection myServiceConnection;
    protected boolean isRecordServiceBound;
    private File pdfFile;
    private long orderRecordId;
    private String currentUserId;//当前用户id
    private String envId;
    private Order order;
    private Intent data;
    private int resultCode;
    private int situation;
    private long aEnterRoomTime;
    private long bEnterRoomTime;
    private String audioFilePath;
    private String outputVideoFilePath;
    private String screenRecordFilePath;
    private long videoIndex;
    private Handler muxerHandler;
    private RecordHandleThread muxerThread;
    private FloatViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;
    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;
    private SignCommentBaseControl signCommentControl;
    private SignCommentDataBean signCommentDataBean;
    private RecordRemoteUtil recordRemoteUtil;
    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private MyTextureView surfaceView;
    private boolean isAbsentMsgShow;
    private boolean isAddtionalRecording;
    int mDeviceOrientation = -1;
    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();
    private final FileNameCache fileNameCache = new FileNameCache();

    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private RemoteRoomInfo remoteRoomInfo;
    private Bitmap caRemoteAppletBitmap;
    private boolean isForceQuit;
    private LinearLayout ll_quality_test_result;
    private RecyclerView rcv_quality_test_root;
    private TextView tv_quality_check_passed;
    private ImageView iv_check_quality_test_report;
    private RemoteQualityUtil qualityUtil;
    private int qualityTestTimes = 0;
    private TextView tvRecord, tvRecordEnd, tv_progress, tvDoubleFaceDetectionResult;
    private TextView tv_additional_recording;
    private TextView tv_time_water_mark;
    private View ll_bottom_water_mark;
    /**
     * 每个角色的id，角色类型
     */
    private final Map<String, RoleInfo> roleMap = new HashMap<>();
    private long lastFaceDetectionTime = 0L;//前一次人脸检测的时间戳
    private final Map<String, SurfaceViewData> roleFrameDataMap = new HashMap<>();
    /**
     * TRTC视频页面部分 布局管理类
     */
    private TRTCVideoLayoutManager mTRTCVideoLayoutManager;
    private long recordTimeStamp;
    private SignSyncWebView wvRemoteCa;
    private FrameLayout wvRemoteCaLayout;
    private CheckBox cb_hide_and_show;
    private ImageView iv_sign;
    private ImageView ivShare, ivTitleLeft, ivRemoteCa;
    private View v_black;
    private int mRemoteViewBlackCount = 0;
    private boolean fileShowTtsFinished = false;
    private boolean h5PopTtsFinished = false;
    private boolean isFileShowRemoteConfirm = false;
    private boolean isH5PopRemoteConfirm = false;
    private String pdfFileAndH5FilePopTransferControllerMsg = null;
    private final AtomicBoolean isH5PopOrPdfFileReadClicked = new AtomicBoolean(false);
    private boolean isQRCodeSignatureTtsFinished = false;
    private boolean isSignConfirmTtsFinished = false;
    private boolean isSignConfirmOfflineModeReady = false;
    private boolean isQRCodeSignatureReadFinished = false;
    private String caImageUrl;
    private long recordVideoStartTime;
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    /**
     * key：文件名称，value：文件在本地的地址
     */
    private final HashMap<String, String> filePathMap = new HashMap<>();
    /**
     * key：文件名称，value：缩略图在本地的地址
     */
    private final HashMap<String, String> fileThumbnailPathMap = new HashMap<>();
    /**
     * Set true only when the remote H5 pop is confirmed. Read when H5_POP_FINISHED fires to choose
     * the completion path.
     */
    private final AtomicBoolean isRemoteH5Pop = new AtomicBoolean(false);
    /**
     * The render type starts at 2, so pdfLocalView handles the file-show handoff unless it is
     * changed.
     */
    private int pdfFileShowRenderType = 2;
    protected boolean isAudioRecordEnabled = false;
    // 主线程中处理录制流程的定时检查、提示与消息发送
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == LOCAL_RENDER_FAILED) {
                RemoteVideoRoomActivity.this.showAlertDialog("\u83b7\u53d6\u672c\u5730\u6444\u50cf\u5934\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u623f\u95f4\u540e\u91cd\u8bd5",
                        new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        AsyncLogger.Logging("\u8fdc\u7a0b\u53cc\u5f55",
                                "\u672c\u5730\u6444\u50cf\u5934\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                        // The room is exited before the activity finishes, so the session is left
                        // while the activity still exists.
                        RemoteVideoRoomActivity.this.exitRoom();
                        RemoteVideoRoomActivity.this.finish();
                    }
                });
            } else if (what == SHOW_BAD_NET_WORK) {
                StToastUtil.showShort(RemoteVideoRoomActivity.this,
                        "\u5f53\u524d\u7f51\u7edc\u72b6\u51b5\u4e0d\u4f73\uff0c\u6b63\u5728\u91cd\u65b0\u8fde\u63a5");
            } else if (what == SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON) {
                if (RemoteVideoRoomActivity.this.isQRCodeSignatureTtsFinished
                        && RemoteVideoRoomActivity.this.isQRCodeSignatureReadFinished) {
                    RemoteVideoRoomActivity.this.showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON, 1000L);
                }
            } else if (what == SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON) {
                if (RemoteVideoRoomActivity.this.isSignConfirmTtsFinished
                        && RemoteVideoRoomActivity.this.isSignConfirmOfflineModeReady) {
                    RemoteVideoRoomActivity.this.showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON, 1000L);
                }
            } else if (what == SHOW_QR_CODE_SIGNATURE_RECORD_PART) {
                // The group message carries both sequences plus one. For example, a current
                // big-phase sequence of 0 is sent as 1.
                RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(MsgFactory.createMsgQRCodeSignatureRecordReady(RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseIdentityNum(),
                        RemoteVideoRoomActivity.this.recordManager.getCurrentBigPhaseSequence() + 1,
                        RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseSequence() + 1));
                // This branch reschedules itself every second with no stop condition here. The
                // ready message keeps being resent until SHOW_QR_CODE_SIGNATURE_RECORD_PART is
                // removed from the handler.
                if (!hasMessages(SHOW_QR_CODE_SIGNATURE_RECORD_PART)) {
                    sendEmptyMessageDelayed(SHOW_QR_CODE_SIGNATURE_RECORD_PART, 1000L);
                }
            } else if (what == CHECK_FILE_SHOW_FINISHED) {
                if (RemoteVideoRoomActivity.this.fileShowTtsFinished
                        && RemoteVideoRoomActivity.this.isFileShowRemoteConfirm) {
                    // The transfer-controller message is sent only once it has been set, and it is
                    // sent before the screenshot is taken and the phase is marked done.
                    if (RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg != null) {
                        RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg);
                    }
                    RemoteVideoRoomActivity.this.recordManager.pdfFileShowScreenShot();
                    RemoteVideoRoomActivity.this.recordManager.setCurrentLittlePhaseResultCode(1);
                    // Render type 2 uses pdfLocalView and type 3 uses pdfRemotePictureView. If the
                    // matching view is null, or the type is anything else, the code falls through
                    // to afterPdfRemoteRead.
                    if (RemoteVideoRoomActivity.this.pdfFileShowRenderType == 2) {
                        if (RemoteVideoRoomActivity.this.pdfLocalView != null) {
                            RemoteVideoRoomActivity.this.pdfLocalView.afterTransferController();
                            return;
                        }
                    } else if (RemoteVideoRoomActivity.this.pdfFileShowRenderType == 3
                            && RemoteVideoRoomActivity.this.pdfRemotePictureView != null) {
                        RemoteVideoRoomActivity.this.pdfRemotePictureView.afterTransferController();
                        return;
                    }
                    RemoteVideoRoomActivity.this.afterPdfRemoteRead();
                } else {
                    // Polling continues every second until both the TTS flag and the
                    // remote-confirm flag are true.
                    sendEmptyMessageDelayed(CHECK_FILE_SHOW_FINISHED, 1000L);
                }
            } else if (what == CHECK_REMOTE_H5_POP_FINISHED) {
                if (RemoteVideoRoomActivity.this.h5PopTtsFinished && RemoteVideoRoomActivity.this.isH5PopRemoteConfirm) {
                    if (RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg != null) {
                        RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg);
                    }
                    RemoteVideoRoomActivity.this.isRemoteH5Pop.set(true);
                    RemoteVideoRoomActivity.this.recordManager.showSignAndCopyPart();
                    // The 2500 ms delay leaves time for an H5_POP_SHOW_SIGN_AND_COPY message to
                    // arrive and reschedule or advance this finish.
                    sendEmptyMessageDelayed(H5_POP_FINISHED, 2500L);
                } else {
                    sendEmptyMessageDelayed(CHECK_REMOTE_H5_POP_FINISHED, 1000L);
                }
            } else if (what == H5_POP_FINISHED) {
                // The flag set in the CHECK_REMOTE_H5_POP_FINISHED branch picks the path. The
                // remote path hands control over through onH5TransferController. The other path
                // queues a stop-phase message instead.
                if (RemoteVideoRoomActivity.this.isRemoteH5Pop.get()) {
                    Consumer<Boolean> consumer = readFinished -> {
                        RemoteVideoRoomActivity.this.recordManager.saveH5FilePopScreenShot();
                        RemoteVideoRoomActivity.this.recordManager.setCurrentLittlePhaseResultCode(1);
                        RemoteVideoRoomActivity.this.showClassifySuccessToast("\u9605\u8bfb\u5b8c\u6210", new ToastListener() {
                            @Override
                            public void onCancel() {
                                // Pending sign and scroll messages are dropped when the toast
                                // closes, so no scroll runs after control has moved on.
                                if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                                    removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                                }
                                if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                                    removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                                }
                                RemoteVideoRoomActivity.this.onH5TransferController();
                            }

                            @Override
                            public void onShow() {
                                ToastActions.onShow(this);
                            }
                        });
                    };
                    // A false return means the consumer is run here with TRUE, so the screenshot
                    // and result code 1 are recorded on both paths. The consumer ignores its
                    // Boolean argument.
                    if (!RemoteVideoRoomActivity.this.recordManager.afterRemoteReadH5(consumer)) {
                        consumer.accept(Boolean.TRUE);
                    }
                } else {
                    RemoteVideoRoomActivity.this.recordManager.saveH5FilePopScreenShot();
                    RemoteVideoRoomActivity.this.recordManager.showClassifySuccessToast("\u9605\u8bfb\u5b8c\u6210",
                            new ToastListener() {
                        @Override
                        public void onCancel() {
                            if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                                removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                            }
                            if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                                removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                            }
                            RemoteVideoRoomActivity.this.recordManager.setCurrentLittlePhaseResultCode(1);
                            RemoteVideoRoomActivity.this.recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseIdentityNum(),
                                    RemoteVideoRoomActivity.this.recordManager.getCurrentBigPhaseSequence() + 1,
                                    RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseSequence() + 1));
                        }

                        @Override
                        public void onShow() {
                            ToastActions.onShow(this);
                        }
                    });
                }
            } else if (what == H5_POP_SHOW_SIGN_AND_COPY) {
                // The json variable is declared outside the try so the raw text can still be
                // logged if parsing throws.
                String json = null;
                try {
                    json = (String) message.obj;
                    if (json == null) {
                        return;
                    }
                    H5PopSignAndCopyPositionBean bean = new Gson().fromJson(json, H5PopSignAndCopyPositionBean.class);
                    if (bean != null && bean.getSignaturePosition() != null) {
                        // When no signature is needed, a pending finish is brought forward by
                        // removing it and resending it at once. If none is pending, nothing is
                        // sent.
                        if (!bean.isSign()) {
                            if (hasMessages(H5_POP_FINISHED)) {
                                removeMessages(H5_POP_FINISHED);
                                sendEmptyMessage(H5_POP_FINISHED);
                            }
                            return;
                        }
                        List<H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData> signaturePosition = bean.getSignaturePosition();
                        // The divisor is clamped to at least 1, so a scrollHeight of 0 or below
                        // cannot cause division by zero.
                        int max = Math.max(bean.getScrollHeight(), 1);
                        // A pending finish is pushed back to one second per signature position, so
                        // it lands after the last scroll. With 3 positions, scrolls fire at 0,
                        // 1000 and 2000 ms and the finish fires at 3000 ms. If no finish is
                        // pending, none is created here.
                        if (signaturePosition.size() > 0 && hasMessages(H5_POP_FINISHED)) {
                            removeMessages(H5_POP_FINISHED);
                            sendEmptyMessageDelayed(H5_POP_FINISHED, signaturePosition.size() * 1000L);
                        }
                        // 按签名位置依次滚动，每个位置间隔一秒
                        for (int i = 0; i < signaturePosition.size(); i++) {
                            H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData positionData = signaturePosition.get(i);
                            Message scrollMessage = Message.obtain();
                            scrollMessage.what = H5_POP_SHOW_SIGN_AND_COPY_SCROLL;
                            // The offset is cast to float before dividing, so the result is a
                            // scroll fraction rather than a truncated integer. For example,
                            // offsetTop 600 with scrollHeight 2400 gives 0.25. The value is boxed
                            // as a Float, which the scroll branch casts back.
                            scrollMessage.obj = (float) positionData.getOffsetTop() / max;
                            sendMessageDelayed(scrollMessage, i * 1000L);
                        }
                    }
                } catch (Exception e) {
                    // After a parse or cast failure, queued sign and scroll work is cleared and a
                    // finish is posted at once. This only happens when no finish is already
                    // pending, so an existing timer is kept.
                    if (!hasMessages(H5_POP_FINISHED)) {
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                        }
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                        }
                        if (!hasMessages(H5_POP_FINISHED)) {
                            sendEmptyMessage(H5_POP_FINISHED);
                        }
                    }
                    AsyncLogger.Logging("H5\u7b7e\u5b57\u6ed1\u52a8json\u8f6c\u5316\u51fa\u9519\uff1a" + json);
                }
            } else if (what == H5_POP_SHOW_SIGN_AND_COPY_SCROLL) {
                // The position starts at 0.0 so the log line has a value even when the cast
                // throws.
                float position = 0.0F;
                try {
                    // A message obj that is null or not a Float throws here and takes the recovery
                    // path below.
                    position = (Float) message.obj;
                    RemoteVideoRoomActivity.this.recordManager.signScroll(position);
                    AsyncLogger.Logging("H5\u7b7e\u5b57\u6ed1\u52a8\u76ee\u6807\u4f4d\u7f6e\uff1a" + position);
                } catch (Exception e) {
                    if (!hasMessages(H5_POP_FINISHED)) {
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                        }
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                        }
                        if (!hasMessages(H5_POP_FINISHED)) {
                            sendEmptyMessage(H5_POP_FINISHED);
                        }
                    }
                    AsyncLogger.Logging("H5\u7b7e\u5b57\u6ed1\u52a8\u76ee\u6807\u4f4d\u7f6e\u8f6c\u5316\u51fa\u9519\uff1a"
                            + position);
                }
            } else if (what == READY_TO_RECORD_VIDEO) {
                RemoteVideoRoomActivity.this.readyToRecordVideo();
            } else if (what == PRE_DOWNLOAD_PICTURE) {
                // The list itself is passed, not a copy.
                RemoteVideoRoomActivity activity = RemoteVideoRoomActivity.this;
                activity.downloadAiOrderFileList(activity.recordPNGFileArrayList);
            }
        }
    };
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();
}
