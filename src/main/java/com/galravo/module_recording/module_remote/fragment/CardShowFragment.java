/*
 * Runs one card-showing step. Depending on the step's ID type, the user either holds a physical ID
 * card or licence inside a blinking recognition box, or sees a popup image of the document loaded
 * from a local pre-download or a URL. initEvent picks the path and sets the box shape, then starts
 * either the step's audio chain or a five-second countdown; the classifier is set when the audio
 * ends, or at once without TTS. CardShowView reports the popup result through the callback set in
 * initView, which records the result code and then stops the step locally or moves on remotely.
 * The flags isPopTTSFinished and remoteConfirm are shared by the popup audio chain,
 * cardShowRemoteConfirm and the view's conditions, and both initEvent and hideLicense reset them.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.rtc2.utils.MsgFactory;

import java.io.File;

import base.download.ToastActions;

import static com.galravo.module_base.mnn.ClassifierType.DOUBLE_FACE_DETECTION;
import static com.galravo.module_base.mnn.ClassifierType.ID_CARD_BACK;
import static com.galravo.module_base.mnn.ClassifierType.ID_CARD_FRONT;
import static com.galravo.module_base.mnn.ClassifierType.LICENSE_BACK;
import static com.galravo.module_base.mnn.ClassifierType.LICENSE_FRONT;
import static com.galravo.rtc2.utils.MsgFactory.createMsgStopPhase;

public class CardShowFragment extends PhaseFragment implements BlinkAnimatorService {
    private View rootView;
    private ConstraintLayout clCardShowLittlePhase;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    /**
     * Kept across startBlink calls so the previous animation can be cancelled before a new one
     * starts.
     */
    private ObjectAnimator blinkAnima;
    private CardShowView cardShowView;
    /**
     * Set only when the popup audio chain reaches its end; both CardShowView conditions read it
     * for a local applicant.
     */
    private boolean isPopTTSFinished = false;
    /**
     * Set by cardShowRemoteConfirm; it decides the third CardShowView condition when the applicant
     * is not local.
     */
    private boolean remoteConfirm = false;

    public CardShowFragment() {
    }

    /**
     * Unlike AskFragment this override does not call super, so base handling of remote video
     * changes is skipped entirely.
     */
    @Override
    public void hideAndShowContent(boolean isRemoteHasVideo) {
        // 什么也不干
    }

    public CardShowFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    private void initView() {
        tvCardShowLittlePhaseTtsContent = rootView.findViewById(R.id.tv_cardShowLittlePhaseTtsContent);
        tvCardShowRecognitionBox = rootView.findViewById(R.id.tv_cardShowRecognitionBox);
        clCardShowLittlePhase = rootView.findViewById(R.id.clCardShow);
        cardShowView = rootView.findViewById(R.id.cardShowView);
        // The first lambda receives the pass or fail result. The second condition is true only
        // after the popup audio has finished for a local applicant. The third is true after that
        // audio for a local applicant, and after cardShowRemoteConfirm for a remote one.
        cardShowView.init(b -> {
            // Result code 1 on pass, 2 on fail.
            recordManager.setCurrentLittlePhaseResultCode(b ? 1 : 2);
            ToastListener toastListener = new ToastListener() {
                @Override
                public void onShow() {
                    ToastActions.hideToast(this);
                }

                @Override
                public void onCancel() {
                    // A local applicant queues a stop-phase message; otherwise the next step is
                    // executed directly.
                    if (applicantInLocal()) {
                        localStop();
                    } else {
                        remoteStop();
                    }
                }
            };
            // On pass, a local applicant also queues the AI result message, then the success toast
            // is shown with the listener. On fail no toast is shown and onCancel is invoked
            // directly.
            if (b) {
                if (applicantInLocal()) {
                    recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1, 1, "识别通过"));
                }

                recordManager.showClassifySuccessToast("识别通过", toastListener);
            } else {
                toastListener.onCancel();
            }
        }, () -> {
            return isPopTTSFinished && applicantInLocal();
        }, () -> {
            if (applicantInLocal()) {
                return isPopTTSFinished;
            }
            return remoteConfirm;
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.childview_card_show_fragment_root, container, false);
        initView();
        // Runs after initView because it uses the recognition box and CardShowView found there.
        initEvent();
        return rootView;
    }

    public void initEvent() {
        recordManager.setCurrentBigPhaseBeginTime();
        // The texture bitmap request covers the camera paths; the popup path cancels it later in
        // showCardShowPop.
        startBlink(tvCardShowRecognitionBox);
        recordManager.setNeedTextureBitmap();
        // Both flags are cleared so state from an earlier step cannot satisfy CardShowView's
        // conditions.
        isPopTTSFinished = false;
        remoteConfirm = false;
        int littlePhaseLittlePhaseIdCardType = recordManager.getCurrentLittlePhaseLittlePhaseIdCardType();
        // Physical card types show the camera layout, then either play audio, after which the
        // classifier is set, or set the classifier at once and start the countdown. ID cards use
        // the horizontal box and licences the vertical one.
        if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhaseLittlePhaseIdCardType) {
            cardShowView(true);
            turnCardShowRecognitionBoxToHorizontal();
            if (recordManager.isTtsOpened()) {
                playNativeSoundInCardShowLittlePhase(0, ID_CARD_FRONT);
            } else {
                recordManager.setClassifierType(DOUBLE_FACE_DETECTION, ID_CARD_FRONT);
                recordManager.start5sCountdown();
            }
        } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhaseLittlePhaseIdCardType) {
            cardShowView(true);
            turnCardShowRecognitionBoxToHorizontal();
            if (recordManager.isTtsOpened()) {
                playNativeSoundInCardShowLittlePhase(0, ID_CARD_BACK);
            } else {
                recordManager.setClassifierType(DOUBLE_FACE_DETECTION, ID_CARD_BACK);
                recordManager.start5sCountdown();
            }
        } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhaseLittlePhaseIdCardType) {
            // Same steps as the other camera paths, routed through showLicense.
            turnCardShowRecognitionBoxToVertical();
            showLicense(LICENSE_FRONT);
        } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == littlePhaseLittlePhaseIdCardType) {
            cardShowView(true);
            turnCardShowRecognitionBoxToVertical();
            if (recordManager.isTtsOpened()) {
                playNativeSoundInCardShowLittlePhase(0, LICENSE_BACK);
            } else {
                recordManager.setClassifierType(DOUBLE_FACE_DETECTION, LICENSE_BACK);
                recordManager.start5sCountdown();
            }
        } else if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == littlePhaseLittlePhaseIdCardType) {
            // The popup types fall back to the camera path in showCardShowPop when their URL is
            // empty. For that fallback the electronic licence uses the LICENSE_FRONT classifier.
            turnCardShowRecognitionBoxToVertical();
            showCardShowPop(recordManager.getSalesLicenseUrl(), LICENSE_FRONT, recordManager::saveElectronicBitmap);
        } else if (LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhaseLittlePhaseIdCardType) {
            turnCardShowRecognitionBoxToHorizontal();
            showCardShowPop(recordManager.getIdCardFrontUrl(), ID_CARD_FRONT, recordManager::saveElectronicBitmap);
        } else if (LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == littlePhaseLittlePhaseIdCardType) {
            turnCardShowRecognitionBoxToHorizontal();
            showCardShowPop(recordManager.getIdCardBackUrl(), ID_CARD_BACK, recordManager::saveElectronicBitmap);
        }
    }

    /**
     * Shared camera path: shows the recognition layout, then chains the audio or sets the
     * classifier and starts the countdown.
     */
    private void showLicense(ClassifierType classifierType) {
        cardShowView(true);
        if (recordManager.isTtsOpened()) {
            playNativeSoundInCardShowLittlePhase(0, classifierType);
        } else {
            recordManager.setClassifierType(DOUBLE_FACE_DETECTION, classifierType);
            recordManager.start5sCountdown();
        }
    }

    private void showCardShowPop(String url, ClassifierType classifierType, OnResourceReadyListener onResourceReadyListener) {
        // TextUtils.isEmpty treats null and an empty URL alike, so a missing URL also takes the
        // camera path.
        if (TextUtils.isEmpty(url)) {
            showLicense(classifierType);
        } else {
            // Popup path: starts the popup audio from clip 0 and swaps the recognition layout for
            // CardShowView.
            playNativeSoundInLicensePopupLittlePhase(0);
            cardShowView(false);
            // Looks up the pre-downloaded file named by the step identity number plus
            // ".situstuff", under the current user and order record id.
            File aiOrderPreDownloadedFileCacheDir = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(
                    recordManager.getCurrentUser(),
                    String.valueOf(recordManager.getOrderRecordId()),
                    recordManager.getCurrentLittlePhaseIdentityNum() + ".situstuff");
            // File.length() returns 0 for a file that does not exist, so a missing or empty cache
            // file falls back to loading the URL.
            if (aiOrderPreDownloadedFileCacheDir == null || aiOrderPreDownloadedFileCacheDir.length() <= 0) {
                AsyncLogger.Logging("现场证件弹屏OSS緩存：大环节" + recordManager.getCurrentBigPhaseSequence() + "小环节" + recordManager.getCurrentLittlePhaseSequence() + "OSS路径" + url);
                loadPopImage(url, onResourceReadyListener);

            } else {
                AsyncLogger.Logging("现场证件弹屏本地缓存：大环节" + recordManager.getCurrentBigPhaseSequence() + "小环节" + recordManager.getCurrentLittlePhaseSequence() + "本地路径" + aiOrderPreDownloadedFileCacheDir.getAbsolutePath());
                loadPopImage(aiOrderPreDownloadedFileCacheDir.getAbsolutePath(), onResourceReadyListener);
            }
            // Undoes the setNeedTextureBitmap request that initEvent made.
            recordManager.setNoNeedTextureBitmap();
        }
    }

    private void loadPopImage(String path, OnResourceReadyListener onResourceReadyListener) {
        // Skips loading when the view was not found.
        if (cardShowView != null) {
            cardShowView.startLoad(path, onResourceReadyListener);
        }
    }

    /**
     * 改成方形框
     */
    public void turnCardShowRecognitionBoxToVertical() {
        // The 152:188 width-to-height ratio makes the box taller than wide, with a 65 dp bottom
        // margin converted to pixels. The background is reset to the same red one that
        // cardShowRecognitionBoxWhenRejected uses.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(recordManager.getContext(), 65);
        layoutParams.dimensionRatio = "152:188";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * 身份证信息识别区域
     */
    public void turnCardShowRecognitionBoxToHorizontal() {
        // The 257:161 ratio makes the box wider than tall, with a 90 dp bottom margin, and the
        // background is reset to red.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(recordManager.getContext(), 90);
        layoutParams.dimensionRatio = "257:161";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    public void cardShowRecognitionBoxWhenPassed() {
        // These null checks let the two state calls run before onCreateView without failing.
        if (tvCardShowRecognitionBox != null) {
            tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
        }
    }

    public void cardShowRecognitionBoxWhenRejected() {
        if (tvCardShowRecognitionBox != null) {
            tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
        }
    }

    /**
     * true shows the recognition layout and hides CardShowView, and false does the reverse. Either
     * way it records the TTS begin time, sets the spoken text, asks recordManager for the rejected
     * box state and makes the box visible.
     */
    private void cardShowView(boolean isShow) {
        recordManager.setLittlePhaseTTsBeginTime();
        clCardShowLittlePhase.setVisibility(isShow ? View.VISIBLE : View.GONE);
        cardShowView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        tvCardShowLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
        recordManager.cardShowRecognitionBoxWhenRejected();
        tvCardShowRecognitionBox.setVisibility(View.VISIBLE);
    }

    /**
     * 依次播放小环节音频，播放完毕后开始证件识别
     *
     * @param playIndex 准备播放的小环节声音序号
     */
    private void playNativeSoundInCardShowLittlePhase(int playIndex, ClassifierType classifierType) {
        // Each clip's callback plays the next index. At the first null path or empty file it shows
        // the next-step button and sets the classifier for this card type, so recognition starts
        // only after the audio; clips at 0 and 1 end at index 2.
        if (recordManager.isTtsOpened()) {
            String currentLittlePhaseMp3FilePath = recordManager.getCurrentLittlePhaseMp3FilePath(playIndex);
            if (currentLittlePhaseMp3FilePath == null || StFileUtil.getInstance().getFileSize(new File(currentLittlePhaseMp3FilePath)) <= 0) {
                recordManager.showAndEnableButtonOfNextStep();
                recordManager.setClassifierType(DOUBLE_FACE_DETECTION, classifierType);
                recordManager.setLittlePhaseTTsFinishTime();
            } else {
                recordManager.playBGM(currentLittlePhaseMp3FilePath, () -> playNativeSoundInCardShowLittlePhase(playIndex + 1, classifierType));
            }
        }
    }

    private void playNativeSoundInLicensePopupLittlePhase(int playIndex) {
        if (recordManager.isTtsOpened()) {
            String currentLittlePhaseMp3FilePath = recordManager.getCurrentLittlePhaseMp3FilePath(playIndex);
            if (currentLittlePhaseMp3FilePath == null || StFileUtil.getInstance().getFileSize(new File(currentLittlePhaseMp3FilePath)) <= 0) {
                // The only place isPopTTSFinished becomes true. It is set before tryShowConfirm so
                // the view's conditions already see it.
                isPopTTSFinished = true;
                if (cardShowView != null) {
                    cardShowView.tryShowConfirm();
                }
                // Sets DOUBLE_FACE_DETECTION with no card classifier, unlike the camera chain.
                recordManager.setClassifierType(DOUBLE_FACE_DETECTION);
                recordManager.setLittlePhaseTTsFinishTime();
            } else {
                recordManager.playBGM(currentLittlePhaseMp3FilePath, () -> playNativeSoundInLicensePopupLittlePhase(playIndex + 1));
            }
        }
    }

    private boolean applicantInLocal() {
        // Whether role 2 is on this device decides every local-versus-remote branch in this class.
        return recordManager.isRoleInLocal(2);
    }

    /**
     * Both stop paths reset the popup state before acting.
     */
    private void localStop() {
        hideLicense();
        // 发送一个停止环节
        recordManager.addMsgQueue(createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
    }

    private void remoteStop() {
        hideLicense();
        // 需要直接调后一个环节的播放
        recordManager.executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
    }

    /**
     * Clears both flags and the view, so a later confirm or a reopened popup starts from scratch.
     */
    public void hideLicense() {
        isPopTTSFinished = false;
        remoteConfirm = false;
        if (cardShowView != null) {
            cardShowView.reset();
        }
    }

    public void cardShowRemoteConfirm() {
        // The flag is set before tryReturnResult so the remote condition given in initView already
        // reads true.
        remoteConfirm = true;
        if (cardShowView != null) {
            cardShowView.tryReturnResult();
        }
    }

    @Override
    public void startBlink(View view) {
        // Null views are ignored, and any running animation is cancelled first so two animators
        // never drive the same alpha.
        if (view != null) {
            if (blinkAnima != null)
                blinkAnima.cancel();
            // Alpha runs from 1 to 0 over 1000 ms, reversed and repeated forever: the box fades
            // out in 1 s and back in over the next 1 s until stopBlink.
            blinkAnima = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            blinkAnima.setDuration(1000);
            blinkAnima.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnima.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnima.start();
        }
    }

    @Override
    public void stopBlink() {
        // Only cancels: the reference stays and the view keeps whatever alpha it had when
        // cancelled.
        if (blinkAnima != null)
            blinkAnima.cancel();
    }
}
