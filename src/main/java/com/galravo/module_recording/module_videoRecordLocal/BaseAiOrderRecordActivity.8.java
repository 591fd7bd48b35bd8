package com.galravo.module_recording.module_videoRecordLocal;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.constant.FacesInSameFrameDetectionResult;
import com.galravo.module_recording.module_videoRecordBase.helper.ReportOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base screen for on-site order recording. It tracks the current big phase, little phase, video
 * and order, and saves each step's timing and photos under the order's picture directory.
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity
        implements BlinkAnimatorService {

    /**
     * Read once when the activity is created; later config changes do not affect this screen.
     */
    private final int inputInformationType = MainApplication.getGlobalConfig()
            .getCustomInputInformationType();
    private final List<String> facesInSameFrameDetectionResultList = new ArrayList<>();
    private final HashMap<String, Bitmap> idCardBitmapMap = new HashMap<>();
    /**
     * 背景音乐播放器
     */
    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    /**
     * 相机视频采集使用工具类
     */
    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    /**
     * Wrapped as a synchronized list. Iterating it still needs external locking if other threads
     * change it.
     */
    private final List<BigPhase> mBigPhaseList = Collections
            .synchronizedList(new ArrayList<>());
    protected FileNameCache fileNameCache = new FileNameCache();
    /**
     * 大环节
     */
    protected BigPhase bigPhase;
    /**
     * 小环节
     */
    protected LittlePhase littlePhase;
    /**
     * 视频信息
     */
    protected Video video;
    /**
     * 订单信息
     */
    protected Order order;
    protected long phaseStartTime;
    public Bitmap mBitmap;
    private ConstraintLayout clFacePairLittlePhase;
    private ImageView ivFacePairHeadBox;
    TextView tvFacePairTip;
    private LinearLayout btnReTry;
    LinearLayout ll_face_center;
    private AppCompatTextView tv_qr_code_signature_title;
    private AppCompatTextView tv_qr_code_signature_next;
    private ConstraintLayout cl_qr_code_signature;
    private LinearLayout ll_qr_code_signature;
    private long recordTimeStamp;
    private boolean isGettingFace = false;
    private boolean isQRCodeSignatureTtsFinished = false;
    private boolean isQRCodeSignatureReadFinished = false;
    private boolean isReadToTakePicture;
    private Bitmap qrcodeBitmap;
    protected boolean isFileShowPopTtsFinished = false;
    protected boolean h5TtsFinished = false;
    protected boolean isFileShowPopHandled = false;
    /**
     * Number of file-show popup retries left. It goes back to 2 on each reset.
     */
    protected int fileShowPopRetryCount = 2;
    protected AtomicBoolean isSignCommentShowing = new AtomicBoolean(false);
    private SignCommentBaseControl signCommentControl;
    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;
    protected boolean isCameraPaused = false;
    private int clickTime = 0;
    int restartTimes = 0;
    private TextView tvWarnInfo;
    private TextView tvClassifyHintAndResult;
    private TextView tvCountdown;
    private TextView tvTimer;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private TextView tvFacesInSameFrameDetectionResult;
    private Button btnNextStep;
    private int curVideoRecordingTime;
    long facePairFailedCode = -1;

    /**
     * The countdown is stopped first so it cannot fire while the blacklist report for this URL is
     * still pending.
     */
    final void reportOfflineTtsBlackList(final String fileShowUrl) {
        //关闭定时器
        stopOfflineTtsCountdown();
        //上报出错了tts和fileShowUrl
        ReportOfflineTtsBlackListHelper.config(this).
                addListener(new OfflineTtsBlackListListener(this, fileShowUrl)).
                reportOfflineTtsBlackList(fileShowUrl);

        AsyncLogger.Logging("tts_compose_fail展示" + StDateUtil.getCurrentTime() + order
                .getOrderRecordId() + "现场双录");
    }

    /**
     * 重置到准备录制状态
     */
    private void reset2PrepareState() {
        // Returns every view to its pre-recording state and stops the background audio, so nothing
        // from the last step stays visible or audible.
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
        // A big phase is marked for additional recording when any of its little phases has result
        // code 2. A big phase with no little phases is marked false.
        for (BigPhase bigPhase : mBigPhaseList) {
            boolean noLittlePhaseWithCodeTwo = true;
            List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhaseList) {
                // Code 2 is what setLittlePhaseAiQualityTestResult assigns to ASK, FILE_SHOW,
                // CARD_SHOW, RECOGNIZE and QR_CODE_SIGNATURE steps, so any of those puts its big
                // phase into additional recording.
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
        // Clears all file-show popup flags and gives the popup its 2 retries back. Any pending
        // message 41 is removed so it cannot act on the next popup.
        isFileShowPopHandled = false;
        isFileShowPopTtsFinished = false;
        h5TtsFinished = false;

        isSignCommentShowing.set(false);
        fileShowPopRetryCount = 2;
        if (mHandler.hasMessages(41)) {
            mHandler.removeMessages(41);
        }
    }

    private void resetPhaseHandlerEvent() {
        // Drops a pending phase event (message 13) so it cannot advance a phase that has just been
        // reset.
        if (mHandler.hasMessages(13)) {
            mHandler.removeMessages(13);
        }
    }

    /**
     * 重置二维码签名的页面展示
     */
    private void resetQRCodeSignatureView() {
        isQRCodeSignatureTtsFinished = false;
        isQRCodeSignatureReadFinished = false;
        // Pending message 11 is removed so a queued QR-code signature event does not run after the
        // view is hidden.
        if (mHandler.hasMessages(11)) {
            mHandler.removeMessages(11);
        }
        // The bitmap is recycled but the field keeps its reference, so it must not be drawn again
        // after this.
        if (qrcodeBitmap != null) {
            qrcodeBitmap.recycle();
        }
        cl_qr_code_signature.setVisibility(View.GONE);
        ll_qr_code_signature.setVisibility(View.GONE);
        tv_qr_code_signature_next.setVisibility(View.GONE);
        tv_qr_code_signature_title.setVisibility(View.GONE);
    }

    private void restartFacePair() {
        tvFacePairTip.setText("正在进行人脸识别，请稍后");
        btnReTry.setVisibility(View.INVISIBLE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
        clFacePairLittlePhase.setVisibility(View.VISIBLE);
        ll_face_center.setVisibility(View.VISIBLE);

        GlideApp.with(ivFacePairHeadBox).asGif()
                .load(Integer.valueOf(com.galravo.app.R.drawable.image_face_pair_box))
                .into(ivFacePairHeadBox);

        // A retry after failure code -13 under input type 6 is not counted in restartTimes. Every
        // other retry is counted.
        if (inputInformationType != 6 || facePairFailedCode != -13) {
            restartTimes++;
        }
        // Marks that a face is being captured again, after the retry UI has been reset.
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
        // Without TTS there is no reading time, so the TTS finish time equals the begin time.
        if (!video.isTtsOpened()) {
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * 保存当前步骤用户数据的图片名
     */
    private void saveBitmapOfCurrentStep() {
        // The photo name is built from the sequence numbers, or the role and ID numbers, plus the
        // execute count. The contains checks below stop the same file from being written twice
        // when a step is re-entered with the same count.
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
            // Nothing is saved when there is no signature bitmap or when offline signature method
            // is 1.
            if (mBitmap == null || littlePhase.getOfflineSignatureMethod() == 1) {
                return;
            }
            // The name list is cleared first, so a SIGN step keeps only its latest screenshot
            // name.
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
        // The file goes in a directory keyed by user account, order record id and phaseStartTime.
        // phaseStartTime must already be set for the current phase.
        File file = orderFileManager.addPicFileInAiOrderPicDir(
                userAccount,
                String.valueOf(order.getOrderRecordId()),
                phaseStartTime, photoName);

        // Nothing happens when the file cannot be created or the JPEG write returns false.
        if (file != null && StFileUtil.getInstance()
                .saveBitmapToJPEGFile(bitmap, file.getAbsolutePath())) {
            // Front ID card bitmaps are also kept in memory by card number. A later save for the
            // same card number replaces the earlier entry.
            if (photoName.contains("idCardFrontPhoto")) {
                idCardBitmapMap.put(littlePhase.getIdCardNum(), bitmap);
            }

            CLog.e(photoName + "保存成功");
        }
    }

    /**
     * Unlike the placeholder path, this always appends the name and updates the photo save time,
     * even if the name is already in the list.
     */
    private void saveCurrentStepPassedBitmap(
            Bitmap bitmap, String photoName
    ) {
        saveBitmapToVideoDir(bitmap, photoName);
        littlePhase.addLittlePhaseImageNameToArray(photoName);
        littlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);
    }

    /**
     * Appends a "faceCount-resultValue" entry only when both the face count and the detection
     * result differ from the last entry. If either matches the last entry, the call is dropped, so
     * the list only records real state changes.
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
        String photoName;
        int bigPhaseSequence = bigPhase.getBigPhaseSequence();
        int littlePhaseSequence = littlePhase.getLittlePhaseSequence();
        int executeTimes = littlePhase.getExecuteTimes();
        photoName = fileNameCache
                .putElecLicensePhotoNameInList(bigPhaseSequence,
                        littlePhaseSequence, executeTimes);
        // The name is added only when both the file and the bitmap are non-null. The return value
        // of the JPEG write is not checked.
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
        List<LittlePhase> littlePhaseList = bigPhase.getLittlePhaseList();
        littlePhase.setLittlePhaseEndTime(curVideoRecordingTime);
        // 修改大环节结束时间
        if (littlePhase.getLittlePhaseSequence() == littlePhaseList.size() - 1) {
            bigPhase.setBigPhaseEndTime(curVideoRecordingTime);
        }
    }

    /**
     * Writes only the screenshot file. The name is not appended to the little phase's image list
     * here.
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
        // Copies the failure names collected so far onto the step, then resets the index so the
        // next step starts its own list.
        littlePhase.setRecognizeFailureImageNameArray(
                fileNameCache.getRecognizePhotoFailureNameList());
        fileNameCache.resetFailureNameIndex();
    }

    private void setKtvTextColor(TextView tv) {
        // When KTV is off, text is set to plain white.
        if (!ConfigDataHelper.getInstance().ktv()) {
            tv.setTextColor(
                    getResources().getColor(com.galravo.ai.R.color.ST_COLOR_WHITE_FFFFFF));
        }
    }

    private void setLittlePhaseAiQualityTestResult() {
        // Skipped when no little phase is active.
        if (littlePhase == null) {
            return;
        }
        // 根据当前环节类型来设置结果编码
        int littlePhaseType = littlePhase.getLittlePhaseType();
        // ASK returns early but ends up the same as the other code-2 branches: result code 2,
        // passed by machine.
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

            // A SIGN step gets result code 1 when the offline signature method is 1, and result
            // code 3 otherwise.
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
        nestedScrollView
                .setOnTouchListener((v, event) -> handleNestedScrollViewTouch(textView, nestedScrollView, v, event));
    }

    /**
     * 显示和启用「下一步」按钮
     */
    final void showAndEnableButtonOfNextStep() {
        btnNextStep.setEnabled(true);
        btnNextStep.setVisibility(View.VISIBLE);
        // The click counter is reset each time the button is shown again, so the count starts
        // fresh for each step.
        clickTime = 0;
    }

    /**
     * 显示签名、评论的面板
     */
    private void showCaBoard() {
        // The receiver is registered only once per activity, and registration is tied to this null
        // check. The permission argument means only senders holding that permission can deliver
        // these broadcasts.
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
        // The camera is paused and the float view service bound only on the first switch away from
        // the camera. isCameraPaused keeps them from repeating.
        if (!isCameraPaused) {
            cameraViewManager.onPause();
            bindFloatViewService();
        }
        isCameraPaused = true;
        // Cleared so no picture is taken while the sign/comment board is showing.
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
        // An empty URL falls back to the native card-show view and its sound prompt, with no popup
        // image.
        if (!TextUtils.isEmpty(cardUrl)) {
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInLicensePopupLittlePhase(0);
            //执业证电子版显示前，先检查缓存目录中是否存在该文件
            File cacheFile = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(
                    userAccount,
                    String.valueOf(order.getOrderRecordId()),
                    littlePhase.getOslpId() + recordTimeStamp + ".jpg");
            // A zero-length cache file counts as missing, so an empty file falls back to the OSS
            // URL.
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
                mHandler.sendEmptyMessageDelayed(2, 500L);
            }
        } else {
            cardShowView();
            littlePhase.setLittlePhaseTtsBeginTime(curVideoRecordingTime);
            playNativeSoundInCardShowLittlePhase(0, currentAIType);
        }
    }

}
