/*
 * Runs an on-site recording session that walks the user through ordered big phases and their
 * little phases using camera recognition, prompt audio and speech recognition. Startup is a chain
 * of callbacks: the AI model, classifier, resource package and ASR model load, then the order
 * detail, the prompt audio and the device checks, ending at the record button. After a record
 * click, sign setup, image pre-download, a prompt sound and a 3-second countdown lead to the
 * subclass's startRecordVideo. Timer ticks feed snapshots to the shared MnnHelperManager, and
 * parseClassifierResult accepts results only for the current little phase. executeNextStep closes
 * each step and dispatchLittlePhaseEvent opens the next.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.download.ToastActions;
import com.galravo.ai.IAiInitListener;
import com.galravo.ai.StAi;
import com.galravo.app.R;
import com.galravo.app.databinding.ToastClassifierSuccessBinding;
import com.galravo.base.helper.StCountdownHelper;
import com.galravo.base.helper.StNoiseDetectionHelper;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.ViewUtil;
import com.galravo.cv.classifier.ClassifierBox;
import com.galravo.cv.util.BitmapUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.database.AiResourceFileManager;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.helper.UnZippingFileHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.listener.IStFileListDownloadListener;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.listener.UnZippingFileListener;
import com.galravo.module_base.mnn.ClassifierCode;
import com.galravo.module_base.mnn.ClassifierEntity;
import com.galravo.module_base.mnn.ClassifierResult;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.IClassifierListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_remote.adapter.RecordQualityTestResultAdapter;
import com.galravo.module_recording.module_remote.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_recording.module_remote.helper.RemoteFacePairHelper;
import com.galravo.module_recording.module_remote.helper.TextToSpeechHelper;
import com.galravo.module_recording.module_remote.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_recording.module_remote.listener.IStTextToSpeechListener;
import com.galravo.module_recording.module_remote.listener.RemoteFaceListener;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.constant.FacesInSameFrameDetectionResult;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.H5PopSignAndCopyPositionBean;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.helper.FacePairHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.GetFilePopInformationHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.PCMToWavMp3Helper;
import com.galravo.module_recording.module_videoRecordBase.helper.QueryOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.ReportOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.listener.IPCMTransformWavListener;
import com.galravo.module_recording.module_videoRecordBase.listener.IQueryOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.util.TextConvertUtils;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfPictureView;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.module_signatureAndComment.core.SignCommentControl;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.GetSignaturePictureInformationHelper;
import com.galravo.module_signatureAndComment.listener.IGetSignaturePictureInformationListener;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.CardFileNameCache;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.sdk.screen.core.RecordHandleThread;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.galravo.tts.StTTSListener;
import com.galravo.tts.StTTSManager;
import com.galravo.tts.model.StTTSData;
import com.galreza.asr.AsrHelper;
import com.galreza.asr.IAsrLoadListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.aikit.core.AudioType;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import timeout.LoginTimeoutHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

// Base activity of the AI order recording flow: pre-recording checks, phase progression,
// recognition handling and the card display.
/**
 * 此activity是基类，不可直接使用
 *
 * Activity that drives the AI-guided order recording flow: classifier result handling and
 * the playback of spoken prompts for each little phase.
 *
 * Base screen for on-site order recording. It tracks the current big phase, little phase, video
 * and order, and saves each step's timing and photos under the order's picture directory.
 *
 * Abstract base for the local AI-order recording screen. It owns the camera, the record timer, KTV
 * audio playback, the phase lists and the muxer thread, and it tears all of these down in
 * onDestroy.
 *
 * Abstract base activity for AI order recording: toast, blink, service and broadcast handling.
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private static final String RESOURCE_ZIP_FILE_URL =
            "http://assets.example/android/aiResource/resource20191227.zip";
    /**
     * Message codes for mHandler. Several call sites post the bare numbers 1, 2, 11, 13, 30, 31,
     * 41 and 42 instead of these names, so renumbering any constant here also means updating those
     * literal values, or the messages will reach the wrong branch of handleMessage.
     */
    private static final int CHECK_CAMERA_STATUS = 2;
    private static final int RESUME_CAMERA = 1;
    private static final int SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON = 11;
    private static final int SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON = 13;

    /**
     * Both are posted by collectPreDownloadFiles, which runs on a pool thread; sending them
     * through the main-looper handler moves the follow-up work back onto the UI thread. 30 plays
     * the pre-recording prompt directly, while 31 first downloads the collected images and starts
     * recording when that finishes.
     */
    private static final int READY_TO_RECORD_VIDEO = 30;
    private static final int PRE_DOWNLOAD_PICTURE = 31;
    /**
     * H5 review flow: 41 ends the review and advances, 42 carries the signature-position JSON
     * reported by the page, and 43 carries one scroll fraction. 41 is first posted 2.5 s after the
     * already-read click, and a 42 message may push it back so that every signature scroll happens
     * before the finish.
     */
    private static final int H5_POP_FINISHED = 41;
    private static final int H5_POP_SHOW_SIGN_AND_COPY = 42;
    private static final int H5_POP_SHOW_SIGN_AND_COPY_SCROLL = 43;
    /**
     * 相机视频采集使用工具类
     */
    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    /**
     * 图片以文件名为 key
     */
    protected final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();
    /**
     * Set to true by markQualityChecked, which onCreate registers as the play listener of
     * ktvAudioPlayer.
     */
    protected boolean isQualityChecked;
    /**
     * 录制服务
     */
    protected STCodecRecordService.STCodecRecordCallback recordCallback;
    /**
     * Pre-download targets for file-show images: the key joins the little phase's oslpId with the
     * image index and the value is the local .jpg path, while downloadNameMap holds the matching
     * _thumbnail.jpg path under the same key. Both maps are cleared in adaptDownloadList and
     * refilled by collectPreDownloadFiles.
     */
    protected final HashMap<String, String> filePathMap = new HashMap<>();
    protected final HashMap<String, String> downloadNameMap = new HashMap<>();
    /**
     * Unbound by unbindRecordService, and only while isInOfflineMode is set; that method then
     * clears the flag so the connection is not unbound a second time.
     */
    protected AiOrderRecordScreenActivity.MyServiceConnection recordServiceConnection;
    protected AtomicBoolean isSignCommentShowing = new AtomicBoolean(false); // 判断电子签名弹窗是否正在显示
    protected ConstraintLayout clRootContent; // 根布局
    protected CameraView cameraView;
    protected TextView tvHint;
    protected ImageView ivContent;
    protected View recordingView;
    /**
     * 视频信息
     */
    protected Video video;
    /**
     * 当前大流程
     * 大环节
     */
    @SuppressWarnings("unused")
    protected BigPhase bigPhase;
    /**
     * 当前小流程
     * 当前小阶段
     * 小环节
     */
    protected LittlePhase littlePhase;
    /**
     * Builds the photo names for every step and collects the names of recognition-failure images;
     * when a step ends, saveRecognizeFailurePhotoNameOfCurrentStep copies the collected failure
     * names into the little phase and resets the cache's failure index for the next step.
     */
    protected FileNameCache fileNameCache = new FileNameCache();
    protected CardShowView cardShowView;
    protected PdfLocalView pdfLocalView;
    protected PdfPictureView pdfPictureView;
    /**
     * Set by checkWhetherPdfFileExist to the file of the AiOrderFile whose name matches the
     * current little phase's pdf name; it keeps the last match when a later phase finds none.
     */
    protected File pdfFile;
    /**
     * Number of file-show popup retries left. It goes back to 2 on each reset.
     * Starts at 2. openFileRecognize enables file-show recognition only at 1.
     * This starts at 2 and is reset to 1, 2 or 3 by checkWhetherPdfFileExist.
     */
    protected int fileShowPopRetryCount = 2;
    /**
     * True once the file-show or sign-show audio has run out of segments. The
     * SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON poll waits for it, showPDFFileByFileNotExistLogic
     * checks it, and resetFileShowH5PopTtsFinished clears it for every newly dispatched little
     * phase.
     */
    protected boolean isFileShowPopTtsFinished = false;
    //H5 录音播放是否已经结束
    /**
     * 审阅模块
     */
    protected boolean h5TtsFinished = false;//是否播报完审阅内容
    protected boolean isPreloadReady = false;
    /**
     * Read by cardShowView through readCanSubmit. It becomes true only after the license popup
     * audio has played its last segment and is cleared again by resetLicenseStatus, so the card
     * view cannot confirm a popup before the prompt has been heard.
     */
    protected boolean canSubmit;
    /**
     * Serves as the directory key for step photos and temporary video files and as the video index
     * passed to setVideoIndex; this class reads it but does not assign it.
     */
    protected long phaseStartTime;
    // 视频开始时间
    protected long recordedSeconds;//录制时间
    /**
     * When true, every dispatched little phase switches the muxer output to a new temporary file
     * whose shard id is that phase's identity number, giving one file per phase.
     */
    protected boolean changeFilePathEnabled = false;
    /**
     * 是否首次录制
     */
    protected boolean firstRecord;
    /**
     * 当前订单信息
     * 订单信息
     */
    protected Order order;
    protected int phaseIndex = 0;
    /**
     * Searched by checkWhetherPdfFileExist for an entry whose file name equals the current little
     * phase's pdf name; an empty list or an empty pdf name means no document can be shown.
     */
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();
    // 表征摄像头状态的变量
    /**
     * Set when the camera was paused on purpose. onResume then does not resume it, and onStop
     * keeps audio and the timer running.
     * 二维码生成成功之后，暂停识别和移动检测
     */
    protected boolean isCameraPaused = false;
    /**
     * Gates both the stop branch of the record button and the exit confirmation on the title
     * button; the screen-record success broadcast clears it before handing over to
     * jumpToNextActivity.
     */
    protected boolean isScreenRecording;
    /**
     * Latest frame taken from a classifier result: parseClassifierResult stores it mirrored for
     * card and file results and unmirrored while searching for a face. saveBitmapOfCurrentStep
     * stores it as the CA screenshot when a SIGN step ends.
     */
    public Bitmap mBitmap;
    /**
     * Current QR image shown in the QR-signature phase; resetQRCodeSignatureView recycles it
     * whenever the little-phase views are hidden.
     */
    private Bitmap qrcodeBitmap;
    /**
     * 背景音乐播放器
     */
    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    /**
     * Drives the highlighted text scrolling for ask and state phases; initData receives the text
     * view and the total audio time divided by mSpeed, and destroy is called once the phase's
     * audio has fully ended.
     */
    private final KTVHelper ktvHelper = new KTVHelper();
    protected boolean isInOfflineMode;
    /**
     * Set once a supplementary pass starts; executeFirstLittlePhase then keeps the big-phase
     * progress label hidden.
     */
    private boolean isAdditionalRecording;
    /**
     * The QR-signature next button appears only when both this flag and
     * isQRCodeSignatureReadFinished are true. The once-per-second
     * SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON poll checks them, and resetQRCodeSignatureView clears
     * both for the next phase.
     */
    private boolean isQRCodeSignatureTtsFinished = false;
    private boolean isQRCodeSignatureReadFinished = false;
    private TextView tvCommonLittlePhaseTtsContent;
    private ImageView iv_sign;
    private LinearLayout ll_qr_code_signature;
    private ConstraintLayout cl_qr_code_signature; // 二维码父布局
    // 人脸识别提示及结果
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
    //提问小阶段提示
    private TextView tvAskLittlePhaseHint;
    /**
     * 本地录制小阶段tts文字播放
     */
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
    /**
     * Single click dispatcher for the title, next, retry, sign, QR next, report, supplementary and
     * record buttons. Routing every button through one OnNonDoubleClickListener means rapid repeat
     * taps are dropped before any of these branches run.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == com.galravo.ai.R.id.iv_title_left || id == com.galravo.app.R.id.iv_title_back) { // 头部退出按钮
                // While screen recording is on and recordedSeconds has reached 5, leaving asks for
                // confirmation; in every other case, including a recording younger than that, the
                // activity finishes at once.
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
                    // Stopping needs more than 5 seconds of recorded time; at 5 seconds or fewer
                    // only an alert is shown and the recording continues, so a stray tap right
                    // after the start cannot end it.
                    if (curVideoRecordingTime <= 5) {
                        showAlertDialog("录制时间过短", "确定", null);
                    } else {
                        readyToStopRecordVideo();
                    }
                } else {
                    // Recording may start only when the tracked camera orientation is 90 or 270;
                    // any other value, including the value before the first orientation callback,
                    // shows a toast and returns without starting.
                    if (cameraViewManager.getCameraOrientation() != 90
                            && cameraViewManager.getCameraOrientation() != 270) {
                        StToastUtil.showShort(BaseAiOrderRecordActivity.this, "请保持屏幕水平方向来录制视频");
                        return;
                    }
                    // Starts the record chain: sign setup when a method-1 signing phase exists,
                    // otherwise the card-popup query directly; both paths end in building and
                    // downloading the pre-download list.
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
    // 当前录制时长
    //当前视频录制时间
    /**
     * 当前视频已录制的时间
     */
    private int curVideoRecordingTime;
    // 视频录制开始时间戳，带毫秒
    private long recordTimeStamp=0;
    private static final int MAX_RECORD_TIME = 7200;
    private CheckBox cb_hide_and_show;
    /**
     * Reset to 0 each time a sign-show little phase is dispatched.
     */
    int reloadTimes;
    /**
     * Read once when the activity object is built. Value 6 makes signature results fill
     * signConfirmDataMap and stops face-pair retries from counting when the failure code is -13;
     * values 7 and 9 store the face photo name without the card photo name.
     */
    private final int inputInformationType = MainApplication.getGlobalConfig()
            .getCustomInputInformationType();
    /**
     * Lock object for executeNextStep, so a classifier toast callback, a broadcast and a button
     * click cannot advance the same little phase at the same time.
     */
    private final byte[] object = new byte[0];
    private AsrHelper mAsrHelper;
    /**
     * Main-looper handler that runs every delayed UI step of the flow; onStop and onDestroy remove
     * all of its pending messages.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Posted 1 s after onResume; when the camera was paused on purpose, for example while
            // a popup or the sign board is open, it stays paused and snapshots stay off.
            if (msg.what == RESUME_CAMERA) {
                if (!isCameraPaused) {
                    isReadToTakePicture = true;
                    cameraViewManager.onResume();
                }
            } else if (msg.what == CHECK_CAMERA_STATUS) {
                // A running camera is paused and the float camera service bound. When the camera
                // is already paused, the message re-posts itself every 500 ms; once the float
                // service's callback resumes the camera and clears isCameraPaused, the next run
                // pauses it again and rebinds.
                if (!isCameraPaused) {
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
                if (isFileShowPopTtsFinished) {
                    showAndEnableButtonOfNextStep();
                } else if (!hasMessages(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON)) {
                    sendEmptyMessageDelayed(SHOW_SIGN_CONFIRM_OFFLINE_MODE_NEXT_BUTTON, 1000);
                }
            } else if (msg.what == SHOW_QR_CODE_SIGNATURE_NEXT_BUTTON) {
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
                        littlePhase.setLittlePhaseResultCode(1);
                        hideFloatViewAndPreLoad();
                        executeNextStep(littlePhase.getIdentityNum());
                    }
                });

            } else if (msg.what == H5_POP_SHOW_SIGN_AND_COPY) {
                String signatureResult = null;
                try {
                    signatureResult = (String) msg.obj;
                    if (signatureResult == null) {
                        return;
                    }
                    H5PopSignAndCopyPositionBean signAndCopyInfoBeans = new Gson().fromJson(signatureResult, H5PopSignAndCopyPositionBean.class);

                    if (signAndCopyInfoBeans == null || signAndCopyInfoBeans.getSignaturePosition() == null) {
                        return;
                    }
                    // This page has no signature: a finish still waiting on its 2.5 s delay is
                    // replaced with an immediate one, so the user does not wait for nothing.
                    if (!signAndCopyInfoBeans.isSign()) {
                        if (hasMessages(H5_POP_FINISHED)) {
                            removeMessages(H5_POP_FINISHED);
                            sendEmptyMessage(H5_POP_FINISHED);
                        }
                        return;
                    }
                    List<H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData> signAndCopyPositionBeanData = signAndCopyInfoBeans.getSignaturePosition();
                    // Positions arrive as pixel offsets and are turned into fractions of the page
                    // height; the height is clamped to at least 1 so a zero or negative height
                    // cannot divide by zero. Example: offsetTop 600 with scrollHeight 2000 gives
                    // 0.3.
                    int scrollHeight = Math.max(signAndCopyInfoBeans.getScrollHeight(), 1);
                    // The finish is moved to one second per position so every scroll runs first;
                    // with 3 positions the scrolls fire at 0, 1 and 2 s and the finish at 3 s.
                    // Nothing is moved when no finish is pending.
                    if (signAndCopyPositionBeanData.size() > 0 && hasMessages(H5_POP_FINISHED)) {
                        removeMessages(H5_POP_FINISHED);
                        sendEmptyMessageDelayed(H5_POP_FINISHED, signAndCopyPositionBeanData.size() * 1000L);
                    }
                    for (int i = 0; i < signAndCopyPositionBeanData.size(); i++) {
                        H5PopSignAndCopyPositionBean.H5PopSignAndCopyPositionBeanData bean = signAndCopyPositionBeanData.get(i);
                        Message message = Message.obtain();
                        message.what = H5_POP_SHOW_SIGN_AND_COPY_SCROLL;
                        message.obj = (float) bean.getOffsetTop() / scrollHeight;
                        sendMessageDelayed(message, i * 1000L);
                    }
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
                    AsyncLogger.Logging("H5签字滑动json转化出错："+signatureResult);
                }
            } else if (msg.what == H5_POP_SHOW_SIGN_AND_COPY_SCROLL) {
                float position = 0;
                try {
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
    // 语音播放speed
    private float mSpeed = 1.0f;
    /**
     * 当前正在录制的环节是否识别完成或者超时完成
     * 分类器是否进行完毕
     */
    private boolean classifyCompleted = true;//是否分类完成
    // 用来存储所有的大环节，包括质检打回环节
    //语音做题集合，需线程安全
    /**
     * Synchronized because it is written from network callbacks such as insertPopInformation and
     * read during phase lookups.
     * The synchronized wrapper makes single calls thread-safe, but iterating over it still needs a
     * lock on the list.
     * This holds the big phases of the queried video. It is replaced wholesale in
     * readToRecordPreCheck.
     * Wrapped as a synchronized list. Iterating it still needs external locking if other threads
     * change it.
     * synchronizedList makes single calls such as get and add mutually exclusive. Iterating still
     * needs a manual lock on the list itself.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<BigPhase>());
    /**
     * Front ID-card images keyed by card number. saveBitmapToVideoDir fills it for successfully
     * saved names containing idCardFrontPhoto, and startNativeFacePair reads it as the card image
     * for the comparison.
     */
    private final HashMap<String, Bitmap> idCardBitmapMap = new HashMap<>();
    /**
     * 0 while the next button is enabled and 1 after hideAndDisAbleButtonOfNextStep;
     * doNextStepLogicCheck ignores every click unless it is 0.
     */
    private int clickTime = 0;
    // 话术滚动区域触摸移动参数
    private float actionDownY = 0.0F;
    private float hasTransferedY = 0.0F;
    /**
     * Face-pair retries used so far, compared with MAX_REMOTE_RESTART_TIMES; it goes back to 0
     * when retries run out or the card type is not an ID card.
     */
    int restartTimes = 0;
    /**
     * 多人同框检测结果集合
     */
    private final List<String> facesInSameFrameDetectionResultList = new ArrayList<>();
    /**
     * 检测结果
     */
    private final List<Boolean> recognitionResultList = new ArrayList<>();
    /**
     * 图片下载
     * 对于文件展示这一小阶段来说，可能含有多张图片
     * 图片会预拉取到本地
     */
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    private TextView tv_progress;

    /**
     * The hide-and-show checkbox scales the text panel of the current ask, state or read phase in
     * or out; for ask phases the hint view's background also changes during the animation. Other
     * phase types ignore the checkbox.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
    /**
     * Animations started by the two scale helpers, kept so clearAnimation can cancel them before a
     * phase change or another checkbox toggle starts new ones.
     */
    private final List<ScaleAnimation> scaleAnimationList = new ArrayList<>();
    private LinearLayout ll_quality_test_result;
    private RecyclerView rcv_quality_test_root;
    private TextView tv_additional_recording;//补录视频提示
    private ImageView iv_check_quality_test_report;
    private TextView tv_quality_check_passed;

    /**
     * Last of the three pre-recording checks; a muted device only gets a warning, and the record
     * button is shown after the dialog is confirmed or directly.
     */
    private void DeviceMuteEnvironmentCheck() {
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
    /**
     * Shared by the 3-second and 5-second countdowns, so stopCountdown cancels whichever one was
     * started last; the ask-phase hint countdown is not kept here.
     */
    private StCountdownHelper mCountdownHelper;
    private StTimerHelper qrCodeSignatureTimer;
    /**
     * 录制时长计时器
     */
    private StTimerHelper mTimerHelper;
    /**
     * Fallback timer for offline synthesis; 120 s after it starts it stops the engine and switches
     * to online prompt audio, unless a completed run or a blacklist report cancels it first.
     */
    private StTimerHelper mOfflineTtsTimer;
    /**
     * Thread whose looper backs muxerHandler; it is created and started in onCreate and quit
     * safely in onDestroy.
     */
    private RecordHandleThread muxerThread;
    private boolean isOfflineTtsFileCreateSuccess = false;
    private boolean hasReportOfflineTtsBlackList = false;
    /**
     * Lets the record timer take snapshots. It is cleared in onStop and while the sign board is
     * open, and set again whenever the camera is resumed.
     */
    private boolean isReadToTakePicture;
    /**
     * Number of offline synthesis results received in the current run; onCompleted continues only
     * once it reaches the number of requests.
     */
    private int offlineTtsResultCount = 0;
    /**
     * Created in initSign; it pre-signs for method-1 phases and opens the signature board from
     * showCaBoard.
     */
    private SignCommentBaseControl signCommentControl;
    //ASR
    /**
     * 文字滑动
     */
    private float ktvTransferedY;
    protected boolean ableAsrToaPage;
    /**
     * True while a face phase waits for a usable face. It is cleared just before a face is sent to
     * prepareFacePair, so later frames cannot start a second comparison, and restartFacePair sets
     * it again for a retry.
     */
    private boolean isGettingFace = false;
    //标记tts播放的速率
    private int ttsSpeed;
    /**
     * Compared with -13 in restartFacePair to decide whether a retry counts; it starts at -1.
     */
    long facePairFailedCode = -1L;
    private H5PreLoadManager mH5PreLoadManager;
    /**
     * When true, onStop keeps the countdown, prompt audio and record timer running instead of
     * stopping them.
     */
    public boolean isBackGround = false;
    private Button btnNextStep;
    /**
     * 重复播放辅助问答按钮
     */
    Button btnAskReplay;
    /**
     * Replays of the current ask phase used so far; it is reset to 0 when the phase is dispatched
     * and raised by each replay tap.
     */
    private int mAskRePlayTimes = 0;
    /**
     * Single shared blink animator; startBlink cancels the old one before starting another, so
     * only one view blinks at a time.
     */
    private ObjectAnimator blinkAnima;
    /**
     * 质检次数
     */
    private int qualityTestTimes = 0;

    /**
     * 录制前进行环境检测
     */
    final void DeviceNoiseEnvironmentCheck() {

        // With environmental monitoring switched off, all three checks are skipped and the record
        // button is shown at once.
        if(!ConfigDataHelper.getInstance().environmentalMonitoring()){
            prepareCompletedSyreVex();
            return ;
        }

        // Samples the ambient volume for 3 s. Above 60 the user is warned and the headset check
        // follows after the dialog; otherwise it follows directly. On failure only the loading
        // dialog closes and no further check runs from here.
        StNoiseDetectionHelper.config(BaseAiOrderRecordActivity.this)
                .setDurationTime(3000)//设置检测时长
                .addListener(new StNoiseDetectionHelper.IStNoiseDetectionListener() {
                    @Override
                    public void onCompletion(int volume) {
                        closeLoadingDialog();
                        CLog.d("volume:" + volume);
                        if (volume > 60) {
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

                    @Override
                    public void onStart() {
                        showLoadingDialog("录前检测，请稍后...");
                    }
                })
                .start();
    }

    /**
     * 录制前环境检测是否插入有线耳机（非插有线耳机开始录制）
     */
    private void DeviceWiredEnvironmentCheck() {
        // A wired headset gives a warning, and the mute check follows after confirmation; without
        // a headset it follows directly.
        if (StDeviceInfoUtil.checkIsWired(BaseAiOrderRecordActivity.this)) {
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
     * 准备下载列表
     */
    private void adaptDownloadList() {
        // Clears the previous download lists before collecting again, so a retry or a second
        // record click does not duplicate entries.
        recordPNGFileArrayList.clear();
        // 下载集合相关
        filePathMap.clear();
        downloadNameMap.clear();
        if (mBigPhaseList == null) {
            showConfirmDialog("温馨提示",
                    "资源信息获取失败，请重试",
                    "返回上一页",
                    "重试",
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            finish();
                        }
                    }, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            queryAiOrderRecordDetail();
                        }
                    });
        } else {
            // Collection deletes the old pre-download folder and creates files, so it runs on the
            // pool thread and reports back through mHandler.
            StThreadPoolUtil.getInstance().execute(() -> collectPreDownloadFiles());
        }
    }

    /**
     * 所有大环节结束
     */
    private void allBigPhaseCompleted() {
        // Recomputes the supplementary-recording flags from the phase results, resets recognition
        // to double-face detection and hides every phase view, the next button and the
        // hide-and-show checkbox.
        resetAllBigPhaseAdditionalRecordStatus();
        initClassifierType();
        resetFileShowState();
        hideAndDisAbleButtonOfNextStep();
        hideAllLittlePhaseView();
        cb_hide_and_show.setVisibility(View.GONE);

        video.checkOcrFlag();
        // With AI report editing enabled, the report button appears and the user reviews results
        // before ending; otherwise the end button and the stop state of the record button show at
        // once.
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            iv_check_quality_test_report.setVisibility(View.VISIBLE);
            isHideAndShowButtonNeeded(false);
        } else {
            tvRecordEnd.setVisibility(View.VISIBLE);
            showNormalEnd();
        }
    }

    /**
     * 绑定悬浮窗服务
     */
    private void bindFloatViewService() {
        // Unbinding first keeps at most one float-service connection open, even when several paths
        // ask for the float view.
        unBindFloatViewService();
        Intent intent = new Intent(this, FloatCameraViewService.class);
        myFloatViewServiceConnection = new MyFloatViewServiceConnection();
        bindService(intent, myFloatViewServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 构建签名与批注参数
     */
    private SignatureAndCommentDTO buildDto() {
        // Copies the signer, file, prompt, signature and order fields of the current little phase
        // and order into the request; setSignNum receives the number of method-1 signing phases
        // from getSignPhaseNum.
        SignatureAndCommentDTO dto = (new SignatureAndCommentDTO()).setFaceHash("").setLocal(true).setFullName(littlePhase.getName()).setIdCardNum(littlePhase.getIdCardNum()).setIdCardType(littlePhase.getIdCardType()).setOriginFileName(littlePhase.getOfflineOriginalFileName()).setRelativeFileName(littlePhase.getOfflineFileName()).setPolicyNumber(order.getPolicyNo()).setIdentifyNumber(littlePhase.getIdentityNum()).setOrderRecordId(order.getOrderRecordId()).setSignatureObject(littlePhase.getOfflineSignatureObject()).setSignaturePrompt(littlePhase.getOfflineSignaturePrompt()).setSignatureRiskPrompt(littlePhase.getOfflineSignatureRiskPrompt()).setSignatureType(littlePhase.getOfflineSignatureType()).setUserRole(littlePhase.getUserRole()).setIpNumber(littlePhase.getIpNo()).setSystemSource(order.getSystemSource()).setSignNum(this.getSignPhaseNum()).setCustomerName(order.getCustomerName()).setSignOcrType(littlePhase.getSignOcrType());
        // The temporary signature and comment images live in the order root folder, named by the
        // identity number plus a fixed suffix; requireNonNull throws if the folder helper returns
        // no file, so the board never gets a null path.
        File file = this.orderFileManager.addFileInOrderRootDir(this.userAccount, String.valueOf(this.order.getOrderRecordId()), this.littlePhase.getIdentityNum() + "remoteSignatureTemporaryBitmap.png");
        Objects.requireNonNull(file);
        dto.setSignatureTemporaryFilePath(file.getAbsolutePath());
        String identityNum = String.valueOf(this.littlePhase.getIdentityNum());
        file = this.orderFileManager.addFileInOrderRootDir(this.userAccount, String.valueOf(this.order.getOrderRecordId()), identityNum + "remoteCommentTemporaryBitmap.png");
        Objects.requireNonNull(file);
        dto.setCommentTemporaryFilePath(file.getAbsolutePath());
        return dto;
    }

    /**
     * 计算当前环节音频总时长
     */
    private int calculateCurrentPhaseMp3Duration() {
        // A non-positive speed or a device below Android M falls back to 1.0, so the highlight
        // duration computed from the result is never divided by zero.
        if (mSpeed <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSpeed = 1.0f;
        }
        int mp3Duration = 0;
        int currentStepVersion = 0;
        String littlePhaseMp3Name = littlePhase.getLittlePhaseMp3Name();

        String currentVolPath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), littlePhaseMp3Name + "_" + currentStepVersion);
        // A phase's audio is stored as numbered segments _0, _1 and so on; durations are summed
        // until the first missing or empty file. Example: _0 at 3000 ms and _1 at 2500 ms with no
        // _2 give 5500 ms.
        while (currentVolPath != null && StFileUtil.getInstance().getFileSize(new File(currentVolPath)) > 0) {
            mp3Duration += ktvAudioPlayer.getMp3Duration(currentVolPath);
            ++currentStepVersion;
            currentVolPath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), littlePhaseMp3Name + "_" + currentStepVersion);
        }

        return mp3Duration;
    }

    /**
     * 识别成功
     */
    private void cardShowRecognitionBoxWhenPassed() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_recognition_box_passed_in_video_record);
    }

    /**
     * 识别驳回
     */
    private void cardShowRecognitionBoxWhenRejected() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_recognition_box_failed_in_video_record);
    }

    /**
     * 展示ocr识别状态在视频上悬浮框
     */
    private void cardShowView() {
        clCardShowLittlePhase.setVisibility(View.VISIBLE);
        tvCardShowLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
        cardShowRecognitionBoxWhenRejected();
        tvCardShowRecognitionBox.setVisibility(View.VISIBLE);
    }

    /**
     * 调整视频比特率控制视频大小
     */
    private void changeTargetBitRate() {
        // File-show and signing phases get a bitrate of 2,500,000 and every other phase 1,000,000;
        // nothing changes before the record callback exists.
        if (recordCallback != null) {
            if (littlePhase != null &&
                    (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() ||
                            littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue())) {
                recordCallback.changeBitrate(2500000);
            } else {
                recordCallback.changeBitrate(1000000);
            }
        }
    }

    /**
     * 重新设置输出视频文件地址
     */
    private void changeTargetRecordingFilePath(int curVideoRecordingTime) {
        if (recordCallback != null) {
            // The file switch is posted to the muxer thread so it runs in order with the muxer's
            // own work and off the UI thread.
            muxerHandler.post(() -> createTempVideoFileAndChangePath(curVideoRecordingTime));
        }
    }

    private void checkNextPhaseStep() {
        // Moves to the next little phase, or after the last one to the first little phase of the
        // next big phase. The next sequence is used directly as a list index, so each phase's
        // sequence must equal its position; the label shows sequence + 1 over the total, so
        // sequence 2 of 5 reads 3/5.
        if (littlePhase.isLastOne()) {
            int nextBigPhaseSequence = bigPhase.getNextPhaseSequence();
            bigPhase = mBigPhaseList.get(nextBigPhaseSequence);
            littlePhase = bigPhase.getLittlePhaseList().get(0);
        } else {
            int nextLittlePhaseSequence = littlePhase.getNextPhaseSequence();
            littlePhase = bigPhase.getLittlePhaseList().get(nextLittlePhaseSequence);
        }
        tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
    }

    /**
     * True when no big phase after the current one still needs supplementary recording, which
     * makes the current big phase the last one to redo.
     */
    private boolean checkQualityBigPhaseState() {
        boolean state = true;
        for (BigPhase bigPhase : mBigPhaseList) {
            if (bigPhase.getBigPhaseSequence() > this.bigPhase.getBigPhaseSequence() &&
                    bigPhase.isAdditionalRecord()) {
                state = false;
                break;
            }
        }
        return state;
    }

    @SuppressLint("SetTextI18n")
    private void checkQualityTestFirstPhase() {
        // Starts a supplementary pass at the first big phase flagged for it: that phase gets
        // rectify flag 1, each of its little phases is set to status 11 with one more execution,
        // and the first one becomes current. With none flagged, bigPhase stays null and
        // executeQualityTestNextLittlePhase returns early.
        bigPhase = null;
        for (BigPhase bigPhase : mBigPhaseList) {
            if (bigPhase.isAdditionalRecord()) {
                bigPhase.setRectifyFlag(1);
                this.bigPhase = bigPhase;
                break;
            }
        }
        if (bigPhase == null) {
            return;
        }
        if (bigPhase.getLittlePhaseList() != null && bigPhase.getLittlePhaseList().size() > 0) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                littlePhase.setLittlePhaseStatus(11);
                littlePhase.setExecuteTimes(littlePhase.getExecuteTimes() + 1);
            }
            this.littlePhase = bigPhase.getLittlePhaseList().get(0);
        }
        tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
    }

    /**
     * 设置质检打回任务状态和进度等
     */
    private void checkQualityTestNextPhase() {
        // After the last little phase, findNextQualityTestBigPhase supplies the next flagged big
        // phase, or the current one when none is left; its little phases are reset to status 11
        // and their execution count raised before the first one becomes current.
        if (littlePhase.isLastOne()) {
            bigPhase = findNextQualityTestBigPhase();
            if (bigPhase.getLittlePhaseList() == null) {
                return;
            }
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                littlePhase.setLittlePhaseStatus(11);
                littlePhase.setExecuteTimes(littlePhase.getExecuteTimes() + 1);
            }
            littlePhase = bigPhase.getLittlePhaseList().get(0);
        } else {
            int nextLittlePhaseSequence = littlePhase.getNextPhaseSequence();
            littlePhase = bigPhase.getLittlePhaseList().get(nextLittlePhaseSequence);
        }
        tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
    }

    /**
     * 检查线下模式确认签名完成状态
     */
    final void checkSignConfirmOfflineModeStatus() {
        // Starts the once-per-second poll that shows the next button after the sign-show audio; an
        // already running poll is not duplicated.
        if (!mHandler.hasMessages(13)) {
            mHandler.sendEmptyMessage(13);
        }
    }

    /**
     * 取消并清除缩放动画
     */
    private void clearAnimation() {
        // Cancels and forgets every tracked scale animation before a phase change or checkbox
        // toggle starts new ones.
        for (ScaleAnimation anim : scaleAnimationList) {
            if (anim != null) {
                anim.cancel();
            }
        }
        scaleAnimationList.clear();
    }

    /**
     * 预加载并下载环节音频
     */
    final void createOnlineTts() {
        // Refreshes the preload page and replaces the phase list with the queried video's, then
        // requests online synthesis; the current time goes in as the second argument and is reused
        // when the user retries.
        startPreLoad(video, false);
        mBigPhaseList.clear();
        mBigPhaseList.addAll(video.getBigPhaseList());
        downloadMp3Zip(System.currentTimeMillis());
    }

    /**
     * 识别失败 保存识别图片
     */
    private void dealFailureRecognizePhoto(Map<Integer, ClassifierEntity> classifierEntityMap,
                                           Bitmap capturedBitmap) {
        // Saves the frame as a failure image when the detected type or its clarity check failed.
        // Only the first entity present is examined, in the order ID front, ID back, license
        // front, license back, file show, and a passing entity saves nothing.
        ClassifierEntity idCardFrontEntity =
                classifierEntityMap.get(ClassifierType.ID_CARD_FRONT.getValue());
        if (idCardFrontEntity != null) {
            if (!idCardFrontEntity.isTypeResult() ||
                    !idCardFrontEntity.isClearlyResult()) {
                String failureName = fileNameCache.putIdCardFrontPhotoFailureNameInList(
                        littlePhase.getIdCardNum(), idCardFrontEntity.isTypeResult(),
                        idCardFrontEntity.isClearlyResult());
                saveBitmapToVideoDir(capturedBitmap, failureName);
            }
        } else {
            ClassifierEntity idCardBackEntity = classifierEntityMap.get(ClassifierType.ID_CARD_BACK.getValue());
            if (idCardBackEntity != null) {
                if (!idCardBackEntity.isTypeResult() ||
                        !idCardBackEntity.isClearlyResult()) {
                    String failureName = fileNameCache.putIdCardBackPhotoFailureNameInList(
                            littlePhase.getIdCardNum(), idCardBackEntity.isTypeResult(),
                            idCardBackEntity.isClearlyResult());
                    saveBitmapToVideoDir(capturedBitmap, failureName);
                }
            } else {
                ClassifierEntity licenseFrontEntity = classifierEntityMap.get(ClassifierType.LICENSE_FRONT.getValue());
                if (licenseFrontEntity != null) {
                    if (!licenseFrontEntity.isTypeResult() ||
                            !licenseFrontEntity.isClearlyResult()) {
                        String failureName = fileNameCache.putAgentLicenseFrontPhotoFailureNameInList(
                                licenseFrontEntity.isTypeResult(), licenseFrontEntity.isClearlyResult());
                        saveBitmapToVideoDir(capturedBitmap, failureName);
                    }
                } else {
                    ClassifierEntity licenseBackEntity = classifierEntityMap.get(ClassifierType.LICENSE_BACK.getValue());
                    if (licenseBackEntity != null) {
                        if (!licenseBackEntity.isTypeResult() ||
                                !licenseBackEntity.isClearlyResult()) {
                            String failureName = fileNameCache.putAgentLicenseBackPhotoFailureNameInList(
                                    licenseBackEntity.isTypeResult(), licenseBackEntity.isClearlyResult());
                            saveBitmapToVideoDir(capturedBitmap, failureName);
                        }
                    } else {
                        ClassifierEntity fileShowEntity = classifierEntityMap.get(ClassifierType.FILE_SHOW.getValue());
                        if (fileShowEntity != null) {
                            if (!fileShowEntity.isTypeResult() ||
                                    !fileShowEntity.isClearlyResult()) {
                                String failureName = fileNameCache.putFileShowPhotoFailureNameInList(
                                        bigPhase.getBigPhaseSequence(),
                                        littlePhase.getLittlePhaseSequence(),
                                        fileShowEntity.isTypeResult(), fileShowEntity.isClearlyResult());
                                saveBitmapToVideoDir(capturedBitmap, failureName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 录制身份证正面复合事件识别成功
     */
    private void dealIdCardFrontWith3SecondEvent(int eventCode,
                                                 Bitmap lastPhotoForRecognize,
                                                 String capturedRecognitionPhotoName) {
        // Counts positive front-card detections; any unclassified frame in a card phase clears the
        // list, so three consecutive hits are needed. Only the third hit saves the cropped image,
        // records the success time and shows the pass toast; earlier hits just reopen the gate.
        recognitionResultList.add(true);

        final boolean threeEventResultCode = 3 == recognitionResultList.size();
        if (threeEventResultCode) {
            saveCurrentStepPassedBitmap(lastPhotoForRecognize, capturedRecognitionPhotoName);
            hideAndDisAbleButtonOfNextStep();
            // 记录ocr识别成功的时间
            littlePhase.setAiRecognizeSuccessTime(curVideoRecordingTime);
            // The toast's onCancel fires 2 s later, marks the phase as result 1 with
            // passedByMachine 0, resets the classifier types and advances; classifyCompleted stays
            // false until then, so no further frame is processed meanwhile.
            showClassifySuccessToast("识别通过", new ToastListener() {
                @Override
                public void onShow() {
                    ToastActions.hideToast(this);
                }

                @Override
                public void onCancel() {
                    classifyCompleted = true;
                    CLog.e("证件识别成功 toast消失");
                    littlePhase.setLittlePhaseResultCode(1);
                    littlePhase.setPassedByMachine(0);
                    initClassifierType();
                    executeNextStep(eventCode);
                }
            });
            recognitionResultList.clear();
        } else {
            // 未满三次，继续下一次识别
            classifyCompleted = true;
        }
    }

    /**
     * 录制复合事件 是否识别成功
     */
    private void dealWith3SecondEvent(int eventCode, boolean result) {
        // Shared streak logic for back cards, licenses and file show: a miss clears the streak and
        // reopens the gate, a hit adds to it, and the third consecutive hit shows the pass toast
        // and advances when the toast ends.
        if (!result) {
            recognitionResultList.clear();
            classifyCompleted = true;
        } else {
            recognitionResultList.add(true);
            if (3 == recognitionResultList.size()) {
                hideAndDisAbleButtonOfNextStep();
                // 记录ocr识别成功的时间
                littlePhase.setAiRecognizeSuccessTime(curVideoRecordingTime);
                showClassifySuccessToast("识别通过", new ToastListener() {
                    @Override
                    public void onShow() {
                        hideAndDisAbleButtonOfNextStep();
                    }

                    @Override
                    public void onCancel() {
                        classifyCompleted = true;
                        CLog.e("证件识别成功 toast消失");
                        littlePhase.setLittlePhaseResultCode(1);
                        littlePhase.setPassedByMachine(0);
                        initClassifierType();
                        executeNextStep(eventCode);
                    }
                });
                recognitionResultList.clear();
            } else {
                // 未满三次，继续下一次识别
                classifyCompleted = true;
            }
        }
    }

    protected boolean recordReady = false;

    /**
     * Shows the UI of the current little phase and starts its audio, recognition or countdown
     * according to its type. Bitrate and output path are switched first, so the new phase's frames
     * are encoded with its settings and land in its own file.
     */
    private void dispatchLittlePhaseEvent(int identityNum) {
        changeTargetBitRate();
        if (changeFilePathEnabled) {
            changeTargetRecordingFilePath(identityNum);
        }
        // Clears the H5 and file-show flags left by the previous phase and sets
        // fileShowPopRetryCount back to 2 before the type branches read them.
        resetFileShowH5PopTtsFinished();

        if (LittlePhase.PHASE_TYPE.ASK.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(true);
            mAskRePlayTimes = 0;
            clAskLittlePhase.setVisibility(View.VISIBLE);

            tvAskLittlePhaseTitle.setText(littlePhase.getLittlePhaseTitle());
            svAskLittlePhaseTtsContent.scrollTo(0, 0);
            tvAskLittlePhaseTtsContent.scrollTo(0, 0);
            setKtvTextColor(tvAskLittlePhaseTtsContent);
            tvAskLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            tvAskLittlePhaseHint.setVisibility(View.INVISIBLE);

            //根据 / 分割文字
            String[] answers = littlePhase.getLittlePhaseAnswer().split("/");
            String userRole = littlePhase.getUserRoleStr();
            String tipStr = "";
            if (!TextUtils.isEmpty(userRole)) {
                tipStr = "请" + userRole + "回答，";
            }
            if (answers.length > 1) {
                String hintText = tipStr + "如您同意请大声回复<font><big>“" + answers[0] + "”</big></font>，不同意请回复<font><big>“" + answers[1] + "”</big></font>";
                tvAskLittlePhaseHint.setText(Html.fromHtml(hintText));
            }

            //开始KTV效果
            ktvHelper.initData(tvAskLittlePhaseTtsContent, (int) (calculateCurrentPhaseMp3Duration() / mSpeed));
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            // Ask phases end through speech recognition, the replay limit or the next button, not
            // by themselves when the audio stops.
            playNativeSoundInAskLittlePhase(identityNum, 0, ktvHelper, true);

        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(true);
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(littlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.scrollTo(0, 0);
            setKtvTextColor(tvStateLittlePhaseTtsContent);
            tvStateLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            //开始KTV效果
            ktvHelper.initData(tvStateLittlePhaseTtsContent, (int) (calculateCurrentPhaseMp3Duration() / mSpeed));
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInStateLittlePhase(identityNum, 0, ktvHelper);
        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(false);
            startBlink(tvFileShowRecognitionBox);
            clFileShowLittlePhase.setVisibility(View.VISIBLE);
            tvFileShowLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            fileShowRecognitionBoxWhenRejected();

            // checkWhetherPdfFileExist sets fileShowPopRetryCount to 3 for an image list, 2 for a
            // matching pdf and 1 when there is nothing to show. With a document the phase is
            // passed immediately and the recognition hint group hidden; without one the hint is
            // shown.
            if (checkWhetherPdfFileExist(true)) {
                dispatchPdfFileLogic(true);
                fileShowLittlePhaseGroup.setVisibility(View.GONE);
                littlePhase.setLittlePhaseResultCode(1);
            } else {
                showPDFFileByFileNotExistLogic();
            }

            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            // When the audio ends, openFileRecognize adds file-show recognition only for count 1,
            // that is, only when no document could be shown and the user must hold one up.
            playNativeSoundInFileShowLittlePhase(0);
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
            startBlink(tvCardShowRecognitionBox);

            isHideAndShowButtonNeeded(false);
            resetLicenseStatus();
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            // Physical cards: the box shape follows the card, landscape for ID cards and portrait
            // for licenses, and the matching card classifier is added once the audio ends.
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                cardShowView();
                turnCardShowRecognitionBoxToHorizontal();
                littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
                playNativeSoundInCardShowLittlePhase(0, ClassifierType.ID_CARD_FRONT);
            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                cardShowView();
                turnCardShowRecognitionBoxToHorizontal();
                littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
                playNativeSoundInCardShowLittlePhase(0, ClassifierType.ID_CARD_BACK);
            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                cardShowView();
                turnCardShowRecognitionBoxToVertical();
                littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
                playNativeSoundInCardShowLittlePhase(0, ClassifierType.LICENSE_FRONT);
            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                cardShowView();
                turnCardShowRecognitionBoxToVertical();
                littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
                playNativeSoundInCardShowLittlePhase(0, ClassifierType.LICENSE_BACK);
            } else if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToVertical();
                String imageURL = littlePhase.getSalesLicenseUrl();
                showCardShowPop(imageURL, ClassifierType.LICENSE_FRONT, bitmap -> saveElectronicBitmap(bitmap));
                ViewUtil.showHide(TextUtils.isEmpty(imageURL), tvFacesInSameFrameDetectionResult);
                return;
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
                String imageURL = littlePhase.getIdCardFrontBackUrl();
                showCardShowPop(imageURL, ClassifierType.ID_CARD_FRONT, bitmap -> saveElectronicBitmap(bitmap));
                ViewUtil.showHide(TextUtils.isEmpty(imageURL), tvFacesInSameFrameDetectionResult);
                return;
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
                String imageURL = littlePhase.getIdCardFrontBackUrl();
                showCardShowPop(imageURL, ClassifierType.ID_CARD_BACK, bitmap -> saveElectronicBitmap(bitmap));
                ViewUtil.showHide(TextUtils.isEmpty(imageURL), tvFacesInSameFrameDetectionResult);
                return;
            }

        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(false);
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInCommonLittlePhase(0);
        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(false);
            clFacePairLittlePhase.setVisibility(View.VISIBLE);
            ll_face_center.setVisibility(View.VISIBLE);
            GlideApp.with(ivFacePairHeadBox).asGif().load(R.drawable.image_face_pair_box).into(ivFacePairHeadBox);
            tvFacePairLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            tvFacePairTip.setText("正在进行人脸识别，请稍后");
            playNativeSoundInFacePairLittlePhase(0);
        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(true);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            clArtificialReadLittlePhase.setVisibility(View.VISIBLE);
            tvArtificialReadLittlePhaseTitle.setText(littlePhase.getLittlePhaseTitle());
            svArtificialReadLittlePhaseTtsContent.scrollTo(0, 0);
            tvArtificialReadLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            start5sCountdown();
        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType()) {
            isHideAndShowButtonNeeded(false);
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);

            // Method 1 first runs a pre-sign and shows the sign board only when it succeeds; other
            // methods show the signature view directly.
            if (littlePhase.getOfflineSignatureMethod() == 1) {//预签名
                signCommentControl.preSign(order, littlePhase, isPreSignSuccess -> showSignatureIfPassed(isPreSignSuccess));
            } else {
                showSignatureAndComment();
            }
        } else if (LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue() == littlePhase.getLittlePhaseType()) { //签字确认
            isHideAndShowButtonNeeded(false);
            clFileShowLittlePhase.setVisibility(View.VISIBLE);
            tvFileShowLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            fileShowLittlePhaseGroup.setVisibility(View.GONE);
            reloadTimes = 0;
            playNativeSoundInSignShowLittlePhase(0);
            loadSignConfirmInfo(true);

        } else if (LittlePhase.PHASE_TYPE.QR_CODE_SIGNATURE.getValue() == littlePhase.getLittlePhaseType()) {//二维码签名
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            showQRCodeSignatureScannerPart();
        }
        // Shows the same-frame label for every branch that does not return early.
        ViewUtil.showHide(true, tvFacesInSameFrameDetectionResult);
    }

    /**
     * Synchronized and guarded by clickTime, so a double tap cannot advance twice; the
     * recognition-success time is cleared because this advance comes from the button, not from a
     * recognition.
     */
    private synchronized void doNextStepLogicCheck() {
        if (clickTime != 0)
            return;
        littlePhase.setAiRecognizeSuccessTime(0);//重置当前小阶段识别通过时间
        hideAndDisAbleButtonOfNextStep();// 隐藏并禁用下一步按钮
        executeNextStep(littlePhase.getIdentityNum());// 执行下一步操作
    }

    /**
     * 创建音频压缩包
     */
    final void downloadMp3Zip(long orderRecordId) {
        // Requests online synthesis of the order's prompts into a zip and then unpacks it into the
        // mp3 folder; the progress dialog shows current * 100 / total, so 512 of 2048 shows 25.
        File zipFile = AiOrderFileManager.getInstance().addMp3ZipFile(userAccount, String.valueOf(order.getOrderRecordId()));
        File dir = AiOrderFileManager.getInstance().addMp3Dir(userAccount, String.valueOf(order.getOrderRecordId()));
        TextToSpeechHelper.config(this).addListener(new IStTextToSpeechListener() {
            @Override
            public void onSuccess() {
                unZipMp3File(zipFile.getAbsolutePath(), dir.getAbsolutePath());
            }

            @Override
            public void onProgress(long total, long current, String message) {
                updateUploadOrDownloadDialog((int) (current * 100 / total));
            }

            @Override
            public void onFailure(long total, long current, String message) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // A retry reuses the same second argument.
                        downloadMp3Zip(orderRecordId);
                    }
                });
            }
        }).textToSpeech(order.getOrderRecordId(), orderRecordId, ttsSpeed, zipFile);
    }

    /**
     * 下载资源包
     */
    private void downloadResourceZipFile() {

        //1.判断资源文件是否存在
        File ASRFile = AiResourceFileManager.getInstance().queryAsrFileInFileDir();
        // 资源包已下载
        if (ASRFile != null
                && ASRFile.exists()
                && TextUtils.equals("4343b32d16f148ba151bdf4b1df99d3f", StMd5Util.getFileMd5(ASRFile))) {
            initAsrService(); //初始化ASR
        } else {    //资源包没有下载

            // Deleting first removes partial or outdated files before the fresh download.
            AiResourceFileManager.getInstance().deleteResourceDir(); //清除资源包的文件
            File resourceZipFile = AiResourceFileManager.getInstance().addResourceZipFileInFileDir();//创建resource.zip文件
            if (resourceZipFile != null) {
                //2. 下载resource.zip资源包
                StFileDownloadHelper.config(this).addListener(new IStFileDownloadListener() {
                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("资源包下载中...");
                    }

                    @Override
                    public void onProgress(int percentage) {
                        updateUploadOrDownloadDialog(percentage);
                    }

                    @Override
                    public void onSuccess() {
                        //下载成功,解压文件
                        unZipResourceFile(resourceZipFile.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(long took, String errorMessage) {
                        closeUploadOrDownloadDialog();
                        showBackToPrePageOrRetryConfirmDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                downloadResourceZipFile();
                            }
                        });
                    }
                }).download(resourceZipFile.getAbsolutePath(), "https://resources.example/android/aiResource/resource20191227.zip");
            } else {
                showBackToPrePageOrRetryConfirmDialog("资源包文件创建失败", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        downloadResourceZipFile();
                    }
                });
            }
        }
    }

    /**
     * Keeps only entries that have a target file and a non-empty remote URL; with none left, the
     * loading dialog closes and recording starts directly.
     */
    final void downloadAiOrderFileList(ArrayList<RecordPNGFile> recordPNGFileList) {
        List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
        for (RecordPNGFile singleRecordPNGFile : recordPNGFileList) {
            if (singleRecordPNGFile.getFile() != null && singleRecordPNGFile.getOssUrl() != null && !singleRecordPNGFile.getOssUrl().equals("")) {
                AiOrderFileInfo item = new AiOrderFileInfo()
                        .setFile(singleRecordPNGFile.getFile())
                        .setDownloadLink(singleRecordPNGFile.getOssUrl());
                aiOrderFileInfoList.add(item);
            }
        }

        if (aiOrderFileInfoList.size() == 0) {
            closeUploadOrDownloadDialog();
            readyToRecordVideo();
        } else {
            // 失败时可直接开始录制（使用网络资源）或重新下载
            StFileListDownloadHelper.config(this).addListener(new RecordFileListDownloadListener(this, recordPNGFileList)).downloadPreload(aiOrderFileInfoList, true);
        }
    }

    /**
     * 下载签字确认图片，缩略图路径由原图路径生成
     *
     * @param resUrlList 图片下载地址集合
     * @param isSave     是否保存
     */
    final void downloadSignConfirmSize(@NonNull ArrayList<String> resUrlList, boolean isSave) {
        // Target files are named oslpId + index + .jpg in the pre-download folder. Thumbnail paths
        // are only derived here by replacing .jpg with _thumbnail.jpg; they are stored on the
        // phase but not created.
        ArrayList<String> originFilePathList = new ArrayList<>();
        ArrayList<String> thumbnailFilePathList = new ArrayList<>();
        List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
        for (int i = 0; i < resUrlList.size(); i++) {
            File originFile = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(userAccount, String.valueOf(order.getOrderRecordId()), littlePhase.getOslpId() + i + ".jpg");
            if (originFile != null) {
                originFilePathList.add(originFile.getAbsolutePath());
                String originFilePath = originFile.getAbsolutePath();
                String fileName = originFilePath.replace(".jpg", "_thumbnail.jpg");
                thumbnailFilePathList.add(fileName);
                AiOrderFileInfo item = new AiOrderFileInfo()
                        .setFile(originFile)
                        .setDownloadLink(resUrlList.get(i));
                aiOrderFileInfoList.add(item);
            }
        }
        StFileListDownloadHelper.config(this).addListener(new IStFileListDownloadListener() {

            @Override
            public void onSuccess() {
                // The result is dropped when the activity is finishing or the current phase is no
                // longer sign-show, so a late download cannot write into another phase.
                closeUploadOrDownloadDialog();
                if (isFinishing()) {
                    return;
                }
                if (littlePhase.getLittlePhaseType() != LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
                    return;
                }
                littlePhase.setOriginFilePathList(originFilePathList);
                littlePhase.setOriginUrlList(resUrlList);
                littlePhase.setThumbnailFilePathList(thumbnailFilePathList);
                // Reloads with refresh false, which now finds the downloaded files on the phase
                // and shows them.
                loadSignConfirmInfo(false);
            }

            @Override
            public void onProgress(int downloadCount, int totalCount) {

            }

            @Override
            public void onFailure(long code, String message) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        downloadSignConfirmSize(resUrlList, isSave);
                    }
                });
            }
        }).downloadPreload(aiOrderFileInfoList, true);
    }

    /**
     * 执行下一个小阶段：结束当前小阶段并显示下一小阶段的界面
     */
    private void executeNextLittlePhase() {
        // Clears animations and any pending camera-status check, then dispatches only when the
        // phase is at status 11, moving it to 12; a second call for the same phase does nothing.
        // executeNextStep later moves it from 12 to 13.
        clearAnimation();
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        if (littlePhase.getLittlePhaseStatus() != 11)
            return;
        if (littlePhase.getLittlePhaseStatus() == 11)
            littlePhase.setLittlePhaseStatus(12);
        /*
         更新分类模型类型
         */
        initClassifierType();

        hideAllLittlePhaseView();
        hideAndDisAbleButtonOfNextStep();
        resetFileShowState();
        // A signing step that the video marks as skipped is finished at once without showing any
        // UI or saving a start time.
        if (video.isSignSkip(littlePhase)) {//跳过不需要录制
            executeNextStep(littlePhase.getIdentityNum());
        } else {
            dispatchLittlePhaseEvent(littlePhase.getIdentityNum());
            saveBeginTimeOfCurrentStep();
        }
    }

    /**
     * 跳转到质检
     */
    private void executeQualityTestNextLittlePhase() {
        // Supplementary-pass version of executeNextLittlePhase: it has no skip check and returns
        // when checkQualityTestFirstPhase found nothing to redo.
        clearAnimation();
        if (bigPhase == null) {
            return;
        }
        if (littlePhase.getLittlePhaseStatus() != 11){
            return;
        }
        if (littlePhase.getLittlePhaseStatus() == 11)
            littlePhase.setLittlePhaseStatus(12);

        initClassifierType();
        hideAllLittlePhaseView();
        hideAndDisAbleButtonOfNextStep();
        resetFileShowState();
        dispatchLittlePhaseEvent(littlePhase.getIdentityNum());
        saveBeginTimeOfCurrentStep();
    }
    /**
     * Number of face-pair retries allowed before the next button is offered instead of the retry
     * button.
     */
    private static final int MAX_REMOTE_RESTART_TIMES = 2;

    protected boolean recordingStarted = false;

    /**
     * With a card image the comparison still runs through toFacePair; without one the face is
     * saved as a failure image, a no-matching-card result is shown and the next button appears.
     */
    private void faceCompareFailed(FacePairHelper facePairHelper, Bitmap idCardImage, Bitmap faceImage,
                                   int faceScore) {
        if (idCardImage != null) {
          toFacePair(facePairHelper, idCardImage, faceImage, faceScore);
        } else {
          ll_face_center.setVisibility(View.GONE);
          tvClassifyHintAndResult.setVisibility(View.VISIBLE);
          tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_classify_failed_in_video_record), null, null);
          tvClassifyHintAndResult.setText("人脸识别不通过：无匹配证件");
          clFacePairLittlePhase.setVisibility(View.INVISIBLE);
          saveBitmapToVideoDir(faceImage, fileNameCache.putFacePhotoFailureNameInList(littlePhase.getIdCardNum()));
          showAndEnableButtonOfNextStep();
        }
    }

  /**
   * Shows a failed comparison and stores the face as a failure image. The retry button appears
   * while restartTimes is below 2 and the video has card show and popup or recParse is set;
   * otherwise the counter resets and next appears. When retries count, two retries are allowed and
   * the third failure offers next.
   */
  final void facePairFailed(Bitmap bitmap, boolean recParse) {
    ll_face_center.setVisibility(View.GONE);
    boolean haveCardShowAndCardPop = video.isHaveCardShowAndCardPop(mBigPhaseList);
    tvClassifyHintAndResult.setVisibility(View.VISIBLE);
    tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_classify_failed_in_video_record), null, null);
    tvClassifyHintAndResult.setText("人脸识别不通过，请核实客户身份");
    clFacePairLittlePhase.setVisibility(View.INVISIBLE);
    saveBitmapToVideoDir(bitmap, fileNameCache.putFacePhotoFailureNameInList(littlePhase.getIdCardNum()));
    if (restartTimes < MAX_REMOTE_RESTART_TIMES && (haveCardShowAndCardPop || recParse)) {
      btnReTry.setVisibility(View.VISIBLE);
      hideAndDisAbleButtonOfNextStep();
    } else {
      restartTimes = 0;
      showAndEnableButtonOfNextStep();
    }
  }

    private void fileShowRecognitionBoxWhenPassed(){
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_recognition_box_passed_in_video_record);
    }

    private void fileShowRecognitionBoxWhenRejected(){
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_recognition_box_failed_in_video_record);
    }

    /**
     * Returns the first later big phase flagged for supplementary recording and marks it with
     * rectify flag 1; when none exists it returns the current big phase unchanged.
     */
    private BigPhase findNextQualityTestBigPhase() {
        for (BigPhase item : mBigPhaseList) {
            if (item.getBigPhaseSequence() > bigPhase.getBigPhaseSequence()
                    && item.isAdditionalRecord()) {
                item.setRectifyFlag(1);
                return item;
            }
        }
        return bigPhase;
    }

    /**
     * Synthesizes every little phase's text offline into <mp3Name>_0.pcm in the order's mp3
     * folder. The 120-second fallback starts first, so a stalled engine still ends in online
     * synthesis; only when all results have arrived and all succeeded is the fallback stopped and
     * PCM conversion started.
     */
    private void generateOfflineTtsFile() {
        startOfflineTtsCountdown();

        if (video != null) {

            initTtsManager();

            final List<StTTSData> ttsDataList = new ArrayList<>();
            for (int i = 0; i < video.getBigPhaseList().size(); i++) {
                for (int j = 0; j < video.getBigPhaseList().get(i).getLittlePhaseList().size(); j++) {
                    LittlePhase phase = video.getBigPhaseList().get(i).getLittlePhaseList().get(j);
                    File file = orderFileManager.addMp3Dir(userAccount, String.valueOf(order.getOrderRecordId()));
                    if (file != null) {
                        String pcmPath = file.getAbsolutePath() + File.separator + phase.getLittlePhaseMp3Name()
                                + "_0.pcm";
                        String ttsTextFileName = phase.getLittlePhaseMp3Name() + "_0.pcm";
                        StTTSData ttsData = StTTSData.createInput(TextConvertUtils.convert(phase.getLittlePhaseTtsContent()), pcmPath);
                        ttsData.setExtra(ttsTextFileName);
                        ttsDataList.add(ttsData);
                    }
                }
            }
            StTTSManager.getInstance().setListener(new StTTSListener() {

                @Override
                public void onInitError(int errorCode) {
                    if(!EnvironmentHelper.isOnline()){
                        StToastUtil.showShort(BaseAiOrderRecordActivity.this,"离线tts初始化失败");
                    }
                    reportOfflineTtsBlackList("");
                }

                @Override
                public void onResult(StTTSData data) {
                    if (!data.isOutPutSuccess()) {
                        CLog.f("话术转语音文件失败，errorMsg:" + data.getErrorMsg()+"   text:"+data.getText());
                    }
                    offlineTtsResultCount++;
                    // Success is the AND of every result so far: one failure keeps it false for
                    // the rest of the run, and the blacklist report is sent only for the first
                    // failure.
                    isOfflineTtsFileCreateSuccess = data.isOutPutSuccess() & isOfflineTtsFileCreateSuccess;
                    if (!isOfflineTtsFileCreateSuccess && !hasReportOfflineTtsBlackList) {
                        hasReportOfflineTtsBlackList = true;
                        if(!EnvironmentHelper.isOnline()){
                            StToastUtil.showShort(BaseAiOrderRecordActivity.this,"离线tts生成失败，转在线tts");
                        }
                        reportOfflineTtsBlackList("orderRecordId:" + order.getOrderRecordId());
                    }

                }

                @Override
                public void onCompleted() {
                    // Continues only after a result has arrived for every request; with 3 requests
                    // and 2 results it returns here.
                    if (offlineTtsResultCount < ttsDataList.size()) {
                        return;
                    }
                    if (isOfflineTtsFileCreateSuccess) {
                        BaseAiOrderRecordActivity.this.stopOfflineTtsCountdown();
                        transformPCMToMp3();
                    }
                }
            });
            showLoadingDialog(getString(R.string.downloading_double_recording_files_and_so_on));
            // The flags are reset after the listener is set and before start, so this run's
            // results are folded into true and 0.
            isOfflineTtsFileCreateSuccess = true;
            offlineTtsResultCount = 0;
            // With no texts to synthesize, the fallback is stopped and conversion runs directly.
            if (ttsDataList.size() > 0) {
                StTTSManager.getInstance().start(ttsDataList);
            }else{
              stopOfflineTtsCountdown();
              transformPCMToMp3();
            }
        }
    }

    /**
     * Fetches the popup card and file information, merges it into the big phases and then builds
     * the pre-download list; a failure offers exit or another try.
     */
    private void getCardPopInformation() {
        GetFilePopInformationHelper.config(this).addListener(new IBaseResultListener<GetFilePopInformationResult>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
            }

            @Override
            public void onSuccess(GetFilePopInformationResult response) {
                Video.insertPopInformation(response, mBigPhaseList);
                closeLoadingDialog();
                adaptDownloadList();
            }

            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                showConfirmDialog("温馨提示", msg, "退出", "再试一次", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        finish();
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        getCardPopInformation();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                LoginTimeoutHandler.handle(this);
            }
        }).getFilePopInformation(order.getOrderRecordId());
    }

    /**
     * Maps the fractional box to pixels and widens it by a quarter on each side, clamped to the
     * image. Example: on 1000×800, a box at 0.4, 0.3 sized 0.2×0.25 is 400, 240, 200×200 and
     * becomes 350, 190, 300×300. When the left or top edge clamps to 0 the size is not reduced, so
     * the crop shifts instead.
     */
    private Bitmap getCroppedBitmap(Bitmap bitmap, ClassifierBox box) {
        // 原图片的宽度和高度
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // 根据百分比坐标与宽高计算裁剪区域
        int cropX = (int) (box.getLeftX() * srcWidth);
        int cropY = (int) (box.getLeftY() * srcHeight);
        int cropWidth = (int) (box.getWidth() * srcWidth);
        int cropHeight = (int) (box.getHeight() * srcHeight);

        int newCropX = cropX - cropWidth / 4;
        int newCropY = cropY - cropHeight / 4;
        newCropX = Math.max(newCropX, 0);
        newCropY = Math.max(newCropY, 0);

        int newCropWidth = cropWidth + cropWidth * 2 / 4;
        int newCropHeight = cropHeight + cropHeight * 2 / 4;

        // Width and height are cut back so the crop ends exactly at the image border.
        if (newCropX + newCropWidth > srcWidth) {
            newCropWidth = srcWidth - newCropX;
        }

        if (newCropY + newCropHeight > srcHeight) {
            newCropHeight = srcHeight - newCropY;
        }

        // 裁剪图片
        return Bitmap.createBitmap(bitmap, newCropX, newCropY, newCropWidth, newCropHeight);
    }

    /**
     * Maps the intent rate to a playback factor: 75 gives 0.75, 100 gives 1, 150 gives 1.25, and
     * 200, the missing-extra value -1 and any other value give 2.
     */
    private float getCurrentTtsSpeed() {
        switch (ttsSpeed) {
            case 75:
                return 0.75f;
            case 100:
                return 1f;
            case 150:
                return 1.25f;
            case 200:
            default:
                return 2f;
        }
    }

    /**
     * Encodes the text as a 512×512 QR matrix and paints each module black or white; empty text or
     * an encoding error returns null, and the caller then shows a default image.
     */
    private Bitmap getQrcodeFromText(String contents) {
        if (contents == null || contents.equals("")) {
            return null;
        }
        try {
            Bitmap bitmap;
            //1.创建二维码写对象
            QRCodeWriter writer = new QRCodeWriter();
            //2.写二维码
            BitMatrix encode = writer.encode(contents, BarcodeFormat.QR_CODE, 512, 512);
            int fileWidth = encode.getWidth();
            int fileHeight = encode.getHeight();
            bitmap = Bitmap.createBitmap(fileWidth, fileHeight, Bitmap.Config.RGB_565);

            for (int i = 0; i < fileWidth; i++) {
                for (int i1 = 0; i1 < fileHeight; i1++) {
                    if (encode.get(i, i1)) {
                        bitmap.setPixel(i, i1, Color.BLACK);
                    } else {
                        bitmap.setPixel(i, i1, Color.WHITE);
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hides every phase panel and also stops the blink, clears the QR-signature state and drops
     * the offline-mode poll, so nothing from the old phase keeps running into the new one.
     */
    private void hideAllLittlePhaseView() {
        stopBlink();
        clAskLittlePhase.setVisibility(View.GONE);
        clStateLittlePhase.setVisibility(View.GONE);
        clArtificialReadLittlePhase.setVisibility(View.GONE);
        clFileShowLittlePhase.setVisibility(View.GONE);
        clCardShowLittlePhase.setVisibility(View.GONE);
        clCommonLittlePhase.setVisibility(View.GONE);
        clFacePairLittlePhase.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
        iv_sign.setVisibility(View.GONE);
        clSignatureLittlePhase.setVisibility(View.GONE);
        resetQRCodeSignatureView();
        resetPhaseHandlerEvent();
    }

    /**
     * Hides and disables the next button and sets clickTime to 1, so clicks are ignored until
     * showAndEnableButtonOfNextStep runs.
     */
    final void hideAndDisAbleButtonOfNextStep() {
        btnNextStep.setVisibility(View.GONE);
        btnNextStep.setEnabled(false);
        clickTime = 1;
    }

    private void hideQualityTestResult() {
        tv_quality_check_passed.setVisibility(View.GONE);
        v_black.setVisibility(View.GONE);
        ll_quality_test_result.setVisibility(View.GONE);
        tv_additional_recording.setVisibility(View.GONE);
        rcv_quality_test_root.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        tvRecordEnd.setVisibility(View.GONE);
    }

    /**
     * First link of the startup chain; success continues with initClassifier and failure offers
     * exit or retry.
     */
    private void initAiModelResource() {
        StAi.config(this).addListener(new IAiInitListener() {
            @Override
            public void onStart() {
                showUploadOrDownloadDialog("资源初始化中...");
            }

            @Override
            public void onSuccess() {
                initClassifier();
            }

            @Override
            public void onFailure(long code, String msg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        initAiModelResource();
                    }
                });
            }
        }).init();
    }

    /**
     * Loads the ASR model from the resource folder; success continues with
     * queryAiOrderRecordDetail and failure offers exit or retry.
     */
    final void initAsrService() {
        mAsrHelper = AsrHelper.config(BaseAiOrderRecordActivity.this, AiResourceFileManager.getInstance().queryAsrFileInFileDir()).addAsrLoadListener(new IAsrLoadListener() {
            @Override
            public void isAsrLoadStart() {
                showUploadOrDownloadDialog("语音模型加载中...");
            }

            @Override
            public void isAsrLoadSuccess() {
                updateUploadOrDownloadDialog(100);
                queryAiOrderRecordDetail();
            }

            @Override
            public void asrLoadingProgress(int progress) {
                updateUploadOrDownloadDialog(progress);
            }

            @Override
            public void isAsrLoadFailed() {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog("语音模型加载失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        initAsrService();
                    }
                });
            }
        });
    }

    /**
     * Binds the camera in video mode: errors close the activity after a message naming the reason,
     * orientation changes are stored for the record-button check, and snapshots are converted and
     * sent to recognition.
     */
    private void initCameraViewManager() {
        cameraViewManager.initVideoMode(cameraView, new CameraListener() {

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                String reason = "";
                // Reasons 1 to 6 get their own message and any other value falls to the generic
                // one.
                switch (exception.getReason()) {
                    case 1:
                        reason = "相机服务初始化失败，";
                        break;
                    case 2:
                        reason = "前置摄像头采集失败，可能有其他应用正在使用前置摄像头，";
                        break;
                    case 3:
                        reason = "由于系统服务错误，前置摄像头被强制关闭了，";
                        break;
                    case 4:
                        reason = "前置摄像头截取图片信息失败，";
                        break;
                    case 5:
                        reason = "前置摄像头获取视频信息信息失败，";
                        break;
                    case 6:
                        reason = "无法找到可用的前置摄像头，";
                        break;
                    default:
                        reason = "前置摄像头初始化失败，";
                        break;
                }
                showAlertDialog(
                        "摄像头信息采集失败：" + reason + "请重新进入后尝试。",
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                finish();
                            }
                        });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                cameraViewManager.setCameraOrientation(orientation);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Snapshots come from the record timer; a frame is dropped while the previous one
                // is still being classified. The gate closes before identify, and each frame is
                // tagged with the phase's identity number and the current recording time.
                if (classifyCompleted) {
                    result.toBitmap(new BitmapCallback() {
                        @Override
                        public void onBitmapReady(@Nullable Bitmap bitmap) {

                            if (bitmap == null) {
                                return;
                            }

                            classifyCompleted = false;

                            //识别开始
                            MnnHelperManager.mnnHelperManager.identify(littlePhase.getIdentityNum(), bitmap, curVideoRecordingTime);
                        }
                    });
                }
            }
        });
    }
    protected boolean keepReviewState = false;

    /**
     * Creates the shared classifier manager on first use, passing downloadResourceZipFile as its
     * ready callback; an existing manager gets the new context and the download check runs
     * directly. The result listener is replaced on each call.
     */
    private void initClassifier() {
        //先尝试下载分类器要用的zip文件，第一次运行
        if (MnnHelperManager.mnnHelperManager == null) {
            MnnHelperManager.mnnHelperManager = new MnnHelperManager(this, true, this::downloadResourceZipFile);
        } else {
            MnnHelperManager.mnnHelperManager.setContext(this);
            downloadResourceZipFile();
        }
        initClassifierType();
        MnnHelperManager.mnnHelperManager.setClassifierListener(new IClassifierListener() {
            @Override
            public void onError() {
                // A classifier error reopens the gate so the next snapshot can be tried.
                classifyCompleted = true;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onRecognizeTimeCost(long timeCost) {
                // The per-frame time is shown only when offline.
                if (!EnvironmentHelper.isOnline()) {
                    tvTimeCost.setText(timeCost + "ms");
                }
            }

            @Override
            public void onResult(ClassifierResult classifierResult) {
                parseClassifierResult(classifierResult);
            }
        });
    }

    /**
     * Once a video is loaded only double-face detection runs; before that the no-argument form is
     * used.
     */
    private void initClassifierType() {
        if (video != null) {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            MnnHelperManager.mnnHelperManager.setClassifierType();
        }
    }

    /**
     * Links the H5 preload page: the already-read click works only after h5TtsFinished and only
     * once per phase through isSignCommentShowing; it shows the sign part and posts the finish 2.5
     * s later.
     */
    private void initH5PreloadManager() {
        mH5PreLoadManager = new H5PreLoadManager(mCtlH5Preload);
        mH5PreLoadManager.setOnH5PreloadListener(new H5PreLoadManager.OnH5PreloadListener() {
            @Override
            public void onAlreadyReadClick() {
                if (h5TtsFinished){
                    if (!isSignCommentShowing.get()){
                        isSignCommentShowing.set(true);
                        mH5PreLoadManager.showSignAndCopyPart();
                        mHandler.sendEmptyMessageDelayed(41, 2500L);
                    }
                }else {
                    StToastUtil.showShort("语音播报未完成，请您耐心等待");
                }
            }

            // The page's report is forwarded through the main-looper handler, so parsing and
            // scrolling run on the UI thread.
            @Override
            public void getSignAndCopyPosition(String SignAndCopyJson) {
                Message message = Message.obtain();
                message.what = 42;
                message.obj = SignAndCopyJson;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 电子签名和审阅部分的初始化
     */
    private void initSign() {

        // Sets up signing for the order and video. Success continues with the card-popup query;
        // failure only shows a toast and a login timeout only closes the dialog, leaving the
        // record chain stopped.
        IInitSignListener iInitSignListener = new IInitSignListener() {
            @Override
            public void onFailure(long l, String s) {
                closeLoadingDialog();
                StToastUtil.showShort(BaseAiOrderRecordActivity.this, s);

            }

            @Override
            public void onStart() {
                BaseAiOrderRecordActivity.this.showLoadingDialog(BaseAiOrderRecordActivity.this.getString(com.galravo.ai.R.string.msg_loading));
            }

            @Override
            public void onSuccess() {
                if (SinosigJumpUtil.isFromSinosig()) {
                    mH5PreLoadManager.refreshSignatureShowH5();
                }
                getCardPopInformation();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
            }
        };

        InitSignHelper signHelper = InitSignHelper
                .config(BaseAiOrderRecordActivity.this)
                .addListener(iInitSignListener);


        signCommentControl = new SignCommentControl(this, false);
        signCommentControl.initSign(order, video, signHelper);
    }

    /**
     * Detaches and releases any earlier engine before initializing, so callbacks from an older run
     * cannot reach the new listener; release errors are logged and ignored. Output is PCM.
     */
    private void initTtsManager() {
        StTTSManager.getInstance().setListener(null);
        try {
            StTTSManager.getInstance().release();
        } catch (Exception e) {
            CLog.e("lzh","exception");
            e.printStackTrace();
        }

        StTTSManager.Builder builder = StTTSManager.Builder.newBuilder(this)
                .setCalculateUseTime(true)
                .setAudioType(AudioType.PCM);
        StTTSManager.getInstance().init(builder);
    }

    /**
     * 判断小阶段结果是否全部通过
     */
    private boolean isAllLittlePhasesPassed() {
        // Returns false as soon as any little phase has result code 2.
        for (BigPhase bigPhase : mBigPhaseList) {
            List<LittlePhase> littlePhases = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhases) {
                if (littlePhase.getLittlePhaseResultCode() == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     *  先删除老的预拉取文件夹
     */
    private void collectPreDownloadFiles() {
        // Runs on a pool thread. Collects electronic licenses (type 1) and popup ID cards (type
        // 2), both stored as oslpId + recordTimeStamp + .jpg, the name showCardShowPop looks for,
        // and file-show images (type 3), one per image with its index appended. An empty list
        // starts recording directly.
        AiOrderFileManager.getInstance().deletePreDownloadFile(userAccount, String.valueOf(order.getOrderRecordId()));
        for (BigPhase bigPhase : mBigPhaseList) {
            if (bigPhase == null) {
                continue;
            }
            List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
            if (littlePhaseList == null) {
                continue;
            }
            for (LittlePhase littlePhase : littlePhaseList) {
                if (littlePhase == null) {
                    continue;
                }
                if(littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()){//卡单
                    if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhase.getLittlePhaseIdCardType()){
                        if (null != littlePhase.getSalesLicenseUrl() && !littlePhase.getSalesLicenseUrl().equals("")) {
                            recordPNGFileArrayList.add(new RecordPNGFile(littlePhase.getSalesLicenseUrl(),
                                    AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(userAccount,String.valueOf(order.getOrderRecordId()),littlePhase.getOslpId() + recordTimeStamp + ".jpg"),
                                    littlePhase.getSalesLicenseUrl(),1));
                        }
                    }else if ((LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType())
                            ||(LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType())){ //身份证正反面
                        if (null != littlePhase.getIdCardFrontBackUrl()
                                && !littlePhase.getIdCardFrontBackUrl().equals("")) {
                            recordPNGFileArrayList.add(new RecordPNGFile(littlePhase.getIdCardFrontBackUrl(),
                                    AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(userAccount,String.valueOf(order.getOrderRecordId()),littlePhase.getOslpId() + recordTimeStamp + ".jpg"),
                                    littlePhase.getIdCardFrontBackUrl(),2));
                        }
                    }
                }else if(littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()){//文件展示

                    List<SignConfirmPictureUrlData> imageVOS = littlePhase.getImageVOS();
                    if(imageVOS != null){
                        for (int i = 0; i < imageVOS.size(); i++) {
                            SignConfirmPictureUrlData data = imageVOS.get(i);
                            if(data != null){
                                File file = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(userAccount,String.valueOf(order.getOrderRecordId()),littlePhase.getOslpId() + recordTimeStamp + i + ".jpg");
                                if(file != null){
                                    filePathMap.put(littlePhase.getOslpId() + i,file.getAbsolutePath());
                                    downloadNameMap.put(littlePhase.getOslpId() + i,file.getAbsolutePath().replace(".jpg", "_thumbnail.jpg"));
                                }
                                recordPNGFileArrayList.add(new RecordPNGFile("haha",file,data.getUrl(),3));
                            }
                        }
                    }

                }
            }
        }
        //如果列表无数据，则直接启动
        if (recordPNGFileArrayList.size() == 0) {
            mHandler.sendEmptyMessage(30);
        } else {
            mHandler.sendEmptyMessage(31);
        }
    }

    /**
     * Runs on the muxer thread; when the file cannot be created the old path is kept.
     */
    private void createTempVideoFileAndChangePath(int tempShardingId) {
        File file = AiOrderFileManager.getInstance().addAiOrderTempVideoFile(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, tempShardingId);
        if (null != file) {
            recordCallback.changeMuxerPath(file.getAbsolutePath());
        }
    }

    /**
     * Nothing is shown when pre-signing fails.
     */
    private void showSignatureIfPassed(Boolean passed) {
        if (passed) {
            showSignatureAndComment();
        }
    }

    /**
     * Callback from cardShowView: result 1 on pass and 2 on fail. A pass shows the toast and, 2 s
     * later, resets the license state and calls initRecordView; a fail calls initRecordView at
     * once.
     */
    private void handleClassifyResult(Boolean passed) {
        littlePhase.setLittlePhaseResultCode(passed ? 1 : 2);
        if (passed) {
            //识别成功弹出Toast
            showClassifySuccessToast("识别通过", new ToastListener() {
                @Override
                public void onCancel() {
                    resetLicenseStatus();
                    initRecordView();
                }

                @Override
                public void onShow() {
                    ToastActions.hideToast(this);
                }
            });
        } else {
            initRecordView();
        }
    }

    private Boolean readCanSubmit() {
        return canSubmit;
    }

    private Boolean readCanSubmitAgain() {
        return canSubmit;
    }

    private void markQualityChecked(Boolean result) {
        isQualityChecked = true;
    }

    private void showQualityCompleteVisibility(int visibility) {
        tv_additional_recording.setVisibility(visibility);
    }

    private void showQualityTestListVisibility(int visibility) {
        tv_additional_recording.setVisibility(visibility);
    }

    /**
     * Lets the user drag the text by changing translationY between ktvTransferedY, the offset the
     * highlight reached, and 0. Example: limit -300, offset -100; 40 down gives -60, 250 up pins
     * it at -300. Reaching 0 removes this listener so the scroll view takes over; every event is
     * consumed.
     */
    private boolean handleScrollTouch(TextView tvCopy, NestedScrollView ntScroll, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDownY = event.getY();
                hasTransferedY = tvCopy.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - actionDownY < 0 && hasTransferedY + event.getY() - actionDownY < ktvTransferedY) {
                    tvCopy.setTranslationY(ktvTransferedY);
                    return true;
                }
                if (hasTransferedY + event.getY() - actionDownY >= 0) {
                    tvCopy.setTranslationY(0);
                    ntScroll.setOnTouchListener(null);
                } else {
                    tvCopy.setTranslationY(hasTransferedY + event.getY() - actionDownY);
                    actionDownY = event.getY();
                    hasTransferedY = tvCopy.getTranslationY();
                }
                break;
        }
        return true;
    }

    private static void cancelToastAndNotify(ToastListener toastListener) {
        StToastUtil.cancel();
        if (toastListener != null) {
            toastListener.onCancel();
        }
    }

    private void retryClassifySuccessToast(CharSequence msg, ToastListener toastListener) {
        showClassifySuccessToast(msg, toastListener);
    }

    /**
     * Adds file-show recognition only when fileShowPopRetryCount is 1, that is, when no document
     * was shown; otherwise only double-face detection runs.
     */
    private void openFileRecognize() {
        if (fileShowPopRetryCount == 1) {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
        } else {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        }
    }

    protected boolean stateFlag = false;

    @SuppressLint("SetTextI18n")
    private void parseClassifierResult(final ClassifierResult classifierResult) {
        if (null == littlePhase) {
            return;
        }

        // Only a single face starts a comparison; with several faces the user is asked to keep one
        // person in view.
        if (isGettingFace) {
            final int littlePhaseType = littlePhase.getLittlePhaseType();
            if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == littlePhaseType) {
                Map<Integer, ClassifierBox> classifierBoxHashMap = classifierResult.getClassifierBoxHashMap();
                if (classifierBoxHashMap != null) {
                    if (classifierBoxHashMap.size() == 1) {//有且只有一张人脸时进行人脸与客户对比
                        tvFacePairTip.setText("正在进行人脸识别，请稍后");
                        mBitmap = classifierResult.getBitmap();
                        Bitmap bitmap = mBitmap;
                        // Verification method 1 crops the face from a mirrored copy of the frame;
                        // other methods pass the whole frame.
                        if (littlePhase.getOfflineVerificationMethod() == 1) {
                            bitmap = getCroppedBitmap(mBitmap, classifierBoxHashMap);
                        }
                        if (bitmap != null && isGettingFace) {
                            isGettingFace = false;
                            prepareFacePair(classifierResult.getUniqueIdentifier(), bitmap);
                        }
                    } else if (classifierBoxHashMap.size() > 1) {
                        tvFacePairTip.setText("请确保镜头下只有一人");
                    } else {
                        tvFacePairTip.setText("正在进行人脸识别，请稍后");
                    }
                }
            }

        }

        // Same frame means at least max(sameCameraCount, 1) heads: a count of 0 still needs 1
        // head, a count of 3 needs 3.
        classifierResult.setDoubleFaceInScreen(classifierResult.getHeadNumInScreen() >= Math.max(order.getSameCameraCount(), 1));

        String faceTest = classifierResult.isDoubleFaceInScreen() ? //同框检测
                "同框中" : "未同框";
        if (!EnvironmentHelper.isOnline()) {
            int customInputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
            // Offline with input type 7, the head count is appended to the label.
            if (customInputInformationType == 7) {
                faceTest += "（" + classifierResult.getHeadNumInScreen() + "）";
            }
        }
        tvFacesInSameFrameDetectionResult.setText(faceTest);
        tvFacesInSameFrameDetectionResult.setTextColor(classifierResult.isDoubleFaceInScreen() ?
                getResources().getColor(R.color.color_spring_green) :
                getResources().getColor(R.color.text_color_d9));
        tvFacesInSameFrameDetectionResult.setCompoundDrawablesWithIntrinsicBounds(classifierResult.isDoubleFaceInScreen() ?
                        R.drawable.ic_faces_in_same_frame_detection_passed :
                        R.drawable.ic_faces_in_same_frame_detection_failed,
                0, 0, 0);
        saveDoubleFaceDetectionResult(classifierResult.getStartTime(), classifierResult.isDoubleFaceInScreen());

        if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
            // Card and file frames are mirrored horizontally before any of them is saved.
            mBitmap = BitmapUtil.turnBitmapByHorizontalMirror(classifierResult.getBitmap());
            dealFailureRecognizePhoto(classifierResult.getClassifierEntityMap(), mBitmap);
            // Gesture up disables the next button and advances when the toast ends.
            if (ClassifierCode.GESTURE_UP.getValue() == classifierResult.getResultCode()) {
                btnNextStep.setEnabled(false);
                String toastMsg = "手势通过";
                showClassifySuccessToast(toastMsg, new ToastListener() {
                    @Override
                    public void onCancel() {
                        CLog.e("手势识别成功 toast消失");
                        classifyCompleted = true;
                        executeNextStep(classifierResult.getUniqueIdentifier());
                    }
                });
            } else if (ClassifierCode.GESTURE_DOWN.getValue() == classifierResult.getResultCode()) {
                //手势放弃
                classifyCompleted = true;
                showDialogWhenGestureDownOrExit();
            } else if (ClassifierCode.ID_CARD_FRONT.getValue() == classifierResult.getResultCode()) {
                //分类器检测到身份证正面
                if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType() ||
                        LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                    cardShowRecognitionBoxWhenPassed();
                    ClassifierBox classifierBox = classifierResult.getClassifierBox();
                    String idCardFrontPhotoNameInList = "";
                    if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                        idCardFrontPhotoNameInList = fileNameCache.putIdCardFrontPhotoNameInList(littlePhase.getIdCardNum(),
                                littlePhase.getUserRole(), littlePhase.getExecuteTimes());
                    } else {
                        idCardFrontPhotoNameInList = fileNameCache.putElecLicensePhotoNameInList(bigPhase.getBigPhaseSequence(),
                                littlePhase.getLittlePhaseSequence(), littlePhase.getExecuteTimes());
                    }
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(idCardFrontPhotoNameInList);
                    if (classifierBox != null) {
                        Bitmap bitmap = getCroppedBitmap(mBitmap, classifierBox);
                        if (bitmap != null) {
                            if (notContainIdCard) {
                                dealIdCardFrontWith3SecondEvent(classifierResult.getUniqueIdentifier(), bitmap, idCardFrontPhotoNameInList);
                            }
                        } else {
                            if (notContainIdCard) {
                                dealIdCardFrontWith3SecondEvent(classifierResult.getUniqueIdentifier(), mBitmap, idCardFrontPhotoNameInList);
                            }
                        }
                    } else {
                        if (notContainIdCard) {
                            dealIdCardFrontWith3SecondEvent(classifierResult.getUniqueIdentifier(), mBitmap, idCardFrontPhotoNameInList);
                        }
                    }
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.ID_CARD_BACK.getValue() == classifierResult.getResultCode()) {
                //分类器检测到身份证反面
                if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
                    String idCardBackPhotoNameInList = "";
                    if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                        idCardBackPhotoNameInList = fileNameCache.putIdCardBackPhotoNameInList(littlePhase.getIdentityNum(),
                                littlePhase.getIdCardNum(), littlePhase.getExecuteTimes());
                    } else {
                        idCardBackPhotoNameInList = fileNameCache.putElecLicensePhotoNameInList(bigPhase.getBigPhaseSequence(),
                                littlePhase.getLittlePhaseSequence(), littlePhase.getExecuteTimes());
                    }
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(idCardBackPhotoNameInList);
                    if (notContainIdCard) {
                        saveCurrentStepPassedBitmap(mBitmap, idCardBackPhotoNameInList);
                    }
                    cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_FRONT.getValue() == classifierResult.getResultCode()) {
                //分类器检测到业务员正面
                if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
                    String agentFrontPhotoNameInList = "";
                    if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                        agentFrontPhotoNameInList = fileNameCache.putAgentLicenseFrontPhotoNameInList(littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
                    } else {
                        agentFrontPhotoNameInList = fileNameCache.putElecLicensePhotoNameInList(bigPhase.getBigPhaseSequence(),
                                littlePhase.getLittlePhaseSequence(), littlePhase.getExecuteTimes());
                    }
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(agentFrontPhotoNameInList);
                    if (notContainIdCard) {
                        saveCurrentStepPassedBitmap(mBitmap, agentFrontPhotoNameInList);
                    }
                    cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_BACK.getValue() == classifierResult.getResultCode()) {
                //分类器检测到业务员反面
                if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
                    String agentBackPhotoNameInList = fileNameCache.putAgentLicenseBackPhotoNameInList(littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(agentBackPhotoNameInList);
                    if (notContainIdCard) {
                        saveCurrentStepPassedBitmap(mBitmap, agentBackPhotoNameInList);
                    }
                    cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.FILE_SHOW.getValue() == classifierResult.getResultCode()) {
                //分类器检测到文件展示
                if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
                    String fileShowScreenShotPhotoName = fileNameCache.putFileShowScreenShotPhotoNameInList(bigPhase.getBigPhaseSequence(), littlePhase.getLittlePhaseSequence(), littlePhase.getExecuteTimes());
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(fileShowScreenShotPhotoName);
                    if (notContainIdCard) {
                        saveCurrentStepPassedBitmap(mBitmap, fileShowScreenShotPhotoName);
                    }
                    fileShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                //分类器未分类(小流程进行中,且现阶段为文件展示节点)
                fileShowRecognitionBoxWhenRejected();
                dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), false);
            } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                //分类器未分类(小流程进行中,且现阶段为证件展示节点)
                cardShowRecognitionBoxWhenRejected();
                dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), false);
            } else {
                classifyCompleted = true;
            }

        } else {
            //小流程身份与上一个结果身份任务不一致，防止线程处理紊乱
            classifyCompleted = true;
            CLog.e("已进入下个环节，不处理上个环节的结果");
        }
    }

    /**
     * Sets the end-button visibility and switches the record button to its stop state.
     */
    private void parseShowRecordEnd(int visibility) {
        tvRecordEnd.setVisibility(visibility);
        showNormalEnd();
    }

    /**
     * 录制前播放提示音，播放结束后开始3秒倒计时
     */
    private void playNativeSoundBeforeRecording() {
        // Plays the pre-recording prompt; when it ends the warning is hidden and the 3-second
        // countdown starts.
        ktvAudioPlayer.play(this, R.raw.speech, new KTVAudioPlayer.OnStateChangedListener() {
            @Override
            public void onPrepare(int duration) {
            }

            @Override
            public void onCompletion() {
                tvWarnInfo.setVisibility(View.GONE);
                start3sCountdown();
            }
        });
    }

    /**
     * 播放重试提示音，播放结束后重新开始语音识别
     */
    final void playNativeSoundAsrRetry(final int asrIndex) {
        // Plays the retry prompt and restarts recognition with the same two replies.
        ktvAudioPlayer.play(this, R.raw.asr_retry, new KTVAudioPlayer.OnStateChangedListener() {
            @Override
            public void onPrepare(int duration) {
            }

            @Override
            public void onCompletion() {
                final String[] answers = littlePhase.getLittlePhaseAnswer().split("/");
                startAsrService(asrIndex, answers);
            }
        });
    }

    /**
     * 依次播放辅助问答小流程的分段音频，播放完毕后提示回答
     */
    private void playNativeSoundInAskLittlePhase(final int phaseIndex, final int audioIndex,
                                                 final KTVHelper helper, final boolean animation) {
        // Plays segment audioIndex while a later segment exists, recursing on completion. The last
        // segment starts a countdown of duration / 1000 + 1 seconds, so 4200 ms gives 5 s,
        // alongside playback; at zero, ASR starts and this method runs with the next index, finds
        // no file and takes the hint branch.
        final String mp3Name = littlePhase.getLittlePhaseMp3Name();
        // 线上录制提示音频
        String path = orderFileManager.getLittlePhaseAudioFilePath(userAccount,
                String.valueOf(order.getOrderRecordId()), mp3Name + "_" + audioIndex);
        // 分离自动回答答案
        final String[] answers = littlePhase.getLittlePhaseAnswer().split("/");
        if (path != null && StFileUtil.getInstance().getFileSize(new File(path)) > 0) {
            int next = audioIndex + 1;
            String nextPath = orderFileManager.getLittlePhaseAudioFilePath(userAccount,
                    String.valueOf(order.getOrderRecordId()), mp3Name + "_" + next);
            // 判断下N+1段数据是否存在，存在则继续迭代播放提示数据
            if (nextPath != null && StFileUtil.getInstance().getFileSize(new File(nextPath)) > 0) {
                ktvAudioPlayer.play(path, new KTVAudioPlayer.OnStateChangedListener() {
                    @Override
                    public void onPrepare(int duration) {
                        startKtv(helper);
                    }

                    @Override
                    public void onCompletion() {
                        playNativeSoundInAskLittlePhase(phaseIndex, next, helper, true);
                    }
                });
            } else {
                int duration = ktvAudioPlayer.getMp3Duration(path);
                startAskLittlePhaseHint(duration / 1000 + 1, answers, phaseIndex, next);
                ktvAudioPlayer.play(path, new KTVAudioPlayer.OnStateChangedListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onPrepare(int duration) {
                        // While a segment plays, the scroll view consumes touches when KTV is on,
                        // so manual scrolling cannot fight the highlight.
                        svAskLittlePhaseTtsContent
                                .setOnTouchListener((v, event) -> ConfigDataHelper.getInstance().ktv());

                        actionDownY = 0;
                        hasTransferedY = 0;
                        startKtv(helper);
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
            }
        } else {
            // No further segment: the hint is shown, the text panel collapsed and only double-face
            // detection left running.
            tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
            final String userRoleStr = littlePhase.getUserRoleStr();
            String hint = "";
            if (!TextUtils.isEmpty(userRoleStr)) {
                hint = "请" + userRoleStr + "回答，";
            }
            if (answers.length > 1) {
                tvAskLittlePhaseHint.setText(Html.fromHtml(hint + "如您同意请大声回复<font><big>“"
                        + answers[0] + "”</big></font>，不同意请回复<font><big>“" + answers[1] + "”</big></font>"));
            }
            setHideAndShowButtonChecked(false);
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);

            // With replays configured and not used up, the replay button replaces next and the
            // method returns before the helper is destroyed. Example: a limit of 2 shows replay
            // after the first and second playback and next after the third.
            if (animation) {
                int playTimes = ConfigDataHelper.getInstance().phaseReplayTimes();
                if (playTimes > 0 && mAskRePlayTimes < playTimes) {
                    hideAndDisAbleButtonOfNextStep();
                    btnAskReplay.setVisibility(View.VISIBLE);
                    btnAskReplay.setOnClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            replayAskLittle(phaseIndex);
                            mAskRePlayTimes++;
                        }
                    });
                    return;
                } else {
                    btnAskReplay.setVisibility(View.GONE);
                    showAndEnableButtonOfNextStep();
                }
            }
            helper.destroy();
        }
    }

    /**
     * 依次播放证件展示小流程的分段音频，播放完毕后开始证件分类检测
     */
    private void playNativeSoundInCardShowLittlePhase(final int audioIndex, final ClassifierType classifierType) {
        // After the last segment the next button appears, the card classifier for this phase is
        // added and the audio end time is stored.
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
        if (mFilePath != null && StFileUtil.getInstance().getFileSize(new File(mFilePath)) > 0) {
            int time = audioIndex + 1;
            ktvAudioPlayer.play(mFilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInCardShowLittlePhase(time, classifierType);
                }
            });
        } else {
            showAndEnableButtonOfNextStep();
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, classifierType);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * 依次播放普通小流程的分段音频
     */
    private void playNativeSoundInCommonLittlePhase(final int audioIndex) {
        // After the last segment the panel collapses, the next button appears and only double-face
        // detection runs.
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
        if (mFilePath != null && StFileUtil.getInstance().getFileSize(new File(mFilePath)) > 0) {
            int time = audioIndex + 1;
            ktvAudioPlayer.play(mFilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInCommonLittlePhase(time);
                }
            });
        } else {
            setHideAndShowButtonChecked(false);
            showAndEnableButtonOfNextStep();
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * 小流程需要人脸对比
     */
    private void playNativeSoundInFacePairLittlePhase(final int audioIndex) {
        // After the last segment face recognition is added and isGettingFace lets
        // parseClassifierResult start the comparison.
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
        if (mFilePath != null && StFileUtil.getInstance().getFileSize(new File(mFilePath)) > 0) {
            int time = audioIndex + 1;
            ktvAudioPlayer.play(mFilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInFacePairLittlePhase(time);
                }
            });
        } else {
            //人脸对比
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FACE_RECOGNIZE);
            isGettingFace = true;
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }
    /**
     * Passed to the video as setRejected2ReRecord when recording stops.
     */
    protected boolean isLoggedIn;
    /**
     * In offline mode, the end of the sign-show audio starts the poll that shows the next button.
     */
    protected boolean signConfirmOfflineMode = false;

    /**
     * 播放文件展示小阶段
     *
     * @param file_index 0表示播放第一个，后面依次加1
     */
    private void playNativeSoundInFileShowLittlePhase(final int file_index) {
        // After the last segment, the document view for the current mode hears that the audio
        // ended, the local pdf view for count 2 and the picture view for count 3; the next button
        // appears and file-show recognition starts for count 1.
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInFileShowLittlePhase(file_index + 1);
                }
            });
        } else {
            isFileShowPopTtsFinished = true;
            // 阅读完毕
            if (fileShowPopRetryCount == 2) {
                if (pdfLocalView != null) {
                    pdfLocalView.onTtsFinished();
                }
            } else if (fileShowPopRetryCount == 3) {
                if (pdfPictureView != null) {
                    pdfPictureView.onTtsFinished();
                }
            }
            showAndEnableButtonOfNextStep();
            openFileRecognize();
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    private void playNativeSoundInH5FilePopLittlePhase(final int file_index, final boolean showNextStepBtn) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInH5FilePopLittlePhase(file_index + 1, showNextStepBtn);
                }
            });
        } else {
            h5TtsFinished = true;
            if (showNextStepBtn) {
                showAndEnableButtonOfNextStep();
            }
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * After the last segment canSubmit becomes true and cardShowView may show its confirm control.
     */
    private void playNativeSoundInLicensePopupLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = AiOrderFileManager.getInstance().getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInLicensePopupLittlePhase(file_index + 1);
                }
            });
        } else {
            //双人脸 以及卡片挂载面
            canSubmit = true;
            if (cardShowView != null) {
                cardShowView.tryShowConfirm();
            }
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * After the last segment the panel collapses, the audio flag is set and the next-button poll
     * starts.
     */
    private void playNativeSoundInQRCodeSignatureLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInQRCodeSignatureLittlePhase(file_index + 1);
                }
            });
        } else {
            setHideAndShowButtonChecked(false);
            //双人脸 以及二维码挂载面
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            isQRCodeSignatureTtsFinished = true;
            if (!mHandler.hasMessages(11)) {
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * After the last segment the audio flag is set, the offline poll starts when that mode is on
     * and the picture view hears that the audio ended.
     */
    private void playNativeSoundInSignShowLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInSignShowLittlePhase(file_index + 1);
                }
            });
        } else {
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            isFileShowPopTtsFinished = true;
            if (signConfirmOfflineMode) {
                //离线模式下检查签名确认状态
                checkSignConfirmOfflineModeStatus();
            }
            pdfPictureView.onTtsFinished();
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * Nothing plays when TTS is off. After the last segment, method 1 waits for the sign board
     * result instead of showing next; other methods show the next button.
     */
    private void playNativeSoundInSignatureLittlePhase(final int file_index) {
        //已开启tts时播放
        if (video.isTtsOpened()) {
            String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
            final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                    littlePhaseName + "_" + file_index);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                    @Override
                    public void onPrepare(int duration) {
                    }

                    @Override
                    public void onCompletion() {
                        playNativeSoundInSignatureLittlePhase(file_index + 1);
                    }
                });
            } else {
                if (littlePhase.getOfflineSignatureMethod() != 1) {
                    showAndEnableButtonOfNextStep();
                }
                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * Each segment enables the highlight and blocks manual scrolling, and between segments
     * dragging is restored. After the last one the phase advances by itself, with nextStep used as
     * the identity number.
     */
    private void playNativeSoundInStateLittlePhase(final int nextStep, final int index, final KTVHelper ktvHelper) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onPrepare(int duration) {
                    // 开启ktv时拦截手动滚动
                    svStateLittlePhaseTtsContent.setOnTouchListener((v, event) -> ConfigDataHelper.getInstance().ktv());
                    actionDownY = 0;
                    hasTransferedY = 0;
                    startKtv(ktvHelper);
                }

                @Override
                public void onCompletion() {
                    setNestedScrollViewTouchEvent(svStateLittlePhaseTtsContent, tvStateLittlePhaseTtsContent);
                    playNativeSoundInStateLittlePhase(nextStep, index + 1, ktvHelper);
                }
            });
        } else {
            setHideAndShowButtonChecked(false);
            ktvHelper.destroy();
            initClassifierType();
            hideAndDisAbleButtonOfNextStep();
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            executeNextStep(nextStep);
        }
    }

    /**
     * 存在签名阶段时初始化签名，否则获取卡片弹窗信息
     */
    private void preInitSign() {
        // A method-1 signing phase needs sign setup first, which then continues with the
        // card-popup query.
        if (existSignPhase()) {
            initSign();
        } else {
            getCardPopInformation();
        }
    }

    /**
     * 视频录制准备
     */
    private void prepareCompletedSyreVex() {
        // End of the pre-checks: shows the record button and the same-frame warning.
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_start_record_in_video_record), null, null);
        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人同框");
    }

    /**
     * Picks the front card path: the cached name's path first, replaced by a card file from the
     * card folder when one exists. ID type 0 uses the remote two-element check for verification
     * method 1 and native pairing otherwise; other types fail at once.
     */
    private void prepareFacePair(int nextStep, Bitmap bitmap) {
        // 本地人脸识别
        String physicalIdCardNum = littlePhase.getIdCardNum();
        String name = fileNameCache.getIdCardFrontPhotoNameInList(physicalIdCardNum, littlePhase.getUserRole(), littlePhase.getExecuteTimes());
        String frontCardPath = null;
        if (!TextUtils.isEmpty(name)) {
            File photoFile = orderFileManager.addPicFileInAiOrderPicDir(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, name);
            if (photoFile != null) {
                frontCardPath = photoFile.getAbsolutePath();
            }
        }
        File frontCardFile = queryCurrentFrontIdCardFile();
        if (frontCardFile != null) {
            frontCardPath = frontCardFile.getAbsolutePath();
        }
        if (littlePhase.getIdCardType() == 0) {
            if (littlePhase.getOfflineVerificationMethod() == 1) {
                // 人工校验
                startTwoElementsFacePair(nextStep, bitmap);
            } else {
                // 自动识别
                startNativeFacePair(nextStep, mBitmap, name, frontCardPath);
            }
        } else {
            // 非身份证，人脸识别不通过
            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_classify_failed_in_video_record), null, null);
            tvClassifyHintAndResult.setText(String.format("%s：%s", "人脸识别不通过", "非身份证"));
            clFacePairLittlePhase.setVisibility(View.INVISIBLE);
            name = fileNameCache.putFacePhotoFailureNameInList(physicalIdCardNum);
            saveBitmapToVideoDir(bitmap, name);// 添加非身份证照片到文件夹
            restartTimes = 0;
            showAndEnableButtonOfNextStep();
        }
    }

    /**
     * 获取小阶段视频录制所需相关信息
     */
    private void queryAiOrderRecordDetail() {
        // Stamps this query; the same timestamp names the pre-downloaded card files, so each new
        // query produces new names.
        recordTimeStamp = System.currentTimeMillis();
        AiOrderRecordDetailQueryHelper.config(this).addListener(new IAiOrderRecordDetailQueryListener() {
            @Override
            public void onSuccess(Video _video) {
                closeUploadOrDownloadDialog();
                video = _video;
                Gson gson = new Gson();
                gson.toJson(video);
                // 查询黑名单
                queryOfflineTtsBlackList();
            }

            @Override
            public void onLoginTimeout() {
                closeUploadOrDownloadDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onFailure(long errorCode, final String errorMsg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        queryAiOrderRecordDetail();
                    }
                });
            }

            @Override
            public void onStart() {
                showUploadOrDownloadDialog("话术准备中...");
            }
        }).queryAiOrderRecordDetail(order.getOrderRecordId(), recordTimeStamp, true);
    }

    /**
     * Role 1 searches the shared salesman card folder and other roles the order's card folder;
     * returns the first file whose name contains the card number and is a front image, or null.
     */
    private File queryCurrentFrontIdCardFile() {
        List<File> cardFiles;
        if (littlePhase.getUserRole() != 1) {
            cardFiles = orderFileManager.queryCardListInOrderCardDir(userAccount, String.valueOf(order.getOrderRecordId()));
        } else {
            // 查销售员的身份证
            cardFiles = orderFileManager.querySalesmanCardListInCardDir(userAccount);
        }
        if (cardFiles == null) {
            return null;
        }
        for (File file : cardFiles) {
            if (file.isDirectory()) {
                continue;
            }
            if (file.getName().contains(littlePhase.getIdCardNum())) {
                if (CardFileNameCache.isIdFront(file.getName())) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Chooses offline or online prompt audio; a failed query falls back to online.
     */
    private void queryOfflineTtsBlackList() {
        QueryOfflineTtsBlackListHelper.config(this).addListener(new IQueryOfflineTtsBlackListListener() {
            @Override
            public void onStart() {
                CLog.f("查询是否使用离线tts  onStart");
            }

            @Override
            public void onSuccess(boolean useOfflineTts) {
                updateUploadOrDownloadDialog(100);
                if (useOfflineTts) {
                    generateOfflineTtsFile();
                } else {
                    // 在线tts
                    createOnlineTts();
                }
            }

            @Override
            public void onFailure(long errorCode, String msg) {
                CLog.f("查询是否使用离线tts  onFailure msg:" + msg);
                createOnlineTts();
            }
        }).queryOfflineTtsBlackList();
    }

    /**
     * 执行环境预检测
     */
    private void readToRecordPreCheck() {
        // Loads the phase list, refreshes the preload page and starts the noise check.
        startPreLoad(video, false);
        mBigPhaseList.clear();
        mBigPhaseList.addAll(video.getBigPhaseList());
        closeUploadOrDownloadDialog();
        DeviceNoiseEnvironmentCheck();
    }

    /**
     * Hides the record button and plays the pre-recording prompt, which leads to the countdown.
     */
    final void readyToRecordVideo() {
        tvRecord.setVisibility(View.GONE);
        playNativeSoundBeforeRecording();
    }

    /***************************************** 录制video *****************************************/

    private void readyToStopRecordVideo() {
        // 根据小阶段结果设置AI审核结果
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            boolean autoPass = true;
            main:
            for (BigPhase bigPhase : mBigPhaseList) {
                for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                    if (littlePhase.getLittlePhaseResultCode() == 2) {
                        autoPass = false;
                        break main;
                    }
                }
            }
            video.setAiAuditResult(autoPass ? 1 : 2);
        }
        showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
        // 重置所有大阶段的补录状态
        resetAllBigPhaseAdditionalRecordStatus();
        // Only an active screen recording is stopped and its video data filled; otherwise the
        // loading dialog closes at once. Timer and countdown stop in both cases.
        if (isScreenRecording) {
            stopRecordScreen();
            video.setDoubleFaceDetectionList(facesInSameFrameDetectionResultList)
                    .setOrderRecordId(order.getOrderRecordId())
                    .setVideoDuration(curVideoRecordingTime)
                    .setVideoBeginTime(recordedSeconds)
                    .setVideoEndTime(System.currentTimeMillis())
                    .setVideoCompleted(true)
                    .setVideoIndex(phaseStartTime)
                    .setRciId(0)
                    .setRemoteVideo(false)
                    .setFirstRecord(firstRecord)
                    .setRejected2ReRecord(isLoggedIn);
        } else {
            closeLoadingDialog();
        }
        stopTimer();
        stopCountdown();
    }

    /**
     * 注册录屏广播接收器
     */
    private void registerScreenRecordBroadcastReceiver() {
        // Registered once, with a permission, so only senders holding it can deliver the two
        // record-screen actions.
        if (myScreenRecordBroadcastReceiver == null) {
            myScreenRecordBroadcastReceiver = new BaseAiOrderRecordActivity.MyScreenRecordBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("record.screen.error");
            intentFilter.addAction("record.screen.success");
            this.registerReceiver(myScreenRecordBroadcastReceiver, intentFilter,
                    "com.galravo.lianlife.limited.broadcast.receiver.permission", null);
        }
    }

    /**
     * Restarts the ask phase from segment 0: recognition is stopped, the classifier reset, the
     * hint hidden and the highlight rebuilt.
     */
    private void replayAskLittle(int littlePhaseNextStep) {
        // 停掉本地asr
        stopAsrService();
        initClassifierType();
        tvAskLittlePhaseHint.setVisibility(View.GONE);// 隐藏提示
        ktvHelper.initData(tvAskLittlePhaseTtsContent, (int) (calculateCurrentPhaseMp3Duration() / mSpeed));
        playNativeSoundInAskLittlePhase(littlePhaseNextStep, 0, ktvHelper, true);// 播放轨音
        btnAskReplay.setVisibility(View.GONE);
    }
    protected boolean isFileShowPopHandled = false;

    /**
     * Stops the fallback timer first so it cannot switch to online audio while the report runs;
     * the listener decides what follows.
     */
    final void reportOfflineTtsBlackList(final String fileShowUrl) {
        //关闭定时器
        stopOfflineTtsCountdown();
        //上报出错了tts和fileShowUrl
        ReportOfflineTtsBlackListHelper.config(this).
                addListener(new ReportOfflineTtsBlackListListener(this, fileShowUrl)).
                reportOfflineTtsBlackList(fileShowUrl);

        AsyncLogger.Logging("tts_compose_fail展示" + StDateUtil.getCurrentTime() + order
                .getOrderRecordId() + "现场双录");
    }

    /**
     * 重置到准备录制状态
     */
    private void reset2PrepareState() {
        // Puts the screen into its pre-recording state: phase UI, timer, record buttons, countdown
        // and labels hidden and prompt audio stopped.
        hideAllLittlePhaseView();
        tvTimer.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        tvRecordEnd.setVisibility(View.GONE);
        hideAndDisAbleButtonOfNextStep();
        tvCountdown.setVisibility(View.GONE);
        ktvAudioPlayer.stop();
        tvFacesInSameFrameDetectionResult.setVisibility(View.GONE);
        tvWarnInfo.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
    }

    /**
     * 根据小环节结果重置各大环节的补录状态
     */
    private void resetAllBigPhaseAdditionalRecordStatus() {
        // A big phase is marked for supplementary recording exactly when one of its little phases
        // has result code 2.
        for (BigPhase bigPhase : mBigPhaseList) {
            boolean noLittlePhaseWithCodeTwo = true;
            List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhaseList) {
                if (littlePhase.getLittlePhaseResultCode() == 2) {
                    noLittlePhaseWithCodeTwo = false;
                    break;
                }
            }
            bigPhase.setAdditionalRecord(!noLittlePhaseWithCodeTwo);
        }
    }

    /**
     * 重置h5页展示的变量
     */
    private void resetFileShowH5PopTtsFinished() {
        // Per-phase reset of H5 and file-show state; a pending finish from the previous phase is
        // removed.
        isFileShowPopHandled = false;
        isFileShowPopTtsFinished = false;
        h5TtsFinished = false;

        isSignCommentShowing.set(false);
        fileShowPopRetryCount = 2;
        if (mHandler.hasMessages(41)) {
            mHandler.removeMessages(41);
        }
    }

    /**
     * Removes the offline sign-show poll.
     */
    private void resetPhaseHandlerEvent() {
        if (mHandler.hasMessages(13)) {
            mHandler.removeMessages(13);
        }
    }

    /**
     * 重置二维码签名的页面展示
     */
    private void resetQRCodeSignatureView() {
        // Resets the QR flags, stops the poll, recycles the image and hides all QR views.
        isQRCodeSignatureTtsFinished = false;
        isQRCodeSignatureReadFinished = false;
        if (mHandler.hasMessages(11)) {
            mHandler.removeMessages(11);
        }
        if (qrcodeBitmap != null) {
            qrcodeBitmap.recycle();
        }
        cl_qr_code_signature.setVisibility(View.GONE);
        ll_qr_code_signature.setVisibility(View.GONE);
        tv_qr_code_signature_next.setVisibility(View.GONE);
        tv_qr_code_signature_title.setVisibility(View.GONE);
    }

    /**
     * Restores the face UI and reopens the face search; the retry counts unless input type is 6
     * and the last failure code is -13.
     */
    private void restartFacePair() {
        tvFacePairTip.setText("正在进行人脸识别，请稍后");
        btnReTry.setVisibility(View.INVISIBLE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
        clFacePairLittlePhase.setVisibility(View.VISIBLE);
        ll_face_center.setVisibility(View.VISIBLE);

        GlideApp.with(ivFacePairHeadBox).asGif()
                .load(Integer.valueOf(com.galravo.app.R.drawable.image_face_pair_box))
                .into(ivFacePairHeadBox);

        if (inputInformationType != 6 || facePairFailedCode != -13) {
            restartTimes++;
        }
        isGettingFace = true;
    }

    /**
     * 保存本步骤的开始时间
     */
    private void saveBeginTimeOfCurrentStep() {
        // 状态和朗读就设置大环节的时间
        if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.STATE
                .getValue()
                || littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.READ
                .getValue()) {
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
        }
        littlePhase.setLittlePhaseBeginTime(curVideoRecordingTime);
        if (!video.isTtsOpened()) {
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * 保存当前步骤用户数据的图片名
     */
    private void saveBitmapOfCurrentStep() {
        // Runs when a step ends. Card and file steps without a saved image get the default
        // placeholder under the expected name, so each such step has an image; names already
        // stored are left alone. A SIGN step without method 1 saves the latest frame as the CA
        // screenshot.
        String photoName;
        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == littlePhase
                .getLittlePhaseType()) {
            // 文件展示时截图
            int bigPhaseSequence = bigPhase.getBigPhaseSequence();
            int littlePhaseSequence = littlePhase.getLittlePhaseSequence();
            int executeTimes = littlePhase.getExecuteTimes();
            photoName = fileNameCache
                    .putFileShowScreenShotPhotoNameInList(bigPhaseSequence,
                            littlePhaseSequence, executeTimes);
            if (!littlePhase.getLittlePhaseImageNameArray()
                    .contains(photoName)) {
                // 保存图片
                saveBitmapToVideoDir(BitmapFactory.decodeResource(getResources(),
                        com.galravo.app.R.drawable.ic_no_recognition_default), photoName);
                // 保存图片名到小环节中
                littlePhase.addLittlePhaseImageNameToArray(photoName);
                littlePhase.setLittlePhasePhotoSaveTime(
                        curVideoRecordingTime);
            }
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == littlePhase
                .getLittlePhaseType()) {
            // 证件展示
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {// 身份证图片
                photoName = fileNameCache
                        .putIdCardFrontPhotoNameInList(
                                littlePhase.getIdCardNum(),
                                littlePhase.getUserRole(),
                                littlePhase.getExecuteTimes());
                if (!littlePhase.getLittlePhaseImageNameArray()
                        .contains(photoName)) {
                    // 保存图片
                    saveBitmapToVideoDir(BitmapFactory.decodeResource(getResources(),
                            com.galravo.app.R.drawable.ic_no_recognition_default), photoName);
                    // 保存此时的时间戳
                    littlePhase.setLittlePhasePhotoSaveTime(
                            curVideoRecordingTime);
                    // 保存图片名到小环节中
                    littlePhase.addLittlePhaseImageNameToArray(photoName);
                }
            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {// 身份证背面

                photoName = fileNameCache
                        .putIdCardBackPhotoNameInList(
                                littlePhase.getIdentityNum(),
                                littlePhase.getIdCardNum(),
                                littlePhase.getExecuteTimes());
                if (!littlePhase.getLittlePhaseImageNameArray()
                        .contains(photoName)) {
                    // 保存图片
                    saveBitmapToVideoDir(BitmapFactory.decodeResource(getResources(),
                            com.galravo.app.R.drawable.ic_no_recognition_default), photoName);
                    // 保存此时的时间戳
                    littlePhase.setLittlePhasePhotoSaveTime(
                            curVideoRecordingTime);
                    // 保存图片名到小环节中
                    littlePhase.addLittlePhaseImageNameToArray(photoName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {
                photoName = fileNameCache
                        .putAgentLicenseFrontPhotoNameInList(
                                littlePhase.getIdentityNum(),
                                littlePhase.getExecuteTimes()
                        );
                if (!littlePhase.getLittlePhaseImageNameArray()
                        .contains(
                                photoName)) {
                    // 保存图片
                    saveBitmapToVideoDir(BitmapFactory.decodeResource(getResources(),
                            com.galravo.app.R.drawable.ic_no_recognition_default), photoName);
                    // 保存此时的时间戳
                    littlePhase.setLittlePhasePhotoSaveTime(
                            curVideoRecordingTime);
                    // 保存图片名到小环节中
                    littlePhase.addLittlePhaseImageNameToArray(photoName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {

                photoName = fileNameCache
                        .putAgentLicenseBackPhotoNameInList(
                                littlePhase.getIdentityNum(),
                                littlePhase.getExecuteTimes()
                        );
                if (!littlePhase.getLittlePhaseImageNameArray()
                        .contains(photoName)) {
                    // 保存图片
                    saveBitmapToVideoDir(BitmapFactory.decodeResource(getResources(),
                            com.galravo.app.R.drawable.ic_no_recognition_default), photoName);
                    // 保存此时的时间戳
                    littlePhase.setLittlePhasePhotoSaveTime(
                            curVideoRecordingTime);
                    // 保存图片名到小环节中
                    littlePhase.addLittlePhaseImageNameToArray(photoName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {
                // 执业证
                saveElectronicBitmap(BitmapFactory
                        .decodeResource(this.getResources(),
                                com.galravo.app.R.drawable.ic_no_recognition_default));
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {
                // 弹窗身份证正面
                saveElectronicBitmap(BitmapFactory
                        .decodeResource(this.getResources(),
                                com.galravo.app.R.drawable.ic_no_recognition_default));
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == littlePhase
                    .getLittlePhaseIdCardType()) {
                // 弹窗身份证反面
                saveElectronicBitmap(BitmapFactory
                        .decodeResource(this.getResources(),
                                com.galravo.app.R.drawable.ic_no_recognition_default));
            }

        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase
                .getLittlePhaseType()) {
            if (mBitmap == null || littlePhase.getOfflineSignatureMethod() == 1) {
                return;
            }
            littlePhase.resetLittlePhaseImageNameArray();
            // 保存CA已评论或者签署截屏
            if (littlePhase.getOfflineSignatureType() == 1) {
                photoName = fileNameCache
                        .putCaOfSignaturePhotoNameInList();
                saveBitmapToVideoDir(mBitmap, photoName);
                littlePhase.addLittlePhaseImageNameToArray(photoName);
            } else {
                photoName = fileNameCache
                        .putCaOfCommentPhotoNameInList();
                saveBitmapToVideoDir(mBitmap, photoName);
                littlePhase.addLittlePhaseImageNameToArray(photoName);
            }
        }
    }

    /**
     * 保存当前小环节的图片
     *
     * @param bitmap
     * @param photoName
     */
    private void saveBitmapToVideoDir(Bitmap bitmap, String photoName) {
        // Saves a JPEG in the order's picture folder for phaseStartTime; on success, front ID
        // images are also cached for face comparison.
        File file = orderFileManager.addPicFileInAiOrderPicDir(
                userAccount,
                String.valueOf(order.getOrderRecordId()),
                phaseStartTime, photoName);

        if (file != null && StFileUtil.getInstance()
                .saveBitmapToJPEGFile(bitmap, file.getAbsolutePath())) {
            if (photoName.contains("idCardFrontPhoto")) {
                idCardBitmapMap.put(littlePhase.getIdCardNum(), bitmap);
            }

            CLog.e(photoName + "保存成功");
        }
    }

    /**
     * Saves the image and records its name and the save time on the current phase.
     */
    private void saveCurrentStepPassedBitmap(
            Bitmap bitmap, String photoName
    ) {
        saveBitmapToVideoDir(bitmap, photoName);
        littlePhase.addLittlePhaseImageNameToArray(photoName);
        littlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);
    }

    /**
     * Keeps a change log of count-result entries: the first entry uses count 0, and later ones are
     * added only when both the count and the result differ from the last entry.
     */
    private void saveDoubleFaceDetectionResult(int faceCount, boolean value) {

        int faceCountItem = faceCount;
        FacesInSameFrameDetectionResult detectionResult;
        if (value) {
            detectionResult = FacesInSameFrameDetectionResult.RESULT_EXIST;
        } else {
            detectionResult = FacesInSameFrameDetectionResult.RESULT_NON_EXIST;
        }
        String item;
        if (!facesInSameFrameDetectionResultList.isEmpty()) {
            int size = facesInSameFrameDetectionResultList.size();
            String itemStr = facesInSameFrameDetectionResultList.get(size - 1);
            //倒数第一条的人脸个数
            String faceCountItemStr = itemStr.split("-")[0];
            //倒数第一条的检测结果
            String detect = itemStr.split("-")[1];
            //当前人脸识别结果
            int detectionResultValue = detectionResult.getValue();

            // 判断上一条的人脸个数和本次人脸数没变化时，或者上一条的人脸识别结果状态没有发生变化
            // 则不做记录
            if (TextUtils.equals(faceCountItemStr, String.valueOf(faceCountItem))
                    || TextUtils.equals(detect, String.valueOf(detectionResultValue))) {
                return;
            }
            // 记录人脸数和识别结果
            facesInSameFrameDetectionResultList.add(faceCountItem + "-" + detectionResultValue);
        } else {
            item = "0-" + detectionResult.getValue();
            facesInSameFrameDetectionResultList.add(item);
        }
    }

    /**
     * 生成电子执业证、弹窗身份证正反面
     *
     * @param bitmap
     */
    private void saveElectronicBitmap(Bitmap bitmap) {
        // One image per big phase, little phase and execution: skipped when the name is already
        // stored, and the name is added only when both file and bitmap exist.
        String photoName;
        int bigPhaseSequence = bigPhase.getBigPhaseSequence();
        int littlePhaseSequence = littlePhase.getLittlePhaseSequence();
        int executeTimes = littlePhase.getExecuteTimes();
        photoName = fileNameCache
                .putElecLicensePhotoNameInList(bigPhaseSequence,
                        littlePhaseSequence, executeTimes);
        if (!littlePhase.getLittlePhaseImageNameArray().contains(photoName)) {
            File file = orderFileManager.addPicFileInAiOrderPicDir(
                    userAccount, String.valueOf(order
                            .getOrderRecordId()), phaseStartTime,
                    photoName);
            String filePath = null;
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
            if (file != null && bitmap != null) {
                StFileUtil.getInstance().saveBitmapToJPEGFile(
                        bitmap, filePath);
                // 保存图片名到小环节中
                littlePhase.addLittlePhaseImageNameToArray(photoName);
            }
        }
    }

    /**
     * 保存本步骤的结束时间
     */
    private void saveEndTimeOfCurrentStep() {
        // Stores the little phase's end time; the last little phase also closes the big phase.
        List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
        littlePhase.setLittlePhaseEndTime(curVideoRecordingTime);
        // 修改大环节结束时间
        if (littlePhase.getLittlePhaseSequence() == littlePhaseList.size() - 1) {
            bigPhase.setBigPhaseEndTime(curVideoRecordingTime);
        }
    }

    /**
     * Saves the QR image under this phase's name when not already stored; the name is not added to
     * the phase.
     */
    private void saveQrCodeSignatureScreenShot(Bitmap bitmap) {
        if (littlePhase != null && bitmap != null) {
            String photoName = fileNameCache
                    .putQRCodeSignatureScreenShotPhotoNameInList(
                            littlePhase.getIdentityNum(),
                            littlePhase.getExecuteTimes()
                    );
            if (!littlePhase.getLittlePhaseImageNameArray()
                    .contains(photoName)) {
                saveBitmapToVideoDir(bitmap, photoName);
            }
        }
    }

    /**
     * 保存识别失败的的图片名
     */
    private void saveRecognizeFailurePhotoNameOfCurrentStep() {
        // Moves the failure names into the phase and resets the cache index for the next step.
        littlePhase.setRecognizeFailureImageNameArray(
                fileNameCache.getRecognizePhotoFailureNameList());
        fileNameCache.resetFailureNameIndex();
    }

    /**
     * Without KTV the text is plain white because nothing is highlighted.
     */
    private void setKtvTextColor(TextView tv) {
        if (!ConfigDataHelper.getInstance().ktv()) {
            tv.setTextColor(
                    getResources().getColor(com.galravo.ai.R.color.ST_COLOR_WHITE_FFFFFF));
        }
    }

    /**
     * Presets each phase's result before it runs, and pass handlers overwrite it. Recognition
     * types start at 2 with passedByMachine 1, text types at 3, SIGN at 1 for method 1 and 3
     * otherwise, sign-show at 1, and QR at 2 until a code is generated.
     */
    private void setLittlePhaseAiQualityTestResult() {
        if (littlePhase == null) {
            return;
        }
        // 根据当前环节类型来设置结果编码
        int littlePhaseType = littlePhase.getLittlePhaseType();
        if (littlePhaseType == LittlePhase.PHASE_TYPE.ASK
                .getValue()) {
            littlePhase.setLittlePhaseResultCode(2);
            littlePhase.setPassedByMachine(1);
            return;
        }
        if (littlePhaseType == LittlePhase.PHASE_TYPE.STATE
                .getValue()) {

            littlePhase.setLittlePhaseResultCode(3);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.FILE_SHOW
                .getValue()) {

            littlePhase.setLittlePhaseResultCode(2);
            littlePhase.setPassedByMachine(1);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.CARD_SHOW
                .getValue()) {

            littlePhase.setLittlePhaseResultCode(2);
            littlePhase.setPassedByMachine(1);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.COMMON
                .getValue()) {

            littlePhase.setLittlePhaseResultCode(3);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.RECOGNIZE.getValue()) {

            littlePhase.setLittlePhaseResultCode(2);
            littlePhase.setPassedByMachine(1);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.READ.getValue()
        ) {

            littlePhase.setLittlePhaseResultCode(3);
        } else if (
                littlePhaseType == LittlePhase.PHASE_TYPE.SIGN
                        .getValue()
        ) {

            littlePhase.setLittlePhaseResultCode(
                    littlePhase.getOfflineSignatureMethod() != 1 ? 3 : 1);
        } else if (
                littlePhaseType == LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
            littlePhase.setLittlePhaseResultCode(1);
        } else if (littlePhaseType == LittlePhase.PHASE_TYPE.QR_CODE_SIGNATURE.getValue()) {
            littlePhase.setLittlePhaseResultCode(2);
        }
    }

    /**
     * 设置NestedScrollView的触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setNestedScrollViewTouchEvent(NestedScrollView nestedScrollView, TextView textView) {
        // Installs handleScrollTouch for manual dragging of the text.
        nestedScrollView
                .setOnTouchListener((v, event) -> handleScrollTouch(textView, nestedScrollView, v, event));
    }

    /**
     * 显示和启用「下一步」按钮
     */
    final void showAndEnableButtonOfNextStep() {
        // Shows and enables next and sets clickTime to 0, so doNextStepLogicCheck accepts a click.
        btnNextStep.setEnabled(true);
        btnNextStep.setVisibility(View.VISIBLE);
        clickTime = 0;
    }

    /**
     * 显示签名、评论的面板
     */
    private void showCaBoard() {
        // Registers the result receiver once, opens the sign board and pauses the camera while
        // binding the float service; snapshots stop until the camera resumes.
        if (signatureAndCommentBroadcastReceiver == null) {
            signatureAndCommentBroadcastReceiver = new SignatureAndCommentBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galravo.lianlife.action.signature.and.comment.result");
            intentFilter.addAction("com.galravo.lianlife.action.signature.fail.exit");
            intentFilter.addAction("com.galravo.lianlife.action.show.loading.dialog");
            registerReceiver(signatureAndCommentBroadcastReceiver, intentFilter,
                    "com.galravo.lianlife.limited.broadcast.receiver.permission", null);
        }

        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        signCommentControl.startSignComment(buildDto());
        if (!isCameraPaused) {
            cameraViewManager.onPause();
            bindFloatViewService();
        }
        isCameraPaused = true;
        isReadToTakePicture = false;
    }

    /**
     * 展示身份证、执业证弹窗
     *
     * @param cardUrl           OSS弹窗地址
     * @param currentAIType     要检测的分类器类型
     * @param onResourceReadyListener
     */
    private void showCardShowPop(String cardUrl, ClassifierType currentAIType, OnResourceReadyListener onResourceReadyListener) {
        // With an image URL the popup audio starts, the image loads from the pre-downloaded file
        // when it has content and from the URL otherwise, and the camera is paused or the status
        // check scheduled. Without a URL the physical-card flow runs.
        if (!TextUtils.isEmpty(cardUrl)) {
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInLicensePopupLittlePhase(0);
            //执业证电子版显示前，先检查缓存目录中是否存在该文件
            File cacheFile = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(
                    userAccount,
                    String.valueOf(order.getOrderRecordId()),
                    littlePhase.getOslpId() + recordTimeStamp + ".jpg");
            if (cacheFile != null && cacheFile.length() > 0L) {
                //本地缓存文件存在，使用本地数据
                AsyncLogger.Logging("现场证件弹屏本地缓存：大环节" + bigPhase.getBigPhaseSequence() + "小环节" + littlePhase.getLittlePhaseSequence() + "本地路径" + cacheFile.getAbsolutePath());
                loadResource(cacheFile.getAbsolutePath(), onResourceReadyListener);
            } else {
                AsyncLogger.Logging("现场证件弹屏OSS緩存：大环节" + bigPhase.getBigPhaseSequence() + "小环节" + littlePhase.getLittlePhaseSequence() + "OSS路径" + cardUrl);
                //本地缓存文件不存在，使用OSS数据
                loadResource(cardUrl, onResourceReadyListener);
            }
            if (!isCameraPaused) {
                cameraViewManager.onPause();
                bindFloatViewService();
                isCameraPaused = true;
            } else {
                // The camera is already paused: the status check waits until it is resumed and
                // then pauses it again.
                mHandler.sendEmptyMessageDelayed(2, 500L);
            }
        } else {
            cardShowView();
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInCardShowLittlePhase(0, currentAIType);
        }
    }
    /**
     * 业务流程的现状：<br>
     * true ->已经开启录制<br>
     * false ->录制未开启<br>
     */
    protected boolean isRecordingStarted = false;

    /**
     * The continue button has no listener and only closes the dialog.
     */
    private void showDialogWhenGestureDownOrExit() {
        showConfirmDialog(getString(com.galravo.ai.R.string.tip), "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？", "继续录制",
                "确认退出", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        AsyncLogger.Logging("现场双录", "点击返回结束录制");
                        BaseAiOrderRecordActivity.this.finish();
                    }
                });

    }

    // ======================呈现文件展示阶段的代码 Start==========================

    /**
     * js控制错误的情况
     */
    private void showFileShowLogicWhenH5FilePopFailed() {
        // 材料弹框失败
        clFileShowLittlePhase.setVisibility(View.VISIBLE);

        tvFileShowLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());

        startBlink(tvFileShowRecognitionBox);
        // 显示识别框
        fileShowRecognitionBoxWhenRejected();
        // 重置所有的状态
        resetFileShowState();
        // 显示提示文字
        fileShowLittlePhaseGroup.setVisibility(View.VISIBLE);
        MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
    }

    /**
     * Turns the record button into the stop button.
     */
    private void showNormalEnd() {
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseAiOrderRecordActivity.this, com.galravo.app.R.drawable.ic_record_video_stop), null, null);
    }

    // ======================呈现文件展示阶段的代码 End==========================


    // ======================呈现二维码签名的代码 Start==========================


    @SuppressLint("SetTextI18n")
    private void showQRCodeSignatureScannerPart() {
        // Pauses the camera, hides the recording layout and shows the QR with a role label for
        // roles 1 to 4; other roles get no label. A generated code passes the phase, otherwise a
        // default image appears. A 5-second timer enables the next tap.
        if (!isCameraPaused) {
            cameraViewManager.onPause();
            bindFloatViewService();
            isCameraPaused = true;
        } else {
            mHandler.sendEmptyMessageDelayed(2, 500);
        }
        isHideAndShowButtonNeeded(false);
        ivContent.setVisibility(View.VISIBLE);
        clRootContent.setVisibility(View.INVISIBLE);
        cl_qr_code_signature.setVisibility(View.VISIBLE);
        ll_qr_code_signature.setVisibility(View.VISIBLE);

        String role = "";
        switch (littlePhase.getUserRole()) {
            case 1:
                role = "销售人员：";
                break;
            case 2:
                role = "投保人：";
                break;
            case 3:
                role = "被保人：";
                break;
            case 4:
                role = "监护人：";
                break;
        }
        tv_qr_code_signature_role.setText(role + littlePhase.getName());
        qrcodeBitmap = getQrcodeFromText(littlePhase.getQrCodeSignatureUrl());
        if (qrcodeBitmap != null) {
            // 生成成功， ResultCode 设置为1， 代表成功
            littlePhase.setLittlePhaseResultCode(1);
        } else {
            // 生成失败
            qrcodeBitmap = BitmapFactory.decodeResource(getResources(), com.galravo.app.R.drawable.image_qrcode_signature_default);
        }
        this.iv_qr_code_signature.setImageBitmap(qrcodeBitmap);
        saveQrCodeSignatureScreenShot(qrcodeBitmap);
        setCurrentBigPhaseBeginTime(curVideoRecordingTime);
        littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
        playNativeSoundInQRCodeSignatureLittlePhase(0);
        startQRCodeTimer();
    }

    /**
     * Restores the camera layout, marks the QR as read and starts the next-button poll.
     */
    private void showQrCodeSignatureRecordPart() {
        ivContent.setVisibility(View.GONE);
        clRootContent.setVisibility(View.VISIBLE);
        isQRCodeSignatureReadFinished = true;
        unBindFloatViewService();
        if (!mHandler.hasMessages(11)) {
            mHandler.sendEmptyMessage(11);
        }
        tv_qr_code_signature_next.setEnabled(false);
        tv_qr_code_signature_next.setVisibility(View.GONE);
        ll_qr_code_signature.setVisibility(View.GONE);
        tv_qr_code_signature_title.setText(littlePhase.getLittlePhaseTtsContent());
        tv_qr_code_signature_title.setVisibility(View.VISIBLE);
    }

    // ======================呈现二维码签名的代码 End==========================

    // ======================呈现质检结果的代码 Start==========================

    //质检完成
    private void showQualityCompleteView() {
        // Shows the all-passed view; its list items have no per-item action.
        tv_quality_check_passed.setVisibility(View.VISIBLE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecordQualityTestResultAdapter mRecordQualityTestResultAdapter = new RecordQualityTestResultAdapter(this, mBigPhaseList);
        mRecordQualityTestResultAdapter.setItemOperationListener(new RecordQualityTestResultAdapter.OnItemOperationListener() {
            @Override
            public void onItemButtonClick(int position) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        rcv_quality_test_root.setAdapter(mRecordQualityTestResultAdapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
    }

    //质检列表
    private void showQualityTestListView() {
        // Lists the big phases; tapping one restarts supplementary recording from it. Each showing
        // counts one review.
        tv_quality_check_passed.setVisibility(View.GONE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        RecordQualityTestResultAdapter mRecordQualityTestResultAdapter = new RecordQualityTestResultAdapter(this, mBigPhaseList);
        mRecordQualityTestResultAdapter.setItemOperationListener(new RecordQualityTestResultAdapter.OnItemOperationListener() {
            @Override
            public void onItemButtonClick(int position) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                returnToFixedLittlePhase((Integer) mBigPhaseList.get(position).bigPhaseViewId);
            }
        });

        rcv_quality_test_root.setAdapter(mRecordQualityTestResultAdapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
        qualityTestTimes++;
    }

    //显示质检结果
    private void showQualityTestResult() {
        // All passed shows the completion view. Otherwise reviews count against
        // aiReportModifyTimes: with limit 2, the first two show the list, and from the third the
        // limit flag adds an exit suggestion, while without the flag only the end button can
        // appear.
        iv_check_quality_test_report.setVisibility(View.GONE);
        if (isAllLittlePhasesPassed()) {
            showQualityCompleteView();
            parseShowRecordEnd(View.GONE);
        } else {
            int modiftyTimes = ConfigDataHelper.getInstance().aiReportModifyTimes();
            if (qualityTestTimes >= modiftyTimes) {
                if (ConfigDataHelper.getInstance().modiftyTimesLimit()) {
                    showQualityTestListView();
                    if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                        parseShowRecordEnd(View.GONE);
                    }
                    showConfirmDialog("温馨提示", String.format("当前已进行了%d次录制，为了节省您的宝贵时间，提升录制质量，建议您退出后重新录制。", modiftyTimes), "确认",
                            "取消", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    finish();
                                }
                            }, null);
                } else {
                    if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                        parseShowRecordEnd(View.VISIBLE);
                    }
                }
            } else {
                showQualityTestListView();
                if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                    parseShowRecordEnd(View.GONE);
                }
            }
        }
    }

    /**
     * Hands the files to the subclass and marks the phase as passed.
     */
    final void showSignConfirmPicture(ArrayList<String> filePathList, ArrayList<String> onlyFilePathList, boolean showSignature) {
        saveSignedFiles(filePathList, onlyFilePathList, true, showSignature);
        littlePhase.setLittlePhaseResultCode(1);//签名成功
    }

    /**
     * Method 1 passes the phase and shows the sign button; other methods set result 3 and hide it.
     * The audio then plays.
     */
    private void showSignatureAndComment() {
        clSignatureLittlePhase.setVisibility(View.VISIBLE);
        if (littlePhase.getOfflineSignatureMethod() == 1) {//签字确认
            littlePhase.setLittlePhaseResultCode(1);
            iv_sign.setVisibility(View.VISIBLE);
            iv_sign.setEnabled(true);
        } else {
            littlePhase.setLittlePhaseResultCode(3);//跳过
            iv_sign.setVisibility(View.GONE);
        }
        tvSignatureLittlePhaseTtsContent.setText(littlePhase.getLittlePhaseTtsContent());
        playNativeSoundInSignatureLittlePhase(0);
    }

    // ======================呈现质检结果的代码 End==========================

    /**
     * 3秒倒计时结束后开始录制
     */
    private void start3sCountdown() {
        // Every callback checks isFinishing, so a closing activity does not start recording.
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(3)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onCompletion() {
                        if (!isFinishing()) {
                            tvCountdown.setVisibility(View.GONE);
                            tvTimer.setText("");
                            tvTimer.setVisibility(View.VISIBLE);
                            tvFacesInSameFrameDetectionResult.setVisibility(View.VISIBLE);
                            startRecordVideo();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (!isFinishing()) {
                            tvCountdown.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onProgress(long l) {
                        if (!isFinishing()) {
                            tvCountdown.setText(String.format(Locale.getDefault(), "%s", l));
                        }
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * 5秒倒计时结束后显示下一步按钮，并按环节类型切换识别类型
     */
    private void start5sCountdown() {
        // Used by read phases: after 5 s the next button appears and the classifier types are set
        // by phase type.
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(5)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onCompletion() {//完成倒计时
                        showAndEnableButtonOfNextStep();
                        if (LittlePhase.PHASE_TYPE.ASK.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
                        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_FRONT);
                            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_BACK);
                            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_FRONT);
                            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_BACK);
                            }
                        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhase.getLittlePhaseIdCardType()) {
                            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long l) {

                    }

                });
        mCountdownHelper.start();

    }

    /**
     * 倒计时结束后提供文字提示并启动语音识别
     *
     * @param send_time 倒计时秒数
     */
    private void startAskLittlePhaseHint(int send_time, String[] answer, int hintTime, int littlePhaseHintSound) {
        // Counts down send_time seconds; at zero it stores the drag limit, starts ASR, continues
        // the audio chain at littlePhaseHintSound, collapses the panel and records the TTS end.
        StCountdownHelper.config(this)
                .setMaxTime(send_time)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onCompletion() {
                        ktvTransferedY = tvAskLittlePhaseTtsContent.getTranslationY();
                        setNestedScrollViewTouchEvent(svAskLittlePhaseTtsContent, tvAskLittlePhaseTtsContent);
                        //启动asr服务
                        startAsrService(hintTime, answer);
                        //播放问字声音
                        playNativeSoundInAskLittlePhase(hintTime, littlePhaseHintSound, ktvHelper, true);
                        setHideAndShowButtonChecked(false);
                        littlePhase.setLittlePhaseTtsEndTime(curVideoRecordingTime);
                        littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long totalig) {

                    }
                })
                .start();
    }

    /**
     * The highlight runs only when KTV is enabled.
     */
    private void startKtv(KTVHelper ktvHelper) {
        if (ConfigDataHelper.getInstance().ktv()) {
            ktvHelper.start();
        }
    }

    /**
     * Needs a loaded helper and both replies; otherwise it only logs.
     */
    private void startAsrService(int callBackId, String[] answerArray) {
        if (mAsrHelper != null && answerArray.length >= 2) {
            // 肯定回复：识别通过并进入下一步；否定回复：询问终止或重播重试提示（AskAnswerListener）
            mAsrHelper.startAsrService(answerArray[0], answerArray[1], new AskAnswerListener(this, callBackId, callBackId));
        } else {
            AsyncLogger.Logging("本地双录", "开始语音识别失败：(mAsrHelper == null) = " + (mAsrHelper == null) + ", answers length = " + answerArray.length);
        }
    }
    protected boolean pdfReady = false;

    /**
     * Ignores stale calls, saves the face photo and records its name, with the card name unless
     * input type is 7 or 9. Customers compare when identity audit is on; salespeople need card
     * management and verification, and with the type switch on, the organization status decides.
     */
    private void startNativeFacePair(int identityNum, Bitmap facePhotoBitmap, String idCardFrontPhotoName, String idCardBackPhotoName) {
        if (identityNum != littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        String facePhotoNameInList = fileNameCache.putFacePhotoNameInList(littlePhase.getIdCardNum(), littlePhase.getUserRole(), littlePhase.getIdCardType(), littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
        saveBitmapToVideoDir(facePhotoBitmap, facePhotoNameInList);
        if (inputInformationType == 7 || inputInformationType == 9) {
            littlePhase.addLittlePhaseImageNameToArray(facePhotoNameInList);
        } else {
            littlePhase.addLittlePhaseImageNameToArray(facePhotoNameInList + "," + idCardFrontPhotoName);
        }

        FacePairHelper helper = FacePairHelper.config(this);
        // FacePairHelper takes the IFacePairListener shape: the match result saved, up to 2 retries
        helper.addListener(new FacePairResultListener(this, identityNum, facePhotoBitmap));
        int userRole = littlePhase.getUserRole();

        Bitmap idCardBitmap = idCardBitmapMap.get(littlePhase.getIdCardNum());
        if (userRole != 1) {
            if (ConfigDataHelper.getInstance().customerIdentityAudit()) {
                toFacePair(helper, idCardBitmap, facePhotoBitmap, userRole);
            } else {
                faceCompareFailed(helper, idCardBitmap, facePhotoBitmap, userRole);
            }
        } else {
            if (ConfigDataHelper.getInstance().salerIdcardManagement() && ConfigDataHelper.getInstance().identityVerification()) {
                if (!ConfigDataHelper.getInstance().salesmanCardTypeSwitch()) {
                    toFacePair(helper, idCardBitmap, facePhotoBitmap, userRole);
                } else {
                    LicenseManageHelper.getInstance().licenseManageByOrg(this, new OnLicenseManageListener() {
                        @Override
                        public void onSuccess(CardManageStatus data) {
                            String saler_idcard_management = data.getSaler_idcard_management();
                            if (TextUtils.equals(saler_idcard_management, "1") || TextUtils.equals(saler_idcard_management, "3")) {
                                toFacePair(helper, idCardBitmap, facePhotoBitmap, userRole);
                            } else {
                                faceCompareFailed(helper, idCardBitmap, facePhotoBitmap, userRole);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, boolean finishFlag) {
                            faceCompareFailed(helper, idCardBitmap, facePhotoBitmap, userRole);
                        }
                    });
                }
            } else {
                faceCompareFailed(helper, idCardBitmap, facePhotoBitmap, userRole);
            }
        }
    }

    /**
     * 启动离线语音合成倒计时
     */
    private void startOfflineTtsCountdown() {
        // Replaces any earlier timer; 120 s later the engine is stopped and online synthesis runs.
        stopOfflineTtsCountdown();
        mOfflineTtsTimer = StTimerHelper.config(this);
        mOfflineTtsTimer.setMaxTime(120);
        mOfflineTtsTimer.addListener(new StTimerHelper.IStTimerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int currentTime) {
            }

            @Override
            public void onCompletion() {
                try {
                    StTTSManager.getInstance().stop();
                } catch (Exception e) {
                }
                BaseAiOrderRecordActivity.this.createOnlineTts();
            }
        });
        mOfflineTtsTimer.start();
    }

    /**
     * Does nothing before the preload manager exists.
     */
    private void startPreLoad(Video mv, boolean audit) {
        if (null != mH5PreLoadManager) {
            mH5PreLoadManager.traversalBigPhrase(mv.getBigPhaseList(), audit);
        }
    }

    /**
     * The QR next tap becomes available 5 s after the code appears.
     */
    private void startQRCodeTimer() {
        qrCodeSignatureTimer = StTimerHelper.config(this);
        qrCodeSignatureTimer.setMaxTime(5);
        qrCodeSignatureTimer.addListener(new StTimerHelper.IStTimerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int currentTime) {
                StTimerHelper.IStTimerListener.super.onProgress(currentTime);
            }

            @Override
            public void onCompletion() {
                tv_qr_code_signature_next.setVisibility(View.VISIBLE);
                tv_qr_code_signature_next.setEnabled(true);
            }
        });
        qrCodeSignatureTimer.start();
    }

    /**
     * Order matters: results are hidden, the first phase chosen, its result preset and the phase
     * dispatched.
     */
    private void startQualityCheckRecording() {
        cb_hide_and_show.setVisibility(View.VISIBLE);
        isAdditionalRecording = true;
        tv_progress.setVisibility(View.GONE);
        startPreLoad(video, true);
        hideQualityTestResult();
        checkQualityTestFirstPhase();
        setLittlePhaseAiQualityTestResult();
        executeQualityTestNextLittlePhase();
    }

    /**
     * Saves the live photo and sends it with name and card number for the remote check; success
     * advances, failure offers a retry.
     */
    private void startTwoElementsFacePair(int identityNum, Bitmap livePhoto) {
        String facePhotoNameInList = fileNameCache.putFacePhotoNameInList(littlePhase.getIdCardNum(), littlePhase.getUserRole(), littlePhase.getIdCardType(), littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
        saveBitmapToVideoDir(livePhoto, facePhotoNameInList);
        String idCardFrontPhotoNameInList = fileNameCache.getIdCardFrontPhotoNameInList(littlePhase.getIdCardNum(), littlePhase.getUserRole(), littlePhase.getExecuteTimes());
        littlePhase.addLittlePhaseImageNameToArray(facePhotoNameInList + "," + idCardFrontPhotoNameInList);

        String cid = littlePhase.getIdCardNum();
        String name = littlePhase.getName();

        RemoteFacePairHelper helper = RemoteFacePairHelper.config(this);
        helper.addListener(new RemoteFaceListener() {
            @Override
            public void onFailure(long code, String message) {
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        startTwoElementsFacePair(identityNum, livePhoto);
                    }
                });
            }

            @Override
            public void onSuccess() {
                executeNextStep(identityNum);
            }
        });
        helper.facePair(livePhoto, littlePhase.getUserRole(), order.getOrderRecordId(), name, cid);
    }

    /**
     * 质检结果列表中点选某个大阶段：从该大阶段开始补录（其前的大阶段不再补录）
     */
    private void returnToFixedLittlePhase(int bigPhaseViewId) {
        // Earlier big phases lose their flag, the chosen one gains it and later ones keep theirs.
        // Example: choosing 2 with 1 and 3 flagged redoes 2 and then 3.
        for (BigPhase item : mBigPhaseList) {
            if (item.getBigPhaseSequence() < bigPhaseViewId) {
                item.setAdditionalRecord(false);
            } else if (item.getBigPhaseSequence() == bigPhaseViewId) {
                item.setAdditionalRecord(true);
            }
        }
        startQualityCheckRecording();
    }

    /**
     * 签字确认：已下载的签字文件直接展示，refresh 时（或尚未下载）重新获取签字文件信息
     */
    final void loadSignConfirmInfo(boolean refresh) {
        // Cached files are reused unless refresh is set or none are stored; otherwise the
        // signed-file information is fetched again.
        if (!refresh && littlePhase.getOriginFilePathList() != null && littlePhase.getOriginFilePathList().size() > 0) {
            showSignConfirmPicture(littlePhase.getOriginFilePathList(), littlePhase.getThumbnailFilePathList(), true);
            return;
        }
        GetSignaturePictureInformationHelper helper = GetSignaturePictureInformationHelper.config(this)
                .addListener(new SignConfirmInfoListener(this, refresh));
        if (littlePhase.getOfflineSignatureConfirmMergeType() == 1) {
            helper.getCustomerSignConfirmInformation(order.getOrderRecordId(), order.getOrderId(), littlePhase.getProductCode(),
                    littlePhase.getOfflineSignatureConfirmObject(), littlePhase.getOfflineSignatureConfirmType());
        } else {
            helper.getSITUSignConfirmInformation(order.getOrderRecordId(), littlePhase.getOfflineOriginalFileName());
        }
    }

    /**
     * 子类在 initViews 之后补充数据与监听
     */
    @Override
    protected void initData3() {
    }

    /**
     * Stops ASR only while it is running.
     */
    private void stopAsrService() {
        if (null != mAsrHelper) {
            if (mAsrHelper.isAsrRunning()) {
                mAsrHelper.stopAsrService();
            }
        }
    }

    private void stopCountdown() {
        if (null != mCountdownHelper) {
            mCountdownHelper.cancel();
        }
    }

    /**
     * 停止离线语音合成倒计时
     */
    private void stopOfflineTtsCountdown() {
        // The timer is cleared only when still running; a finished timer stays in the field.
        if (null != mOfflineTtsTimer) {
            if (mOfflineTtsTimer.isRunning()) {
                mOfflineTtsTimer.cancel();
                mOfflineTtsTimer = null;
            }
        }
    }

    private void stopTimer() {
        if (null != mTimerHelper) {
            if (mTimerHelper.isRunning()) {
                mTimerHelper.cancel();
                mTimerHelper = null;
            }
        }
    }

    /**
     * With identity audit on, a missing card image is replaced by the default image; both images
     * are sent as Base64.
     */
    private void toFacePair(FacePairHelper helper, Bitmap idCardBitmap, Bitmap facePhotoBitmap, int userRole) {
        ll_face_center.setVisibility(View.VISIBLE);
        //身份证没识别到过来的时候展示默认图片
        if (idCardBitmap == null && ConfigDataHelper.getInstance().customerIdentityAudit()) {
            idCardBitmap = BitmapFactory.decodeResource(getResources(), com.galravo.app.R.drawable.ic_no_recognition_default);
        }
        helper.facePair(StImageUtil.compressImage2Base64(idCardBitmap, false), StImageUtil.compressImage2Base64(facePhotoBitmap, false), order.getOrderRecordId(), userRole, littlePhase.getName(), littlePhase.getIdCardNum(), littlePhase.getOslpId());
    }

    /**
     * Converts every PCM file in the mp3 folder at the mapped speed; success continues with the
     * pre-checks.
     */
    private void transformPCMToMp3() {
        List<File> pcmList = orderFileManager.querySuffixFileListInAiOrderMp3Dir(userAccount, String.valueOf(order.getOrderRecordId()), ".pcm");
        PCMToWavMp3Helper wavHelper = PCMToWavMp3Helper.config(this);
        wavHelper.addListener(new IPCMTransformWavListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showBackToPrePageOrRetryConfirmDialog("文件转码失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        transformPCMToMp3();
                    }
                });
            }

            @Override
            public void onSuccess() {
                CLog.f("pcm转倍速wav文件成功");
                closeLoadingDialog();
                readToRecordPreCheck();
            }
        });
        float currentTtsSpeed = getCurrentTtsSpeed();
        wavHelper.pcm2SpecialRateWav(pcmList, currentTtsSpeed);
    }

    /**
     * Landscape box at ratio 276:166, 80 dp above the bottom, reset to the failed style.
     */
    private void turnCardShowRecognitionBoxToHorizontal() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 80.0F);
        layoutParams.dimensionRatio = "276:166";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(com.galravo.app.R.drawable.bg_recognition_box_failed_in_video_record);
    }

    /**
     * Portrait box at ratio 182:217, 19 dp above the bottom, reset to the failed style.
     */
    private void turnCardShowRecognitionBoxToVertical() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 19.0F);
        layoutParams.dimensionRatio = "182:217";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(com.galravo.app.R.drawable.bg_recognition_box_failed_in_video_record);
    }

    /**
     * 解压mp3文件，公用方法
     */
    final void unZipMp3File(String targetPath, String rootPath) {
        // Unpacking results are handled by AudioUnZipListener.
        UnZippingFileHelper unZippingFileHelper = UnZippingFileHelper.config(this);
        unZippingFileHelper.addListener(new AudioUnZipListener(this, targetPath, rootPath));
        unZippingFileHelper.unZipFile(targetPath, rootPath);
    }

    /**
     * 解压资源文件，公用方法
     */
    final void unZipResourceFile(String targetPath) {
        // Unpacks the package into the folder that contains it.
        File parentFile = new File(targetPath).getParentFile();
        Objects.requireNonNull(parentFile);
        String rootPath = parentFile.getAbsolutePath();
        UnZippingFileHelper unZippingFileHelper = UnZippingFileHelper.config(this);
        unZippingFileHelper.addListener(new UnZipResourceListener(this, targetPath));
        unZippingFileHelper.unZipFile(targetPath, rootPath);
    }

    /**
     * 获取签字确认信息，按合并方式选择客户签字确认或原始文件
     */
    protected void requestSignConfirmInformation(boolean checkImages) {
        // Fetches signed-file information as loadSignConfirmInfo does, then checks for a document;
        // a failure offers a retry.
        GetSignaturePictureInformationHelper helper = GetSignaturePictureInformationHelper.config(this)
                .addListener(new IGetSignaturePictureInformationListener() {
                    @Override
                    public void onSuccess() {
                        checkWhetherPdfFileExist(checkImages);
                    }

                    @Override
                    public void onFailure(long code, String message) {
                        showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                requestSignConfirmInformation(checkImages);
                            }
                        });
                    }
                });
        if (littlePhase.getOfflineSignatureConfirmMergeType() == 1) {
            helper.getCustomerSignConfirmInformation(order.getOrderRecordId(), order.getOrderId(), littlePhase.getProductCode(),
                    littlePhase.getOfflineSignatureConfirmObject(), littlePhase.getOfflineSignatureConfirmType());
        } else {
            helper.getSITUSignConfirmInformation(order.getOrderRecordId(), littlePhase.getOfflineOriginalFileName());
        }
    }

    /**
     * 解绑悬浮窗服务并隐藏H5预加载页面
     */
    protected void hideFloatViewAndPreLoad() {
        // Closes the float camera view and the preload page.
        unBindFloatViewService();
        if (null != mH5PreLoadManager) {
            mH5PreLoadManager.hide();
        }
    }

    /**
     * 展示或隐藏指定视图，并指定显示或影藏动画
     *
     * @param view          传入的视图
     * @param scaleAnimShow 是否显示视图
     */
    protected void showViewScaleAnimation(final View view, final boolean scaleAnimShow) {
        // Scales horizontally from the right edge over 400 ms; visibility is set when it ends, and
        // the animation is tracked for clearAnimation.
        if (view == null) {
            return;
        }
        final ScaleAnimation animation;

        if (scaleAnimShow) {
            animation = new ScaleAnimation(0f, 1f, 1f, 1f
                    , Animation.RELATIVE_TO_SELF, 1f
                    , Animation.RELATIVE_TO_SELF, 1f);

        } else {
            animation = new ScaleAnimation(1f, 0f, 1f, 1f
                    , Animation.RELATIVE_TO_SELF, 1f
                    , Animation.RELATIVE_TO_SELF, 1f);
        }

        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(scaleAnimShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        scaleAnimationList.add(animation);

    }

    /**
     * 核查pdf文件合法性
     *
     * @param imgEmpty 是否先检查签字确认图片列表
     * @return boolean，true为有文件， false为无文件
     */
    protected boolean checkWhetherPdfFileExist(boolean imgEmpty) {
        // Returns true for a non-empty image list (count 3) or a pdf name matching a file (count
        // 2, pdfFile set); otherwise count becomes 1 and it returns false.
        if (imgEmpty) {
            List<String> imgList = new ArrayList<>();
            List<SignConfirmPictureUrlData> ls = littlePhase.getImageVOS();
            if (ls != null) {
                for (SignConfirmPictureUrlData data : ls) {
                    imgList.add(data.getUrl());
                }

                if (imgList.size() > 0) {
                    fileShowPopRetryCount = 3;
                    return true;
                }
            }

        }
        String pdfName = littlePhase.getPdfFileName();

        if (aiOrderFileList != null && !aiOrderFileList.isEmpty() && !TextUtils.isEmpty(pdfName)) {
            for (AiOrderFile ol : aiOrderFileList) {
                if (ol.getFileName().equals(pdfName)) {
                    pdfFile = ol.getFile();
                    fileShowPopRetryCount = 2;
                    return true;
                }
            }
            fileShowPopRetryCount = 1;
            return false;
        } else {
            fileShowPopRetryCount = 1;
            return false;
        }

    }

    /**
     * 展示或隐藏指定视图的缩放动画，并切换背景视图的背景
     */
    protected void animateViewWithBackground(final View view, final boolean scaleAnimShow, final View svRealBackground) {
        // Like showViewScaleAnimation, but the background is dimmed while animating and turns
        // transparent once the view is shown.
        if (view == null) {
            return;
        }
        final ScaleAnimation animation;

        if (scaleAnimShow) {
            animation = new ScaleAnimation(0f, 1f, 1f, 1f
                    , Animation.RELATIVE_TO_SELF, 1f
                    , Animation.RELATIVE_TO_SELF, 1f);

        } else {
            animation = new ScaleAnimation(1f, 0f, 1f, 1f
                    , Animation.RELATIVE_TO_SELF, 1f
                    , Animation.RELATIVE_TO_SELF, 1f);
        }

        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                svRealBackground.setBackground(ContextCompat.getDrawable(BaseAiOrderRecordActivity.this, com.galravo.app.R.drawable.black_with_66_alpha_8_radius));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(scaleAnimShow ? View.VISIBLE : View.GONE);
                svRealBackground.setBackground(ContextCompat.getDrawable(BaseAiOrderRecordActivity.this, scaleAnimShow ? com.galravo.ai.R.color.transparent : com.galravo.app.R.drawable.black_with_66_alpha_8_radius));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        scaleAnimationList.add(animation);

    }

    @SuppressLint("SetTextI18n")
    protected synchronized void executeFirstLittlePhase() {
        if (mBigPhaseList.size() > 0) {
            bigPhase = mBigPhaseList.get(0);
            tv_progress.setVisibility(isAdditionalRecording ? View.GONE : View.VISIBLE);
            tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + (mBigPhaseList.size()));

            if (bigPhase.getLittlePhaseList() != null && bigPhase.getLittlePhaseList().size() > 0) {
                littlePhase = bigPhase.getLittlePhaseList().get(0);
                stopCountdown();
                stopAsrService();
                ktvAudioPlayer.stop();
                setLittlePhaseAiQualityTestResult();
                executeNextLittlePhase();
            } else {
                showAlertDialog("数据异常，请重新进入房间", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        finish();
                    }
                });
            }
        } else {
            showAlertDialog("数据异常，请重新进入房间", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 执行下一步
     */
    protected void executeNextStep(int identityNum) {
        // Ignores stale identity numbers and finished phases, moves status 12 to 13, saves the
        // image, end time and failure names, stops audio and ASR, then picks the next phase or
        // completes.
        synchronized (object) {
            if (littlePhase.getIdentityNum() != identityNum) {
                return;
            }
            if (littlePhase.getLittlePhaseStatus() == 13) {
                return;
            }
            if (littlePhase.getLittlePhaseStatus() == 12) {
                littlePhase.setLittlePhaseStatus(13);
                mBigPhaseList.get(bigPhase.getBigPhaseSequence()).getLittlePhaseList().get(littlePhase.getLittlePhaseSequence()).setLittlePhaseStatus(13);
                if (littlePhase.isLastOne()) {
                    bigPhase.setBigPhaseStatus(13);
                    mBigPhaseList.get(bigPhase.getBigPhaseSequence()).setBigPhaseStatus(13);
                }
            }
            saveBitmapOfCurrentStep();
            saveEndTimeOfCurrentStep();
            saveRecognizeFailurePhotoNameOfCurrentStep();
            stopCountdown();
            stopAsrService();
            ktvAudioPlayer.stop();
            // In a supplementary pass, completion needs no later flagged big phase; in a normal
            // pass it needs the last big phase.
            if (bigPhase.isAdditionalRecord()) {
                //最后一个大环节、最后一个小环节
                boolean lastStep = checkQualityBigPhaseState() && bigPhase.getBigPhaseStatus() == 13 && littlePhase.isLastOne() && littlePhase.getLittlePhaseStatus() == 13;
                if (lastStep) {
                    allBigPhaseCompleted();
                } else {
                    checkQualityTestNextPhase();
                    setLittlePhaseAiQualityTestResult();
                    executeQualityTestNextLittlePhase();
                }
            } else {
                //最后一个大环节、最后一个小环节
                boolean lastStep = bigPhase.isLastOne() && bigPhase.getBigPhaseStatus() == 13 && littlePhase.isLastOne() && littlePhase.getLittlePhaseStatus() == 13;
                if (lastStep) {
                    allBigPhaseCompleted();
                } else {
                    checkNextPhaseStep();
                    setLittlePhaseAiQualityTestResult();
                    executeNextLittlePhase();
                }
            }
        }
    }

    /**
     * 是否存在签字环节
     */
    public boolean existSignPhase() {
        // True when any signing phase uses method 1.
        for (BigPhase bigPhase : mBigPhaseList) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                //签字
                if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType() && littlePhase.getOfflineSignatureMethod() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts up to 7200 s; each tick updates the time, calls showSignView and takes a snapshot
     * when allowed and classifier types exist, and reaching 7200 forces a stop. Example: 3725
     * shows 01:02:05.
     */
    protected void startRecordTimer() {
        stopTimer();
        mTimerHelper = StTimerHelper.config(this)
                .setMaxTime(7200)
                .addListener(new StTimerHelper.IStTimerListener() {
                    private void updateDuration(int duration) {
                        curVideoRecordingTime = duration;
                        final int hour = duration / 3600;
                        duration -= hour * 3600;
                        final int minute = duration / 60;
                        final int second = duration % 60;
                        tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int duration) {
                        updateDuration(duration);
                        showSignView();
                        if (isReadToTakePicture&&MnnHelperManager.mnnHelperManager.getClassifierTypes()!=null&&MnnHelperManager.mnnHelperManager.getClassifierTypes().length>0)cameraView.takePictureSnapshot();
                    }

                    @Override
                    public void onCompletion() {
                        updateDuration(7200);
                        readyToStopRecordVideo();
                    }
                });
        mTimerHelper.start();
    }

    /**
     * Counts the signing phases that use method 1.
     */
    public int getSignPhaseNum(){
        int signPhaseNum=0;
        for (BigPhase bigPhase:mBigPhaseList){
            for (LittlePhase littlePhase:bigPhase.getLittlePhaseList()){
                if (LittlePhase.PHASE_TYPE.SIGN.getValue()==littlePhase.getLittlePhaseType()&&littlePhase.getOfflineSignatureMethod()==1)signPhaseNum++;
            }
        }
        return signPhaseNum;
    }

    /**
     * The listener is set before setChecked, so the change animates the current panel.
     */
    public void isHideAndShowButtonNeeded(boolean isHideAndShowButtonNeeded){
        cb_hide_and_show.setOnCheckedChangeListener(mOnCheckedChangeListener);

        cb_hide_and_show.setChecked(isHideAndShowButtonNeeded);
        cb_hide_and_show.setVisibility(isHideAndShowButtonNeeded?View.VISIBLE:View.GONE);
    }

    /**
     * Single dispatcher for all buttons; cardShowView gets the result and submit callbacks.
     */
    @Override
    protected void initListener() {
        //@防止按钮多次点击
        iv_title_left.setOnClickListener(mOnNonDoubleClickListener);
        ivContent.setOnClickListener(mOnNonDoubleClickListener);
        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);
        tvRecord.setOnClickListener(mOnNonDoubleClickListener);
        btnReTry.setOnClickListener(mOnNonDoubleClickListener);
        iv_sign.setOnClickListener(mOnNonDoubleClickListener);
        iv_check_quality_test_report.setOnClickListener(mOnNonDoubleClickListener);
        tv_qr_code_signature_next.setOnClickListener(mOnNonDoubleClickListener);

        cardShowView.init(this::handleClassifyResult, this::readCanSubmit, this::readCanSubmitAgain);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        userAccount= SharedPreferenceUtil.getInstance(this).getUsr();
        qualityTestTimes = 0;
        recordTimeStamp=0;
        registerScreenRecordBroadcastReceiver();
        ttsSpeed = getIntent().getIntExtra("rate", -1);
        mSpeed = getIntent().getFloatExtra("ttsSpeedRate", 1);

        order = (Order) getIntent().getSerializableExtra("order");

        if (order == null) {
            super.onCreate(savedInstanceState);
            showAlertDialog("订单信息有误，请返回首页后重新进入", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(final View v) {
                    finish();
                }
            });
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);

        ktvAudioPlayer.setPlayListener(this::markQualityChecked);
        //参数重置
        reset2PrepareState();

        initAiModelResource();

        initCameraViewManager();

        initH5PreloadManager();

        muxerThread = new RecordHandleThread("LOCAL_RECORD_MUXER_THREAD");
        muxerThread.start();
        muxerHandler = new Handler(muxerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOfflineTtsTimer != null && mOfflineTtsTimer.isRunning()) {
            mOfflineTtsTimer.cancel();
        }
        if (qrCodeSignatureTimer != null && qrCodeSignatureTimer.isRunning()) {
            qrCodeSignatureTimer.cancel();
        }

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
        cameraViewManager.onDestroy();
        stopTimer();
        stopCountdown();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unBindFloatViewService();
        if(mH5PreLoadManager!=null){
            mH5PreLoadManager.release();
        }
        if(muxerThread!=null){
            muxerThread.quitSafely();
        }
        GlideApp.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!ContextUtil.isAlive(this)) {
            if (MnnHelperManager.mnnHelperManager != null) {
                MnnHelperManager.mnnHelperManager.removeInitListener();
                MnnHelperManager.mnnHelperManager.setClassifierListener(null);
            }
            if (mAsrHelper != null) mAsrHelper.removeListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (!isCameraPaused) {
            isReadToTakePicture=true;
            cameraViewManager.onResume();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        isReadToTakePicture=false;
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        cameraViewManager.onPause();
        if (!isBackGround)stopCountdown();
        if (!isCameraPaused&&!isBackGround) {
            ktvAudioPlayer.stop();
            stopTimer();
        }
    }

    @Override
    protected void initViews() {
        // This id comes from com.galravo.ai.R, not the app's R.
        iv_title_left = (ImageView) findViewById(com.galravo.ai.R.id.iv_title_left);
        ivContent = (ImageView) findViewById(R.id.iv_title_back);
        tvTimeCost = (TextView) findViewById(R.id.tv_timeCost);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvFacesInSameFrameDetectionResult = (TextView) findViewById(R.id.tv_facesInSameFrameDetectionResult);

        cameraView = findViewById(R.id.cameraView);

        tvRecord = (TextView) findViewById(R.id.tv_record);

        tvRecordEnd = (TextView) findViewById(R.id.tv_record_end);
        tv_progress = findViewById(R.id.tv_progress);
        cb_hide_and_show = findViewById(R.id.cb_hide_and_show);

        clAskLittlePhase = (ConstraintLayout) findViewById(R.id.cl_askLittlePhase);
        tvAskLittlePhaseTitle = (TextView) findViewById(R.id.tv_askLittlePhaseTitle);
        v_background = findViewById(R.id.v_background);
        ll_ask_root = (LinearLayout) findViewById(R.id.ll_ask_root);
        svAskLittlePhaseTtsContent = (NestedScrollView) findViewById(R.id.sv_askLittlePhaseTtsContent);
        tvAskLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_askLittlePhaseTtsContent);
        tvAskLittlePhaseHint = (TextView) findViewById(R.id.tv_askLittlePhaseHint);//题目提示语
        clStateLittlePhase = (ConstraintLayout) findViewById(R.id.cl_stateLittlePhase);
        tvStateLittlePhaseTitle = (TextView) findViewById(R.id.tv_stateLittlePhaseTitle);
        svStateLittlePhaseTtsContent = (NestedScrollView) findViewById(R.id.sv_stateLittlePhaseTtsContent);
        tvStateLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_stateLittlePhaseTtsContent);
        clArtificialReadLittlePhase = (ConstraintLayout) findViewById(R.id.cl_artificialReadLittlePhase);
        tvArtificialReadLittlePhaseTitle = (TextView) findViewById(R.id.tv_artificialReadLittlePhaseTitle);
        svArtificialReadLittlePhaseTtsContent = (NestedScrollView) findViewById(R.id.sv_artificialReadLittlePhaseTtsContent);
        tvArtificialReadLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_artificialReadLittlePhaseTtsContent);
        clFileShowLittlePhase = (ConstraintLayout) findViewById(R.id.cl_fileShowLittlePhase);
        fileShowLittlePhaseGroup = (Group) findViewById(R.id.fileShowLittlePhaseGroup);
        tvFileShowLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_fileShowLittlePhaseTtsContent);
        tvFileShowRecognitionBox = (TextView) findViewById(R.id.tv_fileShowRecognitionBox);
        clCardShowLittlePhase = (ConstraintLayout) findViewById(R.id.cl_cardShowLittlePhase);
        tvCardShowLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_cardShowLittlePhaseTtsContent);
        tvCardShowRecognitionBox = (TextView) findViewById(R.id.tv_cardShowRecognitionBox);
        clCommonLittlePhase = (ConstraintLayout) findViewById(R.id.cl_commonLittlePhase);
        tvCommonLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_commonLittlePhaseTtsContent);
        clFacePairLittlePhase = (ConstraintLayout) findViewById(R.id.cl_facePairLittlePhase);
        ll_face_center = findViewById(R.id.ll_face_center);
        tvFacePairLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_facePairLittlePhaseTtsContent);
        tvFacePairTip = findViewById(R.id.tv_facePairTip);
        ivFacePairHeadBox = (ImageView) findViewById(R.id.iv_facePairRecognitionBox);
        btnReTry = (LinearLayout) findViewById(R.id.btn_reTry);
        tvWarnInfo = (TextView) findViewById(R.id.tv_warnInfo);
        tvCountdown = (TextView) findViewById(R.id.tv_countdown);
        btnNextStep = (Button) findViewById(R.id.btn_nextStep);
        btnAskReplay = findViewById(R.id.btn_ask_replay);
        tvClassifyHintAndResult = (TextView) findViewById(R.id.tv_classifyHintAndResult);

        iv_sign = findViewById(R.id.iv_sign);
        clSignatureLittlePhase = (ConstraintLayout) findViewById(R.id.cl_signatureLittlePhase);
        tvSignatureLittlePhaseTtsContent = (TextView) findViewById(R.id.tv_signatureLittlePhaseTtsContent);

        cl_qr_code_signature = findViewById(R.id.cl_qr_code_signature);
        tv_qr_code_signature_title = findViewById(R.id.tv_qr_code_signature_title);
        ll_qr_code_signature = findViewById(R.id.ll_qr_code_signature);
        iv_qr_code_signature = findViewById(R.id.iv_qr_code_signature);
        tv_qr_code_signature_role = findViewById(R.id.tv_qr_code_signature_role);
        tv_qr_code_signature_next = findViewById(R.id.tv_qr_code_signature_next);
        v_black = findViewById(R.id.v_black);
        ll_quality_test_result = findViewById(R.id.ll_quality_test_result);
        tv_additional_recording = findViewById(R.id.tv_additional_recording);
        rcv_quality_test_root = findViewById(R.id.rcv_quality_test_root);
        iv_check_quality_test_report = findViewById(R.id.iv_check_quality_test_report);
        tv_quality_check_passed = findViewById(R.id.tv_quality_check_passed);
        mCtlH5Preload=findViewById(R.id.clt_h5_preload);


        // The progress label gets a gradient built from the configured main color and a 60-alpha
        // variant.
        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        int alphaMainColor = ConfigDataHelper.getInstance().getAlphaMainColor(60);
        GradientDrawable gradientRectDrawableColor = DrawableHelper.getInstance().getGradientRectDrawableColor(mainColor, alphaMainColor, 6, 90, 0, 0);
        tv_progress.setBackground(gradientRectDrawableColor);

        cardShowView = findViewById(R.id.cardShowView);
    }

    /**
     * Clears submit permission and resets the card view.
     */
    public void resetLicenseStatus() {
        canSubmit = false;
        cardShowView.reset();
    }

    /**
     * Only the first little phase sets the big-phase start.
     */
    public void setCurrentBigPhaseBeginTime(int time) {
        if (littlePhase.getLittlePhaseSequence() == 0) {
            bigPhase.setBigPhaseBeginTime(time);
        }
    }
    public void setHideAndShowButtonChecked(boolean check) {
        cb_hide_and_show.setChecked(check);
    }

    /**
     * 处理录屏 error、success 两种情况，成功后跳转到下一个界面
     */
    private class MyScreenRecordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An error shows the reason and closes the activity; success unbinds, clears
            // isScreenRecording and calls jumpToNextActivity.
            if (action.equals("record.screen.error")) {
                String msg = intent.getStringExtra("errorMsg");
                msg = "录屏初始化失败，原因：" + msg + "请重新录制";
                showAlertDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });
            } else if (action.equals("record.screen.success")) {
                unbindRecordService();
                isScreenRecording = false;

                closeLoadingDialog();
                jumpToNextActivity();
            }
        }
    }

    /**
     * Binds the float camera service; its callback resumes the camera and snapshots while the
     * activity is alive.
     */
    private class MyFloatViewServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myFloatViewServiceBinder = (FloatCameraViewService.MyFloatViewServiceBinder) service;
            myFloatViewServiceBinder.getService().setServiceCallback(() -> {
                if (ContextUtil.isAlive(BaseAiOrderRecordActivity.this)) {
                    isCameraPaused = false;
                    isReadToTakePicture = true;
                    cameraViewManager.onResume();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            myFloatViewServiceBinder = null;
        }
    }

    /**
     * 处理签名、批注的结果及加载框、失败退出三种广播
     */
    private class SignatureAndCommentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing number is -1, which executeNextStep ignores.
            int identifyNumber = intent.getIntExtra("IDENTIFY_NUMBER", -1);

            if (action.equals("com.galravo.lianlife.action.signature.and.comment.result")) {
                unBindFloatViewService();
                int resultType = intent.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1);
                String result = intent.getStringExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT");
                int signatureAndCommentType = intent.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1);

                // Result 1 passes: images are saved and the next step runs after the toast.
                // Results 2 and 3 re-enable the sign button.
                if (resultType == 1) {
                    if (SinosigJumpUtil.isFromSinosig()) {
                        mH5PreLoadManager.refreshSignatureShowH5();
                    }
                    iv_sign.setEnabled(false);
                    String signatureFilePath = intent.getStringExtra("SIGNATURE_BITMAP_FILE_PATH");
                    String commentFilePath = intent.getStringExtra("COMMENT_BITMAP_FILE_PATH");

                    if (signatureAndCommentType == 1) {
                        // 签名
                        littlePhase.resetLittlePhaseImageNameArray();
                        String photoName = fileNameCache.putCaOfSignaturePhotoNameInList();
                        Bitmap bitmap = StImageUtil.imagePath2Bitmap(signatureFilePath);
                        saveBitmapToVideoDir(bitmap, photoName);
                        // Input type 6 records placement per file for later merging; an unreadable
                        // width becomes 0.
                        if (inputInformationType == 6) {
                            if (!signConfirmDataMap.containsKey(littlePhase.getOfflineOriginalFileName())) {
                                signConfirmDataMap.put(littlePhase.getOfflineOriginalFileName(), new ArrayList<>());
                            }
                            int srcWidth;
                            try {
                                srcWidth = Integer.parseInt(intent.getStringExtra("SIGNATURE_AND_COMMENT_SRC_WIDTH"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                srcWidth = 0;
                            }
                            signConfirmDataMap.get(littlePhase.getOfflineOriginalFileName()).add(new SignConfirmData(
                                    littlePhase.getIdCardNum(),
                                    littlePhase.getOfflineOriginalFileName(), signatureFilePath,
                                    intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_X_OFFSET"),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_WIDTH"),
                                    bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight(),
                                    "" + srcWidth, false));
                        }
                        littlePhase.addLittlePhaseImageNameToArray(photoName);
                    } else if (signatureAndCommentType == 2) {
                        // 批注
                        littlePhase.resetLittlePhaseImageNameArray();
                        if (commentFilePath != null && !commentFilePath.equals("")) {
                            String photoName = fileNameCache.putCaOfCommentPhotoNameInList();
                            Bitmap bitmap = StImageUtil.imagePath2Bitmap(commentFilePath);
                            saveBitmapToVideoDir(bitmap, photoName);
                            littlePhase.addLittlePhaseImageNameToArray(photoName);
                            if (inputInformationType == 6) {
                                if (!signConfirmDataMap.containsKey(littlePhase.getOfflineOriginalFileName())) {
                                    signConfirmDataMap.put(littlePhase.getOfflineOriginalFileName(), new ArrayList<>());
                                }
                                int srcWidth;
                                try {
                                    srcWidth = Integer.parseInt(intent.getStringExtra("SIGNATURE_AND_COMMENT_SRC_WIDTH"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    srcWidth = 0;
                                }
                                // 批注图片水平居中
                                int xOffset = (int) ((srcWidth - (bitmap == null ? 0 : bitmap.getWidth())) * 0.5);
                                List<SignConfirmData> list = signConfirmDataMap.get(littlePhase.getOfflineOriginalFileName());
                                list.add(new SignConfirmData(littlePhase.getIdCardNum(),
                                        littlePhase.getOfflineOriginalFileName(), commentFilePath,
                                        intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0), "" + xOffset,
                                        intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"),
                                        intent.getStringExtra("SIGNATURE_AND_COMMENT_WIDTH"),
                                        bitmap == null ? 0 : bitmap.getWidth(),
                                        bitmap == null ? 0 : bitmap.getHeight(), "" + srcWidth, true));
                            }
                        }
                    }

                    showClassifySuccessToast(result, new ToastListener() {
                        @Override
                        public void onCancel() {
                            executeNextStep(identifyNumber);
                        }
                    });
                } else if (resultType == 2) {
                    iv_sign.setEnabled(true);
                    isCameraPaused = false;
                    StToastUtil.showShort(BaseAiOrderRecordActivity.this, result == null ? "" : result);
                } else if (resultType == 3) {
                    iv_sign.setEnabled(true);
                    isCameraPaused = false;
                    tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                    tvClassifyHintAndResult.setText(result == null ? "" : result);
                }
                closeLoadingDialog();
            } else if (action.equals("com.galravo.lianlife.action.show.loading.dialog")) {
                iv_sign.setEnabled(false);
                unBindFloatViewService();
                String loadingMsg = intent.getStringExtra("SIGNATURE_AND_COMMENT_LOADING_RESULT");
                showLoadingDialog(loadingMsg);
            } else if (action.equals("com.galravo.lianlife.action.signature.fail.exit")) {
                finish();
            }
        }
    }

    /**
     * Back is ignored; leaving goes through the title button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * Off the main thread the call is reposted; onCancel fires 2000 ms after onShow, whatever the
     * toast does.
     */
    public void showClassifySuccessToast(CharSequence content, ToastListener toastListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierSuccessBinding toastClassifierSuccessBinding =
                    ToastClassifierSuccessBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = toastClassifierSuccessBinding.tvLoginSuccess;
            Toast toast = new Toast(this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tvLoginSuccess.setText(content);
            StToastUtil.toastShow(toast);
            if (toastListener != null) {
                toastListener.onShow();
            }

            StAppUtil.runOnUiThreadDelayed(() -> {
                if (toastListener != null) {
                    toastListener.onCancel();
                }
            }, 2000);
        } else {
            runOnUiThread(() -> {
                showClassifySuccessToast(content, toastListener);
            });
        }
    }

    /**
     * No document: clears view callbacks, resets and shows the hint; recognition starts if the
     * audio has already ended.
     */
    protected void showPDFFileByFileNotExistLogic() {
        pdfPictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(null);
        pdfPictureView.setCallBack(null);
        pdfLocalView.setCallBack(null);

        // 显示文件
        resetFileShowState();
        fileShowLittlePhaseGroup.setVisibility(View.VISIBLE);

        if (isFileShowPopTtsFinished) {
            openFileRecognize();
        }
    }

    @Override
    public void startBlink(View view) {
        if (null == view) {
            return;
        }
        if (null != blinkAnima) { // 清除原有动画
            blinkAnima.cancel();
        }
        blinkAnima = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        blinkAnima.setDuration(1000);
        blinkAnima.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnima.setRepeatMode(ValueAnimator.REVERSE);

        blinkAnima.start();
    }

    @Override
    public void stopBlink() {
        if (null == blinkAnima) {
            return;
        }
        blinkAnima.cancel();
    }

    /**
     * Stops screen recording only when it is active.
     */
    protected void stopRecordScreen() {
        // 停止录屏
        if (recordCallback != null && isScreenRecording) {
            recordCallback.stopRecording();
        }
    }

    /**
     * Clears the connection after unbinding, so it is not unbound twice.
     */
    protected void unBindFloatViewService() {
        if (myFloatViewServiceConnection != null) {
            unbindService(myFloatViewServiceConnection);
            myFloatViewServiceConnection = null;
        }
    }

    protected void unbindRecordService() {
        if (isInOfflineMode && recordServiceConnection != null) {
            unbindService(recordServiceConnection);
            isInOfflineMode = false;
        }
    }

    /**
     * Mirrors the frame and returns the first widened crop whose corner lies inside the central
     * three quarters, else null; on an 800-wide image, x must be between 100 and 700.
     */
    private Bitmap getCroppedBitmap(Bitmap originalBitmap, Map<Integer, ClassifierBox> classifierBoxMap) {
        if (originalBitmap == null) {
            return null;
        }


        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 水平翻转
        Bitmap mirroredBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        Collection<ClassifierBox> classifierBoxList = classifierBoxMap.values();

        for (ClassifierBox classifierBox : classifierBoxList) {
            // 计算裁剪框的宽高，并向四周各扩展实际宽（高）度的 1/4
            int imgWidth = mirroredBitmap.getWidth();
            int imgHeight = mirroredBitmap.getHeight();
            int x = (int) (classifierBox.getLeftX() * imgWidth);
            int y = (int) (classifierBox.getLeftY() * imgHeight);
            int width = (int) (classifierBox.getWidth() * imgWidth);
            int height = (int) (classifierBox.getHeight() * imgHeight);

            int strideX = width / 4;
            int strideY = height / 4;

            x = Math.max(x - strideX, 0);
            y = Math.max(y - strideY, 0);
            width += width * 2 / 4;
            height += height * 2 / 4;

            // 确保裁剪框不超出图像边界
            if (x + width > imgWidth) {
                width = imgWidth - x;
            }
            if (y + height > imgHeight) {
                height = imgHeight - y;
            }

            CLog.e("原图宽：" + imgWidth + " 高：" + imgHeight);
            CLog.e("裁剪图宽：" + width + " 高：" + height + " x=" + x + " y=" + y);

            // 检查裁剪框左上角是否位于图像中间 3/4 区域内
            if (x > imgWidth / 8 && x < imgWidth * 7 / 8 && y > imgHeight / 8 && y < imgHeight * 7 / 8) {
                // 裁剪并返回图像
                return Bitmap.createBitmap(mirroredBitmap, x, y, width, height);
            }
        }

        return null;
    }

    /**
     * Called after a popup card result.
     */
    protected abstract void initRecordView();

    /**
     * Called with true when a document exists.
     */
    protected abstract void dispatchPdfFileLogic(boolean hasFile);

    protected abstract void resetFileShowState();

    /**
     * Called on each timer tick.
     */
    protected abstract void showSignView();

    /**
     * Called when the H5 review finishes.
     */
    protected abstract void startRecordingFlow();

    /**
     * Called after the 3-second countdown.
     */
    protected abstract void startRecordVideo();

    protected abstract void loadResource(String url, OnResourceReadyListener listener);

    protected abstract void saveSignedFiles(ArrayList<String> filePaths, ArrayList<String> realFileNames, boolean isDownloadFile, boolean isSignedCompleted);

    /**
     * Called after the screen-record success broadcast.
     */
    protected abstract void jumpToNextActivity();
}
