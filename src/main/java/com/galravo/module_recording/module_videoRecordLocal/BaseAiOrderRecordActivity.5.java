package com.galravo.module_recording.module_videoRecordLocal;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import com.iflytek.aikit.core.AudioType;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierResult;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.IClassifierListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.module_signatureAndComment.core.SignCommentControl;
import com.galravo.sdk.screen.service.STCodecRecordService;
import com.galravo.tts.StTTSManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import base.download.ToastActions;

/**
 * 此activity是基类，不可直接使用
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {
    protected Order order;
    protected Video video;
    protected boolean isQualityChecked;
    protected boolean canSubmit;
    private boolean classifyCompleted = true;//是否分类完成

    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());//流程的数据

    private TextView tvTimeCost;
    private TextView tv_additional_recording;//补录视频提示

    private SignCommentBaseControl signCommentControl;

    /**
     * 审阅模块
     */
    protected boolean h5TtsFinished = false;//是否播报完审阅内容
    protected boolean keepReviewState = false;
    private H5PreLoadManager mH5PreLoadManager;
    private ConstraintLayout mCtlH5Preload;

    protected AtomicBoolean isSignCommentShowing = new AtomicBoolean(false); // 判断电子签名弹窗是否正在显示

    /**
     * 录制服务
     */
    protected STCodecRecordService.STCodecRecordCallback recordCallback;
    private long recordTimeStamp;
    protected long phaseStartTime;

    protected LittlePhase littlePhase;
    /**
     * Starts at 2. openFileRecognize enables file-show recognition only at 1.
     */
    protected int fileShowPopRetryCount = 2;

    /**
     * 图片下载
     * 对于文件展示这一小阶段来说，可能含有多张图片
     * 图片会预拉取到本地
     */
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    protected final HashMap<String, String> filePathMap = new HashMap<>();
    protected final HashMap<String, String> downloadNameMap = new HashMap<>();

    /**
     * 文字滑动
     */
    private float ktvTransferedY;
    private float actionDownY = 0.0F;
    private float hasTransferedY = 0.0F;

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
                // An error still marks classification as finished, the same as the starting value,
                // so nothing keeps waiting on a result.
                classifyCompleted = true;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onRecognizeTimeCost(long timeCost) {
                // The recognition time is shown only when not online.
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

    private void initClassifierType() {
        // When a video exists, double face detection is used. Otherwise the manager's default type
        // is set.
        if (video != null) {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            MnnHelperManager.mnnHelperManager.setClassifierType();
        }
    }

    private void initH5PreloadManager() {
        mH5PreLoadManager = new H5PreLoadManager(mCtlH5Preload);
        mH5PreLoadManager.setOnH5PreloadListener(new H5PreLoadManager.OnH5PreloadListener() {
            @Override
            public void onAlreadyReadClick() {
                if (h5TtsFinished){
                    // The flag lets only the first click open the sign and copy part. Message 41
                    // follows 2.5 seconds later.
                    if (!isSignCommentShowing.get()){
                        isSignCommentShowing.set(true);
                        mH5PreLoadManager.showSignAndCopyPart();
                        mHandler.sendEmptyMessageDelayed(41, 2500L);
                    }
                }else {
                    StToastUtil.showShort("语音播报未完成，请您耐心等待");
                }
            }

            @Override
            public void getSignAndCopyPosition(String SignAndCopyJson) {
                // The JSON is passed through mHandler, so it is handled on the handler's thread
                // and not inside the H5 callback.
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
                // The H5 signature is refreshed only when the jump came from Sinosig. The card pop
                // information is fetched in both cases.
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

    private void initTtsManager() {
        // The listener is cleared before release so the old instance cannot call back into a new
        // screen. A failed release is only logged, so init still runs.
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
        for (BigPhase bigPhase : mBigPhaseList) {
            List<LittlePhase> littlePhases = bigPhase.getLittlePhaseList();
            for (LittlePhase littlePhase : littlePhases) {
                // Only result code 2 counts as a failure. Any other code, including a phase that
                // was never classified, counts as passed, and an empty phase list returns true.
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
        // The old pre-download folder for this order is removed before new targets are collected,
        // so images from an earlier run cannot be picked up by the new file names.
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
                            // The last argument tags where the image comes from: 1 for the
                            // license, 2 for the ID card front or back, 3 for file-show images.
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
                                // Each image of a file-show phase gets its own file, told apart by
                                // its index i after the phase id and the record timestamp.
                                File file = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(userAccount,String.valueOf(order.getOrderRecordId()),littlePhase.getOslpId() + recordTimeStamp + i + ".jpg");
                                if(file != null){
                                    // Both maps use the phase id followed by the image index as
                                    // the key. The thumbnail path is the image path with
                                    // "_thumbnail" put before ".jpg", so /x/a.jpg becomes
                                    // /x/a_thumbnail.jpg.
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

    private void createTempVideoFileAndChangePath(int tempShardingId) {
        File file = AiOrderFileManager.getInstance().addAiOrderTempVideoFile(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, tempShardingId);
        // If no temp file could be created, the muxer path is left as it was.
        if (null != file) {
            recordCallback.changeMuxerPath(file.getAbsolutePath());
        }
    }

    private void showSignatureIfPassed(Boolean passed) {
        if (passed) {
            showSignatureAndComment();
        }
    }

    private void handleClassifyResult(Boolean passed) {
        // Code 1 means passed and code 2 means failed. isAllLittlePhasesPassed reads these codes.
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

    private boolean handleScrollTouch(TextView tvCopy, NestedScrollView ntScroll, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDownY = event.getY();
                hasTransferedY = tvCopy.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag that would move the text past ktvTransferedY is clamped to that
                // limit, so ktvTransferedY is the lowest translation allowed. For example, with
                // hasTransferedY -50, a further drag of -30 and a limit of -60, the text stops at
                // -60 instead of -80.
                if (event.getY() - actionDownY < 0 && hasTransferedY + event.getY() - actionDownY < ktvTransferedY) {
                    tvCopy.setTranslationY(ktvTransferedY);
                    return true;
                }
                // Once the text is dragged back to its resting position or below it, translation
                // is pinned to 0 and this listener is taken off ntScroll, so the scroll view
                // handles touches by itself again.
                if (hasTransferedY + event.getY() - actionDownY >= 0) {
                    tvCopy.setTranslationY(0);
                    ntScroll.setOnTouchListener(null);
                } else {
                    tvCopy.setTranslationY(hasTransferedY + event.getY() - actionDownY);
                    // The reference point is moved to the current position after every move, so
                    // the next ACTION_MOVE applies only the new distance and not the whole
                    // distance since ACTION_DOWN.
                    actionDownY = event.getY();
                    hasTransferedY = tvCopy.getTranslationY();
                }
                break;
        }
        // Every event is consumed, including ACTION_UP and other actions, while this listener is
        // attached.
        return true;
    }

    private static void cancelToastAndNotify(ToastListener toastListener) {
        // The toast is cancelled before the listener is told. A null listener is allowed.
        StToastUtil.cancel();
        if (toastListener != null) {
            toastListener.onCancel();
        }
    }

    private void retryClassifySuccessToast(CharSequence msg, ToastListener toastListener) {
        showClassifySuccessToast(msg, toastListener);
    }

    private void openFileRecognize() {
        // File-show recognition runs together with face detection only when the retry count is
        // exactly 1. Any other count uses face detection alone.
        if (fileShowPopRetryCount == 1) {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
        } else {
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        }
    }

}
