package com.galravo.module_recording.module_videoRecordLocal;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.otaliastudios.cameraview.CameraView;
import com.galreza.asr.AsrHelper;
import com.galravo.app.R;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.sdk.screen.core.RecordHandleThread;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base for the local AI-order recording screen. It owns the camera, the record timer, KTV
 * audio playback, the phase lists and the muxer thread, and it tears all of these down in
 * onDestroy.
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;
    private MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;

    private LinearLayout ll_quality_test_result;
    private TextView tv_additional_recording;
    protected CardShowView cardShowView;

    private RecordHandleThread muxerThread;
    private Handler muxerHandler;
    /**
     * Reset to 0 on every onCreate.
     */
    private long recordTimeStamp=0;

    //语音做题集合，需线程安全
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    protected BigPhase bigPhase;
    protected LittlePhase littlePhase;
    //当前视频录制时间
    private int curVideoRecordingTime;
    //标记tts播放的速率
    private int ttsSpeed;

    protected boolean canSubmit;

    private int qualityTestTimes = 0;

    /**
     * While true, onStop leaves the countdown, audio and record timer running.
     */
    public boolean isBackGround=false;

    protected Order order;
    Button btnAskReplay;
    private Button btnNextStep;
    private LinearLayout btnReTry;
    private CheckBox cb_hide_and_show;
    private ConstraintLayout clArtificialReadLittlePhase;
    private ConstraintLayout clAskLittlePhase;
    private ConstraintLayout clCardShowLittlePhase;
    private ConstraintLayout clCommonLittlePhase;
    private ConstraintLayout clFacePairLittlePhase;
    private ConstraintLayout clFileShowLittlePhase;
    private ConstraintLayout clSignatureLittlePhase;
    private ConstraintLayout clStateLittlePhase;
    private ConstraintLayout cl_qr_code_signature;
    private Group fileShowLittlePhaseGroup;
    private boolean isReadToTakePicture;
    private ImageView ivFacePairHeadBox;
    private ImageView iv_check_quality_test_report;
    private AppCompatImageView iv_qr_code_signature;
    private ImageView iv_sign;
    private ImageView iv_title_left;
    private LinearLayout ll_ask_root;
    LinearLayout ll_face_center;
    private LinearLayout ll_qr_code_signature;
    private AsrHelper mAsrHelper;
    private ConstraintLayout mCtlH5Preload;
    private H5PreLoadManager mH5PreLoadManager;
    private StTimerHelper mOfflineTtsTimer;
    private StTimerHelper qrCodeSignatureTimer;
    private RecyclerView rcv_quality_test_root;
    private NestedScrollView svArtificialReadLittlePhaseTtsContent;
    private NestedScrollView svAskLittlePhaseTtsContent;
    private NestedScrollView svStateLittlePhaseTtsContent;
    private TextView tvArtificialReadLittlePhaseTitle;
    private TextView tvArtificialReadLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;
    private TextView tvAskLittlePhaseTitle;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    private TextView tvClassifyHintAndResult;
    private TextView tvCommonLittlePhaseTtsContent;
    private TextView tvCountdown;
    private TextView tvFacePairLittlePhaseTtsContent;
    TextView tvFacePairTip;
    private TextView tvFacesInSameFrameDetectionResult;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvFileShowRecognitionBox;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private TextView tvSignatureLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTitle;
    private TextView tvStateLittlePhaseTtsContent;
    private TextView tvTimeCost;
    private TextView tvTimer;
    private TextView tvWarnInfo;
    private TextView tv_progress;
    private AppCompatTextView tv_qr_code_signature_next;
    private AppCompatTextView tv_qr_code_signature_role;
    private AppCompatTextView tv_qr_code_signature_title;
    private TextView tv_quality_check_passed;
    protected CameraView cameraView;
    protected ImageView ivContent;
    private View v_background;
    private View v_black;
    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    private float mSpeed = 1.0F;

    /**
     * 录制时长计时器
     */
    private StTimerHelper mTimerHelper;

    protected void startRecordTimer() {
        // Stop any running timer first so a restart never leaves two timers writing
        // curVideoRecordingTime and tvTimer.
        stopTimer();
        mTimerHelper = StTimerHelper.config(this)
                .setMaxTime(7200)
                .addListener(new StTimerHelper.IStTimerListener() {
                    private void updateDuration(int duration) {
                        curVideoRecordingTime = duration;
                        // Example: 3725 s gives hour 1, leaving 125, so minute 2 and second 5,
                        // shown as "01:02:05". Minutes are taken after the hours are removed, so
                        // they stay below 60.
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
                        // Each tick grabs one snapshot for classification, but only while the
                        // camera is resumed (onResume sets the flag, onStop clears it) and the
                        // classifier reports at least one type.
                        if (isReadToTakePicture&&MnnHelperManager.mnnHelperManager.getClassifierTypes()!=null&&MnnHelperManager.mnnHelperManager.getClassifierTypes().length>0)cameraView.takePictureSnapshot();
                    }

                    @Override
                    public void onCompletion() {
                        // At the limit the display is pinned to 02:00:00 and recording is stopped.
                        // No further progress ticks are relied on.
                        updateDuration(7200);
                        readyToStopRecordVideo();
                    }
                });
        mTimerHelper.start();
    }


    public int getSignPhaseNum(){
        int signPhaseNum=0;
        for (BigPhase bigPhase:mBigPhaseList){
            for (LittlePhase littlePhase:bigPhase.getLittlePhaseList()){
                // Counts only signature phases whose offline signature method is 1, across every
                // big phase. The result is 0 when the phase list is empty.
                if (LittlePhase.PHASE_TYPE.SIGN.getValue()==littlePhase.getLittlePhaseType()&&littlePhase.getOfflineSignatureMethod()==1)signPhaseNum++;
            }
        }
        return signPhaseNum;
    }

    public void isHideAndShowButtonNeeded(boolean isHideAndShowButtonNeeded){
        // The listener is attached before setChecked so the initial state also goes through
        // mOnCheckedChangeListener.
        cb_hide_and_show.setOnCheckedChangeListener(mOnCheckedChangeListener);

        cb_hide_and_show.setChecked(isHideAndShowButtonNeeded);
        cb_hide_and_show.setVisibility(isHideAndShowButtonNeeded?View.VISIBLE:View.GONE);
    }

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

        // The card show view reports its result, ready check and retry back through these three
        // callbacks.
        cardShowView.init(this::onCardShowResult, this::checkCardShowReady, this::checkCardShowRetry);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        userAccount= SharedPreferenceUtil.getInstance(this).getUsr();
        qualityTestTimes = 0;
        recordTimeStamp=0;
        registerScreenRecordBroadcastReceiver();
        // -1 marks that no rate was passed in. mSpeed falls back to 1, the same as its field
        // default.
        ttsSpeed = getIntent().getIntExtra("rate", -1);
        mSpeed = getIntent().getFloatExtra("ttsSpeedRate", 1);

        order = (Order) getIntent().getSerializableExtra("order");

        if (order == null) {
            showAlertDialog("订单信息有误，请返回首页后重新进入", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(final View v) {
                    finish();
                }
            });
            return;
        }

        // requestWindowFeature must run before any content view is set, so the no-title and
        // fullscreen window setup comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);

        ktvAudioPlayer.setPlayListener(this::onPlayerStateChanged);
        //参数重置
        reset2PrepareState();

        initAiModelResource();

        initCameraViewManager();

        initH5PreloadManager();

        // Muxing runs on its own looper thread; anything posted through muxerHandler runs there
        // instead of on the UI thread. The thread is quit in onDestroy.
        muxerThread = new RecordHandleThread("LOCAL_RECORD_MUXER_THREAD");
        muxerThread.start();
        muxerHandler = new Handler(muxerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled only if created and still running.
        if (mOfflineTtsTimer != null && mOfflineTtsTimer.isRunning()) {
            mOfflineTtsTimer.cancel();
        }
        if (qrCodeSignatureTimer != null && qrCodeSignatureTimer.isRunning()) {
            qrCodeSignatureTimer.cancel();
        }

        if (myScreenRecordBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so the failure is
                // caught and teardown carries on.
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
            // Drop pending messages so no delayed message reaches a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        unBindFloatViewService();
        if(mH5PreLoadManager!=null){
            mH5PreLoadManager.release();
        }
        if(muxerThread!=null){
            // quitSafely lets messages already due finish before the muxer looper exits, instead
            // of dropping them.
            muxerThread.quitSafely();
        }
        // Release cached images held in Glide's memory cache for this screen.
        GlideApp.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared listeners on the static MnnHelperManager instance and on the ASR helper are
        // detached only once the activity is no longer alive. A merely paused screen keeps
        // receiving results.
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
        // When mHandler exists, resuming is left to message 1, delivered one second later.
        // Otherwise the camera is resumed here, unless it was paused on purpose.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (!isCameraPaused) {
            isReadToTakePicture=true;
            cameraViewManager.onResume();
        }
    }

    /**
     * Set when the camera was paused on purpose. onResume then does not resume it, and onStop
     * keeps audio and the timer running.
     */
    protected boolean isCameraPaused = false;
    @Override
    protected void onStop() {
        super.onStop();
        // Clear the snapshot flag before pausing the camera so timer ticks stop requesting
        // pictures.
        isReadToTakePicture=false;
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        cameraViewManager.onPause();
        // Going to the background keeps the countdown running. Audio and the record timer keep
        // running if either the camera was paused on purpose or the app went to the background.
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


        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        int alphaMainColor = ConfigDataHelper.getInstance().getAlphaMainColor(60);
        // The progress badge uses a gradient from the configured main color to its alpha variant.
        GradientDrawable gradientRectDrawableColor = DrawableHelper.getInstance().getGradientRectDrawableColor(mainColor, alphaMainColor, 6, 90, 0, 0);
        tv_progress.setBackground(gradientRectDrawableColor);

        cardShowView = findViewById(R.id.cardShowView);
    }

    public void resetLicenseStatus() {
        // Submission stays blocked until the card show check passes again.
        canSubmit = false;
        cardShowView.reset();
    }

    public void setCurrentBigPhaseBeginTime(int time) {
        // Only the first little phase (sequence 0) stamps the big phase start time, so later
        // little phases do not overwrite it. bigPhase and littlePhase must already be set.
        if (littlePhase.getLittlePhaseSequence() == 0) {
            bigPhase.setBigPhaseBeginTime(time);
        }
    }
    public void setHideAndShowButtonChecked(boolean check) {
        cb_hide_and_show.setChecked(check);
    }
}
