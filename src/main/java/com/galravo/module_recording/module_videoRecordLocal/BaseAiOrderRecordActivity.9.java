package com.galravo.module_recording.module_videoRecordLocal;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galreza.asr.AsrHelper;
import com.galravo.base.helper.StCountdownHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.adapter.RecordQualityTestResultAdapter;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private final KTVHelper ktvHelper = new KTVHelper();
    protected ConstraintLayout clRootContent; // 根布局
    /**
     * synchronizedList makes single calls such as get and add mutually exclusive. Iterating still
     * needs a manual lock on the list itself.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 当前视频已录制的时间
     */
    private int curVideoRecordingTime;
    /**
     * 质检次数
     */
    private int qualityTestTimes = 0;

    private ConstraintLayout cl_qr_code_signature; // 二维码父布局

    private StCountdownHelper mCountdownHelper;

    private boolean isQRCodeSignatureReadFinished = false;
    private Bitmap qrcodeBitmap;
    /**
     * 业务流程的现状：<br>
     * true ->已经开启录制<br>
     * false ->录制未开启<br>
     */
    protected boolean isRecordingStarted = false;
    /**
     * 二维码生成成功之后，暂停识别和移动检测
     */
    protected boolean isCameraPaused = false;
    protected final CameraViewManager cameraViewManager = new CameraViewManager();

    protected LittlePhase littlePhase;
    protected ImageView ivContent;
    private ConstraintLayout clFileShowLittlePhase;
    private Group fileShowLittlePhaseGroup;
    private ImageView iv_check_quality_test_report;
    private AppCompatImageView iv_qr_code_signature;
    private LinearLayout ll_qr_code_signature;
    private LinearLayout ll_quality_test_result;
    private AsrHelper mAsrHelper;
    private RecyclerView rcv_quality_test_root;
    private NestedScrollView svAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvCountdown;
    private TextView tvFacesInSameFrameDetectionResult;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvFileShowRecognitionBox;
    private TextView tvRecord;
    private TextView tvTimer;
    private TextView tv_additional_recording;
    private AppCompatTextView tv_qr_code_signature_next;
    private AppCompatTextView tv_qr_code_signature_role;
    private AppCompatTextView tv_qr_code_signature_title;
    private TextView tv_quality_check_passed;

    private void showDialogWhenGestureDownOrExit() {
        // The listeners follow the label order: "继续录制" has none and simply closes the dialog, and
        // "确认退出" finishes the activity without saving.
        showConfirmDialog(getString(com.galravo.ai.R.string.tip), "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？", "继续录制",
                "确认退出", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        AsyncLogger.Logging("现场双录", "点击返回结束录制");
                        BaseAiOrderRecordActivity.this.finish();
                    }
                });

    }


    private View v_black;

    //ASR
    private float ktvTransferedY;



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
        // These are the same classifiers the 5-second countdown sets for a file show phase, so
        // file detection still runs after the H5 pop-up fails.
        MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
    }

    private void showNormalEnd() {
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseAiOrderRecordActivity.this, com.galravo.app.R.drawable.ic_record_video_stop), null, null);
    }


    // ======================呈现文件展示阶段的代码 End==========================


    // ======================呈现二维码签名的代码 Start==========================


    @SuppressLint("SetTextI18n")
    private void showQRCodeSignatureScannerPart() {
        // Only the first call pauses the camera and binds the float view service, and
        // isCameraPaused keeps that from running twice. A repeat call instead posts message 2
        // after 500 ms.
        if (!isCameraPaused) {
            cameraViewManager.onPause();
            bindFloatViewService();
            isCameraPaused = true;
        } else {
            mHandler.sendEmptyMessageDelayed(2, 500);
        }
        isHideAndShowButtonNeeded(false);
        ivContent.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the root's layout space while the QR panel covers the screen.
        // showQrCodeSignatureRecordPart sets it back to VISIBLE.
        clRootContent.setVisibility(View.INVISIBLE);
        cl_qr_code_signature.setVisibility(View.VISIBLE);
        ll_qr_code_signature.setVisibility(View.VISIBLE);

        // A user role outside 1 to 4 leaves no prefix, so only the name is shown.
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
        // The result code becomes 1 only when a QR bitmap was built. On failure the default
        // drawable is shown and the code is left unchanged, but the screenshot is still saved.
        if (qrcodeBitmap != null) {
            // 生成成功， ResultCode 设置为1， 代表成功
            littlePhase.setLittlePhaseResultCode(1);
        } else {
            // 生成失败
            qrcodeBitmap = BitmapFactory.decodeResource(getResources(), com.galravo.app.R.drawable.image_qrcode_signature_default);
        }
        this.iv_qr_code_signature.setImageBitmap(qrcodeBitmap);
        saveQrCodeSignatureScreenShot(qrcodeBitmap);
        // Both begin times use the same recording second, taken before the prompt sound and the QR
        // timer start.
        setCurrentBigPhaseBeginTime(curVideoRecordingTime);
        littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
        playNativeSoundInQRCodeSignatureLittlePhase(0);
        startQRCodeTimer();
    }



    private void showQrCodeSignatureRecordPart() {
        ivContent.setVisibility(View.GONE);
        clRootContent.setVisibility(View.VISIBLE);
        isQRCodeSignatureReadFinished = true;
        unBindFloatViewService();
        // The hasMessages check keeps message 11 from being queued twice if this runs again before
        // it is handled.
        if (!mHandler.hasMessages(11)) {
            mHandler.sendEmptyMessage(11);
        }
        // The next button is disabled as well as hidden, so it cannot fire again once reading is
        // marked finished.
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
                // position is used directly as an index into mBigPhaseList, and that phase's
                // bigPhaseViewId is unboxed as an Integer.
                returnToFixedLittlePhase((Integer) mBigPhaseList.get(position).bigPhaseViewId);
            }
        });

        rcv_quality_test_root.setAdapter(mRecordQualityTestResultAdapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
        // Only list views are counted. The all-passed view never increments this, so the limit in
        // showQualityTestResult counts failed checks only.
        qualityTestTimes++;
    }

    //显示质检结果
    private void showQualityTestResult() {
        iv_check_quality_test_report.setVisibility(View.GONE);
        // All passed: the complete view opens and the end button is hidden. Its item clicks only
        // wait and never return to a phase.
        if (isAllLittlePhasesPassed()) {
            showQualityCompleteView();
            parseShowRecordEnd(View.GONE);
        } else {
            int modiftyTimes = ConfigDataHelper.getInstance().aiReportModifyTimes();
            // Example: if aiReportModifyTimes is 3, the first three failed results show the list
            // and take qualityTestTimes from 0 to 3. The fourth failure reaches this branch.
            if (qualityTestTimes >= modiftyTimes) {
                // With the limit enforced, the list still shows and the user is urged to leave.
                // Without it, only the end button is shown: no list appears and qualityTestTimes
                // stops growing.
                if (ConfigDataHelper.getInstance().modiftyTimesLimit()) {
                    showQualityTestListView();
                    if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                        parseShowRecordEnd(View.GONE);
                    }
                    // The message quotes the configured limit, not qualityTestTimes. Only the
                    // confirm listener, the first of the two, closes the activity; cancel keeps
                    // the list open.
                    showConfirmDialog("温馨提示", String.format("当前已进行了%d次录制，为了节省您的宝贵时间，提升录制质量，建议您退出后重新录制。", modiftyTimes), "确认",
                            "取消", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    finish();
                                }
                            }, null);
                } else {
                    // Showing the end button depends on isNeedShowEndButtonWhileReRecording;
                    // otherwise its visibility is left unchanged.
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


    private ImageView iv_sign;
    private ConstraintLayout clSignatureLittlePhase;
    private TextView tvSignatureLittlePhaseTtsContent;

    /**
     * The result code is set to 1 right after saveSignedFiles, whatever that call did.
     */
    final void showSignConfirmPicture(ArrayList<String> filePathList, ArrayList<String> onlyFilePathList, boolean showSignature) {
        saveSignedFiles(filePathList, onlyFilePathList, true, showSignature);
        littlePhase.setLittlePhaseResultCode(1);//签名成功
    }

    private void showSignatureAndComment() {
        clSignatureLittlePhase.setVisibility(View.VISIBLE);
        // Method 1 counts as signed at once and shows the sign image. Any other method is recorded
        // as skipped (3) and hides it.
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
        // Recording starts only in onCompletion. Each callback checks isFinishing so views are not
        // touched after the user has left.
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
        // This replaces any helper held in mCountdownHelper, including the 3-second one.
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(5)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onCompletion() {//完成倒计时
                        showAndEnableButtonOfNextStep();
                        // On completion, double face detection is always on. File and card phases
                        // add their own classifier. A card phase with an ID type not listed here
                        // leaves the classifier as it was.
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
        // This helper is not kept in mCountdownHelper, so it runs apart from the 3 s and 5 s
        // countdowns held there.
        StCountdownHelper.config(this)
                .setMaxTime(send_time)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onCompletion() {
                        // The TTS text's translationY is saved before scroll touch handling is set
                        // up and the ask sound begins.
                        ktvTransferedY = tvAskLittlePhaseTtsContent.getTranslationY();
                        setNestedScrollViewTouchEvent(svAskLittlePhaseTtsContent, tvAskLittlePhaseTtsContent);
                        //启动asr服务
                        startAsrService(hintTime, answer);
                        //播放问字声音
                        playNativeSoundInAskLittlePhase(hintTime, littlePhaseHintSound, ktvHelper, true);
                        setHideAndShowButtonChecked(false);
                        // TTS end and finish times are both set to the same second when the hint
                        // countdown ends.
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

    private void startKtv(KTVHelper ktvHelper) {
        // KTV runs only when the config switch is on; otherwise nothing happens.
        if (ConfigDataHelper.getInstance().ktv()) {
            ktvHelper.start();
        }
    }


    private void startAsrService(int callBackId, String[] answerArray) {
        // At least two answers are needed, and only the first two are passed to ASR. A shorter
        // array or no AsrHelper only logs, so ASR never starts.
        if (mAsrHelper != null && answerArray.length >= 2) {
            mAsrHelper.startAsrService(answerArray[0], answerArray[1], new AsrHelper.AsrCallback() {
                @Override
                public void invokeCallback(int resultId, String result) {
                    AsyncLogger.Logging("本地双录", "开始语音识别：(id, result) = " + resultId + ", " + result + ", callBackId = " + callBackId);
                    // Only resultId 1 counts as success. Any other id shows a dialog, and only its
                    // confirm button reports the failure with callBackId, the hintTime given to
                    // startAsrService.
                    if (resultId == 1) {//识别成功
                        setHideAndShowButtonChecked(true);
                        mHandler.sendEmptyMessageDelayed(BaseAiOrderRecordActivity.MSG_NOTIFY_JS_FOR_FLAGS_WHEN_ASR_RESULT_ARRIVED,
                                BaseAiOrderRecordActivity.DELAY_MILLISECOND_FOR_JS_CONTROLLING_WHEN_ASR_RESULT_ARRIVED);

                    } else {//识别失败
                        showConfirmDialog(BaseAiOrderRecordActivity.this.getString(com.galravo.ai.R.string.tip), "录制异常", "确认",
                                "取消", new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        AsyncLogger.Logging("本地双录", "异常弹框点击确认， callBackId = " + callBackId);
                                        dispatchResultFailedFromAsr(callBackId);
                                    }
                                }, null);
                    }
                }

            });
        } else {
            AsyncLogger.Logging("本地双录", "开始语音识别失败：(mAsrHelper == null) = " + (mAsrHelper == null) + ", answers length = " + answerArray.length);
        }
    }



}
