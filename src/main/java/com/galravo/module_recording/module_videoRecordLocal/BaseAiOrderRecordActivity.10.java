package com.galravo.module_recording.module_videoRecordLocal;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.galreza.asr.AsrHelper;
import com.galravo.base.helper.StCountdownHelper;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.UnZippingFileHelper;
import com.galravo.module_base.listener.UnZippingFileListener;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.helper.RemoteFacePairHelper;
import com.galravo.module_recording.module_remote.listener.RemoteFaceListener;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.helper.FacePairHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.PCMToWavMp3Helper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.listener.ICameraFacePairListener;
import com.galravo.module_recording.module_videoRecordBase.listener.IPCMTransformWavListener;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.helper.GetSignaturePictureInformationHelper;
import com.galravo.module_signatureAndComment.listener.IGetSignaturePictureInformationListener;
import com.galravo.tts.StTTSManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    private final List<ScaleAnimation> scaleAnimationList = new ArrayList<>();
    protected Video video;
    protected Order order;
    protected FileNameCache fileNameCache = new FileNameCache();
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();
    /**
     * The cache is keyed by ID card number. A phase with no entry yields a null bitmap.
     */
    private final HashMap<String, Bitmap> idCardBitmapMap = new HashMap<>();
    protected boolean pdfReady = false;
    protected BigPhase bigPhase;
    protected LittlePhase littlePhase;
    /**
     * This starts at 2 and is reset to 1, 2 or 3 by checkWhetherPdfFileExist.
     */
    protected int fileShowPopRetryCount = 2;

    protected File pdfFile;
    private TextView tv_progress;
    private CheckBox cb_hide_and_show;
    LinearLayout ll_face_center;
    private StTimerHelper mTimerHelper;
    private StCountdownHelper mCountdownHelper;
    private H5PreLoadManager mH5PreLoadManager;
    private AsrHelper mAsrHelper;
    private StTimerHelper mOfflineTtsTimer;
    private StTimerHelper qrCodeSignatureTimer;
    private boolean isAdditionalRecording;
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
    /**
     * This zero-length array serves only as the lock object for executeNextStep.
     */
    private final byte[] object = new byte[0];
    private TextView tvCardShowRecognitionBox;
    private AppCompatTextView tv_qr_code_signature_next;

    private void startNativeFacePair(int identityNum, Bitmap facePhotoBitmap, String idCardFrontPhotoName, String idCardBackPhotoName) {
        // The same stale-result guard as in executeNextStep. The photo is neither saved nor
        // compared if the user has already reached another little phase.
        if (identityNum != littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        // The face photo is named, saved and recorded in the phase's image array before
        // comparison. It stays recorded whatever the comparison returns.
        String facePhotoNameInList = fileNameCache.putFacePhotoNameInList(littlePhase.getIdCardNum(), littlePhase.getUserRole(), littlePhase.getIdCardType(), littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
        saveBitmapToVideoDir(facePhotoBitmap, facePhotoNameInList);
        // For input types 7 and 9 only the face photo name is stored. Otherwise it is paired with
        // the front ID photo name as "face,front".
        if (inputInformationType == 7 || inputInformationType == 9) {
            littlePhase.addLittlePhaseImageNameToArray(facePhotoNameInList);
        } else {
            littlePhase.addLittlePhaseImageNameToArray(facePhotoNameInList + "," + idCardFrontPhotoName);
        }

        FacePairHelper helper = FacePairHelper.config(this);
        helper.addListener(new ICameraFacePairListener() {
            @Override
            public void onFailure(long code, String message) {
                // Confirming this dialog calls executeNextStep, so a failed comparison still moves
                // on with the same identityNum instead of comparing again.
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        executeNextStep(identityNum);
                    }
                });
            }

            @Override
            public void onSuccess() {
                executeNextStep(identityNum);
            }
        });
        int userRole = littlePhase.getUserRole();

        Bitmap idCardBitmap = idCardBitmapMap.get(littlePhase.getIdCardNum());
        // Role 1 goes through the salesman switches. Every other role depends only on
        // customerIdentityAudit.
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
                    // The per-organisation status decides. Only "1" or "3" lead to comparison; any
                    // other value, or a failed request, goes to faceCompareFailed.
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
        // Any running timer is cancelled first, so two countdowns never fire createOnlineTts.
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
                // A failing stop is ignored so that online TTS is still created.
                try {
                    StTTSManager.getInstance().stop();
                } catch (Exception e) {
                }
                BaseAiOrderRecordActivity.this.createOnlineTts();
            }
        });
        mOfflineTtsTimer.start();
    }

    private void startPreLoad(Video mv, boolean audit) {
        if (null != mH5PreLoadManager) {
            mH5PreLoadManager.traversalBigPhrase(mv.getBigPhaseList(), audit);
        }
    }

    /**
     * The next button appears and is enabled only when the 5 limit completes. An earlier timer is
     * not cancelled.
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

    private void startQualityCheckRecording() {
        cb_hide_and_show.setVisibility(View.VISIBLE);
        // The flag is set before the phase flow runs, so executeFirstLittlePhase keeps the
        // progress hidden.
        isAdditionalRecording = true;
        tv_progress.setVisibility(View.GONE);
        // Preloading is done in audit mode before the first quality-test phase is chosen and
        // executed.
        startPreLoad(video, true);
        hideQualityTestResult();
        checkQualityTestFirstPhase();
        setLittlePhaseAiQualityTestResult();
        executeQualityTestNextLittlePhase();
    }

    private void startTwoElementsFacePair(int identityNum, Bitmap livePhoto) {
        String facePhotoNameInList = fileNameCache.putFacePhotoNameInList(littlePhase.getIdCardNum(), littlePhase.getUserRole(), littlePhase.getIdCardType(), littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
        saveBitmapToVideoDir(livePhoto, facePhotoNameInList);
        // The front photo name is looked up by ID number, role and execute count, not created
        // here.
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
                        // Each retry reruns the whole method, so the photo is saved again and
                        // another name pair is appended to the image array.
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
        // The reference is cleared only when the timer was running; a finished timer stays
        // referenced.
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

    private void toFacePair(FacePairHelper helper, Bitmap idCardBitmap, Bitmap facePhotoBitmap, int userRole) {
        ll_face_center.setVisibility(View.VISIBLE);
        //身份证没识别到过来的时候展示默认图片
        if (idCardBitmap == null && ConfigDataHelper.getInstance().customerIdentityAudit()) {
            idCardBitmap = BitmapFactory.decodeResource(getResources(), com.galravo.app.R.drawable.ic_no_recognition_default);
        }
        helper.facePair(StImageUtil.compressImage2Base64(idCardBitmap, false), StImageUtil.compressImage2Base64(facePhotoBitmap, false), order.getOrderRecordId(), userRole, littlePhase.getName(), littlePhase.getIdCardNum(), littlePhase.getOslpId());
    }

    private void transformPCMToMp3() {
        // Every .pcm file of this order is converted at the current TTS speed. Only a successful
        // conversion continues to readToRecordPreCheck.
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
                        // The retry queries the file list again, so newly written .pcm files are
                        // included.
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

    private void turnCardShowRecognitionBoxToHorizontal() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 80.0F);
        // The ratio is width:height. This one is 276:166 with an 80 dp bottom margin; the vertical
        // form is 182:217 with 19 dp.
        layoutParams.dimensionRatio = "276:166";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(com.galravo.app.R.drawable.bg_recognition_box_failed_in_video_record);
    }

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
        UnZippingFileHelper unZippingFileHelper = UnZippingFileHelper.config(this);
        unZippingFileHelper.addListener(new UnZippingFileListener() {

            @Override
            public void onSuccess() {
                // Recording starts only after the audio archive has been extracted.
                executeFirstLittlePhase();
            }

            @Override
            public void onFailure(long code, String message) {
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        unZipMp3File(targetPath, rootPath);
                    }
                });
            }
        });
        unZippingFileHelper.unZipFile(targetPath, rootPath);
    }

    /**
     * 解压资源文件，公用方法
     */
    final void unZipResourceFile(String targetPath) {
        // The archive is extracted into its own folder. A path without a parent directory throws
        // NullPointerException here.
        File parentFile = new File(targetPath).getParentFile();
        Objects.requireNonNull(parentFile);
        String rootPath = parentFile.getAbsolutePath();
        UnZippingFileHelper unZippingFileHelper = UnZippingFileHelper.config(this);
        unZippingFileHelper.addListener(new UnZippingFileListener() {

            @Override
            public void onSuccess() {
                // Preloading waits until the resources are extracted, and always uses audit mode.
                startPreLoad(video, true);
            }

            @Override
            public void onFailure(long code, String message) {
                showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        unZipResourceFile(targetPath);
                    }
                });
            }
        });
        unZippingFileHelper.unZipFile(targetPath, rootPath);
    }

    /**
     * 获取签字确认信息，按合并方式选择客户签字确认或原始文件
     */
    protected void requestSignConfirmInformation(boolean checkImages) {
        GetSignaturePictureInformationHelper helper = GetSignaturePictureInformationHelper.config(this)
                .addListener(new IGetSignaturePictureInformationListener() {
                    @Override
                    public void onSuccess() {
                        // The boolean result is not used here; the call matters for setting
                        // pdfFile and fileShowPopRetryCount.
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
        // Merge type 1 fetches the customer's sign confirmation. Any other value fetches the
        // original file by name.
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
        if (view == null) {
            return;
        }
        final ScaleAnimation animation;

        if (scaleAnimShow) {
            // Only X is scaled, from 0 to full width, with the pivot at the right edge, so the
            // view grows out from its right side.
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

                // Visibility changes only at the end, so a view being hidden stays visible for the
                // whole 400 ms.
                view.setVisibility(scaleAnimShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        // Each animation is kept in scaleAnimationList after it starts.
        scaleAnimationList.add(animation);

    }

    /**
     * 核查pdf文件合法性
     *
     * @param imgEmpty 是否先检查签字确认图片列表
     * @return boolean，true为有文件， false为无文件
     */
    protected boolean checkWhetherPdfFileExist(boolean imgEmpty) {
        // fileShowPopRetryCount is the outcome code: 3 when signature images exist, 2 when the PDF
        // is found, and 1 when neither is.
        if (imgEmpty) {
            List<String> imgList = new ArrayList<>();
            List<SignConfirmPictureUrlData> ls = littlePhase.getImageVOS();
            if (ls != null) {
                for (SignConfirmPictureUrlData data : ls) {
                    imgList.add(data.getUrl());
                }

                // A null or empty image list falls through to the PDF lookup. Entries with null
                // URLs still count toward the size.
                if (imgList.size() > 0) {
                    fileShowPopRetryCount = 3;
                    return true;
                }
            }

        }
        String pdfName = littlePhase.getPdfFileName();

        if (aiOrderFileList != null && !aiOrderFileList.isEmpty() && !TextUtils.isEmpty(pdfName)) {
            for (AiOrderFile ol : aiOrderFileList) {
                // The first exact name match wins. With no match, pdfFile keeps whatever value it
                // had before.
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
                // The background turns dark when the animation starts. At the end it becomes
                // transparent if shown, or stays dark if hidden.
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
        // An empty phase list, or a first big phase without little phases, ends the activity after
        // the alert.
        if (mBigPhaseList.size() > 0) {
            bigPhase = mBigPhaseList.get(0);
            // Progress stays hidden during additional recording, because
            // startQualityCheckRecording sets the flag first.
            tv_progress.setVisibility(isAdditionalRecording ? View.GONE : View.VISIBLE);
            // The progress shows the first element's sequence plus one over the list size. For
            // example, sequence 0 in a list of 4 shows "1/4".
            tv_progress.setText((bigPhase.getBigPhaseSequence() + 1) + "/" + (mBigPhaseList.size()));

            if (bigPhase.getLittlePhaseList() != null && bigPhase.getLittlePhaseList().size() > 0) {
                littlePhase = bigPhase.getLittlePhaseList().get(0);
                // Countdown, ASR and audio from any earlier run are stopped before the first
                // little phase starts.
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
        // The lock is a private empty array, so only this method contends for it. Concurrent
        // face-pair results, dialog clicks and timers therefore cannot advance the same little
        // phase twice.
        synchronized (object) {
            // A result for an earlier little phase can arrive after the flow has moved on. It is
            // dropped when its identityNum no longer matches the current one.
            if (littlePhase.getIdentityNum() != identityNum) {
                return;
            }
            // Once the phase is at status 13, repeated calls do nothing. A phase that is neither
            // 12 nor 13 still advances below, but its status is not changed.
            if (littlePhase.getLittlePhaseStatus() == 13) {
                return;
            }
            if (littlePhase.getLittlePhaseStatus() == 12) {
                littlePhase.setLittlePhaseStatus(13);
                // The status is written both to the current reference and to the list element at
                // the same sequence indexes. Sequences must equal list positions, or the wrong
                // element is updated or get() throws.
                mBigPhaseList.get(bigPhase.getBigPhaseSequence()).getLittlePhaseList().get(littlePhase.getLittlePhaseSequence()).setLittlePhaseStatus(13);
                if (littlePhase.isLastOne()) {
                    bigPhase.setBigPhaseStatus(13);
                    mBigPhaseList.get(bigPhase.getBigPhaseSequence()).setBigPhaseStatus(13);
                }
            }
            // The step's bitmap, end time and failure photo names are saved before countdown, ASR
            // and audio are stopped. After that, the next phase is chosen.
            saveBitmapOfCurrentStep();
            saveEndTimeOfCurrentStep();
            saveRecognizeFailurePhotoNameOfCurrentStep();
            stopCountdown();
            stopAsrService();
            ktvAudioPlayer.stop();
            // Additional-record phases decide "last" through checkQualityBigPhaseState instead of
            // bigPhase.isLastOne, and advance through the quality-test path.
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
        for (BigPhase bigPhase : mBigPhaseList) {
            // Every big phase must have a non-null little phase list here. Only sign phases with
            // offline signature method 1 count.
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                //签字
                if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType() && littlePhase.getOfflineSignatureMethod() == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
