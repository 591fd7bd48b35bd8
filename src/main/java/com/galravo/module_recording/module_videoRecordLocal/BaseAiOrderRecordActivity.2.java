package com.galravo.module_recording.module_videoRecordLocal;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.galravo.app.R;
import com.galravo.base.helper.StNoiseDetectionHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierEntity;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.sdk.screen.service.STCodecRecordService;

import base.download.ToastActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// Base activity of the AI order recording flow: pre-recording checks, phase progression,
// recognition handling and the card display.
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();

    // 语音播放speed
    private float mSpeed = 1.0f;


    protected STCodecRecordService.STCodecRecordCallback recordCallback;

    /**
     * 当前正在录制的环节是否识别完成或者超时完成
     */
    private boolean classifyCompleted = true;


    protected Order order;
    protected BigPhase bigPhase;
    protected LittlePhase littlePhase;
    // 用来存储所有的大环节，包括质检打回环节
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    protected Video video;

    protected FileNameCache fileNameCache = new FileNameCache();
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();

    protected final HashMap<String, String> filePathMap = new HashMap<>();
    protected final HashMap<String, String> downloadNameMap = new HashMap<>();


    /**
     * 检测结果
     */
    private final List<Boolean> recognitionResultList = new ArrayList<>();

    private Handler muxerHandler;
    private final List<ScaleAnimation> scaleAnimationList = new ArrayList<>();

    private CheckBox cb_hide_and_show;
    private ConstraintLayout clCardShowLittlePhase;
    private int curVideoRecordingTime;
    private ImageView iv_check_quality_test_report;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    private TextView tvRecordEnd;
    private TextView tv_progress;

    /**
     * 录制前进行环境检测
     */
    final void DeviceNoiseEnvironmentCheck() {

        // With environmental monitoring off, all three checks (noise, wired headset and mute) are
        // skipped.
        if(!ConfigDataHelper.getInstance().environmentalMonitoring()){
            prepareCompletedSyreVex();
            return ;
        }

        StNoiseDetectionHelper.config(BaseAiOrderRecordActivity.this)
                .setDurationTime(3000)//设置检测时长
                .addListener(new StNoiseDetectionHelper.IStNoiseDetectionListener() {
                    @Override
                    public void onCompletion(int volume) {
                        closeLoadingDialog();
                        CLog.d("volume:" + volume);
                        // A volume above 60 only shows a warning. Dismissing it continues to the
                        // wired check, just as a quiet result does.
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
                        // On failure only the dialog is closed; the wired and mute checks do not
                        // run.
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
        if (StDeviceInfoUtil.checkIsWired(BaseAiOrderRecordActivity.this)) {
            // The headset warning does not block recording; clicking it moves on to the mute
            // check.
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
        // All three collections are emptied first, so a retry does not keep entries from an
        // earlier attempt.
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
            // The list is filled on a pool thread, not on the UI thread.
            StThreadPoolUtil.getInstance().execute(() -> fillDownloadList());
        }
    }


    /**
     * 所有大环节结束
     */
    private void allBigPhaseCompleted() {
        resetAllBigPhaseAdditionalRecordStatus();
        initClassifierType();
        resetFileShowState();
        hideAndDisAbleButtonOfNextStep();
        hideAllLittlePhaseView();
        cb_hide_and_show.setVisibility(View.GONE);

        // OCR flags are checked before choosing between the report view and the normal end view.
        video.checkOcrFlag();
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
        // Any earlier connection is unbound first, so only one binding is held. A new connection
        // object is created on each call.
        unBindFloatViewService();
        Intent intent = new Intent(this, FloatCameraViewService.class);
        myFloatViewServiceConnection = new MyFloatViewServiceConnection();
        bindService(intent, myFloatViewServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 构建签名与批注参数
     */
    private SignatureAndCommentDTO buildDto() {
        SignatureAndCommentDTO dto = (new SignatureAndCommentDTO()).setFaceHash("").setLocal(true).setFullName(littlePhase.getName()).setIdCardNum(littlePhase.getIdCardNum()).setIdCardType(littlePhase.getIdCardType()).setOriginFileName(littlePhase.getOfflineOriginalFileName()).setRelativeFileName(littlePhase.getOfflineFileName()).setPolicyNumber(order.getPolicyNo()).setIdentifyNumber(littlePhase.getIdentityNum()).setOrderRecordId(order.getOrderRecordId()).setSignatureObject(littlePhase.getOfflineSignatureObject()).setSignaturePrompt(littlePhase.getOfflineSignaturePrompt()).setSignatureRiskPrompt(littlePhase.getOfflineSignatureRiskPrompt()).setSignatureType(littlePhase.getOfflineSignatureType()).setUserRole(littlePhase.getUserRole()).setIpNumber(littlePhase.getIpNo()).setSystemSource(order.getSystemSource()).setSignNum(this.getSignPhaseNum()).setCustomerName(order.getCustomerName()).setSignOcrType(littlePhase.getSignOcrType());
        // Both temporary files sit in the order root directory. Their names are the identity
        // number plus a fixed suffix, so the signature and comment files differ only by that
        // suffix. requireNonNull throws if a file could not be created.
        File file = this.orderFileManager.addFileInOrderRootDir(this.userAccount, String.valueOf(this.order.getOrderRecordId()), this.littlePhase.getIdentityNum() + "remoteSignatureTemporaryBitmap.png");
        Objects.requireNonNull(file);
        dto.setSignatureTemporaryFilePath(file.getAbsolutePath());
        String identityNum = this.littlePhase.getIdentityNum();
        file = this.orderFileManager.addFileInOrderRootDir(this.userAccount, String.valueOf(this.order.getOrderRecordId()), identityNum + "remoteCommentTemporaryBitmap.png");
        Objects.requireNonNull(file);
        dto.setCommentTemporaryFilePath(file.getAbsolutePath());
        return dto;
    }

    /**
     * 计算当前环节音频总时长
     */
    private int calculateCurrentPhaseMp3Duration() {
        // A speed that is zero or negative, or any speed below Android M, is forced back to 1.0.
        // The returned total is not scaled by mSpeed.
        if (mSpeed <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSpeed = 1.0f;
        }
        int mp3Duration = 0;
        int currentStepVersion = 0;
        String littlePhaseMp3Name = littlePhase.getLittlePhaseMp3Name();

        String currentVolPath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), littlePhaseMp3Name + "_" + currentStepVersion);
        // Segments are read as name_0, name_1 and so on, stopping at the first path that is null
        // or whose file is empty. If _0 and _1 exist and _2 does not, the total is the duration of
        // _0 plus _1. If _1 is empty, _2 is never counted.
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
        // The box starts with the rejected background and changes only when recognition passes.
        cardShowRecognitionBoxWhenRejected();
        tvCardShowRecognitionBox.setVisibility(View.VISIBLE);
    }

    /**
     * 调整视频比特率控制视频大小
     */
    private void changeTargetBitRate() {
        if (recordCallback != null) {
            if (littlePhase != null &&
                    (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() ||
                            littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue())) {
                // File-show and sign phases record at 2.5 Mbit/s and all other phases at 1 Mbit/s.
                // Over one minute that is about 18.75 MB against 7.5 MB. This only applies while
                // recordCallback is set.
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
            // The path change is posted to muxerHandler, so it runs on that handler's thread in
            // order with other work queued there. The recording time passed in is the value
            // captured at the time of the call.
            muxerHandler.post(() -> applyRecordingFilePath(curVideoRecordingTime));
        }
    }


    private void checkNextPhaseStep() {
        if (littlePhase.isLastOne()) {
            int nextBigPhaseSequence = bigPhase.getNextPhaseSequence();
            // getNextPhaseSequence is used directly as an index into mBigPhaseList, so a phase's
            // position in the list must equal its sequence number. Progress is shown 1-based, so
            // sequence 0 of 5 phases displays "1/5".
            bigPhase = mBigPhaseList.get(nextBigPhaseSequence);
            littlePhase = bigPhase.getLittlePhaseList().get(0);
        } else {
            int nextLittlePhaseSequence = littlePhase.getNextPhaseSequence();
            littlePhase = bigPhase.getLittlePhaseList().get(nextLittlePhaseSequence);
        }
        tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
    }

    private boolean checkQualityBigPhaseState() {
        boolean state = true;
        for (BigPhase bigPhase : mBigPhaseList) {
            // Returns false if any big phase after the current one still needs additional
            // recording. True means the current phase is the last one to be re-recorded.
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
        // The field is cleared first, so it stays null when no big phase needs re-recording. The
        // early return then leaves littlePhase as it was. Inside the loop, the local bigPhase
        // hides the field, which is why this.bigPhase is used for the assignment.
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
                // Every little phase of the re-recorded big phase gets status 11, and its execute
                // count goes up by one on each pass through here.
                littlePhase.setLittlePhaseStatus(11);
                littlePhase.setExecuteTimes(littlePhase.getExecuteTimes() + 1);
            }
            // littlePhase is only moved when the list has entries. Otherwise it keeps pointing at
            // the previous phase, while the progress text still updates.
            this.littlePhase = bigPhase.getLittlePhaseList().get(0);
        }
        tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
    }

    /**
     * 设置质检打回任务状态和进度等
     */
    private void checkQualityTestNextPhase() {
        if (littlePhase.isLastOne()) {
            bigPhase = findNextQualityTestBigPhase();
            if (bigPhase.getLittlePhaseList() == null) {
                // When the list is null, the method returns before the progress text is updated,
                // and littlePhase stays on the phase it was on.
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
        // Message 13 is only queued if none is already pending, so repeated calls before it is
        // handled collapse into one.
        if (!mHandler.hasMessages(13)) {
            mHandler.sendEmptyMessage(13);
        }
    }

    /**
     * 取消并清除缩放动画
     */
    private void clearAnimation() {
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
        startPreLoad(video, false);
        // mBigPhaseList is a synchronized list, but clear and addAll are separate calls. A reader
        // on another thread may see it empty between the two.
        mBigPhaseList.clear();
        mBigPhaseList.addAll(video.getBigPhaseList());
        downloadMp3Zip(System.currentTimeMillis());
    }

    /**
     * 识别失败 保存识别图片
     */
    private void dealFailureRecognizePhoto(Map<Integer, ClassifierEntity> classifierEntityMap,
                                           Bitmap capturedBitmap) {
        // Entities are checked in a fixed order: ID front, ID back, licence front, licence back,
        // then file show. Only the first one present is considered, and the frame is saved only if
        // its type or clarity check failed.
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
        recognitionResultList.add(true);

        // Three passes in a row are needed before the ID-card front step counts as recognised.
        // This list is shared with dealWith3SecondEvent, so passes recorded by either method add
        // to the same count. This variant never clears the list on a failed frame.
        final boolean threeEventResultCode = 3 == recognitionResultList.size();
        if (threeEventResultCode) {
            saveCurrentStepPassedBitmap(lastPhotoForRecognize, capturedRecognitionPhotoName);
            hideAndDisAbleButtonOfNextStep();
            // 记录ocr识别成功的时间
            littlePhase.setAiRecognizeSuccessTime(curVideoRecordingTime);
            showClassifySuccessToast("识别通过", new ToastListener() {
                @Override
                public void onShow() {
                    ToastActions.hideToast(this);
                }

                @Override
                public void onCancel() {
                    // classifyCompleted is set back only after the toast is dismissed, and only
                    // then does the next step run.
                    classifyCompleted = true;
                    CLog.e("证件识别成功 toast消失");
                    littlePhase.setLittlePhaseResultCode(1);
                    littlePhase.setPassedByMachine(0);
                    initClassifierType();
                    executeNextStep(eventCode);
                }
            });
            // The list is cleared as soon as the toast is shown, not when it goes away.
            // classifyCompleted stays unchanged until onCancel sets it, and onCancel is also where
            // executeNextStep runs.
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
        if (!result) {
            // A single failed frame resets the streak, so the three passes must come one after
            // another. For example, pass, pass, fail, pass leaves a count of 1.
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
}
