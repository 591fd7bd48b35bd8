/*
 * Runs a remote multi-party recording session inside a video room. It joins the room, learns each
 * participant's role from group messages, prepares the files each phase needs, records the screen
 * and audio, and steps through big and little phases until recording stops and the result goes to
 * a finish screen. Phase order, message queues and frame classification live in recordManager,
 * which calls back into this activity through the overridden methods; the activity owns the views,
 * the room manager, the bound recording and float-window services, and two broadcast receivers.
 * Starting follows a fixed chain: record button, sign init, pop information, pre-download,
 * start-record request, spoken prompt, then recordManager's countdown and startRecordScreen.
 * Main-handler messages poll per-phase flags about once a second, and resetPhaseHandlerEvent
 * clears all of them between phases.
 */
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
import android.widget.CompoundButton;
import androidx.annotation.Nullable;
import com.galravo.ai.R;
import com.galravo.base.helper.StNoiseDetectionHelper;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_remote.entity.FaceHash;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import java.util.Set;
import android.text.TextUtils;
import com.galravo.app.databinding.LayoutRemoteVideoWebviewCaBinding;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_recording.module_remote.helper.NotifySignSuccessHelper;
import com.galravo.module_recording.module_remote.listener.INotifySignSuccessListener;
import com.galravo.module_recording.module_videoRecordBase.helper.GetFilePopInformationHelper;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StMathUtil;
import com.galravo.module_base.entity.SalesmanInfo;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import java.util.HashSet;
import android.content.IntentFilter;
import androidx.core.content.res.ResourcesCompat;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StDateUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.helper.EventLogReportHelper;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_recording.module_remote.helper.QuitRoomSuccessHelper;
import com.galravo.module_recording.module_remote.helper.StartRecordHelper;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_recording.module_remote.listener.IStartRecordListener;
import com.galravo.module_recording.module_remote.util.AsrRetryUtil;
import com.galravo.module_signatureAndComment.core.SignCommentControl;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.tencent.trtc.TRTCCloudDef;
import java.util.UUID;
import android.media.projection.MediaProjectionManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.galravo.module_recording.module_remote.adapter.RecordQualityTestResultAdapter;
import com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper;
import android.app.Activity;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_recording.module_remote.helper.AgentAliveHelper;
import com.galravo.module_recording.module_remote.helper.GetFaceAuthHashHelper;
import com.galravo.module_recording.module_remote.listener.IAgentAliveListener;
import com.galravo.module_recording.module_remote.listener.IGetFaceAuthHashListener;
import java.util.Locale;
import java.util.Objects;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Toast;
import com.galravo.app.databinding.ToastClassifierFailureBinding;
import com.galravo.app.databinding.ToastClassifierSuccessBinding;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.result.DoubleFaceDetectionResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.galravo.constants.STIntentHelper;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.module_recording.module_remote.helper.StopRecordHelper;
import com.galravo.module_recording.module_remote.listener.IStopRecordListener;


/**
 * 远程双录，也就是TRTC双录
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {

    /**
     * Receives the screen-recording service binder. The binder object itself is cast to the
     * service's recording callback, so screenRecordCallback stays null until binding completes;
     * recordScreenShot, stopRecordScreen and applyTargetBitRate all check it for null first.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast only works because the service hands back a binder that also implements
            // STCodecRecordCallback; a different binder type would throw ClassCastException here.
            RemoteVideoRoomActivity.this.screenRecordCallback = (STCodecRecordService.STCodecRecordCallback) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RemoteVideoRoomActivity.this.screenRecordCallback = null;
        }
    }


    /**
     * Holds the float-window service binder so that handleRemoteVideoFrame can copy the current
     * user's frames into the floating window. bindFloatViewService creates a fresh instance on
     * each bind.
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
            // Stops the window's rendering before the reference is dropped, so no further frames
            // are pushed to a service that is going away.
            RemoteVideoRoomActivity.this.myFloatViewServiceBinder.stopRender();
            RemoteVideoRoomActivity.this.myFloatViewServiceBinder = null;
        }
    }


    /**
     * Main-handler message codes. Several call sites post the raw numbers (11, 12, 13, 31, 41 to
     * 48) instead of these names, so renumbering a constant also means changing those literals.
     */
    private static final int SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON = 11;

    /**
     * SHOW_QR_CODE_SIGNATURE_RECORD_PART re-sends the record-ready room message every second until
     * it is removed.
     */
    private static final int SHOW_QR_CODE_SIGNATURE_RECORD_PART = 12;

    private static final int SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON = 13;

    /**
     * LOCAL_RENDER_FAILED is armed 20 s ahead when role info arrives or a local frame has zero
     * width or height. Any later local frame with a real size removes it, so the alert fires only
     * after 20 s with no usable local frames.
     */
    private static final int LOCAL_RENDER_FAILED = 31;

    /**
     * SHOW_BAD_NET_WORK is armed for 3 s when a frame looks blank and removed by the next normal
     * frame, so the toast appears only if blank frames last that long.
     */
    private static final int SHOW_BAD_NET_WORK = 41;

    /**
     * CHECK_FILE_SHOW_FINISHED re-posts itself every second until both fileShowTtsFinished and
     * isFileShowRemoteConfirm are true.
     */
    private static final int CHECK_FILE_SHOW_FINISHED = 42;

    private static final int CHECK_REMOTE_H5_POP_FINISHED = 43;

    /**
     * H5_POP_FINISHED closes an H5 pop phase. It is first posted 2.5 s ahead, and
     * H5_POP_SHOW_SIGN_AND_COPY may push it later to make room for the signature scrolls.
     */
    private static final int H5_POP_FINISHED = 44;

    private static final int H5_POP_SHOW_SIGN_AND_COPY = 45;

    private static final int H5_POP_SHOW_SIGN_AND_COPY_SCROLL = 46;

    /**
     * READY_TO_RECORD_VIDEO and PRE_DOWNLOAD_PICTURE are posted from the pool thread at the end of
     * collectPreDownloadFiles, which moves the next step back onto the main thread.
     */
    private static final int READY_TO_RECORD_VIDEO = 47;

    private static final int PRE_DOWNLOAD_PICTURE = 48;

    private static final long FOUNDATIONAL_INDEX = 0;

    private static final int TIME_OUT = 300;

    /**
     * Request code of the screen-capture permission. askScreenRecordPermission and
     * onActivityResult use the literal 1 instead of this name.
     */
    private static final int REQUEST_CODE_RECORD = 1;

    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();

    //录制相关
    protected boolean isFirstRecord;

    protected boolean isRejected2ReRecord;

    protected boolean isRecordPrepared;

    private TextView tvTimer, tvCountdown, tvWarnInfo, tvTimeCost,tvClassifyHintAndResult;

    private LinearLayout btnReTry;

    private Button btnNextStep;
//视讯房间的管理者
    private RecordManager recordManager;

    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;

    protected MyServiceConnection myServiceConnection;

    /**
     * Set from the return value of bindService in startRecordScreen. onPause treats a bound
     * service as an active recording and leaves the room unless a signature is in progress.
     */
    protected boolean isRecordServiceBound;

    private File pdfFile;
//本次录制的用户信息汇总
    private long orderRecordId;

    /**
     * User key read from shared preferences in onCreate; it is the first path segment of every
     * order file and folder this activity creates.
     */
    private String usr;

    /**
     * Room user whose stream is drawn on surfaceView and mirrored to the float window. It starts
     * as this device's user id and is moved by setCurrentUserId to the user who holds the current
     * little phase's role.
     */
    private String currentUserId;
//pdf展示的类型：2 本地渲染，3 远程图片渲染

    private String envId;
//实现缓存文件名的功能

    private Order order;

    /**
     * Screen-capture permission result, stored by onActivityResult and handed to the recording
     * service in startRecordScreen. While it is null, startRecordScreen offers to ask for
     * permission again instead of recording.
     */
    private Intent data;

    private int resultCode;
//视频序号

    private int situation;

    /**
     * Wall-clock times (ms) at which this device entered the room and at which the first remote
     * user entered. Zero means not yet; each is set only once, and stopRecordVideo turns them into
     * whole seconds before the recording start.
     */
    private long aEnterRoomTime, bEnterRoomTime;

    private String audioFilePath;

    /**
     * 最终合成视频的路径
     */
    private String outputVideoFilePath;

    /**
     * 录屏文件保存路径,和视频录制同路径
     */
    private String screenRecordFilePath;
//二维码签名话术播报结束

    private long videoIndex;

    /**
     * Runs on muxerThread, which onCreate creates last. changeTargetBitRate posts to it, so
     * bitrate changes on the recording callback happen off the main thread.
     */
    private Handler muxerHandler;

    private RecordHandleThread muxerThread;

    private FloatViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;

    private MyFloatViewServiceConnection myFloatViewServiceConnection;

    private MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;

    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;

    private SignCommentBaseControl signCommentControl;

    private SignCommentDataBean signCommentDataBean;

    /**
     * Started in onCreate, and stopped either when screen recording starts or in onPause once the
     * activity is finishing.
     */
    private RecordRemoteUtil recordRemoteUtil;

    private PdfLocalView pdfLocalView;

    private PdfRemotePictureView pdfRemotePictureView;

    private MyTextureView surfaceView;

    /**
     * Allows only one absence alert at a time; it is cleared when that alert is confirmed or
     * dismissed.
     */
    private boolean isAbsentMsgShow;

    /**
     * Set once a quality-check re-record starts. From then on setBigPhaseProgress keeps the
     * progress text hidden.
     */
    private boolean isAddtionalRecording;

    /**
     * Last orientation bucket of the device (0, 90, 180 or 270). It starts at -1, the value of
     * ORIENTATION_UNKNOWN, and the record button starts recording only at 90 or 270.
     */
    int mDeviceOrientation = -1;

    private OrientationEventListener orientationEventListener;

    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();
//音频播放
    private final FileNameCache fileNameCache = new FileNameCache();


    private RemoteVideoRoomManager mRemoteVideoRoomManager;

    private RemoteRoomInfo remoteRoomInfo;

    private Bitmap caRemoteAppletBitmap;

    /**
     * True from onCreate until keepAgentAlive first reports a lost connection, so the
     * duplicate-login alert appears at most once.
     */
    private boolean isForceQuit;

    private LinearLayout ll_quality_test_result;

    private RecyclerView rcv_quality_test_root;

    private TextView tv_quality_check_passed;

    /**
     * Receives network-quality changes from the room manager and looks up participants through
     * roleMap::get. Its net check runs while recording and is stopped in onPause.
     */
    private RemoteQualityUtil qualityUtil;
//质检的实现类
    private int qualityTestTimes = 0;

    private TextView tvRecord, tvRecordEnd, tv_progress, tvDoubleFaceDetectionResult;

    private TextView tv_additional_recording;

    private TextView tv_time_water_mark;

    private View ll_bottom_water_mark;

    /**
     * 每个角色的id，角色类型
     */
    private final Map<String, RoleInfo> roleMap = new HashMap<>();

    /**
     * Time (ms) of the last face classification. handleRemoteVideoFrame classifies at most once
     * per 3 s, using the latest frame of each user in roleFrameDataMap.
     */
    private long lastFaceDetectionTime = 0L;
//前一次人脸检测的时间戳
    private final Map<String, SurfaceViewData> roleFrameDataMap = new HashMap<>();

    /**
     * TRTC视频页面部分 布局管理类
     */
    private TRTCVideoLayoutManager mTRTCVideoLayoutManager;

    /**
     * Set to 0 in onCreate and appended to every pre-download file name, so those names depend
     * only on the phase id and the image index.
     */
    private long recordTimeStamp;

    private SignSyncWebView wvRemoteCa;

    private FrameLayout wvRemoteCaLayout;

    private CheckBox cb_hide_and_show;

    private ImageView iv_check_quality_test_report, iv_sign;

    private ImageView ivShare, ivTitleLeft, ivRemoteCa;

    private View v_black;

    /**
     * Count of consecutive black remote bitmaps seen by onBitmapCallback. A normal bitmap, or the
     * continue button of the warning, resets it to zero.
     */
    private int mRemoteViewBlackCount = 0;


    /***--------------变量定义--------------***/
    // 记录PDF文件展示和双录引导用语TTS播报是否结束的状态
    private boolean fileShowTtsFinished = false;
//文件展示的TTS是否读完
    private boolean h5PopTtsFinished = false;

    /**
     * Set when the remote side sends a transfer-controller message during a file-show phase.
     * CHECK_FILE_SHOW_FINISHED waits for it together with fileShowTtsFinished.
     */
    private boolean isFileShowRemoteConfirm = false;

    private boolean isH5PopRemoteConfirm = false;

    // pdf或者H5弹窗时的初始参数
    private String pdfFileAndH5FilePopTransferControllerMsg = null;

    // 文件展示UI是否已被点击过
    private final AtomicBoolean isH5PopOrPdfFileReadClicked = new AtomicBoolean(false);
//H5的TTS是否读完

    private boolean isQRCodeSignatureTtsFinished = false;
//二维码签名引导话术读完
    private boolean isSignConfirmTtsFinished = false;
//签名确认TTS播报读完
    private boolean isSignConfirmOfflineModeReady = false;
//签名离线模式就绪
    private boolean isQRCodeSignatureReadFinished = false;

    /**
     * URL of the last remote CA image whose download was started. A repeat of the same URL is
     * ignored, even when that download failed.
     */
    private String caImageUrl;

    /**
     * Set at the same moment as videoIndex when screen recording starts. It becomes the video's
     * begin time and the base of the room-entry offsets.
     */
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
     * True when the H5 pop was closed through the remote-confirm path, false when the local read
     * button closed it. H5_POP_FINISHED takes a different branch for each.
     */
    private final AtomicBoolean isRemoteH5Pop = new AtomicBoolean(false);

    /**
     * How the current file-show phase is displayed: 1 means no usable file, so the camera
     * classifier also looks for the document; 2 means a local PDF; 3 means downloaded remote
     * pictures. resetPhaseHandlerEvent sets it back to 2 and checkWhetherPdfFileExist picks the
     * real value.
     */
    private int pdfFileShowRenderType = 2;

    /**
     * 是否开启双录视频音频录制功能
     */
    protected boolean isAudioRecordEnabled = false;

    // 主线程中处理录制流程的定时检查、提示与消息发送
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Every branch runs on the main looper, so UI calls and the plain boolean flags it reads
        // need no locking. The 1 s polling loops stop when their flags are set or when
        // resetPhaseHandlerEvent removes the pending messages.
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == LOCAL_RENDER_FAILED) {
                // The button of this alert logs the failure, leaves the room and finishes the
                // activity; the alert is the only outcome of a local camera that never delivers
                // sized frames.
                RemoteVideoRoomActivity.this.showAlertDialog("\u83b7\u53d6\u672c\u5730\u6444\u50cf\u5934\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u623f\u95f4\u540e\u91cd\u8bd5",
                        new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        AsyncLogger.Logging("\u8fdc\u7a0b\u53cc\u5f55",
                                "\u672c\u5730\u6444\u50cf\u5934\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                        RemoteVideoRoomActivity.this.exitRoom();
                        RemoteVideoRoomActivity.this.finish();
                    }
                });
            } else if (what == SHOW_BAD_NET_WORK) {
                StToastUtil.showShort(RemoteVideoRoomActivity.this,
                        "\u5f53\u524d\u7f51\u7edc\u72b6\u51b5\u4e0d\u4f73\uff0c\u6b63\u5728\u91cd\u65b0\u8fde\u63a5");
            } else if (what == SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON) {
                // The next-step button appears only after both the QR-code TTS and the read flag
                // are set. Otherwise it retries once a second, and the hasMessages check keeps at
                // most one retry pending.
                if (RemoteVideoRoomActivity.this.isQRCodeSignatureTtsFinished
                        && RemoteVideoRoomActivity.this.isQRCodeSignatureReadFinished) {
                    RemoteVideoRoomActivity.this.showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON, 1000L);
                }
            } else if (what == SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON) {
                // Same one-second polling as above, but for the offline sign-confirm mode:
                // onSignConfirmTtsFinished and onSignConfirmOfflineModeReady each set one of the
                // two flags.
                if (RemoteVideoRoomActivity.this.isSignConfirmTtsFinished
                        && RemoteVideoRoomActivity.this.isSignConfirmOfflineModeReady) {
                    RemoteVideoRoomActivity.this.showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON, 1000L);
                }
            } else if (what == SHOW_QR_CODE_SIGNATURE_RECORD_PART) {
                // Re-sends the record-ready message every second with no end condition of its own.
                // Only clearShowQRCodeSignatureRecordPartMessage or resetPhaseHandlerEvent stops
                // it. Like every room message here, it carries the big and little phase sequences
                // plus one.
                RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(MsgFactory.createMsgQRCodeSignatureRecordReady(RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseIdentityNum(),
                        RemoteVideoRoomActivity.this.recordManager.getCurrentBigPhaseSequence() + 1,
                        RemoteVideoRoomActivity.this.recordManager.getCurrentLittlePhaseSequence() + 1));
                if (!hasMessages(SHOW_QR_CODE_SIGNATURE_RECORD_PART)) {
                    sendEmptyMessageDelayed(SHOW_QR_CODE_SIGNATURE_RECORD_PART, 1000L);
                }
            } else if (what == CHECK_FILE_SHOW_FINISHED) {
                // Both the TTS and the remote confirm are required. The saved transfer-controller
                // message is then sent to the room again, the page is captured, and the little
                // phase is marked with result code 1.
                if (RemoteVideoRoomActivity.this.fileShowTtsFinished
                        && RemoteVideoRoomActivity.this.isFileShowRemoteConfirm) {
                    if (RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg != null) {
                        RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg);
                    }
                    RemoteVideoRoomActivity.this.recordManager.pdfFileShowScreenShot();
                    RemoteVideoRoomActivity.this.recordManager.setCurrentLittlePhaseResultCode(1);
                    // When the view for the chosen render type exists, its afterTransferController
                    // continues the flow and the method returns. Only render type 1, or a missing
                    // view, falls through to afterPdfRemoteRead.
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
                    // This repost has no duplicate guard; the posters of 42 check hasMessages
                    // before starting the loop, which keeps it single.
                    sendEmptyMessageDelayed(CHECK_FILE_SHOW_FINISHED, 1000L);
                }
            } else if (what == CHECK_REMOTE_H5_POP_FINISHED) {
                // Remote H5 path. Once both flags are set, isRemoteH5Pop is raised so
                // H5_POP_FINISHED takes the remote branch, the sign-and-copy part is shown, and
                // the finish is scheduled 2.5 s later. H5_POP_SHOW_SIGN_AND_COPY may extend that
                // delay.
                if (RemoteVideoRoomActivity.this.h5PopTtsFinished && RemoteVideoRoomActivity.this.isH5PopRemoteConfirm) {
                    if (RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg != null) {
                        RemoteVideoRoomActivity.this.recordManager.sendGroupMessage(RemoteVideoRoomActivity.this.pdfFileAndH5FilePopTransferControllerMsg);
                    }
                    RemoteVideoRoomActivity.this.isRemoteH5Pop.set(true);
                    RemoteVideoRoomActivity.this.recordManager.showSignAndCopyPart();
                    sendEmptyMessageDelayed(H5_POP_FINISHED, 2500L);
                } else {
                    sendEmptyMessageDelayed(CHECK_REMOTE_H5_POP_FINISHED, 1000L);
                }
            } else if (what == H5_POP_FINISHED) {
                if (RemoteVideoRoomActivity.this.isRemoteH5Pop.get()) {
                    // Saves the pop screenshot and sets result 1. The success toast's onCancel
                    // drops any pending sign and scroll messages and then queues the stop-phase
                    // message through onH5TransferController.
                    Consumer<Boolean> consumer = readFinished -> {
                        RemoteVideoRoomActivity.this.recordManager.saveH5FilePopScreenShot();
                        RemoteVideoRoomActivity.this.recordManager.setCurrentLittlePhaseResultCode(1);
                        RemoteVideoRoomActivity.this.showClassifySuccessToast("\u9605\u8bfb\u5b8c\u6210", new ToastListener() {
                            @Override
                            public void onCancel() {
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
                                ToastActions.showToast(this);
                            }
                        });
                    };
                    // afterRemoteReadH5 decides whether recordManager takes the consumer. When it
                    // returns false, the consumer runs at once with TRUE, so the phase still ends.
                    if (!RemoteVideoRoomActivity.this.recordManager.afterRemoteReadH5(consumer)) {
                        consumer.accept(Boolean.TRUE);
                    }
                } else {
                    // Locally closed pop. The screenshot is saved first, and the toast goes
                    // through recordManager. On dismissal the pending scrolls are dropped, the
                    // result is set to 1 and the stop-phase message is queued.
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
                            ToastActions.showToast(this);
                        }
                    });
                }
            } else if (what == H5_POP_SHOW_SIGN_AND_COPY) {
                // message.obj is the raw JSON from getSignAndCopyPosition; json is kept outside
                // the try so the error log can include it.
                String json = null;
                try {
                    json = (String) message.obj;
                    if (json == null) {
                        return;
                    }
                    H5PopSignAndCopyPositionBean bean = new Gson().fromJson(json, H5PopSignAndCopyPositionBean.class);
                    if (bean != null && bean.getSignaturePosition() != null) {
                        // Nothing to sign: a pending finish is replaced by an immediate one, so
                        // the pop closes without waiting the full 2.5 s.
                        if (!bean.isSign()) {
                            if (hasMessages(H5_POP_FINISHED)) {
                                removeMessages(H5_POP_FINISHED);
                                sendEmptyMessage(H5_POP_FINISHED);
                            }
                            return;
                        }
                        List<H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData> signaturePosition = bean.getSignaturePosition();
                        // The scroll height is floored at 1 to avoid dividing by zero; each offset
                        // becomes a fraction of the page height.
                        int max = Math.max(bean.getScrollHeight(), 1);
                        // Pushes the finish to size × 1000 ms, one second after the last scroll at
                        // (size − 1) × 1000 ms. Example: offsets 0, 600 and 1200 with height 2000
                        // give 0.0, 0.3 and 0.6 at 0, 1 and 2 s, and the finish at 3 s. Nothing is
                        // rescheduled when no finish was pending.
                        if (signaturePosition.size() > 0 && hasMessages(H5_POP_FINISHED)) {
                            removeMessages(H5_POP_FINISHED);
                            sendEmptyMessageDelayed(H5_POP_FINISHED, signaturePosition.size() * 1000L);
                        }
                        // 按签名位置依次滚动，每个位置间隔一秒
                        for (int i = 0; i < signaturePosition.size(); i++) {
                            H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData positionData = signaturePosition.get(i);
                            Message scrollMessage = Message.obtain();
                            scrollMessage.what = H5_POP_SHOW_SIGN_AND_COPY_SCROLL;
                            scrollMessage.obj = (float) positionData.getOffsetTop() / max;
                            sendMessageDelayed(scrollMessage, i * 1000L);
                        }
                    }
                } catch (Exception e) {
                    // Bad JSON or a wrong obj type: unless a finish is already pending, the
                    // remaining scroll and sign messages are dropped and the finish runs now, so
                    // the phase cannot stall.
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
                float position = 0.0F;
                try {
                    // obj must be the Float built above; anything else throws and falls into the
                    // same finish-now fallback.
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
                // Posted by collectPreDownloadFiles when there is nothing to pre-download.
                RemoteVideoRoomActivity.this.readyToRecordVideo();
            } else if (what == PRE_DOWNLOAD_PICTURE) {
                RemoteVideoRoomActivity activity = RemoteVideoRoomActivity.this;
                // Posted when collectPreDownloadFiles found files; the list it filled on the pool
                // thread is read here on the main thread.
                activity.downloadAiOrderFileList(activity.recordPNGFileArrayList);
            }
        }
    };

    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();

    /**
     * Single dispatcher for the clickable views, chosen by view id. OnNonDoubleClickListener is
     * the wrapper, so repeat taps are filtered before this point.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_title_left) {
                showDialogWhenGestureDownOrExit();
            } else if (i == com.galravo.app.R.id.tv_record) {
                // The record button toggles. While recording, a stop needs more than 5 on the
                // record-time counter, otherwise a too-short dialog appears. When idle, the start
                // chain begins only while the device is held at 90 or 270 degrees.
                if (mRemoteVideoRoomManager.isTakingVideo()) {
                    if (recordManager.getCurrentVideoRecordTime() <= 5) {
                        showAlertDialog("录制时间过短", "确定", null);
                    } else {
                        stopRecordVideo();
                    }
                } else {
                    // 仅在手机横屏时允许开始录制
                    if (mDeviceOrientation == 90 || mDeviceOrientation == 270) {
                        preInitSign();
                    } else {
                        StToastUtil.showShort(RemoteVideoRoomActivity.this, "请保持屏幕水平方向来录制视频");
                    }
                }
            } else if (i == com.galravo.app.R.id.btn_nextStep) {
                doNextStepLogicCheck();
            } else if (i == com.galravo.app.R.id.iv_share) {
                recordManager.downLoadWeChatImage();
            } else if (i == com.galravo.app.R.id.btn_reTry) {
                // 走重拍逻辑
                doFacePairRestartLogic();
            } else if (i == com.galravo.app.R.id.iv_sign) {
                showCaBoard();
            } else if (i == com.galravo.app.R.id.tv_additional_recording) {
                //补充录制
                startQualityCheckRecording();
            } else if (i == com.galravo.app.R.id.iv_check_quality_test_report) {
                //查看质检结果
                showQualityTestResult();
            } else if (i == com.galravo.app.R.id.tv_warnInfo) {
                //非线上环境下显示当前房间号及投保人、被保人的证件号码
                if (EnvironmentHelper.isOnline()) return;
                // Walks the phases in order, keeping the first id card number for role 2 and for
                // role 3 and stopping once both are found. Either may stay null and then appears
                // as "null" in the dialog.
                if (recordManager.getVideo() != null) {
                    String idCardA = null;
                    String idCardB = null;
                    for (BigPhase bigPhase : recordManager.getVideo().getBigPhaseList()) {
                        for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                            if (littlePhase.getUserRole() == 2 && idCardA == null) {
                                idCardA = littlePhase.getIdCardNum();
                            }
                            if (littlePhase.getUserRole() == 3 && idCardB == null) {
                                idCardB = littlePhase.getIdCardNum();
                            }
                            if (idCardA != null && idCardB != null) {
                                break;
                            }
                        }
                        if (idCardA != null && idCardB != null) {
                            break;
                        }
                    }
                    //idCardA投保人 idCardB被保人
                    showAlertDialog("当前的房间号：" + orderRecordId + "\n投保人证件号码：\n" + idCardA + "\n被保人证件号码：\n" + idCardB);
                }
            }
        }
    };

    private int retryClickTimes = 0;


    /**
     * 双录双屏检测对象记录
     */
    private final List<String> doubleFaceDetectionList = new ArrayList<>();

    private final byte[] msgLock = new byte[0];

    private final Map<String, Set<String>> msgMap = new HashMap<>();

    private boolean isSigning = false;

    private final Map<Integer, FaceHash> roleFaceHashMap = new HashMap<>();


    /**
     * 存放待签署的数据集合
     * Key:环节的原始文件名
     * Value:签署的数据列表
     */
    private final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();


    private boolean isGettingRemoteCa = false;

    private volatile boolean isDownloadingCaImage = false;

    /**
     * Callbacks from the H5 preload page. A click and a position report each feed the handler
     * messages above instead of acting directly.
     */
    private final H5PreLoadManager.OnH5PreloadListener onH5PreloadListener = new H5PreLoadManager.OnH5PreloadListener() {
        @Override
        public void onAlreadyReadClick() {
            // A local read click counts only after the pop's TTS has finished, and only once per
            // phase through the atomic flag. It clears isRemoteH5Pop so that message 44
            // (H5_POP_FINISHED) takes the local branch 2.5 s later.
            if (h5PopTtsFinished) {
                if (!isH5PopOrPdfFileReadClicked.get()) {
                    isH5PopOrPdfFileReadClicked.set(true);
                    isRemoteH5Pop.set(false);
                    recordManager.showSignAndCopyPart();
                    mHandler.sendEmptyMessageDelayed(44, 2500);
                }
            } else {
                StToastUtil.showShort("语音播报未完成，请您耐心等待");
            }
        }

        @Override
        public void getSignAndCopyPosition(String string) {
            // Passes the page's JSON to the handler as message 45 (H5_POP_SHOW_SIGN_AND_COPY),
            // which schedules the scrolls and may move the finish.
            Message msg = Message.obtain();
            msg.what = 45;
            msg.obj = string;

            mHandler.sendMessage(msg);
        }
    };

    private final ArrayList<String> leftUserIdList = new ArrayList<>();

    private final ArrayList<String> usersTempList = new ArrayList<>();

    private int mLastUserEnter = 0;

    private int mFirstUserLeave = 0;

    private int clickTime = 0;

    private final MyTextureView.IFrameBitmapListener iFrameBitmapListener = new MyTextureView.IFrameBitmapListener() {

        @Override
        public boolean needBitmap() {
            if (recordManager == null) {
                return false;
            }
            return recordManager.isNeedTextureBitmap();
        }

        @Override
        public void onBitmapCallback(@Nullable Bitmap bitmap) {
            // Classifies only while recording, when the previous classification has completed, the
            // bitmap exists and at least one classifier type is set.
            if (mRemoteVideoRoomManager != null
                    && mRemoteVideoRoomManager.isTakingVideo()
                    && recordManager.isClassifyCompleted()
                    && !(bitmap == null)
                    && recordManager.getClassifierTypes() != null
                    && recordManager.getClassifierTypes().length > 0) {
                // Cleared before identify, so later frames skip classification until
                // setClassifyCompleted(true) is called again.
                recordManager.setClassifyCompleted(false);
                recordManager.identify(recordManager.getCurrentLittlePhaseIdentityNum(), bitmap, recordManager.getCurrentVideoRecordTime());
                //远程模式下检测客户端画面是否黑屏
                if (!recordManager.isRoleInLocal()) {
                    // Remote mode only. Each black bitmap raises the count, and the warning
                    // appears on the 11th black bitmap in a row, when the count is 10 before the
                    // increment. After that the count keeps rising past 11, so the warning does
                    // not repeat until a normal bitmap or the continue button resets it to 0.
                    boolean isBlackBitmap = StImageUtil.isBlackBitmap(bitmap);
                    if (isBlackBitmap) {
                        if (mRemoteViewBlackCount == 10) {
                            mRemoteViewBlackCount++;
                            showConfirmDialog(
                                    getString(R.string.tip),
                                    "检测到客户手机端黑屏，继续录制可能导致视频审核不通过，建议重新开始双录",
                                    "重新录制", "继续录制",
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            exitRoom();
                                            finish();
                                        }
                                    },
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            mRemoteViewBlackCount = 0;
                                        }
                                    });
                        } else {
                            mRemoteViewBlackCount++;
                        }
                    } else {
                        mRemoteViewBlackCount = 0;
                    }
                }
            }
        }

        @Override
        public void onFrameInvalid(boolean frameInvalid) {

        }
    };

    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Shows or hides the phase fragment content through recordManager; there is no effect
            // before recordManager exists.
            if (recordManager != null) {
                recordManager.hideAndShowFragmentContent(isChecked);
            }
        }
    };

    /**
     * Attached to whichever file view is active (local PDF, remote pictures or sign-confirm
     * pictures) and detached from the other view, so only one source reports load, scroll and read
     * events.
     */
    private final IPdfLocalCallBack iPdfLocalCallBack = new IPdfLocalCallBack() {
        @Override
        public void onLoadReady() {
            recordManager.pdfFileShowScreenShot();
        }

        @Override
        public void onLoadError(String pdfFileDownLoadUrl) {
            // Only the local controlling side gets the already-read control when loading fails;
            // every side shows the error dialog with the failed URL.
            if (recordManager.isRoleInLocal()) {
                if (pdfFileShowRenderType == 2) {
                    pdfLocalView.showAlreadyRead();
                } else if (pdfFileShowRenderType == 3) {
                    pdfRemotePictureView.showAlreadyRead();
                }
            }
            String st8 = "pdf文件加载出错了" + pdfFileDownLoadUrl + "请尝试重新打开";
            showAlertDialog(st8, null);
        }

        @Override
        public void onPdfScroll(int pageIndex, float y) {
            //处理本地文件触摸控制发送消息给观察端
            if (recordManager.isRoleInLocal()) {
                String scrollMsg = MsgFactory.createMsgPdfFileScroll(recordManager.getCurrentLittlePhaseIdentityNum(),
                        recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1, pageIndex, y);
                CLog.e("A端:" + remoteRoomInfo.getUserId() + " 发送消息：" + scrollMsg);
                mRemoteVideoRoomManager.sendGroupMessage(scrollMsg);
            }
        }

        @Override
        public void onRemoteAfterRead() {
            afterPdfRemoteRead();
        }

        @Override
        public void onPageChange(int page) {
            // 翻页不需处理：滚动位置已由 onPdfScroll 同步
        }

        @Override
        public void onScrollToBottom() {
            // 滚到底部后由 PDF 控件自己显示“已阅读”
        }

        @Override
        public void onRefreshButtonClicked(boolean isForceRefresh) {
            // A forced refresh reloads the remote picture URLs of the current little phase with an
            // empty thumbnail list; nothing happens when the phase has no URLs.
            if (isForceRefresh) {
                ArrayList<String> pictureUrlList = new ArrayList<>();
                List<SignConfirmPictureUrlData> signConfirmPictureUrlData = recordManager.getCurrentLittlePhaseRemoteFileInfo();
                if (signConfirmPictureUrlData != null) {
                    for (SignConfirmPictureUrlData pictureUrlData : signConfirmPictureUrlData) {
                        pictureUrlList.add(pictureUrlData.getUrl());
                    }
                }
                if (pictureUrlList.size() > 0) {
                    pdfRemotePictureView.loadPdf(pictureUrlList, new ArrayList<>(), recordManager.isRoleInLocal(), true);
                }
            }
        }
    };

    /**
     * Local read click on a file-show page. It needs the local role and a finished TTS, and it
     * acts once per phase. The page is captured, the result is set to 1, and after the toast the
     * file views are hidden, the next button is disabled and the stop-phase message is queued.
     */
    private final AlreadyReadManager.OnReadClickListener onPDFReadClickListener = new AlreadyReadManager.OnReadClickListener() {
        @Override
        public void onReadClick() {
            if (recordManager.isRoleInLocal()) {
                if (fileShowTtsFinished) {
                    if (!isH5PopOrPdfFileReadClicked.get()) {
                        //点击之后处理pdf展示内容的后续操作
                        isH5PopOrPdfFileReadClicked.set(true);
                        recordManager.pdfFileShowScreenShot();
                        recordManager.setCurrentLittlePhaseResultCode(1);
                        showClassifySuccessToast("阅读完成", new ToastListener() {
                            @Override
                            public void onCancel() {
                                hideBoardContainerView();
                                hideAndDisableButtonOfNextStep();
                                recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                                        recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
                            }
                        });
                    }
                } else {
                    StToastUtil.showShort("语音播报未完成，请您耐心等待");
                }
            }
        }
    };

    /*
    签字确认后的显示确认效果
     */
    private final AlreadyReadManager.OnReadClickListener onSignConfirmReadClickListener = new AlreadyReadManager.OnReadClickListener() {
        @Override
        public void onReadClick() {
            if (recordManager.isRoleInLocal()) {
                if (!isH5PopOrPdfFileReadClicked.get()) {
                    //点击之后处理pdf展示内容的后续操作
                    isH5PopOrPdfFileReadClicked.set(true);
                    recordManager.pdfFileShowScreenShot();
                    recordManager.setCurrentLittlePhaseResultCode(1);
                    recordManager.sendGroupMessage(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum(),
                            recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1,
                            1, "已确认为本人签字"));
                    showClassifySuccessToast("已确认为本人签字", new ToastListener() {
                        @Override
                        public void onCancel() {
                            hideBoardContainerView();
                            hideAndDisableButtonOfNextStep();
                            recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                                    recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
                        }
                    });
                }
            }
        }
    };


    /**
     * Last step of the pre-record checks. When the device is muted the record button appears only
     * after the warning is acknowledged; otherwise it appears at once.
     */
    private void DeviceMuteEnvironmentCheck() {
        boolean checkIsMute = StDeviceInfoUtil.checkIsMute(this);
        if (checkIsMute) {
            showAlertDialog("请将手机音量调大一些，声音太小可能导致质检驳回", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    tvRecord.setVisibility(View.VISIBLE);
                }
            });
        } else {
            tvRecord.setVisibility(View.VISIBLE);
        }
    }


    /**
     * First of three chained pre-record checks: noise, then wired headset, then mute. A 3000 ms
     * sample above 40 triggers a warning, but either way the chain continues. With monitoring off,
     * the record button is shown directly and the other two checks are skipped. On failure only
     * the loading dialog closes and the button stays hidden.
     */
    private void DeviceNoiseEnvironmentCheck() {
        if (!ConfigDataHelper.getInstance().environmentalMonitoring()) {
            tvRecord.setVisibility(View.VISIBLE);
            return;
        }
        StNoiseDetectionHelper.config(this)
                .setDurationTime(3000)
                .addListener(new StNoiseDetectionHelper.IStNoiseDetectionListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("录前检测，请稍后...");
                    }

                    @Override
                    public void onCompletion(int vr) {
                        closeLoadingDialog();
                        if (vr > 40) {
                            showAlertDialog("外部环境过于嘈杂，请移步安静环境录制，否则可能影响录制质量", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    DeviceWiredEnvironmentCheck();
                                }
                            });
                        } else {
                            DeviceWiredEnvironmentCheck();
                        }
                    }

                    @Override
                    public void onFailure() {
                        closeLoadingDialog();
                    }
                })
                .start();
    }


    /**
     * A connected wired headset produces a warning before the mute check; otherwise the mute check
     * runs directly.
     */
    private void DeviceWiredEnvironmentCheck() {
        boolean checkIsWired = StDeviceInfoUtil.checkIsWired(this);
        if (checkIsWired) {
            showAlertDialog("请不要佩戴耳机，保持手机外放畅通，否则可能导致质检驳回", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    DeviceMuteEnvironmentCheck();
                }
            });
        } else {
            DeviceMuteEnvironmentCheck();
        }
    }


    /**
     * 适配文件下载列表
     */
    private void adaptDownloadList() {
        // Clears the previous download list and path maps so a retry starts fresh. A missing phase
        // list offers exit or a new detail query instead of continuing.
        recordPNGFileArrayList.clear();
        filePathMap.clear();
        fileThumbnailPathMap.clear();
        if (recordManager.getBigPhaseList() == null) {
            showConfirmDialog(
                "温馨提示",
                "资源信息获取失败，请重试",
                "返回上一页",
                "重试",
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        exitRoom();
                        finish();
                    }
                },
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        recordManager.queryAiOrderRecordDetail();
                    }
                }
            );
            return;
        }
        // File collection runs on the pool thread; it reports back through handler message 47 or
        // 48.
        StThreadPoolUtil.getInstance().execute(() -> collectPreDownloadFiles(usr));
    }


    /**
     * 销毁房间管理
     */
    private void destroyRoomManager() {
        // Nulls the manager after destroying it, so a later exitRoom, as in onDestroy, does
        // nothing.
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.onDestroy();
            mRemoteVideoRoomManager = null;
        }
    }


    /**
     * 退出房间
     */
    final void exitRoom() {
        // Leaves the room and reports the exit: type 1 when recording is still reported as running
        // after exitRoom, otherwise type 2. stopRecordVideo reports type 3 itself.
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.exitRoom();
            int remoteExitType = 2;
            if (mRemoteVideoRoomManager.isTakingVideo()) {
                //拍摄中途退出
                remoteExitType = 1;
            }
            quitRoomSuccess(remoteExitType);
        }
    }


    private void bindFloatViewService() {
        // Drops any earlier connection first, so at most one float-window connection is bound.
        unBindFloatViewService();
        Intent intent = new Intent(this, FloatViewService.class);
        myFloatViewServiceConnection = new MyFloatViewServiceConnection();
        bindService(intent, myFloatViewServiceConnection, BIND_AUTO_CREATE);
    }


    private void getCardPopInformation() {
        // Fetches pop information for the order and merges it into the phase list before
        // adaptDownloadList reads that list for download URLs. A failure offers exit or a retry of
        // this same call.
        GetFilePopInformationHelper.config(this).addListener(new IBaseResultListener<GetFilePopInformationResult>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(GetFilePopInformationResult getFilePopInformationResult) {
                Video.insertPopInformation(getFilePopInformationResult, recordManager.getBigPhaseList());
                closeLoadingDialog();
                adaptDownloadList();
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showConfirmDialog(
                    "温馨提示",
                    message,
                    "退出",
                    "再试一次",
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            exitRoom();
                            finish();
                        }
                    },
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            getCardPopInformation();
                        }
                    }
                );
            }
        }).getFilePopInformation(order.getOrderRecordId());
    }


    private void addRemoteCaWebView() {
        removeRemoteCaWebView();
        // A fresh web view is inflated into the container on each call after the old one is
        // destroyed. Its sync callback stores the latest signature data and bitmap.
        LayoutRemoteVideoWebviewCaBinding viewBinding = LayoutRemoteVideoWebviewCaBinding.inflate(getLayoutInflater(), wvRemoteCaLayout, true);
        wvRemoteCa = viewBinding.wvRemoteCa;
        wvRemoteCa.setSignSyncListener(signCommentDataBean -> onGetSignatureCommentSyncData(signCommentDataBean));
    }


    /**
     * Keeps only entries with a local file and a non-empty URL, which skips pre-download entries
     * whose target file could not be created. With none left, recording preparation continues at
     * once.
     */
    final void downloadAiOrderFileList(ArrayList<RecordPNGFile> recordPNGFileArrayList) {
        List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
        for (RecordPNGFile recordPNGFile : recordPNGFileArrayList) {
            if (recordPNGFile.getFile() != null && recordPNGFile.getOssUrl() != null && !recordPNGFile.getOssUrl().equals("")) {
                AiOrderFileInfo aiOrderFileInfo = new AiOrderFileInfo();
                aiOrderFileInfo
                    .setFile(recordPNGFile.getFile())
                    .setDownloadLink(recordPNGFile.getOssUrl());
                aiOrderFileInfoList.add(aiOrderFileInfo);
            }
        }
        if (aiOrderFileInfoList.size() == 0) {
            closeUploadOrDownloadDialog();
            readyToRecordVideo();
            return;
        }
        StFileListDownloadHelper.config(this)
            .addListener(new RemoteFileDownloadListener(this, recordPNGFileArrayList))
            .download(aiOrderFileInfoList, true);
    }


    /**
     * Downloads a remote CA image only while the CA view is waiting, for a non-empty URL that
     * differs from the last one, and when no other download is running. The file goes into this
     * order's picture folder.
     */
    private void downloadCaImageAndShow(String remoteCaImageUrl) {
        if (!isGettingRemoteCa
            || TextUtils.isEmpty(remoteCaImageUrl)
            || remoteCaImageUrl.equals(caImageUrl)) {
            return;
        }
        if (isDownloadingCaImage) {
            CLog.e("CA 图片正在下载中");
            return;
        }

        //开始时间
        long startTime = System.currentTimeMillis();
        //存放于此订单专用的图片文件夹中
        File file = orderFileManager.addPicFileInAiOrderPicDir(usr, String.valueOf(orderRecordId), videoIndex, "remoteCa.txt");
        if (file == null) {
            return;
        }
        // The URL is recorded before the download starts, so the same URL is never fetched twice,
        // even when this attempt fails.
        caImageUrl = remoteCaImageUrl;
        CLog.e("远程ca图片下载下载链接为" + caImageUrl);
        StFileDownloadHelper.config(this)
            .addListener(new IStFileDownloadListener() {
                @Override
                public void onStart() {
                    CLog.e("远程签名图片开始下载");
                    isDownloadingCaImage = true;
                }

                @Override
                public void onSuccess() {
                    isDownloadingCaImage = false;
                    // The decoded bitmap is shown and kept in caRemoteAppletBitmap, which
                    // afterRemoteSign later saves into the video folder.
                    Bitmap bitmap = StImageUtil.imagePath2Bitmap(file.getAbsolutePath());
                    //结束时间
                    long endTime = System.currentTimeMillis();
                    CLog.e("远程签名图片下载完成,耗时：" + (endTime - startTime) + "ms");
                    if (bitmap != null) {
                        ivRemoteCa.setImageBitmap(bitmap);
                        caRemoteAppletBitmap = bitmap;
                    } else {
                        CLog.e("远程签名图片下载完成,解析bitmap失败");
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(long code, String message) {
                    CLog.e("远程签名图片下载失败，失败原因：" + message);
                    isDownloadingCaImage = false;
                }
            })
            .download(file.getAbsolutePath(), caImageUrl);
    }


    /**
     * Sends one sign-success notice per role that obtained a face hash, using that role's env id.
     * Roles that never requested a hash are not reported.
     */
    private void commitAllSignatureData() {
        for (FaceHash faceHash : roleFaceHashMap.values()) {
            commitSignatureData(faceHash.getEnvId());
        }
    }


    /**
     * @param envId 签名数据
     */
    private void commitSignatureData(final String envId) {
        // Success and failure are only logged; the recording flow does not wait for them.
        NotifySignSuccessHelper.config(this).addListener(new INotifySignSuccessListener() {
            @Override
            public void onSuccess(String recvStr) {
                CLog.e("签字数据:" + envId + "提交成功：" + recvStr);
            }

            @Override
            public void onFailure(long code, String message) {
                CLog.e("签字数据:" + envId + "提交失败：" + message);
            }

            @Override
            public void onLoginTimeout() {
            }

            @Override
            public void onStart() {
            }
        }).notifySignSuccess(String.valueOf(orderRecordId), envId);
    }


    private void dispatchPdfFileLogic(boolean isFromBackToApp) {
        // Finds the current phase's PDF by file name, then routes by pdfFileShowRenderType. Type 1
        // matches neither branch and shows nothing here.
        for (AiOrderFile aiOrderFile : aiOrderFileList) {
            if (aiOrderFile.getFileName().equals(recordManager.getCurrentLittlePhasePdfFileName())) {
                pdfFile = aiOrderFile.getFile();
                break;
            }
        }
        AsyncLogger.Logging("dispatchPdfFileLogic pdfFileShowRenderType:" + pdfFileShowRenderType);
        if (pdfFileShowRenderType == 2) {
            //pdf展示
            showPDFFileByPdfLogic(isFromBackToApp);
        } else if (pdfFileShowRenderType == 3) {
            //图片展示
            showPDFFileByImageLogic(isFromBackToApp);
        }
    }


    /**
     * 判断pdf和远程图片分别是否存在
     */
    private boolean checkWhetherPdfFileExist(boolean isTakePhoto) {
        // Remote picture URLs win when isTakePhoto is true: one URL is enough for type 3.
        // Otherwise the phase PDF must be in aiOrderFileList (type 2). A missing list, name or
        // match gives type 1 and false.
        if (isTakePhoto) {
            ArrayList<String> bitmapPathList = new ArrayList<>();
            List<SignConfirmPictureUrlData> signConfirmPictureUrlDataList = recordManager.getCurrentLittlePhaseRemoteFileInfo();
            if (signConfirmPictureUrlDataList != null) {
                for (SignConfirmPictureUrlData signConfirmPictureUrlData : signConfirmPictureUrlDataList) {
                    bitmapPathList.add(signConfirmPictureUrlData.getUrl());
                }
                if (bitmapPathList.size() > 0) {
                    pdfFileShowRenderType = 3;
                    return true;
                }
            }
        }
        String pdfFileName = recordManager.getCurrentLittlePhasePdfFileName();
        if (aiOrderFileList == null || aiOrderFileList.isEmpty() || TextUtils.isEmpty(pdfFileName)) {
            pdfFileShowRenderType = 1;
            return false;
        }
        boolean isExistPdfFile = false;
        for (AiOrderFile aiOrderFile : aiOrderFileList) {
            if (aiOrderFile.getFileName().equals(pdfFileName)) {
                isExistPdfFile = true;
                pdfFile = aiOrderFile.getFile();
                break;
            }
        }
        if (isExistPdfFile) {
            pdfFileShowRenderType = 2;
        } else {
            pdfFileShowRenderType = 1;
            return false;
        }
        return true;
    }


    /**
     * 获取pdf文件
     */
    private File getPdfFile() {
        // Same name lookup as checkWhetherPdfFileExist, but it returns the file without changing
        // pdfFileShowRenderType; the result is null when there is no match.
        String pdfFileName = recordManager.getCurrentLittlePhasePdfFileName();
        if (aiOrderFileList.isEmpty() || TextUtils.isEmpty(pdfFileName)) {
            return null;
        } else {
            for (AiOrderFile aiOrderFile : aiOrderFileList) {
                if (aiOrderFile.getFileName().equals(pdfFileName)) {
                    return aiOrderFile.getFile();
                }
            }
        }
        return null;
    }


    /**
     * 根据角色获取用户Id
     */
    private String getUserIdByRole(int role) {

        // Returns the first user whose situation string contains the role digit; for example
        // "2,3,4" matches role 3. HashMap order decides between several matches. When nothing
        // matches, this device's user id is returned.
        for (String userId : roleMap.keySet()) {
            RoleInfo roleInfo = roleMap.get(userId);
            if (roleInfo != null && roleInfo.getSituation().contains(String.valueOf(role))) {
                return userId;
            }
        }
        return mRemoteVideoRoomManager.getLocalUserId();
    }


    /**
     * Runs once per showing of the retry button. It hides the button, clears acknowledgement
     * tracking, restarts the phase timer and queues a restart-face-pair message with the value 3.
     */
    private synchronized void doFacePairRestartLogic() {
        if (retryClickTimes == 0) {
            retryClickTimes = 1;
            btnReTry.setVisibility(View.INVISIBLE);
            tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
            msgMap.clear();
            recordManager.restartTimeSelfIncreasing();
            String msg = MsgFactory.createMsgWhenRestartFacePair(
                recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1,
                3
            );
            recordManager.addMsgQueue(msg);
        }
    }


    /**
     * Guarded by clickTime, and the button is hidden before the step runs, so rapid taps on next
     * step run one step.
     */
    private synchronized void doNextStepLogicCheck() {
        if (clickTime == 0) {
            hideAndDisableButtonOfNextStep();
            executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
        }
    }


    /**
     * Stops any countdown, ASR and audio left from before. When recordManager skips the current
     * little phase, no jump message is sent.
     */
    private void executeFirstLittlePhase() {
        recordManager.stopCountdown();
        recordManager.stopAsrService();
        mAudioPlayer.stop();
        if (recordManager.skipCurrentLittlePhase()) {
            return;
        }
        recordManager.addMsgQueue(MsgFactory.createMsgWhenJumpToSpecifiedPhase(
            recordManager.getCurrentLittlePhaseIdentityNum(),
            recordManager.getCurrentBigPhaseSequence() + 1,
            recordManager.getCurrentLittlePhaseSequence() + 1,
            recordManager.isIdCardFrontPop(),
            recordManager.getIdCardFrontUrl()
        ));
    }


    /**
     * 阅读完成
     */
    private void afterPdfRemoteRead() {
        // Shows the read-complete toast, then hides the file views and advances to the next step
        // when the toast is dismissed.
        CLog.e("远端已点击我已阅读");
        showClassifySuccessToast("阅读完成", new ToastListener() {
            @Override
            public void onCancel() {
                hideBoardContainerView();
                executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
            }
        });
    }


    /**
     * Saves the remote applet CA bitmap as the phase's only image: a signature name for signature
     * type 1, a comment name otherwise. It then clears the CA views and web view and advances.
     */
    final void afterRemoteSign() {
        recordManager.resetCurrentLittlePhaseImageNameArray();
        if (recordManager.getCurrentLittlePhaseRemoteSignatureType() == 1) {
            String caOfSignaturePhotoName = getFileNameCache().putCaOfSignaturePhotoNameInList();
            recordManager.saveBitmapToVideoDir(getRemoteAppletCaBitmap(), caOfSignaturePhotoName);
            recordManager.addCurrentLittlePhaseImageNameToArray(caOfSignaturePhotoName);
        } else {
            String caOfCommentPhotoName = getFileNameCache().putCaOfCommentPhotoNameInList();
            recordManager.saveBitmapToVideoDir(getRemoteAppletCaBitmap(), caOfCommentPhotoName);
            recordManager.addCurrentLittlePhaseImageNameToArray(caOfCommentPhotoName);
        }
        ivRemoteCa.setImageDrawable(null);
        ivRemoteCa.setVisibility(View.GONE);
        removeRemoteCaWebView();
        wvRemoteCaLayout.setVisibility(View.GONE);
        executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
    }


    /**
     * Hides the quality report overlay together with the record and end buttons before
     * re-recording starts.
     */
    private void hideQualityTestResult() {
        v_black.setVisibility(View.GONE);
        ll_quality_test_result.setVisibility(View.GONE);
        tv_additional_recording.setVisibility(View.GONE);
        rcv_quality_test_root.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        tvRecordEnd.setVisibility(View.GONE);
    }


    protected boolean isScreenRecording;



    /**
     * 点击视频小窗：只记录被点击的用户
     */
    private static void onUserSelected(String userId) {
        CLog.e("点击了用户：" + userId);
        AsyncLogger.Logging("远程双录", "点击了用户：" + userId);
    }


    /**
     * Builds the room manager, sizes the video layout and wires frame, quality and room listeners
     * before entering the room. recordManager receives the manager only after enterRoom has been
     * called.
     */
    private void initRemoteVideoRoom() {
        mRemoteVideoRoomManager = new RemoteVideoRoomManager(1400091889);
        mRemoteVideoRoomManager.openAClientAsr(true);
        mTRTCVideoLayoutManager = (TRTCVideoLayoutManager) findViewById(com.galravo.app.R.id.trtc_video_view_layout);
        String logo = ConfigDataHelper.getInstance().getLogo();
        int maxUserNum;
        // Situation 3 has two remote participants, so the layout holds 3 users; every other
        // situation holds 2. This matches the role counts updateView waits for.
        if (situation == 3) {
            maxUserNum = 3;
        } else {
            maxUserNum = 2;
        }
        mTRTCVideoLayoutManager.setMaxUserNum(maxUserNum, logo);
        mTRTCVideoLayoutManager.setUserSelectedListener(RemoteVideoRoomActivity::onUserSelected);
        mRemoteVideoRoomManager.setQualityChangeListener(qualityUtil);
        surfaceView.setListener(iFrameBitmapListener);
        mRemoteVideoRoomManager.setVideoRenderListener(this::handleRemoteVideoFrame);

        mRemoteVideoRoomManager.initRemoteVideoRoom(this, true, remoteRoomInfo, true, mTRTCVideoLayoutManager, new IRemoteVideoRoomListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onReceiveGroupTextMessage(String userId, String msg) {
                // Room callbacks may overlap; the lock keeps roleMap and msgMap changes from
                // interleaving.
                synchronized (msgLock) {
                    // Unused messages are dropped. In sign-sync mode, signature-show messages are
                    // still sent on to the room.
                    if (isUnUseMsg(msg)) {
                        if (isRemoteSignCommentSync()) {
                            if (msg.startsWith("msgSignatureShow")) {
                                sendGroupMessage(msg);
                            }
                        }
                        return;
                    }
                    String senderId;
                    // The sender is the id up to the first underscore, so "12_x" counts as "12".
                    // Phase-action and end-phase messages from underscore ids are ignored below.
                    if (userId.contains("_")) {
                        senderId = userId.substring(0, userId.indexOf("_"));
                    } else {
                        senderId = userId;
                    }
                    if (userId.contains("_") && (MsgFactory.isMsgPhaseAction(msg) || MsgFactory.isMsgEndPhaseAction(msg))) {
                        return;
                    }
                    // Only the first role message per sender is kept; later ones are logged and
                    // dropped.
                    if (MsgFactory.isMsgRoleInfo(msg)) {
                        if (roleMap.containsKey(senderId)) {
                            AsyncLogger.Logging("", "收到 " + senderId + " 作废角色信息：" + msg);
                            return;
                        }
                        AsyncLogger.Logging(" ", "收到 " + senderId + " 角色信息：" + msg);
                        String role = MsgFactory.getUserRole(msg);
                        String name = MsgFactory.getUserName(msg);
                        String address = TextUtils.isEmpty(MsgFactory.getAddress(msg)) ? "" : MsgFactory.getAddress(msg);
                        // Arms the 20 s local-camera watchdog, which the first sized local frame
                        // cancels.
                        if (!mHandler.hasMessages(31)) {
                            mHandler.sendEmptyMessageDelayed(31, 20000L);
                        }
                        updateRoleMap(false, senderId, role, name, address);
                        // The role message is handed to recordManager's queue only when every
                        // expected remote role is known: roleMap holds 3 entries in situation 3
                        // and 2 otherwise, the local entry included.
                        int roleSize = situation == 3 ? 2 : 1;
                        if (roleMap.size() == roleSize + 1) {
                            recordManager.stopLoop();
                            recordManager.pollMessage(msg);
                            recordManager.startLoop();
                        }
                    } else if (MsgFactory.isUserAbsent(msg)) {
                        // Absence alerts appear only during screen recording and only one at a
                        // time; the role type picks the wording.
                        if (isAbsentMsgShow) {
                            return;
                        }
                        if (!isScreenRecording) {
                            return;
                        }
                        isAbsentMsgShow = true;
                        RoleInfo roleInfo = roleMap.get(senderId);
                        String msgContent = "检测到有人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                        if (roleInfo != null) {
                            int roleType = roleInfo.getRoleType();
                            switch (roleType) {
                                case 2:
                                    msgContent = "检测到投保人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                                case 3:
                                    msgContent = "检测到被保人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                                case 4:
                                    msgContent = "检测到监护人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                            }
                        }
                        showAlertDialog(msgContent, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                isAbsentMsgShow = false;
                            }

                        }, this::dismissAbsentDialog);
                    } else {
                        AsyncLogger.Logging("远程双录", "收到消息: from " + senderId + " msg:" + msg);
                        // H5 scroll sync. A distance that cannot be parsed is logged and ignored.
                        if (MsgFactory.isMsgScroll(msg)) {
                            try {
                                float v = StMathUtil.parseFloat(MsgFactory.getScrollDistance(msg));
                                recordManager.scrollH5(v);
                            } catch (Exception e) {
                                CLog.e("exception", e.getMessage());
                            }
                        } else if (MsgFactory.isMsgPdfScroll(msg)) {
                            // Both file views must exist. During file show the render type chooses
                            // the view; in any other phase the picture view scrolls.
                            if (pdfLocalView == null || pdfRemotePictureView == null) {
                                return;
                            }
                            String currentPage = MsgFactory.getMsgPdfScrollCurrent(msg);
                            String percent = MsgFactory.getMsgPdfScrollPercent(msg);
                            if (TextUtils.isEmpty(currentPage) || TextUtils.isEmpty(percent)) {
                                return;
                            }
                            if (recordManager.getCurrentLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
                                if (pdfFileShowRenderType == 2) {
                                    pdfLocalView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                                } else {
                                    if (pdfFileShowRenderType == 3) {
                                        pdfRemotePictureView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                                    }
                                }
                            } else {
                                pdfRemotePictureView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                            }
                        } else if (MsgFactory.isMsgTransferController(msg)) {
                            // Each transfer-controller message is handled once; its key is stored
                            // with a null set only to mark it as seen. It is echoed to the room
                            // and then handled by the current little phase type.
                            String key = MsgFactory.getTransferControllerMsg(msg);
                            if (msgMap.containsKey(key)) {
                                return;
                            }
                            msgMap.put(key, null);
                            mRemoteVideoRoomManager.sendGroupMessage(msg);
                            int currentChildPhaseType = recordManager.getCurrentLittlePhaseType();
                            if (currentChildPhaseType == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
                                // The message is kept so CHECK_FILE_SHOW_FINISHED can send it
                                // again once the TTS has also finished.
                                pdfFileAndH5FilePopTransferControllerMsg = msg;
                                isFileShowRemoteConfirm = true;
                                if (!mHandler.hasMessages(42)) {
                                    mHandler.sendEmptyMessage(42);
                                }
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.SIGN.getValue()) {
                                // Signature type 2 changes the toast text. On dismissal, upload
                                // type 1 uploads the synced data; any other type saves the applet
                                // bitmap through afterRemoteSign.
                                String toastMsg = "签字完成";
                                if (recordManager.getCurrentLittlePhaseRemoteSignatureType() == 2) {
                                    toastMsg = "抄录风险提示语完成";
                                }
                                if (SinosigJumpUtil.isFromSinosig()) {
                                    recordManager.refreshSignatureShowH5();
                                }
                                showClassifySuccessToast(toastMsg, new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        if (isRemoteSignCommentSync()) {
                                            remoteSignCommentSuccess();
                                        }
                                        if (MainApplication.getGlobalConfig().getUploadSignCommentType() == 1) {
                                            uploadSunSignComment(signCommentDataBean, false);
                                        } else {
                                            afterRemoteSign();
                                        }
                                    }

                                    @Override
                                    public void onShow() {
                                        ToastActions.hideToast(this);
                                    }
                                });
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()) {
                                // Card-show sends the message to the room a second time. For the
                                // electronic license and the two id-card pop types, the remote
                                // confirm is applied.
                                mRemoteVideoRoomManager.sendGroupMessage(msg);
                                int idType = recordManager.getCurrentLittlePhaseLittlePhaseIdCardType();
                                if (idType == LittlePhase.ID_TYPE.LICENSE_ELEC.getValue()
                                        || idType == LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue()
                                        || idType == LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue()) {
                                    recordManager.cardShowRemoteConfirm();
                                }
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
                                // Sign-show is confirmed remotely: screenshot, result 1, then
                                // advance after the toast.
                                recordManager.saveSignShowScreenShot();
                                recordManager.setCurrentLittlePhaseResultCode(1);
                                showClassifySuccessToast("已确认为本人签字", new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        hideBoardContainerView();
                                        executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
                                    }

                                    @Override
                                    public void onShow() {
                                        ToastActions.hideToast(this);
                                    }
                                });
                            }
                        } else {
                            // Acknowledgement counting: each distinct sender of the same text
                            // joins that text's set, and a HashSet ignores repeats from one
                            // sender. Once the set has roleMap.size() − 1 senders, further copies
                            // are treated as stale.
                            if (msgMap.containsKey(msg)) {
                                if (msgMap.get(msg).size() == roleMap.size() - 1) {
                                    AsyncLogger.Logging("", "A端收到已作废消息：" + msg);
                                    return;
                                } else {
                                    msgMap.get(msg).add(senderId);
                                    AsyncLogger.Logging("", "收到群消息: from " + senderId + " msg:" + msg + " 当前得到回应的个数为" + msgMap.get(msg).size());
                                }
                            } else {
                                HashSet<String> users = new HashSet<>();
                                users.add(senderId);
                                msgMap.put(msg, users);
                                AsyncLogger.Logging("", "收到群消息: from " + senderId + " msg:" + msg + " 当前得到回应的个数为" + msgMap.get(msg).size());
                            }
                            // Example: in situation 3 roleMap holds 3, so the second distinct
                            // remote sender completes the set and the message is dequeued and
                            // handled.
                            boolean isGetAllMessages = msgMap.get(msg).size() == roleMap.size() - 1;
                            if (isGetAllMessages) {
                                recordManager.stopLoop();
                                recordManager.pollMessage(msg);
                                recordManager.startLoop();
                                recordManager.handleReceivedMsg(msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onUserEnter(String userId) {
                // The first remote entry fixes bEnterRoomTime. During recording only leave
                // tracking changes; before recording, a role-info message built from zero and
                // blank values is queued.
                CLog.e(userId + "已进入房间");
                AsyncLogger.Logging("", userId + "已进入房间");
                if (0L == bEnterRoomTime) {
                    bEnterRoomTime = System.currentTimeMillis();
                }
                usersTempList.add(userId);
                if (isScreenRecording) {
                    updateUsersWhenUserEnter(userId);
                } else {
                    recordManager.addMsgQueue(MsgFactory.createMsgRoleInfo(0L, 0, " ", " "));
                }
            }

            @Override
            public void onUserExit(String userId, int reason) {
                CLog.e(userId + "已退出房间");
                usersTempList.remove(userId);
                if (isScreenRecording) {
                    updateUsersWhenUserLeave(userId);
                } else {
                    roleMap.remove(userId);
                    roleFrameDataMap.remove(userId);
                    updateView();
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // During recording a stopped stream gets a waiting overlay named after the role,
                // and a restarted stream removes it.
                CLog.e(userId + (available ? "开始渲染流" : "结束渲染流"));
                if (isScreenRecording) {
                    if (available) {
                        mTRTCVideoLayoutManager.dismissReLoading(userId);
                    } else {
                        RoleInfo roleInfo = roleMap.get(userId);
                        String str = "下个环节准备中，请您稍等";
                        if (roleInfo != null) {
                            int roleType = roleInfo.getRoleType();
                            switch (roleType) {
                                case 2:
                                    str = "投保人已离开录制，请您稍等";
                                    break;
                                case 3:
                                    str = "被保人已离开录制，请您稍等";
                                    break;
                                case 4:
                                    str = "监护人已离开录制，请您稍等";
                                    break;
                            }
                        }
                        mTRTCVideoLayoutManager.showReLoading(userId, str);
                    }
                }
            }

            @Override
            public void onEnterRoom(long result) {
                // Registers this device as role "1". The display name is the salesman's name,
                // followed by "、" and the second agent's name when the order has one.
                // recordManager is told that the room was entered.
                if (0L == aEnterRoomTime) {
                    aEnterRoomTime = System.currentTimeMillis();
                }
                final String myNickName = SalesmanInfo.toObject(SharedPreferenceUtil.getInstance(RemoteVideoRoomActivity.this).getSalesmanJson()).getName();
                final String myAddress = SharedPreferenceUtil.getInstance(RemoteVideoRoomActivity.this).getString("address", "");
                final String myRole = myNickName + (order.getAgentName2() != null && !order.getAgentName2().equals("") ? "、" + order.getAgentName2() : "");
                updateRoleMap(true, mRemoteVideoRoomManager.getLocalUserId(), "1", myRole, myAddress);
                recordManager.enterRoomSuccess();
            }

            @Override
            public void onExitRoom(int reason) {
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "已退出房间");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Any room error ends the session: toast, exit and finish.
                StToastUtil.showShort("onError: " + errorMsg + "[" + errorCode + "]");
                exitRoom();
                finish();
            }

            @Override
            public void onBoardInit() {

            }

            @Override
            public void onSnapshotLocalView(Bitmap bmp) {
                CLog.e("截图");
            }

            @Override
            public void onSnapshotRemoteView(Bitmap bmp) {

            }

            @Override
            public boolean isRecording() {
                return isScreenRecording;
            }

            private void dismissAbsentDialog(DialogInterface dialog) {
                isAbsentMsgShow = false;
            }

            @Override
            public void onReceiveSEIMsg(String userId, String msg) {

            }

            @Override
            public void onTICReceiveMessage(TIMMessage message) {
                // For each image element, the first thumbnail URL goes to downloadCaImageAndShow,
                // which filters unwanted or repeated URLs.
                for (int i = 0; i < message.getElementCount(); ++i) {
                    TIMElem elem = message.getElement(i);
                    TIMElemType elemType = elem.getType();
                    switch (elemType) {
                        case Text:
                            TIMTextElem text = (TIMTextElem) elem;
                            CLog.e("TIMText :" + text.getText());
                            break;
                        case Image:
                            TIMImageElem timImageElem = (TIMImageElem) elem;
                            // the first thumbnail image is downloaded and shown
                            for (TIMImage image : timImageElem.getImageList()) {
                                CLog.e("TIMImage width = " + image.getWidth()
                                        + " height = " + image.getHeight()
                                        + " size = " + image.getSize()
                                        + " url = " + image.getUrl()
                                        + " type = " + image.getType());
                                if (image.getType() == TIMImageType.Thumb) {
                                    downloadCaImageAndShow(image.getUrl());
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onGoToPage(int pageIndex, int clickType) {

            }

            @Override
            public void onReceiveCustomCmdMsg(String userId, int cmdID, int seq, String msg) {

            }
        });
        mRemoteVideoRoomManager.enterRoom();
        recordManager.setVideoRoomManager(mRemoteVideoRoomManager);
    }


    //还原
    private void reset2PrepareState() {
        // Returns the screen to its pre-recording state; it reads views assigned in initViews, so
        // it must run after super.onCreate.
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
        // On success the chain continues to the pop information; on failure it stops with a toast
        // and the record button can be tapped again.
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
        // signCommentControl is created only here, and showCaBoard and the sign flows call it, so
        // a phase with signing needs initSign to run first.
        signCommentControl = new SignCommentControl(this, true);
        signCommentControl.initSign(order, recordManager.getVideo(), initSignHelper);
    }


    //检测是否所有小环节都已通过
    private boolean isAllLittlePhasesPassed() {
        // A little phase with result code 2 fails the check; an empty phase list counts as passed.
        List<BigPhase> bigPhaseList = recordManager.getBigPhaseList();
        for (BigPhase bigPhase : bigPhaseList) {
            List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhaseList) {
                if (littlePhase.getLittlePhaseResultCode() == 2) {
                    return false;
                }
            }
        }
        return true;
    }


    //视频帧前50个字节中是否至少有45个为0（视为绿屏或黑屏）
    private boolean isFrameGreen(byte[] data) {
        // Counts zero bytes among the first 50. Example: 46 zeros gives true and 44 gives false. A
        // buffer shorter than 50 bytes is never reported.
        if (data == null || data.length < 50) {
            return false;
        }

        int count = 0;
        for (int i = 0; i < 50; i++) {
            if (data[i] == 0) {
                count++;
            }
        }

        return count >= 45;
    }


    //是否是远程签名同屏
    private boolean isRemoteSignCommentSync() {
        return MainApplication.getGlobalConfig().getRemoteSignatureCommentType() == 1;
    }


    //接收到的msg是否不处理
    private boolean isUnUseMsg(String content) {
        // Drops empty text, text without the "msg" prefix, close-webview and signature-show
        // messages, and sign-result messages. onReceiveGroupTextMessage still forwards
        // signature-show messages in sync mode.
        return TextUtils.isEmpty(content) || !content.startsWith("msg") || content.startsWith("msgCloseWebview")
                || content.startsWith("msgSignatureShow") || MsgFactory.isMsgSignResultSuccess(content) || MsgFactory.isMsgSignResultFailure(content);
    }


    //收集需要预下载到指定目录的文件
    private void collectPreDownloadFiles(String model) {
        //删除此订单之前预下载的资料
        AiOrderFileManager.getInstance().deletePreDownloadFile(model, String.valueOf(order.getOrderRecordId()));
        // Three kinds of download are collected: the sales license (kind 1), id card front or back
        // (kind 2), and each file-show image (kind 3). Any files the order pre-downloaded before
        // were deleted just above.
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
                                // Image i of a file-show phase is stored as phase id +
                                // recordTimeStamp + i + ".jpg", and the path maps use the key
                                // phase id + i. Example: id "88", stamp 0, i 1 gives "8801.jpg",
                                // key "881" and thumbnail "8801_thumbnail.jpg".
                                for (int i = 0; i < imageVOS.size(); i++) {
                                    SignConfirmPictureUrlData data = imageVOS.get(i);
                                    if (data != null) {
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
        // The handler moves the result to the main thread: message 47 (ready to record) or 48
        // (download first).
        if (recordPNGFileArrayList.size() == 0) {
            mHandler.sendEmptyMessage(47);
        } else {
            mHandler.sendEmptyMessage(48);
        }
    }


    //文件展示和签名环节使用较高码率
    private void applyTargetBitRate() {
        // File-show and signing phases get 2,500,000 and every other phase 1,000,000. This runs on
        // the muxer thread through changeTargetBitRate and does nothing before the recording
        // service is bound.
        if (screenRecordCallback != null) {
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
        // Local frames with a zero width or height arm the 20 s camera watchdog; a sized local
        // frame cancels it.
        if (isLocalStream) { //本地数据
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

        // Only I420 byte-array frames that do not look blank set flag; texture frames render
        // without it, and other byte-array formats are stored but not drawn.
        boolean flag = false;
        if (videoFrame.pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 && videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            if (!isFrameGreen(videoFrame.data)) {
                flag = true;
            }
        }
        if (videoFrame.pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 && videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY) {
            // A blank-looking frame arms the bad-network toast and restarts the matching view, at
            // most once while that toast is pending. The frame is dropped before it is stored or
            // drawn.
            if (isFrameGreen(videoFrame.data)) {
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
                return;
            }
        }
        if (mHandler.hasMessages(41)) {
            mHandler.removeMessages(41);
        }

        boolean needRender = videoFrame.bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE || flag;

        // Only the current user's stream is drawn, and it is mirrored to the float window while
        // that service is bound.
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

        // Keeps the latest frame of each user. While recording, classification runs when more than
        // 3 s have passed and frames exist for at least 2 users (3 in situation 3).
        roleFrameDataMap.put(uid, new SurfaceViewData(isLocalStream, videoFrame.data, videoFrame.width, videoFrame.height, videoFrame.rotation, streamType));
        int minRole = 2;
        if (situation == 3) {
            minRole = 3; //situation为3时需要三路视频数据
        }
        if (isScreenRecording) {
            if (System.currentTimeMillis() - lastFaceDetectionTime > 3 * 1000 && roleFrameDataMap.size() >= minRole) {
                lastFaceDetectionTime = System.currentTimeMillis();
                recordManager.classifyBitmap(situation, roleMap, roleFrameDataMap);
            }
        }
    }


    //CA板回调成功时显示签名批注
    private void onCaBoardReady(Boolean isSuccess) {
        // The board result is a Boolean; only true opens signing.
        if (isSuccess) {
            showSignatureAndComment();
        }
    }


    private void syncRemoteCaSignComment(Boolean isSuccess) {
        // Once the board is ready, the signing data is sent into the remote CA web view so both
        // sides see the same signature state.
        if (isSuccess) {
            SignatureAndCommentDTO signatureAndCommentDTO = recordManager.buildDto();
            if (wvRemoteCa != null) {
                wvRemoteCa.syncSignAndComment(signCommentControl.startRemoteSignComment(signatureAndCommentDTO));
            }
        }
    }


    /**
     * Dismisses the current toast and calls onCancel at once.
     */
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


    /**
     * Stores the synced data and decodes its base64 image into caRemoteAppletBitmap; a null bean
     * leaves both unchanged.
     */
    private void onGetSignatureCommentSyncData(SignCommentDataBean signCommentDataBean) {
        if (signCommentDataBean != null) {
            this.signCommentDataBean = signCommentDataBean;
            this.caRemoteAppletBitmap = StBase64Util.base642Bitmap(signCommentDataBean.getBase64());
        }
    }


    private void parseShowRecordEnd(int showState) {
        // State 1 shows the end button and any other value hides it. The record button is turned
        // into an end button in both cases.
        if (showState == 1) {
            tvRecordEnd.setVisibility(View.VISIBLE);
        } else {
            tvRecordEnd.setVisibility(View.GONE);
        }
        showNormalEnd();
    }


    private void playNativeSoundAsrRetry(int asrRetryType) {
        // Plays the ASR retry prompt through the room's audio and restarts ASR with the same retry
        // type when it ends. Without a path nothing plays and ASR is not restarted.
        AsrRetryUtil.getInstance().getAsrVoicePath(this, path -> {
            if (path != null) {
                playBGM(path, () -> recordManager.reStartAsrService(asrRetryType));
            }
        });
    }


    private void playNativeSoundBeforeRecording() {
        // When the spoken prompt ends, the warning text is hidden and the start-record room
        // message is queued; recording preparation continues from that message.
        mAudioPlayer.play(this, com.galravo.app.R.raw.speech_remote, () -> {
            tvWarnInfo.setVisibility(View.GONE);
            recordManager.addMsgQueue(MsgFactory.createMsgWhenStartRecord(recordManager.getCurrentLittlePhaseIdentityNum()));
        });
    }


    private void preInitSign() {
        // Sign init runs only when some phase needs signing; otherwise the chain goes straight to
        // the pop information.
        if (recordManager.existSignPhase()) {
            initSign();
        } else {
            getCardPopInformation();
        }
    }


    private void quitRoomSuccess(int quitType) {
        // Reports the exit type for this room record with no result listener.
        QuitRoomSuccessHelper.config(this).addListener(null).quitRoomSuccess(remoteRoomInfo.getRciId(), quitType, remoteRoomInfo.getRoomId());
    }


    final void readyToRecordVideo() {
        // Asks the server to start this room's recording, then plays the prompt. When recording is
        // already running, only the loading dialog is closed.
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
        // Registered once per activity, with a receiver permission, and unregistered in onDestroy.
        if (myScreenRecordBroadcastReceiver == null) {
            myScreenRecordBroadcastReceiver = new MyScreenRecordBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("record.screen.error");
            intentFilter.addAction("record.screen.success");
            registerReceiver(myScreenRecordBroadcastReceiver, intentFilter,
                    "com.galravo.lianlife.limited.broadcast.receiver.permission", null);
        }
    }


    private void removeRemoteCaWebView() {
        // The sync listener is detached before the web view is destroyed, so no late callback
        // writes signature data after removal.
        if (wvRemoteCa != null) {
            wvRemoteCa.setSignSyncListener(null);
            wvRemoteCa.destroy();
            wvRemoteCa = null;
        }
        wvRemoteCaLayout.removeAllViews();
    }


    private void reportStartRecordEvent() {
        // The start and stop reports differ only in event type; each carries a new random id and
        // uses the order record id as trace id.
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
        // Turns the record button into an end button; its click still goes through the tv_record
        // branch, which stops recording while it runs.
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.ic_record_video_stop, null), null, null);
    }


    private void showPDFFileByFileNotExistLogic() {
        // Detaches both views' listeners, asks for camera bitmaps and shows the file-recognition
        // hint. The classifier is set here only when the TTS has already finished.
        pdfRemotePictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(null);

        pdfRemotePictureView.setCallBack(null);
        pdfLocalView.setCallBack(null);

        recordManager.setNeedTextureBitmap();
        recordManager.setTvFileRecognitionVisibility(true);
        if (fileShowTtsFinished) {
            setPDFFileClassifierType();
        }
    }



    private void showPDFFileByImageLogic(boolean needSetFile) {
        pdfRemotePictureView.setReadBtnText("我已阅读");
        pdfRemotePictureView.setOnReadClickListener(onPDFReadClickListener);
        pdfLocalView.setOnReadClickListener(null);
        pdfRemotePictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        if (needSetFile) {
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<String> thumbnailPaths = new ArrayList<>();
            List<SignConfirmPictureUrlData> signConfirmPictureUrlDataList = recordManager.getCurrentLittlePhaseRemoteFileInfo();
            if (signConfirmPictureUrlDataList != null) {
                for (int i = 0; i < signConfirmPictureUrlDataList.size(); i++) {
                    // Builds the path lists by index with the same phase id + index keys that
                    // collectPreDownloadFiles wrote; a key that is missing adds null.
                    filePaths.add(filePathMap.get(recordManager.getOslpId() + i));
                    thumbnailPaths.add(fileThumbnailPathMap.get(recordManager.getOslpId() + i));
                }
            }
            // With no pre-downloaded pictures, the local PDF is tried and then the no-file
            // display, and the method returns before the picture view is shown.
            if (filePaths.size() > 0 && filePathMap.size() > 0) {
                pdfRemotePictureView.setNeedScrollCallback(recordManager.isRoleInLocal());
                pdfRemotePictureView.loadPdf(filePaths, thumbnailPaths, recordManager.isRoleInLocal(), true);
            } else {
                if (checkWhetherPdfFileExist(false)) {
                    showPDFFileByPdfLogic(true);
                } else {
                    showPDFFileByFileNotExistLogic();
                }
                return;
            }
        }
        pdfRemotePictureView.setVisibility(View.VISIBLE);
        pdfLocalView.setVisibility(View.GONE);
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
        recordManager.setNoNeedTextureBitmap();
    }


    private void showPDFFileByPdfLogic(boolean needSetFile) {
        // An empty or missing PDF falls back to the no-file display. The PDF is loaded only when
        // needSetFile is true; otherwise only listeners and visibility change.
        if (pdfFile == null || pdfFile.length() == 0) {
            showPDFFileByFileNotExistLogic();
            return;
        }
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
        recordManager.setNoNeedTextureBitmap();
        pdfRemotePictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(onPDFReadClickListener);
        pdfRemotePictureView.setCallBack(null);
        pdfLocalView.setCallBack(iPdfLocalCallBack);
        if (needSetFile) {
            pdfLocalView.setNeedScrollCallback(recordManager.isRoleInLocal());
            pdfLocalView.loadPdf(pdfFile.getAbsolutePath(), recordManager.isRoleInLocal());
        }
        pdfRemotePictureView.setVisibility(View.GONE);
        pdfLocalView.setVisibility(View.VISIBLE);
    }


    private void showSignatureAndComment() {
        // Registers the signing-result receiver once, marks signing in progress so onPause keeps
        // the room, starts local signing and binds the float window for the video.
        iv_sign.setEnabled(true);
        iv_sign.setVisibility(View.VISIBLE);
        if (signatureAndCommentBroadcastReceiver == null) {
            signatureAndCommentBroadcastReceiver = new SignatureAndCommentBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galravo.lianlife.action.signature.and.comment.result");
            intentFilter.addAction("com.galravo.lianlife.action.show.loading.dialog");
            intentFilter.addAction("com.galravo.lianlife.action.shut.down");
            intentFilter.addAction("com.galravo.lianlife.action.signature.fail.exit");
            registerReceiver(signatureAndCommentBroadcastReceiver, intentFilter, "com.galravo.lianlife.limited.broadcast.receiver.permission", null);
        }
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        isSigning = true;
        signCommentControl.startSignComment(recordManager.buildDto());
        bindFloatViewService();
    }


    /**
     * 质检全部通过时列表中没有需补录的行，点击不做处理
     */
    private void onQualityCompleteItemOperation(int position) {
        CLog.e("质检已通过，点击了第" + position + "行");
    }


    /**
     * 只有不通过的行显示操作按钮：点击后开始补录
     */
    private void onQualityTestListItemOperation(int position) {
        AsyncLogger.Logging("远程双录", "质检不通过，补录第" + position + "行");
        startQualityCheckRecording();
    }


    private void startQualityCheckRecording() {
        // Re-record mode: rebuilds the phase fragments in that mode, hides the report, clears the
        // acknowledgement map and starts at the first phase that needs recording again.
        cb_hide_and_show.setVisibility(View.VISIBLE);
        isAddtionalRecording = true;
        tv_progress.setVisibility(View.GONE);
        recordManager.createH5Fragment(recordManager.getBigPhaseList(), true);
        hideQualityTestResult();
        clearMsgMap();
        recordManager.checkQualityTestFirstPhase();
        recordManager.executeQualityTestNextLittlePhase();
    }


    private void updateRoleMap(boolean isLocal, String uid, String userType, String roleName, String address) {
        // userType is usually one digit. "2,3" keeps the part before the first comma, and anything
        // else becomes 1. Example: "3" gives 3, "2,4" gives 2, and "x" gives 1.
        int vType;
        try {
            vType = Integer.parseInt(userType);
        } catch (Exception e) {
            try {
                if (userType.contains(",")) {
                    vType = Integer.parseInt(userType.split(",")[0]);
                } else {
                    vType = 1;
                }
            } catch (Exception e2) {
                vType = 1;
            }
        }

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleType(vType)
                .setRoleName(roleName)
                .setAddress(address)
                .setLocationWatermark(order.getOpenAddressWatermark())
                .setNeed2Locate(
                        order.isNeed2Locate() && ConfigDataHelper.getInstance().locationWaterMark()
                );
        // The situation string lists the role numbers a device covers: for example, in situation 1
        // the local device covers "1" and a remote one "2,3,4". In situation 3 a remote device
        // covers only its own userType. getUserIdByRole and isRoleInLocal match against these
        // strings.
        if (situation == 0) {
            roleInfo.setSituation(isLocal ? "1,2" : "3,4");
        } else if (situation == 1) {
            roleInfo.setSituation(isLocal ? "1" : "2,3,4");
        } else if (situation == 2) {
            roleInfo.setSituation(isLocal ? "1,3,4" : "2");
        } else if (situation == 3) {
            roleInfo.setSituation(isLocal ? "1" : userType);
        }
        roleMap.put(uid, roleInfo);
        AsyncLogger.Logging(" ", "得到 " + uid + " 的角色信息，当前map长度为:" + roleMap.size());
        mRemoteVideoRoomManager.setRoleInfo(uid, roleInfo);
        updateView();
    }


    private void updateUsersWhenUserEnter(String userId) {
        leftUserIdList.remove(userId);
        // the last missing user has come back: remember when
        if (roleMap.size() - usersTempList.size() == 1) {
            mLastUserEnter = recordManager.getCurrentVideoRecordTime();
        }
    }


    private void updateUsersWhenUserLeave(String userId) {
        leftUserIdList.add(userId);
        // the first user has left: remember when and reset the enter time
        if (usersTempList.size() == roleMap.size() - 1 - 1) {
            mFirstUserLeave = recordManager.getCurrentVideoRecordTime();
            mLastUserEnter = 0;
        }
    }


    private void updateView() {
        // With every expected role present (3 in situation 3, otherwise 2), the environment checks
        // run and end by showing the record button; otherwise the button is hidden and the share
        // button shown.
        int roleNum = roleMap.size();
        if (situation == 3) {
            if (roleNum == 3) {
                DeviceNoiseEnvironmentCheck();
                tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_record_video_start), null, null);
                ivShare.setVisibility(View.GONE);
            } else {
                tvRecord.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
            }
        } else {
            if (roleNum == 2) {
                DeviceNoiseEnvironmentCheck();
                tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_record_video_start), null, null);
                ivShare.setVisibility(View.GONE);
            } else {
                tvRecord.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
            }
        }
    }


    private void startRecordVideo() {
        // Resets the file-name cache for the new video, then starts the network check and the
        // timer before entering the first little phase.
        qualityUtil.startNetCheck();
        fileNameCache.reset();
        recordManager.startTimer();
        executeFirstLittlePhase();
    }


    private void startRecordAudio() {
        mRemoteVideoRoomManager.startAudioRecording(audioFilePath);
    }


    private void stopRecordAudio() {
        mRemoteVideoRoomManager.stopRecordAudio();
    }


    private void stopRecordScreen() {
        // Stops the recording service only while screen recording is flagged; the service's
        // success broadcast then finishes the session.
        if (screenRecordCallback != null && isScreenRecording) {
            screenRecordCallback.stopRecording();
        }
    }


    private void unBindFloatViewService() {
        if (myFloatViewServiceConnection != null) {
            unbindService(myFloatViewServiceConnection);
            myFloatViewServiceConnection = null;
        }
    }


    private void unbindRecordService() {
        if (isRecordServiceBound && myServiceConnection != null) {
            unbindService(myServiceConnection);
            isRecordServiceBound = false;
        }
    }


    private void showQualityCompleteView() {
        // Every phase passed: shows the passed banner and the phase list. Item clicks only log,
        // and the additional-recording button is wired here.
        tv_quality_check_passed.setVisibility(View.VISIBLE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);


        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecordQualityTestResultAdapter adapter = new RecordQualityTestResultAdapter(this, recordManager.getBigPhaseList());
        adapter.setItemOperationListener(position -> onQualityCompleteItemOperation(position));
        rcv_quality_test_root.setAdapter(adapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
    }


    private void showQualityTestListView() {
        // Like the complete view, but list items start a re-record; each showing counts as one
        // quality test round.
        tv_quality_check_passed.setVisibility(View.GONE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecordQualityTestResultAdapter adapter = new RecordQualityTestResultAdapter(this, recordManager.getBigPhaseList());
        adapter.setItemOperationListener(position -> onQualityTestListItemOperation(position));
        rcv_quality_test_root.setAdapter(adapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
        qualityTestTimes++;
    }


    private void showQualityTestResult() {
        // Example with a limit of 2: the first two failed reports show the list (rounds 0 and 1).
        // From the third on, the list and an exit suggestion appear only when the limit option is
        // on; otherwise only the end button may appear.
        iv_check_quality_test_report.setVisibility(View.GONE);
        if (isAllLittlePhasesPassed()) {
            showQualityCompleteView();
            parseShowRecordEnd(0);
            return;
        }
        int modifyTimes = ConfigDataHelper.getInstance().aiReportModifyTimes();
        if (qualityTestTimes >= modifyTimes) {
            if (ConfigDataHelper.getInstance().modiftyTimesLimit()) {
                showQualityTestListView();
                if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                    parseShowRecordEnd(0);
                }
                showConfirmDialog("温馨提示",
                        String.format("当前已进行了%d次录制，为了节省您的宝贵时间，提升录制质量，" +
                                "建议您退出后重新录制。", modifyTimes), "确认", "取消", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        exitRoom();
                        finish();
                    }
                }, null);
            } else {
                if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                    parseShowRecordEnd(1);
                }
            }
        } else {
            showQualityTestListView();
            if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                parseShowRecordEnd(0);
            }
        }
    }


    @Override
    public void changeTargetBitRate() {
        // Posted to muxerHandler, so this must not be called before onCreate has created the muxer
        // thread.
        muxerHandler.post(() -> applyTargetBitRate());
    }


    @Override
    public void askScreenRecordPermission() {
        // Starts the system screen-capture prompt; onActivityResult handles request code 1.
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 1);
    }


    @Override
    public void clearShowQRCodeSignatureRecordPartMessage() {
        if (mHandler.hasMessages(12)) {
            mHandler.removeMessages(12);
        }
    }


    @Override
    public void checkQRCodeSignatureStatus() {
        // Starts the QR-code next-button polling unless it is already pending.
        if (!mHandler.hasMessages(11)) {
            mHandler.sendEmptyMessage(11);
        }
    }


    @Override
    public void checkSignConfirmOfflineModeStatus() {
        if (!mHandler.hasMessages(13)) {
            mHandler.sendEmptyMessage(13);
        }
    }


    @Override
    public void clearMsgMap() {
        msgMap.clear();
    }


    @Override
    public synchronized void executeNextStep(int currentBigPhasePosition) {
        recordManager.executeNextStep(currentBigPhasePosition);
    }


    @Override
    public void allBigPhaseCompleted() {
        recordManager.resetAllBigPhaseAdditionalRecordStatus();
        recordManager.initClassifierType();
        hideAndDisableButtonOfNextStep();
        hideAllLittlePhaseView();
        recordManager.getVideo().checkOcrFlag();
        cb_hide_and_show.setVisibility(View.GONE);
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            iv_check_quality_test_report.setVisibility(View.VISIBLE);
            isHideAndShowButtonNeeded(false);
        } else {
            hideAllLittlePhaseView();
            tvRecordEnd.setVisibility(View.VISIBLE);
            showNormalEnd();
        }
    }


    @Override
    public List<SignConfirmData> getCurrentLittlePhaseSignData() {
        // Returns the signatures saved for the current phase's original file name, or null when
        // none were saved.
        return signConfirmDataMap.get(recordManager.getCurrentLittlePhaseOriginFileName());
    }


    /**
     * 上传签字信息
     */
    final void uploadSunSignComment(final SignCommentDataBean signCommentDataBean, boolean isOffline) {
        // The DTO is built from the current phase at call time, so this must run while that phase
        // is still current.
        SignatureAndCommentDTO signatureAndCommentDTO = recordManager.buildDto();
        SunLifeUploadSignsHelper.config(RemoteVideoRoomActivity.this)
                .addListener(new RemoteSignListener(this, signCommentDataBean))
                .uploadSignAndComment(signCommentDataBean.getBase64(), signatureAndCommentDTO, isOffline);
    }


    @Override
    public void getFaceAuthHash(int nextStep) {
        int role = recordManager.getCurrentLittlePhaseUserRole();
        String fileName = String.format(Locale.ENGLISH, "face%d.png", role);
        File faceImageFile = orderFileManager.addPicFileInAiOrderPicDir(usr,
                String.valueOf(orderRecordId), videoIndex, fileName);
        if (faceImageFile == null) {
            StToastUtil.showShort(RemoteVideoRoomActivity.this, "未找到该角色对应的人脸数据");
            return;
        }
        if (roleFaceHashMap.containsKey(role)) {
            if (isRoleInLocal(role)) {
                executeNextStep(nextStep);
            } else {
                FaceHash faceHash = roleFaceHashMap.get(role);
                recordManager.addMsgQueue(MsgFactory.createMsgSignatureParams(
                        recordManager.getCurrentLittlePhaseIdentityNum(),
                        recordManager.getCurrentBigPhaseSequence() + 1,
                        recordManager.getCurrentLittlePhaseSequence() + 1,
                        role,
                        faceHash == null ? envId : faceHash.getEnvId(),
                        faceHash == null ? "" : faceHash.getFaceHash()));
            }
        } else {
            GetFaceAuthHashHelper.config(this)
                    .addListener(new IGetFaceAuthHashListener() {
                        @Override
                        public void onStart() {
                            showLoadingDialog(getString(R.string.msg_loading));
                        }

                        @Override
                        public void onSuccess(String envId, String faceHash) {
                            // The env id is also kept in the shared field, which is the fallback
                            // above.
                            RemoteVideoRoomActivity.this.envId = envId;
                            roleFaceHashMap.put(role, new FaceHash().setEnvId(envId).setFaceHash(faceHash));
                            closeLoadingDialog();
                            if (isRoleInLocal(role)) {
                                executeNextStep(nextStep);
                            } else {
                                recordManager.addMsgQueue(MsgFactory.createMsgSignatureParams(
                                        recordManager.getCurrentLittlePhaseIdentityNum(),
                                        recordManager.getCurrentBigPhaseSequence() + 1,
                                        recordManager.getCurrentLittlePhaseSequence() + 1,
                                        role,
                                        envId,
                                        faceHash));
                            }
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
                    })
                    .getFaceAuthHash(role, StBase64Util.file2Base64(faceImageFile), String.valueOf(orderRecordId));
        }
    }


    @Override
    public FileNameCache getFileNameCache() {
        return fileNameCache;
    }


    @Override
    public H5PreLoadManager.OnH5PreloadListener getOnH5PreloadListener() {
        return onH5PreloadListener;
    }


    @Override
    public Bitmap getRemoteAppletCaBitmap() {
        return caRemoteAppletBitmap;
    }
//回录小程序签名的bitmap

    @Override
    public long getVideoIndex() {
        return videoIndex;
    }


    @Override
    public void hideAllLittlePhaseView() {
        // Hiding the phase views also resets all per-phase flags and pending handler messages
        // through resetPhaseHandlerEvent.
        recordManager.hideAllFragment();
        resetPhaseHandlerEvent();
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        iv_sign.setVisibility(View.GONE);
    }


    @Override
    public void hideAndDisableButtonOfNextStep() {
        // clickTime 1 makes doNextStepLogicCheck ignore taps until showAndEnableButtonOfNextStep
        // sets it back to 0.
        clickTime = 1;
        btnNextStep.setVisibility(View.GONE);
        btnNextStep.setEnabled(false);
    }


    @Override
    public void hideBoardContainerView() {
        // Destroys the loaded PDF and resets the picture view, so the next file phase starts with
        // empty views.
        pdfLocalView.setVisibility(View.GONE);
        pdfLocalView.destroy();
        pdfRemotePictureView.setVisibility(View.GONE);
        pdfRemotePictureView.resetStatus();
    }


    @Override
    public void isHideAndShowButtonNeeded(boolean isVisible) {
        // The listener is attached before the checked state is set, so setting it also updates the
        // fragment content.
        cb_hide_and_show.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_hide_and_show.setChecked(isVisible);
        cb_hide_and_show.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean isMsgMapContainsKey(String key) {
        // Looks up the AI-result sync form of the key instead of the key itself.
        return msgMap.containsKey(MsgFactory.getMsgAiResultSynchronizeMsg(key));
    }


    @Override
    public boolean isRoleInLocal(int role) {
        // Checks whether this device's situation string contains the role digit; before the local
        // role is known the answer is false.
        RoleInfo roleInfo = roleMap.get(mRemoteVideoRoomManager.getLocalUserId());
        if (roleInfo != null) {
            String situation = roleInfo.getSituation();
            return situation.contains(String.valueOf(role));
        }
        return false;
    }


    @Override
    public void keepAgentAlive() {
        // Reports every known role type with the room ids. A lost connection alerts once and then
        // exits; failures are ignored.
        ArrayList<Integer> roleTypeList = new ArrayList<>();
        for (RoleInfo roleInfo : roleMap.values()) {
            roleTypeList.add(roleInfo.getRoleType());
        }
        AgentAliveHelper.config(this)
                .addListener(new IAgentAliveListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(boolean isLoseConnection) {
                        if (isLoseConnection && isForceQuit) {
                            isForceQuit = false;
                            showAlertDialog("重复登录，请退出", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View view) {
                                    exitRoom();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(long code, String msg) {

                    }

                    @Override
                    public void onLoginTimeout() {

                    }
                })
                .agentAlive(remoteRoomInfo.getRciId(), orderRecordId, roleTypeList, remoteRoomInfo.getRoomId());
    }


    @Override
    protected void bindOnClickListeners() {
        // tv_additional_recording is wired later by the quality views, and tv_warnInfo is not
        // wired here.
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);

        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);
        tvRecord.setOnClickListener(mOnNonDoubleClickListener);
        ivShare.setOnClickListener(mOnNonDoubleClickListener);
        btnReTry.setOnClickListener(mOnNonDoubleClickListener);
        iv_sign.setOnClickListener(mOnNonDoubleClickListener);
        iv_check_quality_test_report.setOnClickListener(mOnNonDoubleClickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission granted: the capture result is stored for startRecordScreen and the 3 s
        // countdown starts. A refusal asks again at once, so the prompt repeats until it is
        // granted or the user leaves.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = resultCode;
                this.data = data;

                recordManager.start3sCountdown();
            } else {
                StToastUtil.showShort(this, "录屏权限未打开");
                askScreenRecordPermission();
            }
        }
    }


    @Override
    public void onBackPressed() {
        showDialogWhenGestureDownOrExit();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Intent data is read and recordManager is built before super.onCreate, because the base
        // class may call back into methods that use them.
        isForceQuit = true;

        usr = SharedPreferenceUtil.getInstance(this).getUsr();

        recordTimeStamp = 0;
        qualityTestTimes = 0;

        registerScreenRecordBroadcastReceiver();

        order = (Order) getIntent().getSerializableExtra("order");
        // Fails fast without an order, since most of the later steps read it.
        Objects.requireNonNull(order);
        orderRecordId = order.getOrderRecordId();
        remoteRoomInfo = (RemoteRoomInfo) getIntent().getSerializableExtra("remoteRoomInfo");
        recordManager = new RecordManager(this, remoteRoomInfo, order,
                getIntent().getIntExtra("rate", -1));
        {
            situation = getIntent().getIntExtra("situation", 0);
            isFirstRecord = getIntent().getBooleanExtra("isFirstRecord", true);
            isRejected2ReRecord = getIntent().getBooleanExtra("isRejected2ReRecord", false);
            isAudioRecordEnabled = getIntent().getBooleanExtra("isNeedVideoComposed", false);
            aiOrderFileList = (ArrayList<AiOrderFile>) getIntent().getSerializableExtra("pdfInfoList");
        }

        currentUserId = remoteRoomInfo.getUserId();

        // qualityUtil resolves participants through roleMap::get, so it always sees the current
        // role map.
        qualityUtil = new RemoteQualityUtil(RemoteVideoRoomActivity.this, roleMap::get);//质检的实现类

        // Window flags and the title feature must be set before super.onCreate sets the content
        // view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//在 super.onCreate() 之前设置全屏

        // A recreated room starts again from its intent with a new recordManager, so the phase
        // fragments of the old one (made without it) are not restored.
        super.onCreate(null);

        // Runs after super.onCreate because it uses views assigned by initViews.
        reset2PrepareState();

        recordManager.initAiModelResource();

        {
            recordRemoteUtil = new RecordRemoteUtil();
            recordRemoteUtil.start(this);
        }
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor degrees are bucketed: 45 to 134 gives 90, 135 to 224 gives 180, 225 to
                // 314 gives 270, and the rest gives 0. An unknown reading keeps the previous
                // bucket, or gives 0 if there is none yet.
                int deviceOrientation = 0;
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    if (mDeviceOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        deviceOrientation = mDeviceOrientation;
                    }
                } else {
                    if (orientation < 315 && orientation >= 45) {
                        if (orientation < 135) {
                            deviceOrientation = 90;
                        } else if (orientation < 225) {
                            deviceOrientation = 180;
                        } else {
                            deviceOrientation = 270;
                        }
                    }
                }
                if (deviceOrientation != mDeviceOrientation) {
                    mDeviceOrientation = deviceOrientation;
                }
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
        {
            // The muxer thread is started before its looper is read, so muxerHandler is valid from
            // here on.
            muxerThread = new RecordHandleThread("LOCAL_RECORD_MUXER_THREAD");
            muxerThread.start();
            muxerHandler = new Handler(muxerThread.getLooper());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The CA bitmap is recycled first; no later step in this method uses it.
        if (caRemoteAppletBitmap != null) {
            caRemoteAppletBitmap.recycle();
        }
        mHandler.removeCallbacksAndMessages(null);

        if (myScreenRecordBroadcastReceiver != null) {
            try {
                unregisterReceiver(myScreenRecordBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        unbindRecordService();

        if (signatureAndCommentBroadcastReceiver != null) {
            try {
                unregisterReceiver(signatureAndCommentBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // The room manager is destroyed before exitRoom, so the later exitRoom call does nothing
        // here.
        destroyRoomManager();
        recordManager.stopHeartBeatTimer();
        recordManager.stopTimer();
        recordManager.stopCountdown();
        recordManager.stopLoop();
        recordManager.release();

        surfaceView.stopRender();

        unBindFloatViewService();
        exitRoom();

        GlideApp.get(this).clearMemory();
        if (muxerThread != null) {
            // quitSafely lets already posted bitrate changes finish before the thread stops.
            muxerThread.quitSafely();
        }
    }


    @Override
    public void onFileShowTtsFinished() {
        fileShowTtsFinished = true;
        if (pdfFileShowRenderType == 2) {
            if (pdfLocalView == null) {
                return;
            }
            pdfLocalView.onTtsFinished();
        } else if (pdfFileShowRenderType == 3) {
            if (pdfRemotePictureView == null) {
                return;
            }
            pdfRemotePictureView.onTtsFinished();
        }
    }


    @Override
    public void onH5PopTtsFinished() {
        h5PopTtsFinished = true;
    }


    public void onH5TransferController() {
        // Queues the stop-phase message for the current little phase, with sequences plus one.
        recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // While a recording service is bound and no signature is in progress, leaving the screen
        // ends the session. During signing the room is kept.
        if (isRecordServiceBound && !isSigning) {
            mAudioPlayer.pause();
            exitRoom();
            finish();
        }
        // The remote util is stopped only when the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            if (recordRemoteUtil != null) {
                recordRemoteUtil.stop(this);
                recordRemoteUtil = null;
            }
        }
        qualityUtil.stopNetCheck();
    }


    @Override
    public void onQRCodeSignatureReadFinished(boolean isQRCodeSignatureReadFinished) {
        // Stores the read state and starts the record-ready loop, which repeats every second until
        // cleared.
        this.isQRCodeSignatureReadFinished = isQRCodeSignatureReadFinished;
        if (!mHandler.hasMessages(12)) {
            mHandler.sendEmptyMessage(12);
        }
    }


    @Override
    public void onQRCodeSignatureTTSFinished(boolean isQRCodeSignatureTtsFinished) {
        this.isQRCodeSignatureTtsFinished = isQRCodeSignatureTtsFinished;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The network check resumes only while recording; onPause always stops it.
        if (isScreenRecording) {
            qualityUtil.startNetCheck();
        }
    }


    @Override
    public void onSignConfirmOfflineModeReady() {
        isSignConfirmOfflineModeReady = true;
    }


    @Override
    public void onSignConfirmTtsFinished() {
        isSignConfirmTtsFinished = true;
        if (pdfRemotePictureView == null) {
            return;
        }
        pdfRemotePictureView.onTtsFinished();
    }


    @Override
    protected void onStop() {
        // Stopping the screen stops local audio and the countdown, but not the room or the
        // recording.
        super.onStop();
        mAudioPlayer.stop();//释放音频

        recordManager.stopCountdown();
    }


    @Override
    public void playBGM(String fileDownloadPath, RemoteVideoRoomManager.OnCompletionListener onCompletionListener) {
        mRemoteVideoRoomManager.playBGM(fileDownloadPath, onCompletionListener);
    }


    @Override
    public void prepareCompletedSyreVex() {
        initRemoteVideoRoom();

        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人均在框内");
    }


    @Override
    public void putMsgIntoMsgMap(String keyString, Set<String> faceUrlSet) {
        msgMap.put(keyString, faceUrlSet);
    }


    @Override
    protected void initViews() {
        tv_progress = findViewById(com.galravo.app.R.id.tv_progress);
        ivTitleLeft = findViewById(R.id.iv_title_left);
        tvTimeCost = findViewById(com.galravo.app.R.id.tv_timeCost);
        tvTimer = findViewById(com.galravo.app.R.id.tv_timer);
        cb_hide_and_show = findViewById(com.galravo.app.R.id.cb_hide_and_show);

        tvRecord = findViewById(com.galravo.app.R.id.tv_record);
        tvRecordEnd = findViewById(com.galravo.app.R.id.tv_record_end);
        btnReTry = findViewById(com.galravo.app.R.id.btn_reTry);
        iv_sign = findViewById(com.galravo.app.R.id.iv_sign);
        ivRemoteCa = findViewById(com.galravo.app.R.id.iv_remote_ca);
        wvRemoteCaLayout = findViewById(com.galravo.app.R.id.wv_remote_ca_layout);
        tvWarnInfo = findViewById(com.galravo.app.R.id.tv_warnInfo);
        tvCountdown = findViewById(com.galravo.app.R.id.tv_countdown);
        btnNextStep = findViewById(com.galravo.app.R.id.btn_nextStep);
        tvClassifyHintAndResult = findViewById(com.galravo.app.R.id.tv_classifyHintAndResult);

        surfaceView = findViewById(com.galravo.app.R.id.surfaceView);
        tvDoubleFaceDetectionResult = findViewById(com.galravo.app.R.id.tv_doubleFaceDetectionResult);
        ivShare = findViewById(com.galravo.app.R.id.iv_share);

        tv_time_water_mark = findViewById(com.galravo.app.R.id.tv_time_water_mark);
        ll_bottom_water_mark = findViewById(com.galravo.app.R.id.ll_bottom_water_mark);

        v_black = findViewById(com.galravo.app.R.id.v_black);


        ll_quality_test_result = findViewById(com.galravo.app.R.id.ll_quality_test_result);
        tv_additional_recording = findViewById(com.galravo.app.R.id.tv_additional_recording);
        rcv_quality_test_root = findViewById(com.galravo.app.R.id.rcv_quality_test_root);
        iv_check_quality_test_report = findViewById(com.galravo.app.R.id.iv_check_quality_test_report);

        tv_quality_check_passed = findViewById(com.galravo.app.R.id.tv_quality_check_passed);
        pdfLocalView = findViewById(com.galravo.app.R.id.pdf_local_view);
        pdfRemotePictureView = findViewById(com.galravo.app.R.id.pdf_remote_picture_view);

        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        int alphaMainColor = ConfigDataHelper.getInstance().getAlphaMainColor(60);
        // The progress background is a gradient from the configured main color to its alpha-60
        // variant.
        GradientDrawable gradientDrawable = DrawableHelper.getInstance()
                .getGradientRectDrawableColor(mainColor, alphaMainColor, 6, 90, 0, 0);
        tv_progress.setBackground(gradientDrawable);

    }


    @Override
    public void recordScreenShot(final String imagePath) {
        // Nothing happens before the recording service is bound.
        if (screenRecordCallback != null) {
            screenRecordCallback.doScreenshot(imagePath);
        }
    }


    @Override
    public void resetPhaseHandlerEvent() {
        fileShowTtsFinished = false;//文件展示TTS播报是否结束
        isFileShowRemoteConfirm = false;//文件展示 远程中心已确认
        h5PopTtsFinished = false;//H5展示TTS播报是否结束
        isH5PopRemoteConfirm = false;//H5展示 远程中心已确认
        isH5PopOrPdfFileReadClicked.set(false);
        pdfFileAndH5FilePopTransferControllerMsg = null;//双录控制参数
        pdfFileShowRenderType = 2;
        isRemoteH5Pop.set(false);//是否为远程H5弹窗

        isQRCodeSignatureTtsFinished = false;//本地小程序二维码签名TTS播报是否结束
        isQRCodeSignatureReadFinished = false;//本地小程序二维码签名是否已阅读

        isSignConfirmTtsFinished = false;//签字确认TTS文字播报是否结束
        isSignConfirmOfflineModeReady = false;

        if (mHandler.hasMessages(11)) {
            mHandler.removeMessages(11);
        }
        if (mHandler.hasMessages(12)) {
            mHandler.removeMessages(12);
        }
        if (mHandler.hasMessages(42)) {
            mHandler.removeMessages(42);
        }
        if (mHandler.hasMessages(43)) {
            mHandler.removeMessages(43);
        }
        if (mHandler.hasMessages(44)) {
            mHandler.removeMessages(44);
        }
        if (mHandler.hasMessages(45)) {
            mHandler.removeMessages(45);
        }
        if (mHandler.hasMessages(46)) {
            mHandler.removeMessages(46);
        }
        if (mHandler.hasMessages(13)) {
            mHandler.removeMessages(13);
        }
    }



    @Override
    public void saveDoubleFaceDetectionResult(int faceNum, boolean result) {
        DoubleFaceDetectionResult doubleFaceDetectionResult;
        if (result) {
            doubleFaceDetectionResult = DoubleFaceDetectionResult.RESULT_EXIST;
        } else {
            doubleFaceDetectionResult = DoubleFaceDetectionResult.RESULT_NON_EXIST;
        }

        if (!doubleFaceDetectionList.isEmpty()) {
            int i = doubleFaceDetectionList.size();
            String lastStr = doubleFaceDetectionList.get(i - 1);
            if (!TextUtils.equals(lastStr.split("-")[0], String.valueOf(faceNum)) &&
                    !TextUtils.equals(lastStr.split("-")[1], String.valueOf(doubleFaceDetectionResult.getValue()))) {
                doubleFaceDetectionList.add(faceNum + "-" + doubleFaceDetectionResult.getValue());
            }
        } else {
            doubleFaceDetectionList.add("0-" + doubleFaceDetectionResult.getValue());
        }
    }


    @Override
    public void sendGroupMessage(String msg) {
        mRemoteVideoRoomManager.sendGroupMessage(msg);
    }



    @Override
    public void setBigPhaseProgress(String content) {
        // The progress text stays hidden during re-recording.
        tv_progress.setVisibility(isAddtionalRecording ? View.GONE : View.VISIBLE);
        tv_progress.setText(content);
    }



    @Override
    public void setButtonRetryVisibility(int visibility) {
        // Showing the retry button re-arms doFacePairRestartLogic for one more use.
        if (visibility == View.VISIBLE) {
            retryClickTimes = 0;
        }
        btnReTry.setVisibility(visibility);
    }



    @Override
    public void setCountdownText(String text) {
        tvCountdown.setText(text);
    }


    @Override
    public void setCountdownVisibility(int visibility) {
        tvCountdown.setVisibility(visibility);
    }



    @Override
    public void setCurrentUserId() {
        currentUserId = getUserIdByRole(recordManager.getCurrentLittlePhaseUserRole());
        if (mRemoteVideoRoomManager == null) {
            return;
        }
        mRemoteVideoRoomManager.setCurrentUserId(currentUserId);
    }



    @Override
    public void setDoubleFaceDetectionResultText(String text) {
        tvDoubleFaceDetectionResult.setText(text);
    }


    @Override
    public void setDoubleFaceDetectionResultTextColor(int color) {
        tvDoubleFaceDetectionResult.setTextColor(getResources().getColor(color));
    }


    @Override
    public void setDoubleFaceDetectionResultVisibility(int visibility) {
        tvDoubleFaceDetectionResult.setVisibility(visibility);
    }


    @Override
    public void setHideAndShowButtonChecked(boolean isChecked) {
        cb_hide_and_show.setChecked(isChecked);
    }


    @Override
    public void setIvSignVisibility(int visibility) {
        iv_sign.setVisibility(visibility);
    }


    @Override
    public void setPDFFileClassifierType() {
        // Render type 1 (no displayable file) adds the file classifier to double-face detection;
        // every other type uses double-face detection alone.
        if (pdfFileShowRenderType != 1) {
            recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
        }
    }


    @Override
    public void setTimeCostText(String text) {
        tvTimeCost.setText(text);
    }


    @Override
    public void setTimeText(String time) {
        tv_time_water_mark.setText(time);
    }


    @Override
    public void setTimeVisibility(int visibility) {
        ll_bottom_water_mark.setVisibility(visibility);
    }


    @Override
    public void setTimerText(String label) {
        tvTimer.setText(label);
    }


    @Override
    public void setTimerVisibility(int visibility) {
        tvTimer.setVisibility(visibility);
    }


    @Override
    public void setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(Drawable wave, int gif, Drawable end, Drawable lowVoicePlaying) {
        tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(
                wave, ContextCompat.getDrawable(RemoteVideoRoomActivity.this, gif), end, lowVoicePlaying);

    }


    @Override
    public void setTvClassifyHintAndResultText(String text) {
        tvClassifyHintAndResult.setText(text);
    }


    @Override
    public void setTvClassifyHintAndResultVisibility(int visibility) {
        tvClassifyHintAndResult.setVisibility(visibility);
    }


    @Override
    public void setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(int doubleFaceDetectionIcon, int someone, int someoneElse, int tipiType) {
        tvDoubleFaceDetectionResult.setCompoundDrawablesWithIntrinsicBounds(doubleFaceDetectionIcon, someone, someoneElse, tipiType);
    }


    @Override
    public void showAndEnableButtonOfNextStep() {
        btnNextStep.setEnabled(true);
        btnNextStep.setVisibility(View.VISIBLE);
        clickTime = 0;
    }


    @Override
    public void showAndEnableSignButton() {
        iv_sign.setEnabled(true);
        iv_sign.setVisibility(View.VISIBLE);
    }


    @Override
    public void showArsNegative(int retryCount, String voiceTranscription,int retryType) {
        // "Continue" replays the retry prompt and restarts ASR with the same retry type;
        // "terminate" exits the room.
        showConfirmDialog(getString(R.string.tip),
                "检测到否定回复，是否终止录制？",
                "终止",
                "继续", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        finish();
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        playNativeSoundAsrRetry(retryType);
                    }
                });

    }


    @Override
    public void showCaBoard() {
        // A local signer opens the board only for signature method 1. For a remote signer, sync
        // mode opens a shared web view and pushes the signing data, while other modes wait for the
        // CA image. The start-phase message is then queued.
        if (isRoleInLocal(recordManager.getCurrentLittlePhaseUserRole())) {
            if (recordManager.getCurrentLittlePhaseRemoteSignatureMethod() == 1) {
                signCommentControl.preSign(order, recordManager.getCurrentLittlePhase(), result -> onCaBoardReady(result));
            }
        } else {
            recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
            if (isRemoteSignCommentSync()) {
                // The old bitmap is cleared so afterRemoteSign cannot save the previous signature.
                caRemoteAppletBitmap = null;
                addRemoteCaWebView();
                wvRemoteCaLayout.setVisibility(View.VISIBLE);
                signCommentControl.preSign(order, recordManager.getCurrentLittlePhase(), result -> syncRemoteCaSignComment(result));
            } else {
                ivRemoteCa.setImageDrawable(null);
                ivRemoteCa.setVisibility(View.VISIBLE);
                isGettingRemoteCa = true;
            }
            String msg = MsgFactory.createMsgStartPhase(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1);
            recordManager.addMsgQueue(msg);
        }
    }


    @Override
    public void showClassifyFailureToast(CharSequence text, final ToastListener listener) {
        // Runs only on the main thread and re-posts itself otherwise. The toast sits half of
        // screenHeight × 16 / 27 to the right of center; example: height 1080 gives 640 and an
        // offset of 320. onCancel fires after 2000 ms whether or not the toast is still visible.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierFailureBinding binding = ToastClassifierFailureBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = binding.getRoot();

            int arHeight = StScreenUtil.getScreenHeight(RemoteVideoRoomActivity.this);
            int arWidth = arHeight * 16 / 27;

            Toast toast = new Toast(RemoteVideoRoomActivity.this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, arWidth / 2, 0);
            tvLoginSuccess.setText(text);
            StToastUtil.toastShow(toast);

            if (listener != null) {
                listener.onShow();
            }

            StAppUtil.runOnUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onCancel();
                }
            }, 2000);
        } else {
            runOnUiThread(() -> showClassifyFailureToast(text, listener));
        }
    }


    @Override
    public void showClassifySuccessToast(CharSequence text, final ToastListener listener) {
        // Same layout and timing as the failure toast. Many phase steps advance from its onCancel,
        // so they always wait 2 s.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierSuccessBinding binding = ToastClassifierSuccessBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = binding.tvLoginSuccess;

            int height = StScreenUtil.getScreenHeight(RemoteVideoRoomActivity.this);
            int width = height * 16 / 27;

            Toast toast = new Toast(RemoteVideoRoomActivity.this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, width / 2, 0);
            tvLoginSuccess.setText(text);
            StToastUtil.toastShow(toast);

            if (listener != null) {
                listener.onShow();
            }

            StAppUtil.runOnUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onCancel();
                }
            }, 2000);
        } else {
            runOnUiThread(() -> showClassifySuccessToast(text, listener));
        }
    }


    @Override
    public void showDialogWhenGestureDownOrExit() {
        // Only the confirm button exits and finishes; the other button just closes the dialog.
        showConfirmDialog(getString(R.string.tip),
                "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？",
                "继续录制", "确认退出", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        AsyncLogger.Logging("远程双录", "手动退出录制");
                        finish();
                    }
                });
    }


    @Override
    public void showPdfFile() {
        // Remote pictures are allowed here, so type 3 is possible; with no file at all, the
        // camera-recognition display is used.
        if (checkWhetherPdfFileExist(true)) {
            dispatchPdfFileLogic(true);
        } else {
            showPDFFileByFileNotExistLogic();
        }
    }


    @Override
    public void showSignConfirmFileByImageLogic(ArrayList<String> fileImageIdList, ArrayList<String> fileImageAddressList, boolean isThirdPartyPdfType) {
        pdfRemotePictureView.setReadBtnText("已确认为本人签字");
        pdfRemotePictureView.setOnReadClickListener(onSignConfirmReadClickListener);
        pdfLocalView.setOnReadClickListener(null);
        pdfRemotePictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        pdfRemotePictureView.setNeedScrollCallback(recordManager.isRoleInLocal());
        pdfRemotePictureView.loadPdf(fileImageIdList,
                fileImageAddressList,
                recordManager.isRoleInLocal(),
                false,
                isThirdPartyPdfType);
        pdfRemotePictureView.setVisibility(View.VISIBLE);

        pdfLocalView.setVisibility(View.GONE);
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(
                recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1));

        recordManager.setNoNeedTextureBitmap();
    }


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
        // Stops the remote util, then creates the screen, audio and output file paths under a
        // folder keyed by the new videoIndex timestamp. Without the stored capture permission, or
        // when any file is missing, it offers a retry through the permission prompt.
        AsyncLogger.Logging("远程双录", "开始录制");
        if (null != recordRemoteUtil) {
            recordRemoteUtil.stop(this);
            recordRemoteUtil = null;
        }
        videoIndex = System.currentTimeMillis();
        recordVideoStartTime = System.currentTimeMillis();
        File file1 = orderFileManager.addFileInAiVideoDir(usr, String.valueOf(orderRecordId), videoIndex, "screen.mp4");
        File file2 = orderFileManager.addFileInAiVideoDir(usr, String.valueOf(orderRecordId), videoIndex, "screen.aac");
        File file3 = orderFileManager.addFileInAiVideoDir(usr, String.valueOf(orderRecordId), videoIndex, "video.mp4");
        File tmpVFile = AiOrderFileManager.getInstance().addAiOrderTempVideoFile(usr, String.valueOf(order.getOrderRecordId()), videoIndex, 0);
        if (file1 != null && tmpVFile != null && file2 != null && file3 != null) {
            screenRecordFilePath = file1.getAbsolutePath();
            audioFilePath = file2.getAbsolutePath();
            outputVideoFilePath = file3.getAbsolutePath();
            if (null != data) {
                // 创建录屏Intent
                Intent intent = STIntentHelper.getSTCodecRecordService(this,
                        resultCode, data, tmpVFile.getAbsolutePath(), file1.getAbsolutePath(), false, isAudioRecordEnabled);
                myServiceConnection = new MyServiceConnection();
                // Audio starts right after the bind. If recordManager cannot confirm the phase, an
                // alert offers to leave before anything else starts.
                isRecordServiceBound = bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
                startRecordAudio();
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
                // The flag is set last, after the start event and the first phase, so room
                // callbacks switch to recording behaviour only from here.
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
                        break outer;
                    }
                }
            }
            recordManager.getVideo().setAiAuditResult(result ? 1 : 2);
        }
        if (!mRemoteVideoRoomManager.isTakingVideo()) {
            return;
        }
        // The stop-record message goes to the room before the server stop request; a failure
        // offers a retry of this whole method.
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
                        // After the server confirms, the video description is written, the room is
                        // left with quit type 3, timers stop and signatures are reported. Screen
                        // recording stops last, and its success broadcast opens the finish screen.
                        recordManager.resetAllBigPhaseAdditionalRecordStatus();
                        reportStopRecordEvent();
                        AiOrderFileManager.getInstance()
                                .write2AiOrderVideoTxtFile(usr,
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
                        recordManager.getVideo().setAudioFilePath(audioFilePath)
                                .setScreenRecordFilePath(screenRecordFilePath)
                                .setOutputVideoFilePath(outputVideoFilePath);
                        stopRecordScreen();
                    }
                })
                .stopRecord(remoteRoomInfo.getRciId());
    }


    private class MyScreenRecordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An error broadcast offers only exit. The success broadcast unbinds the service,
            // stops the audio, leaves the room and opens the finish screen with request code 40
            // before finishing.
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
                unbindRecordService();
                isScreenRecording = false;
                closeLoadingDialog();
                stopRecordAudio();
                exitRoom();
                AiOrderFinishActivity.startActivityForResult(RemoteVideoRoomActivity.this, order, recordManager.getVideo(), true, isFirstRecord, isRejected2ReRecord, isAudioRecordEnabled, 40);
                finish();
                AsyncLogger.Logging("远程双录", "正常录制结束");
            }
        }
    }


    private class SignatureAndCommentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final int identifyNumber = intent.getIntExtra("IDENTIFY_NUMBER", -1);
            // Only results for the current little phase's identity number are handled; results for
            // other phases are ignored.
            if (action.equals("com.galravo.lianlife.action.signature.and.comment.result") &&
                    identifyNumber == recordManager.getCurrentLittlePhaseIdentityNum()) {
                unBindFloatViewService();
                int result = intent.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1);
                String resultString = intent.getStringExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT");
                final int type = intent.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1);
                // Result 1 is success and locks the sign button. Results 2 and 3 unlock it and
                // show the message as a toast or as the hint text. In every case signing ends.
                switch (result) {
                    case 1:
                        if (SinosigJumpUtil.isFromSinosig()) {
                            recordManager.refreshSignatureShowH5();
                        }
                        iv_sign.setEnabled(false);
                        isSigning = false;
                        //获取签署完成的bitmap图片的路径
                        String signaturePath = intent.getStringExtra("SIGNATURE_BITMAP_FILE_PATH");
                        String commentPath = intent.getStringExtra("COMMENT_BITMAP_FILE_PATH");
                        switch (type) {
                            case 1://签字，保存
                                closeLoadingDialog();
                                recordManager.resetCurrentLittlePhaseImageNameArray();
                                String imageName = fileNameCache.putCaOfSignaturePhotoNameInList();
                                recordManager.saveBitmapToVideoDir(StImageUtil.imagePath2Bitmap(signaturePath), imageName);
                                // With input type 6, each saved signature also records its page
                                // and offsets under the phase's original file name, creating the
                                // list on first use.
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
                                // A comment is saved only when a path arrives; the step still
                                // advances after the toast either way.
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
                closeLoadingDialog();
            } else if (action.equals("com.galravo.lianlife.action.show.loading.dialog")) {
                // The sign button stays disabled while saving, and the float window is unbound.
                iv_sign.setEnabled(false);//保证在保存过程中不能操作签字
                unBindFloatViewService();
                String loadings = intent.getStringExtra("SIGNATURE_AND_COMMENT_LOADING_RESULT");
                showLoadingDialog(loadings);
            } else if (action.equals("com.galravo.lianlife.action.shut.down")) {
                // Both shutdown actions end the session the same way: leave the room and finish.
                exitRoom();
                finish();
            } else if (action.equals("com.galravo.lianlife.action.signature.fail.exit")) {
                exitRoom();
                finish();
            }
        }
    }


    @Override
    public void updateUsersStatus() {
        // Ends the session when a user left, nobody returned, and at least 5 × 60 of the
        // record-time counter has passed since. The message names the first user who left, and the
        // list is cleared so it is shown once.
        if (mFirstUserLeave != 0 &&
                mLastUserEnter == 0 &&
                recordManager.getCurrentVideoRecordTime() - mFirstUserLeave >= 5 * 60) {
            if (!leftUserIdList.isEmpty()) {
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
                leftUserIdList.clear();
            }
        }
    }
}
