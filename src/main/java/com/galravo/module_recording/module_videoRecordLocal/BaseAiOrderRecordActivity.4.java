package com.galravo.module_recording.module_videoRecordLocal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.galreza.asr.AsrHelper;
import com.galreza.asr.IAsrLoadListener;
import com.galravo.ai.IAiInitListener;
import com.galravo.ai.StAi;
import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StToastUtil;
import com.galravo.cv.classifier.ClassifierBox;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiResourceFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.helper.FacePairHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.GetFilePopInformationHelper;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.util.TextConvertUtils;
import com.galravo.tts.StTTSListener;
import com.galravo.tts.StTTSManager;
import com.galravo.tts.model.StTTSData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timeout.LoginTimeoutHandler;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {
    /**
     * This is the upper limit on how many times retry can be offered after face pairing fails.
     */
    private static final int MAX_REMOTE_RESTART_TIMES = 2;

    private LinearLayout btnReTry;
    private View v_black;
    private LinearLayout ll_quality_test_result;
    private TextView tv_quality_check_passed;
    private TextView tv_additional_recording;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private RecyclerView rcv_quality_test_root;
    private Button btnNextStep;
    LinearLayout ll_face_center;

    private TextView tvClassifyHintAndResult;

    private ImageView iv_sign;

    protected CameraView cameraView;
    private ConstraintLayout clAskLittlePhase;
    private ConstraintLayout clStateLittlePhase;
    private ConstraintLayout clArtificialReadLittlePhase;
    private ConstraintLayout clFileShowLittlePhase;
    private ConstraintLayout clCardShowLittlePhase;

    private ConstraintLayout clCommonLittlePhase;

    private ConstraintLayout clSignatureLittlePhase;
    private TextView tvFileShowRecognitionBox;
    private ConstraintLayout clFacePairLittlePhase;

    protected final CameraViewManager cameraViewManager = new CameraViewManager();


   protected Video video;
   private int curVideoRecordingTime;

    protected LittlePhase littlePhase;
   protected BigPhase bigPhase;
   protected Order order;

    protected FileNameCache fileNameCache = new FileNameCache();
    private boolean isOfflineTtsFileCreateSuccess = false;
    private boolean hasReportOfflineTtsBlackList = false;
    private int offlineTtsResultCount = 0;


    private boolean classifyCompleted = true;

    /**
     * Synchronized because it is written from network callbacks such as insertPopInformation and
     * read during phase lookups.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<BigPhase>());

    private AsrHelper mAsrHelper;

    protected boolean recordingStarted = false;

    private int clickTime = 0;

    int restartTimes = 0;

    private int ttsSpeed;

    /**
     * With an ID card image, the flow continues to face pairing. Without one, the face photo is
     * saved under a failure name and the user can move on.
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

  final void facePairFailed(Bitmap bitmap, boolean recParse) {
    ll_face_center.setVisibility(View.GONE);
    boolean haveCardShowAndCardPop = video.isHaveCardShowAndCardPop(mBigPhaseList);
    tvClassifyHintAndResult.setVisibility(View.VISIBLE);
    tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_classify_failed_in_video_record), null, null);
    tvClassifyHintAndResult.setText("人脸识别不通过，请核实客户身份");
    clFacePairLittlePhase.setVisibility(View.INVISIBLE);
    saveBitmapToVideoDir(bitmap, fileNameCache.putFacePhotoFailureNameInList(littlePhase.getIdCardNum()));
    // Retry is offered only while restartTimes is below MAX_REMOTE_RESTART_TIMES, and only if the
    // video has a card show with a card pop or the caller passed recParse. Otherwise the counter
    // is cleared and the flow moves on to the next step.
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
     * Returns the first big phase in list order that comes after the current one and is marked for
     * additional recording, and sets its rectify flag to 1 as a side effect. If there is no such
     * phase, it returns the current bigPhase.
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
                        // Each phase gets one PCM file named after its MP3 name with the suffix
                        // "_0.pcm" in the order's MP3 directory. The same file name is stored as
                        // extra.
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
                    // This flag is an AND over all results, so one failed item keeps it false for
                    // the rest of this generation.
                    isOfflineTtsFileCreateSuccess = data.isOutPutSuccess() & isOfflineTtsFileCreateSuccess;
                    // The blacklist report goes out at most once per activity, because nothing
                    // here resets hasReportOfflineTtsBlackList.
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
                    // onCompleted can fire before every item has reported. Conversion to MP3 waits
                    // until the result count reaches the number of queued items.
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
            // The flag and the counter are reset after the listener is set and before start, so
            // results from this run begin from a clean state.
            isOfflineTtsFileCreateSuccess = true;
            offlineTtsResultCount = 0;
            // With no items, TTS is skipped and MP3 conversion starts at once. A phase is left out
            // when addMp3Dir returns null, so the list can be shorter than the total number of
            // phases.
            if (ttsDataList.size() > 0) {
                StTTSManager.getInstance().start(ttsDataList);
            }else{
              stopOfflineTtsCountdown();
              transformPCMToMp3();
            }
        }
    }








    private void getCardPopInformation() {
        // On success, the pop information is merged into mBigPhaseList before the download list is
        // adapted.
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
                        // Retry calls this method again. There is no cap on attempts, and the only
                        // way out is to choose exit.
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
     * Expands the detected box by a quarter of its size on each side and clamps it to the image.
     * Example: width 1000, leftX 0.2, box width 0.4 gives cropX 200 and cropWidth 400, so newCropX
     * is 100 and newCropWidth is 600, ending at 700.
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
        // Clamping the origin to 0 does not shrink the width, so near the left or top edge the
        // extra margin all goes to the right or bottom side.
        newCropX = Math.max(newCropX, 0);
        newCropY = Math.max(newCropY, 0);

        // This is 1.5 times the original size using integer division. For example, 401 becomes 401
        // + 200 = 601.
        int newCropWidth = cropWidth + cropWidth * 2 / 4;
        int newCropHeight = cropHeight + cropHeight * 2 / 4;

        // Trims the width so the crop never runs past the right edge, because createBitmap needs
        // the region to fit inside the source.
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
     * Maps the stored speed setting to a playback rate. Any value not listed, including 200, gives
     * 2f.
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
     * Returns null for null or empty content and for any encoding failure. Callers must handle
     * null.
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

            // i is the x coordinate and i1 is the y coordinate.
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
     * Blinking is stopped before the phase views are hidden, and the QR signature view and pending
     * phase handler events are cleared along with them.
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
     * clickTime is set to 1 along with hiding and disabling the button.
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

    private void initAiModelResource() {
        StAi.config(this).addListener(new IAiInitListener() {
            @Override
            public void onStart() {
                showUploadOrDownloadDialog("资源初始化中...");
            }

            // The loading dialog stays open on success, and initialization continues into the
            // classifier.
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
                        // Retry starts the full AI resource initialization again.
                        initAiModelResource();
                    }
                });
            }
        }).init();
    }

    final void initAsrService() {
        mAsrHelper = AsrHelper.config(BaseAiOrderRecordActivity.this, AiResourceFileManager.getInstance().queryAsrFileInFileDir()).addAsrLoadListener(new IAsrLoadListener() {
            @Override
            public void isAsrLoadStart() {
                showUploadOrDownloadDialog("语音模型加载中...");
            }

            @Override
            public void isAsrLoadSuccess() {
                // The progress is forced to 100 before the detail query, even if the last reported
                // progress was lower.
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
                        // Retry rebuilds the ASR helper and replaces mAsrHelper.
                        initAsrService();
                    }
                });
            }
        });
    }

    private void initCameraViewManager() {
        cameraViewManager.initVideoMode(cameraView, new CameraListener() {

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // Each reason code maps to a message prefix ending in a comma, which the alert
                // text then continues. Unknown codes get a generic prefix. Every path closes the
                // activity once the alert is confirmed.
                String reason = "";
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
                // Passes the orientation to the manager so the camera follows the device rotation.
                cameraViewManager.setCameraOrientation(orientation);
            }

            // classifyCompleted lets only one frame be classified at a time, and frames that
            // arrive while it is false are dropped. It starts true so the first frame is accepted.
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                if (classifyCompleted) {
                    result.toBitmap(new BitmapCallback() {
                        @Override
                        public void onBitmapReady(@Nullable Bitmap bitmap) {

                            // A null bitmap returns before the gate closes, so the next frame can
                            // still try.
                            if (bitmap == null) {
                                return;
                            }

                            // The gate is closed before identify is called and is not reopened in
                            // this method.
                            classifyCompleted = false;

                            //识别开始
                            MnnHelperManager.mnnHelperManager.identify(littlePhase.getIdentityNum(), bitmap, curVideoRecordingTime);
                        }
                    });
                }
            }
        });
    }
}
