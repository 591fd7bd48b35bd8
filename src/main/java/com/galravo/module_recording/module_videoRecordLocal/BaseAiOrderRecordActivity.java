package com.galravo.module_recording.module_videoRecordLocal;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraView;
import com.galreza.asr.AsrHelper;
import com.galravo.base.helper.StCountdownHelper;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.H5PopSignAndCopyPositionBean;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfPictureView;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.sdk.screen.core.RecordHandleThread;
import com.galravo.sdk.screen.service.STCodecRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private static final String RESOURCE_ZIP_FILE_URL =
            "http://assets.example/android/aiResource/resource20191227.zip";
    /**
     * The what-codes dispatched by mHandler. They must stay distinct, because handleMessage
     * branches on them and hasMessages/removeMessages match by code.
     */
    private static final int CHECK_CAMERA_STATUS = 2;
    private static final int RESUME_CAMERA = 1;
    private static final int SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON = 11;
    private static final int SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON = 13;

    private static final int READY_TO_RECORD_VIDEO = 30;
    private static final int PRE_DOWNLOAD_PICTURE = 31;
    private static final int H5_POP_FINISHED = 41;
    private static final int H5_POP_SHOW_SIGN_AND_COPY = 42;
    private static final int H5_POP_SHOW_SIGN_AND_COPY_SCROLL = 43;
    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    protected final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();
    protected boolean isQualityChecked;
    protected STCodecRecordService.STCodecRecordCallback recordCallback;
    protected final HashMap<String, String> filePathMap = new HashMap<>();
    protected final HashMap<String, String> downloadNameMap = new HashMap<>();
    protected AiOrderRecordScreenActivity.MyServiceConnection recordServiceConnection;
    /**
     * Atomic so that the showing flag can be checked and set in one step.
     */
    protected AtomicBoolean isSignCommentShowing = new AtomicBoolean(false);
    protected ConstraintLayout clRootContent;
    protected CameraView cameraView;
    protected TextView tvHint;
    protected ImageView ivContent;
    protected View recordingView;
    protected Video video;
    @SuppressWarnings("unused")
    protected BigPhase bigPhase;
    protected LittlePhase littlePhase;
    protected FileNameCache fileNameCache = new FileNameCache();
    protected CardShowView cardShowView;
    protected PdfLocalView pdfLocalView;
    protected PdfPictureView pdfPictureView;
    protected File pdfFile;
    protected int fileShowPopRetryCount = 2;
    protected boolean isFileShowPopTtsFinished = false;
    protected boolean h5TtsFinished = false;
    protected boolean isPreloadReady = false;
    protected boolean canSubmit;
    protected long phaseStartTime;
    protected long recordedSeconds;//录制时间
    protected boolean changeFilePathEnabled = false;
    protected boolean firstRecord;
    protected Order order;
    protected int phaseIndex = 0;
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();
    protected boolean isCameraPaused = false;
    protected boolean isScreenRecording;
    public Bitmap mBitmap;
    private Bitmap qrcodeBitmap;
    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    private final KTVHelper ktvHelper = new KTVHelper();
    protected boolean isInOfflineMode;
    private boolean isAdditionalRecording;
    private boolean isQRCodeSignatureTtsFinished = false;
    private boolean isQRCodeSignatureReadFinished = false;
    private TextView tvCommonLittlePhaseTtsContent;
    private ImageView iv_sign;
    private LinearLayout ll_qr_code_signature;
    private ConstraintLayout cl_qr_code_signature;
    private TextView tvClassifyHintAndResult;
    private AppCompatTextView tv_qr_code_signature_title;
    private AppCompatTextView tv_qr_code_signature_role;
    private AppCompatImageView iv_qr_code_signature;
    private AppCompatTextView tv_qr_code_signature_next;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView iv_title_left;
    private TextView tvFacesInSameFrameDetectionResult;
    private TextView tvWarnInfo;
    private TextView tvCardShowRecognitionBox;
    private TextView tvFileShowRecognitionBox;
    private TextView tvFacePairLittlePhaseTtsContent;
    private TextView tvSignatureLittlePhaseTtsContent;
    private TextView tvArtificialReadLittlePhaseTtsContent;
    private TextView tvTimeCost;
    private TextView tvCardShowLittlePhaseTtsContent;
    private ImageView ivFacePairHeadBox;
    private TextView tvStateLittlePhaseTtsContent;
    private TextView tvCountdown;
    private TextView tvArtificialReadLittlePhaseTitle;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTitle;
    private TextView tvAskLittlePhaseTitle;
    private NestedScrollView svStateLittlePhaseTtsContent;
    private Group fileShowLittlePhaseGroup;
    private NestedScrollView svArtificialReadLittlePhaseTtsContent;
    private NestedScrollView svAskLittlePhaseTtsContent;
    private ConstraintLayout mCtlH5Preload;
    private Handler muxerHandler;
    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;
    private LinearLayout ll_ask_root;
    private ConstraintLayout clSignatureLittlePhase;
    private ConstraintLayout clStateLittlePhase;
    private FloatCameraViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private BaseAiOrderRecordActivity.MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            // Two ids map to the same exit action, so either title layout can close the page.
            if (id == com.galravo.ai.R.id.iv_title_left || id == com.galravo.app.R.id.iv_title_back) { // 头部退出按钮
                // A confirmation dialog is shown only while screen recording is on and at least 5
                // seconds have been recorded. Otherwise the page closes directly.
                if (isScreenRecording && recordedSeconds >= 5) {
                    showDialogWhenGestureDownOrExit();
                } else {
                    finish();
                }
            } else if (id == com.galravo.app.R.id.btn_reTry) { // 看不见重试
                restartFacePair();
            } else if (id == com.galravo.app.R.id.btn_nextStep) { // 底部下一步按钮
                doNextStepLogicCheck();
            } else if (id == com.galravo.app.R.id.iv_sign) { // ca签字按钮
                showCaBoard();
            } else if (id == com.galravo.app.R.id.tv_qr_code_signature_next) { // 二维码签名下一步按钮
                showQrCodeSignatureRecordPart();
            } else if (id == com.galravo.app.R.id.iv_check_quality_test_report) { // 视频质检报告按钮
                showQualityTestResult();
            } else if (id == com.galravo.app.R.id.tv_additional_recording) { // 补录按钮
                startQualityCheckRecording();
            } else if (id == com.galravo.app.R.id.tv_record) { // 录制开始、录制结束按钮
                if (isScreenRecording) {
                    // A recording time of 5 or less counts as too short, so stopping is refused
                    // with a dialog.
                    if (curVideoRecordingTime <= 5) {
                        showAlertDialog("录制时间过短", "确定", null);
                    } else {
                        readyToStopRecordVideo();
                    }
                } else {
                    // Recording starts only when the camera orientation is 90 or 270. Any other
                    // value shows a toast asking to hold the phone horizontally.
                    if (cameraViewManager.getCameraOrientation() != 90
                            && cameraViewManager.getCameraOrientation() != 270) {
                        StToastUtil.showShort(BaseAiOrderRecordActivity.this, "请保持屏幕水平方向来录制视频");
                        return;
                    }
                    preInitSign();
                }
            }
        }
    };
    private ConstraintLayout clArtificialReadLittlePhase;
    private ConstraintLayout clFacePairLittlePhase;
    TextView tvFacePairTip;
    LinearLayout ll_face_center;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private ConstraintLayout clFileShowLittlePhase;
    private ConstraintLayout clCardShowLittlePhase;
    private TextView tvTimer;
    private View v_background;
    private LinearLayout btnReTry;
    private ConstraintLayout clCommonLittlePhase;
    private ConstraintLayout clAskLittlePhase;
    private View v_black;
    private int curVideoRecordingTime;
    private long recordTimeStamp;
    private static final int MAX_RECORD_TIME = 7200;
    private CheckBox cb_hide_and_show;
    int reloadTimes;
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
    private final byte[] object = new byte[0];
    private AsrHelper mAsrHelper;
    /**
     * Bound to the main looper, so every message below runs on the UI thread and can touch views
     * and the plain boolean flags directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESUME_CAMERA) {
                // A resume request is ignored while the camera is marked paused.
                if (!isCameraPaused) {
                    isReadToTakePicture = true;
                    cameraViewManager.onResume();
                }
            } else if (msg.what == CHECK_CAMERA_STATUS) {
                if (!isCameraPaused) {
                    // While the camera is not paused, any duplicate pending checks are dropped
                    // before pausing and binding the float view. Once paused, the check re-polls
                    // every 500 ms.
                    if (mHandler.hasMessages(CHECK_CAMERA_STATUS)) {
                        removeMessages(CHECK_CAMERA_STATUS);
                    }
                    cameraViewManager.onPause();
                    bindFloatViewService();
                    isCameraPaused = true;
                } else {
                    mHandler.sendEmptyMessageDelayed(CHECK_CAMERA_STATUS, 500);
                }
            } else if (msg.what == SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON) {
                // Polls once a second until the TTS finishes. The hasMessages guard keeps at most
                // one poll queued.
                if (isFileShowPopTtsFinished) {
                    showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON, 1000);
                }
            } else if (msg.what == SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON) {
                // The next button appears only after both the TTS and the reading are finished.
                // Until then the check is re-polled once a second, with at most one poll queued.
                if (isQRCodeSignatureTtsFinished && isQRCodeSignatureReadFinished) {
                    showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON, 1000);
                }
            } else if (msg.what == READY_TO_RECORD_VIDEO) {
                readyToRecordVideo();
            } else if (msg.what == PRE_DOWNLOAD_PICTURE) {
                downloadAiOrderFileList(recordPNGFileArrayList);
            } else if (msg.what == H5_POP_FINISHED) {
                startRecordingFlow();
                showClassifySuccessToast("阅读完成", new ToastListener() {
                    @Override
                    public void onShow() {
                        ToastListener.super.onShow();
                    }

                    @Override
                    public void onCancel() {
                        // 取消尚未执行的签字滑动消息
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                        }
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                        }
                        // The phase is marked with result code 1 before the float view is hidden
                        // and the next step is executed.
                        littlePhase.setLittlePhaseResultCode(1);
                        hideFloatViewAndPreload();
                        executeNextStep(littlePhase.getIdentityNum());
                    }
                });

            } else if (msg.what == H5_POP_SHOW_SIGN_AND_COPY) {
                String signatureResult = null;
                try {
                    signatureResult = (String) msg.obj;
                    // A null payload returns without touching the pending finish, so the flow
                    // still ends on its original schedule.
                    if (signatureResult == null) {
                        return;
                    }
                    H5PopSignAndCopyPositionBean signAndCopyInfoBeans = new Gson().fromJson(signatureResult, H5PopSignAndCopyPositionBean.class);

                    // A missing parse result or position list is also ignored, leaving any pending
                    // finish in place.
                    if (signAndCopyInfoBeans == null || signAndCopyInfoBeans.getSignaturePosition() == null) {
                        return;
                    }
                    // When no signature is needed, a pending finish is fired at once instead of
                    // waiting out its delay. If no finish is pending, nothing is sent.
                    if (!signAndCopyInfoBeans.isSign()) {
                        if (hasMessages(H5_POP_FINISHED)) {
                            removeMessages(H5_POP_FINISHED);
                            sendEmptyMessage(H5_POP_FINISHED);
                        }
                        return;
                    }
                    List<H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData> signAndCopyPositionBeanData = signAndCopyInfoBeans.getSignaturePosition();
                    // Clamped to at least 1 so the division below never divides by zero when the
                    // page reports a height of 0 or less.
                    int scrollHeight = Math.max(signAndCopyInfoBeans.getScrollHeight(), 1);
                    // Only a pending finish is pushed back, to one second per signature position.
                    // With 3 positions, the scrolls run at 0, 1000 and 2000 ms and the finish at
                    // 3000 ms, so the last scroll is not cut off.
                    if (signAndCopyPositionBeanData.size() > 0 && hasMessages(H5_POP_FINISHED)) {
                        removeMessages(H5_POP_FINISHED);
                        sendEmptyMessageDelayed(H5_POP_FINISHED, signAndCopyPositionBeanData.size() * 1000L);
                    }
                    // Each position gets its own delayed message, one second apart, so the page
                    // steps through the signatures in list order.
                    for (int i = 0; i < signAndCopyPositionBeanData.size(); i++) {
                        H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData bean = signAndCopyPositionBeanData.get(i);
                        Message message = Message.obtain();
                        message.what = H5_POP_SHOW_SIGN_AND_COPY_SCROLL;
                        // The scroll target is the signature's offset as a fraction of the page
                        // height. For example, an offset of 300 with a height of 1200 gives 0.25.
                        message.obj = (float) bean.getOffsetTop() / scrollHeight;
                        sendMessageDelayed(message, i * 1000L);
                    }
                } catch (Exception e) {
                    // On a parse failure with no finish pending, the queued sign and scroll
                    // messages are dropped and a finish is sent, so the recording flow is not left
                    // stuck. When a finish is already queued, it is left to run as scheduled.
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
                    AsyncLogger.Logging("H5签字滑动json转化出错："+signatureResult);
                }
            } else if (msg.what == H5_POP_SHOW_SIGN_AND_COPY_SCROLL) {
                float position = 0;
                try {
                    // A null or non-Float payload throws here and falls through to the catch,
                    // which ends the pop the same way as a parse failure.
                    position = (Float) msg.obj;
                    mH5PreLoadManager.signScroll(position);
                    AsyncLogger.Logging("H5签字滑动目标位置："+position);
                }catch (Exception e){
                    if (!hasMessages(H5_POP_FINISHED)) {
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY_SCROLL);
                        }
                        if (hasMessages(H5_POP_SHOW_SIGN_AND_COPY)) {
                            removeMessages(H5_POP_SHOW_SIGN_AND_COPY);
                        }

                        sendEmptyMessage(H5_POP_FINISHED);
                    }
                    AsyncLogger.Logging("H5签字滑动目标位置转化出错："+position);
                }
            }
        }
    };
    private float mSpeed = 1.0f;
    private boolean classifyCompleted = true;
    /**
     * The synchronized wrapper makes single calls thread-safe, but iterating over it still needs a
     * lock on the list.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    private final HashMap<String, Bitmap> idCardBitmapMap = new HashMap<>();
    private int clickTime = 0;
    private float actionDownY = 0;
    private float hasTransferedY = 0;

    int restartTimes = 0;
    private final List<String> facesInSameFrameDetectionResultList = new ArrayList<>();
    private final List<Boolean> recognitionResultList = new ArrayList<>();
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    private TextView tv_progress;

    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggling does nothing until a phase is set. Only the ASK, STATE and READ phase types
            // animate; other types just have their animations cleared.
            if (littlePhase != null) {
                clearAnimation();
                if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.ASK.getValue()) {
                    animateViewWithBackground(v_background, isChecked, tvAskLittlePhaseHint);
                    showViewScaleAnimation(ll_ask_root, isChecked);
                } else if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.STATE.getValue()) {
                    showViewScaleAnimation(clStateLittlePhase, isChecked);
                } else if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.READ.getValue()) {
                    showViewScaleAnimation(clArtificialReadLittlePhase, isChecked);
                }
            }
        }
    };
    private final List<ScaleAnimation> scaleAnimationList = new ArrayList<>();
    private LinearLayout ll_quality_test_result;
    private RecyclerView rcv_quality_test_root;
    private TextView tv_additional_recording;
    private ImageView iv_check_quality_test_report;
    private TextView tv_quality_check_passed;

    private void DeviceMuteEnvironmentCheck() {
        // When the device is muted, recording preparation continues only after the dialog is
        // confirmed. Otherwise it continues right away.
        if (StDeviceInfoUtil.checkIsMute(this)) {
            showAlertDialog("请将手机音量调大一些，声音太小可能导致质检驳回", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    prepareCompletedSyreVex();
                }
            });
        } else {
            prepareCompletedSyreVex();
        }
    }

    private StCountdownHelper mCountdownHelper;
    private StTimerHelper qrCodeSignatureTimer;
    private StTimerHelper mTimerHelper;
    private StTimerHelper mOfflineTtsTimer;
    private RecordHandleThread muxerThread;
    private boolean isOfflineTtsFileCreateSuccess = false;
    private boolean hasReportOfflineTtsBlackList = false;
    private boolean isReadToTakePicture;
    private int offlineTtsResultCount = 0;
    private SignCommentBaseControl signCommentControl;
    private float ktvTransferedY;
    protected boolean ableAsrToaPage;
    private boolean isGettingFace = false;
    private int ttsSpeed;
    long facePairFailedCode = -1L;
    private H5PreLoadManager mH5PreLoadManager;
    public boolean isBackGround = false;

    private Button btnNextStep;
    Button btnAskReplay;
    private int mAskRePlayTimes = 0;
    private ObjectAnimator blinkAnima;
    private int qualityTestTimes = 0;

}
