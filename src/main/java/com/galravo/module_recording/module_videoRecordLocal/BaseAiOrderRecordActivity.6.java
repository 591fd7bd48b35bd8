package com.galravo.module_recording.module_videoRecordLocal;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.cv.classifier.ClassifierBox;
import com.galravo.cv.util.BitmapUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierCode;
import com.galravo.module_base.mnn.ClassifierResult;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;

import java.io.File;
import java.util.Map;

/**
 * Activity that drives the AI-guided order recording flow: classifier result handling and
 * the playback of spoken prompts for each little phase.
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    /**
     * 当前订单信息
     */
    protected Order order;

    /**
     * 当前大流程
     */
    protected BigPhase bigPhase;

    /**
     * 当前小流程
     */
    protected LittlePhase littlePhase;

    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();

    protected final CameraViewManager cameraViewManager = new CameraViewManager();


    /**
     * 分类器是否进行完毕
     */
    private boolean classifyCompleted = true;

    protected boolean stateFlag = false;

    public Bitmap mBitmap;

    protected FileNameCache fileNameCache = new FileNameCache();

    private boolean isGettingFace = false;

    /**
     * 重复播放辅助问答按钮
     */
    Button btnAskReplay;

    private Button btnNextStep;

    private int curVideoRecordingTime;

    private NestedScrollView svAskLittlePhaseTtsContent;

    private TextView tvAskLittlePhaseHint;

    TextView tvFacePairTip;

    private TextView tvFacesInSameFrameDetectionResult;

    private TextView tvRecordEnd;

    private TextView tvWarnInfo;

    private int mAskRePlayTimes = 0;

    private float actionDownY = 0.0F;

    private float hasTransferedY = 0.0F;

    @SuppressLint("SetTextI18n")
    private void parseClassifierResult(final ClassifierResult classifierResult) {
        if (null == littlePhase) {
            return;
        }

        // Set only once the face-pair prompt has finished playing. It is cleared before
        // prepareFacePair below, so one phase starts at most one comparison.
        if (isGettingFace) {
            final int littlePhaseType = littlePhase.getLittlePhaseType();
            if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == littlePhaseType) {
                Map<Integer, ClassifierBox> classifierBoxHashMap = classifierResult.getClassifierBoxHashMap();
                if (classifierBoxHashMap != null) {
                    // Only a frame with exactly one face box is compared. With several faces the
                    // user is asked to leave one person in view. With none, the waiting text
                    // stays.
                    if (classifierBoxHashMap.size() == 1) {//有且只有一张人脸时进行人脸与客户对比
                        tvFacePairTip.setText("正在进行人脸识别，请稍后");
                        mBitmap = classifierResult.getBitmap();
                        Bitmap bitmap = mBitmap;
                        // With offline verification method 1 the face box is cropped out.
                        // Otherwise the whole frame is compared.
                        if (littlePhase.getOfflineVerificationMethod() == 1) {
                            bitmap = getCroppedBitmap(mBitmap, classifierBoxHashMap);
                        }
                        // If cropping returns null, no comparison starts and isGettingFace stays
                        // true, so the next frame with one face tries again.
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

        // At least one head is always required. A same-camera count of 0 or 1 needs one head, and
        // a count of 2 needs two. Order must be non-null here because nothing guards it.
        classifierResult.setDoubleFaceInScreen(classifierResult.getHeadNumInScreen() >= Math.max(order.getSameCameraCount(), 1));

        String faceTest = classifierResult.isDoubleFaceInScreen() ? //同框检测
                "同框中" : "未同框";
        // Offline with input type 7, the head count is appended, e.g. "同框中（2）".
        if (!EnvironmentHelper.isOnline()) {
            int customInputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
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
        // The same-frame result is saved for every frame, including frames from an earlier phase
        // that the identity check below then drops.
        saveDoubleFaceDetectionResult(classifierResult.getStartTime(), classifierResult.isDoubleFaceInScreen());

        // Results tagged with another phase's identity come from a frame queued before the phase
        // changed. They only release classifyCompleted.
        if (littlePhase.getIdentityNum() == classifierResult.getUniqueIdentifier()) {
            // mBitmap is replaced by the mirrored frame. All crops and saves below use this
            // mirrored image, not the one stored during face recognition.
            mBitmap = BitmapUtil.turnBitmapByHorizontalMirror(classifierResult.getBitmap());
            dealFailureRecognizePhoto(classifierResult.getClassifierEntityMap(), mBitmap);
            if (ClassifierCode.GESTURE_UP.getValue() == classifierResult.getResultCode()) {
                // Disabled so the step cannot also be advanced by hand while the toast is up.
                // classifyCompleted is released only when the toast is dismissed, just before the
                // next step runs.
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
                    // Front of an ID card is accepted only when the phase expects a card front or
                    // an electronic card front. Any other phase ignores it and releases
                    // classifyCompleted.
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
                    // The name includes the execute count, so each run of the phase saves its card
                    // front at most once. Later matching frames in the same run skip the save.
                    boolean notContainIdCard = !littlePhase.getLittlePhaseImageNameArray().contains(idCardFrontPhotoNameInList);
                    // The card box is cropped when present. If there is no box or the crop fails,
                    // the whole mirrored frame is used instead.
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
                        // The back-side name is built from identity number and card number, unlike
                        // the front-side name, which uses card number and user role.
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
                    // true marks a matching frame for the 3-second hold. Unclassified frames in
                    // file or card show phases pass false below.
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
                // In phase types other than file show and card show, an unclassified frame is
                // ignored.
                classifyCompleted = true;
            }

        } else {
            //小流程身份与上一个结果身份任务不一致，防止线程处理紊乱
            classifyCompleted = true;
            CLog.e("已进入下个环节，不处理上个环节的结果");
        }
    }

    private void parseShowRecordEnd(int visibility) {
        tvRecordEnd.setVisibility(visibility);
        showNormalEnd();
    }

    /**
     * 录制前播放提示音，播放结束后开始3秒倒计时
     */
    private void playNativeSoundBeforeRecording() {
        // The countdown starts only after the prompt sound completes, and the warning is hidden at
        // that moment.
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
        ktvAudioPlayer.play(this, R.raw.asr_retry, new KTVAudioPlayer.OnStateChangedListener() {
            @Override
            public void onPrepare(int duration) {
            }

            @Override
            public void onCompletion() {
                // Answers are '/'-separated, e.g. "同意/不同意" gives ["同意", "不同意"].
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
        // Segments are files named mp3Name_N, played from audioIndex upward. The chain stops at
        // the first missing or empty file, e.g. _0, _1, _2 play and a missing _3 ends it.
        final String mp3Name = littlePhase.getLittlePhaseMp3Name();
        // 线上录制提示音频
        String path = AudioPathHelper.getLittlePhaseAudioFilePath(userAccount,
                String.valueOf(order.getOrderRecordId()), mp3Name + "_" + audioIndex);
        // 分离自动回答答案
        final String[] answers = littlePhase.getLittlePhaseAnswer().split("/");
        if (path != null && StFileUtil.getInstance().getFileSize(new File(path)) > 0) {
            int next = audioIndex + 1;
            String nextPath = AudioPathHelper.getLittlePhaseAudioFilePath(userAccount,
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
                // Milliseconds are turned into whole seconds plus one, e.g. 2500 ms gives 3 and
                // 3000 ms gives 4. `next` is passed as the index after the last segment.
                startAskLittlePhaseHint(duration / 1000 + 1, answers, phaseIndex, next);
                ktvAudioPlayer.play(path, new KTVAudioPlayer.OnStateChangedListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onPrepare(int duration) {
                        // An OnTouchListener that returns true consumes the touch, so whether the
                        // text can be scrolled by hand during KTV depends on ktv().
                        svAskLittlePhaseTtsContent
                                .setOnTouchListener((v, event) -> ConfigDataHelper.getInstance().ktv());

                        // Drag tracking is reset before each KTV start so an old offset does not
                        // carry over.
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
            // Reached when the segment at audioIndex is missing or empty. The last segment's own
            // completion does nothing, so the chain above never falls through to here.
            tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
            final String userRoleStr = littlePhase.getUserRoleStr();
            String hint = "";
            if (!TextUtils.isEmpty(userRoleStr)) {
                hint = "请" + userRoleStr + "回答，";
            }
            // The spoken-answer hint needs at least two answers. With fewer, the hint text is not
            // set here.
            if (answers.length > 1) {
                tvAskLittlePhaseHint.setText(Html.fromHtml(hint + "如您同意请大声回复<font><big>“"
                        + answers[0] + "”</big></font>，不同意请回复<font><big>“" + answers[1] + "”</big></font>"));
            }
            setHideAndShowButtonChecked(false);
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);

            // With animation, a replay button is offered while the replay count is below the
            // configured limit. A limit of 2 offers it twice, then shows the next-step button.
            if (animation) {
                int playTimes = ConfigDataHelper.getInstance().phaseReplayTimes();
                if (playTimes > 0 && mAskRePlayTimes < playTimes) {
                    hideAndDisAbleButtonOfNextStep();
                    btnAskReplay.setVisibility(View.VISIBLE);
                    btnAskReplay.setOnClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            replayAskLittle(phaseIndex);
                            // The count is raised after the replay starts. It is never reset in
                            // this class.
                            mAskRePlayTimes++;
                        }
                    });
                    // Returning early keeps the helper alive for the replay. It is destroyed only
                    // once no replay is offered.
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
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = AudioPathHelper.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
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
            // Card classification starts only after the last segment, so cards shown during the
            // prompt are not classified.
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, classifierType);
            // The prompt end is stamped with the current recording time.
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * 依次播放普通小流程的分段音频
     */
    private void playNativeSoundInCommonLittlePhase(final int audioIndex) {
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = AudioPathHelper.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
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
        String mp3FileName = littlePhase.getLittlePhaseMp3Name();
        String mFilePath = AudioPathHelper.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()), mp3FileName + "_" + (audioIndex));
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
            // Set after the classifier also runs face recognition, so face frames reach the
            // recognition branch only from here on.
            isGettingFace = true;
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }
}
