package com.galravo.module_recording.module_videoRecordLocal;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.ViewUtil;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.database.AiResourceFileManager;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.listener.IStFileListDownloadListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_recording.module_remote.helper.TextToSpeechHelper;
import com.galravo.module_recording.module_remote.listener.IStTextToSpeechListener;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private NestedScrollView svAskLittlePhaseTtsContent;
    protected Video video;
    protected Order order;
    protected BigPhase bigPhase;
    private ImageView ivFacePairHeadBox;
    LinearLayout ll_face_center;

    private Group fileShowLittlePhaseGroup;

    protected LittlePhase littlePhase;

    private ConstraintLayout clAskLittlePhase;
    private ConstraintLayout clStateLittlePhase;
    private ConstraintLayout clFileShowLittlePhase;
    private ConstraintLayout clCommonLittlePhase;
    private ConstraintLayout clFacePairLittlePhase;
    private ConstraintLayout clArtificialReadLittlePhase;

    private TextView tvAskLittlePhaseTitle;
    private TextView tvFileShowRecognitionBox;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;
    private TextView tvStateLittlePhaseTitle;
    private TextView tvStateLittlePhaseTtsContent;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    private TextView tvArtificialReadLittlePhaseTitle;
    private TextView tvFacesInSameFrameDetectionResult;
    private TextView tvCommonLittlePhaseTtsContent;
    TextView tvFacePairTip;
    private TextView tvFacePairLittlePhaseTtsContent;
    private TextView tvArtificialReadLittlePhaseTtsContent;

    private NestedScrollView svStateLittlePhaseTtsContent;
    private NestedScrollView svArtificialReadLittlePhaseTtsContent;

    private SignCommentBaseControl signCommentControl;

    private final KTVHelper ktvHelper = new KTVHelper();
    private int ttsSpeed;
    private float mSpeed = 1.0F;

    protected boolean recordReady = false;
    private int mAskRePlayTimes = 0;

    int reloadTimes;
    private int curVideoRecordingTime;
    protected boolean changeFilePathEnabled = false;

    private int clickTime = 0;

    private void dispatchLittlePhaseEvent(int identityNum) {
        changeTargetBitRate();
        if (changeFilePathEnabled) {
            changeTargetRecordingFilePath(identityNum);
        }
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
            String hintText = tipStr + "如您同意请大声回复<font><big>“" + answers[0] + "”</big></font>，不同意请回复<font><big>“" + answers[1] + "”</big></font>";
            tvAskLittlePhaseHint.setText(Html.fromHtml(hintText));

            //开始KTV效果
            ktvHelper.initData(tvAskLittlePhaseTtsContent, (int) (calculateCurrentPhaseMp3Duration() / mSpeed));
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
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

            if (checkWhetherPdfFileExist(true)) {
                dispatchPdfFileLogic(true);
                fileShowLittlePhaseGroup.setVisibility(View.GONE);
                littlePhase.setLittlePhaseResultCode(1);
            } else {
                showPDFFileByFileNotExistLogic();
            }

            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInFileShowLittlePhase(0);
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
            startBlink(tvCardShowRecognitionBox);

            isHideAndShowButtonNeeded(false);
            resetLicenseStatus();
            setCurrentBigPhaseBeginTime(curVideoRecordingTime);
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

            if (littlePhase.getOfflineSignatureMethod() == 1) {//预签名
                signCommentControl.preSign(order, littlePhase, isPreSignSuccess -> onPreSignResult(isPreSignSuccess));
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
        ViewUtil.showHide(true, tvFacesInSameFrameDetectionResult);
    }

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
        File zipFile = AiOrderFileManager.getInstance().addMp3ZipFile(userAccount, String.valueOf(order.getOrderRecordId()));
        File dir = AiOrderFileManager.getInstance().addMp3Dir(userAccount, String.valueOf(order.getOrderRecordId()));
        TextToSpeechHelper.config(this).addListener(new IStTextToSpeechListener() {
            @Override
            public void onSuccess() {
                unZipResourceFile(zipFile.getAbsolutePath());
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
                }).download(resourceZipFile.getAbsolutePath(), "http://resources.example/android/aiResource/resource20191227.zip");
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
            StFileListDownloadHelper.config(this).addListener(new IStFileListDownloadListener() {


                @Override
                public void onAllSuccess() {
                    readyToRecordVideo();
                }

                @Override
                public void onProgress(long total, long completed) {
                    String current = String.valueOf(completed + 1);
                    String size = String.valueOf(recordPNGFileList.size());
                    String tip = "附加文件下载中" + current + "/" + size + "...";
                    updateUploadOrDownloadDialog(tip, (int) (completed * 100 / total));
                }

                @Override
                public void onFailure(long id, long total, long completed, String message) {
                    closeUploadOrDownloadDialog();

                    showBackToPrePageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            downloadAiOrderFileList(recordPNGFileList);
                        }
                    });
                }
            }).downloadPreload(aiOrderFileInfoList, true);
        }
    }


    /**
     * 下载签字确认图片，缩略图路径由原图路径生成
     *
     * @param resUrlList 图片下载地址集合
     * @param isSave     是否保存
     */
    final void downloadSignConfirmSize(@NonNull ArrayList<String> resUrlList, boolean isSave) {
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
            public void onAllSuccess() {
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
                loadSignConfirmInfo(false);
            }

            @Override
            public void onProgress(long total, long completed) {

            }

            @Override
            public void onFailure(long id, long total, long completed, String message) {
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

}
