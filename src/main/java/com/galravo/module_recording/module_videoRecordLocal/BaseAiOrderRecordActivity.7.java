package com.galravo.module_recording.module_videoRecordLocal;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_syrevex.util.CardFileNameCache;
import com.galravo.module_recording.module_remote.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.module_recording.module_remote.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.helper.KTVHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.QueryOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.ktv.audio.KTVAudioPlayer;
import com.galravo.module_recording.module_videoRecordBase.listener.IQueryOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfPictureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {
    protected final KTVAudioPlayer ktvAudioPlayer = new KTVAudioPlayer();
    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    protected Order order;
    // 视频开始时间
    protected long recordedSeconds;
    // 当前录制时长
    private int curVideoRecordingTime;
    // 视频录制开始时间戳，带毫秒
    private long recordTimeStamp;
    protected Video video;
    /**
     * 当前小阶段
     */
    protected LittlePhase littlePhase;
    protected long phaseStartTime;
    /**
     * 是否首次录制
     */
    protected boolean firstRecord;
    protected boolean isLoggedIn;
    protected boolean canSubmit;
    protected boolean isScreenRecording;
    protected CardShowView cardShowView;
    protected PdfPictureView pdfPictureView;
    protected PdfLocalView pdfLocalView;
    Button btnAskReplay;
    public Bitmap mBitmap;
    private final KTVHelper ktvHelper = new KTVHelper();
    private float mSpeed = 1.0f;
    /**
     * 本地录制小阶段tts文字播放
     */
    private TextView tvAskLittlePhaseTtsContent;
    private NestedScrollView svStateLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTtsContent;
    /**
     * This holds the big phases of the queried video. It is replaced wholesale in
     * readToRecordPreCheck.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    protected FileNameCache fileNameCache = new FileNameCache();
    // 人脸识别提示及结果
    private TextView tvClassifyHintAndResult;
    private boolean isQRCodeSignatureTtsFinished = false;
    protected boolean isFileShowPopTtsFinished = false;
    //H5 录音播放是否已经结束
    protected boolean h5TtsFinished = false;
    protected boolean signConfirmOfflineMode = false;
    protected int fileShowPopRetryCount = 2;
    private TextView tvRecord;
    private TextView tvWarnInfo;
    //提问小阶段提示
    private TextView tvAskLittlePhaseHint;
    private BaseAiOrderRecordActivity.MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;
    private ConstraintLayout clFacePairLittlePhase;

    // 话术滚动区域触摸移动参数
    private float actionDownY = 0;
    private float hasTransferedY = 0;
    int restartTimes = 0;
    /**
     * 多人同框检测结果集合
     */
    private final List<String> facesInSameFrameDetectionResultList = new ArrayList<>();


    /**
     * 播放文件展示小阶段
     *
     * @param file_index 0表示播放第一个，后面依次加1
     */
    private void playNativeSoundInFileShowLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        // Playback chains through files named <mp3Name>_0, _1, _2 and so on, each completion
        // starting the next index. The first absent or zero-length file ends the chain, so a gap
        // in numbering silently drops every later file. With _0 and _1 present, _2 is the first
        // miss and the finish branch runs once; with no _0 it runs at once and nothing plays.
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInFileShowLittlePhase(file_index + 1);
                }
            });
        } else {
            isFileShowPopTtsFinished = true;
            // 阅读完毕
            if (fileShowPopRetryCount == 2) {
                if (pdfLocalView != null) {
                    pdfLocalView.onTtsFinished();
                }
            } else if (fileShowPopRetryCount == 3) {
                if (pdfPictureView != null) {
                    pdfPictureView.onTtsFinished();
                }
            }
            showAndEnableButtonOfNextStep();
            openFileRecognize();
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * This uses the same file chain as the file-show phase. showNextStepBtn is passed unchanged
     * through every recursion, and only the final miss acts on it.
     */
    private void playNativeSoundInH5FilePopLittlePhase(final int file_index, final boolean showNextStepBtn) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInH5FilePopLittlePhase(file_index + 1, showNextStepBtn);
                }
            });
        } else {
            h5TtsFinished = true;
            if (showNextStepBtn) {
                showAndEnableButtonOfNextStep();
            }
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * This is the same file chain as the other phases. At the end it marks the order as
     * submittable, lets the card view offer its confirm, and switches on double-face detection.
     */
    private void playNativeSoundInLicensePopupLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = AiOrderFileManager.getInstance().getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInLicensePopupLittlePhase(file_index + 1);
                }
            });
        } else {
            //双人脸 以及卡片挂载面
            canSubmit = true;
            if (cardShowView != null) {
                cardShowView.tryShowConfirm();
            }
            // Double-face detection is switched on only after the last audio file, so the previous
            // classifier stays active while the prompts play.
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    private void playNativeSoundInQRCodeSignatureLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInQRCodeSignatureLittlePhase(file_index + 1);
                }
            });
        } else {
            setHideAndShowButtonChecked(false);
            //双人脸 以及二维码挂载面
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            isQRCodeSignatureTtsFinished = true;
            // Only one message 11 is queued at a time, even if this branch runs again before the
            // first one is handled.
            if (!mHandler.hasMessages(11)) {
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    private void playNativeSoundInSignShowLittlePhase(final int file_index) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + file_index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @Override
                public void onPrepare(int duration) {
                }

                @Override
                public void onCompletion() {
                    playNativeSoundInSignShowLittlePhase(file_index + 1);
                }
            });
        } else {
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            isFileShowPopTtsFinished = true;
            if (signConfirmOfflineMode) {
                //离线模式下检查签名确认状态
                checkSignConfirmOfflineModeStatus();
            }
            pdfPictureView.onTtsFinished();
            MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * When TTS is off, nothing plays and no finish step runs here. The button, classifier switch
     * and finish time are then not set by this method.
     */
    private void playNativeSoundInSignatureLittlePhase(final int file_index) {
        //已开启tts时播放
        if (video.isTtsOpened()) {
            String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
            final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                    littlePhaseName + "_" + file_index);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                    @Override
                    public void onPrepare(int duration) {
                    }

                    @Override
                    public void onCompletion() {
                        playNativeSoundInSignatureLittlePhase(file_index + 1);
                    }
                });
            } else {
                // Offline signature method 1 keeps the next-step button hidden after the audio
                // ends. Every other value shows it.
                if (littlePhase.getOfflineSignatureMethod() != 1) {
                    showAndEnableButtonOfNextStep();
                }
                MnnHelperManager.mnnHelperManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * nextStep and the same KTVHelper instance are carried through every file. The helper is
     * destroyed only after the last file, when nextStep is executed.
     */
    private void playNativeSoundInStateLittlePhase(final int nextStep, final int index, final KTVHelper ktvHelper) {
        String littlePhaseName = littlePhase.getLittlePhaseMp3Name();
        final String mp3FilePath = orderFileManager.getLittlePhaseAudioFilePath(userAccount, String.valueOf(order.getOrderRecordId()),
                littlePhaseName + "_" + index);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            ktvAudioPlayer.play(mp3FilePath, new KTVAudioPlayer.OnStateChangedListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onPrepare(int duration) {
                    // 开启ktv时拦截手动滚动
                    svStateLittlePhaseTtsContent.setOnTouchListener((v, event) -> ConfigDataHelper.getInstance().ktv());
                    // Drag offsets are reset for every file, so scroll tracking from the previous
                    // file does not carry into this one.
                    actionDownY = 0;
                    hasTransferedY = 0;
                    startKtv(ktvHelper);
                }

                @Override
                public void onCompletion() {
                    // Normal touch handling is restored between files. The next onPrepare installs
                    // the blocking listener again only if another file exists.
                    setNestedScrollViewTouchEvent(svStateLittlePhaseTtsContent, tvStateLittlePhaseTtsContent);
                    playNativeSoundInStateLittlePhase(nextStep, index + 1, ktvHelper);
                }
            });
        } else {
            setHideAndShowButtonChecked(false);
            ktvHelper.destroy();
            initClassifierType();
            hideAndDisAbleButtonOfNextStep();
            littlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            // This runs last, after the lyric helper is destroyed and the next-step button hidden,
            // so the next step starts with both already cleared.
            executeNextStep(nextStep);
        }
    }

    /**
     * 存在签名阶段时初始化签名，否则获取卡片弹窗信息
     */
    private void preInitSign() {
        if (existSignPhase()) {
            initSign();
        } else {
            getCardPopInformation();
        }
    }

    /**
     * 视频录制准备
     */
    private void prepareCompletedSyreVex() {
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_start_record_in_video_record), null, null);
        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人同框");
    }

    private void prepareFacePair(int nextStep, Bitmap bitmap) {
        // 本地人脸识别
        String physicalIdCardNum = littlePhase.getIdCardNum();
        String name = fileNameCache.getIdCardFrontPhotoNameInList(physicalIdCardNum, littlePhase.getUserRole(), littlePhase.getExecuteTimes());
        String frontCardPath = null;
        if (!TextUtils.isEmpty(name)) {
            File photoFile = orderFileManager.addPicFileInAiOrderPicDir(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, name);
            if (photoFile != null) {
                frontCardPath = photoFile.getAbsolutePath();
            }
        }
        // A front-side card file found in the card directory overrides the path built from the
        // cached name. The cached name is only a fallback when no such file exists.
        File frontCardFile = queryCurrentFrontIdCardFile();
        if (frontCardFile != null) {
            frontCardPath = frontCardFile.getAbsolutePath();
        }
        // Only card type 0 goes on to face pairing. Any other type fails immediately: the frame is
        // saved under a failure name, restartTimes is reset, and the next-step button is shown so
        // recording can continue.
        if (littlePhase.getIdCardType() == 0) {
            if (littlePhase.getOfflineVerificationMethod() == 1) {
                // 人工校验
                startTwoElementsFacePair(nextStep, bitmap);
            } else {
                // 自动识别
                startNativeFacePair(nextStep, mBitmap, name, frontCardPath);
            }
        } else {
            // 非身份证，人脸识别不通过
            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_classify_failed_in_video_record), null, null);
            tvClassifyHintAndResult.setText(String.format("%s：%s", "人脸识别不通过", "非身份证"));
            clFacePairLittlePhase.setVisibility(View.INVISIBLE);
            name = fileNameCache.putFacePhotoFailureNameInList(physicalIdCardNum);
            saveBitmapToVideoDir(bitmap, name);// 添加非身份证照片到文件夹
            restartTimes = 0;
            showAndEnableButtonOfNextStep();
        }
    }

    /**
     * 获取小阶段视频录制所需相关信息
     */
    private void queryAiOrderRecordDetail() {
        // A new timestamp is taken on every call, including retries from the failure dialog, and
        // it is sent with the query.
        recordTimeStamp = System.currentTimeMillis();
        AiOrderRecordDetailQueryHelper.config(this).addListener(new IAiOrderRecordDetailQueryListener() {
            @Override
            public void onSuccess(Video _video) {
                closeUploadOrDownloadDialog();
                video = _video;
                Gson gson = new Gson();
                gson.toJson(video);
                // 查询黑名单
                queryOfflineTtsBlackList();
            }

            @Override
            public void onLoginTimeout() {
                closeUploadOrDownloadDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onFailure(long errorCode, final String errorMsg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        queryAiOrderRecordDetail();
                    }
                });
            }

            @Override
            public void onStart() {
                showUploadOrDownloadDialog("话术准备中...");
            }
        }).queryAiOrderRecordDetail(order.getOrderRecordId(), recordTimeStamp, true);
    }

    private File queryCurrentFrontIdCardFile() {
        List<File> cardFiles;
        // Role 1 searches the card directory keyed only by the account. Every other role searches
        // the card directory of this order.
        if (littlePhase.getUserRole() != 1) {
            cardFiles = orderFileManager.queryCardListInOrderCardDir(userAccount, String.valueOf(order.getOrderRecordId()));
        } else {
            // 查销售员的身份证
            cardFiles = orderFileManager.querySalesmanCardListInCardDir(userAccount);
        }
        if (cardFiles == null) {
            return null;
        }
        // Directories are skipped. The first file whose name contains the current ID number and is
        // a front side wins, so list order decides when several match. A null list also yields
        // null.
        for (File file : cardFiles) {
            if (file.isDirectory()) {
                continue;
            }
            if (file.getName().contains(littlePhase.getIdCardNum())) {
                if (CardFileNameCache.isIdFront(file.getName())) {
                    return file;
                }
            }
        }
        return null;
    }

    private void queryOfflineTtsBlackList() {
        QueryOfflineTtsBlackListHelper.config(this).addListener(new IQueryOfflineTtsBlackListListener() {
            @Override
            public void onStart() {
                CLog.f("查询是否使用离线tts  onStart");
            }

            @Override
            public void onSuccess(boolean useOfflineTts) {
                // The progress bar is set to 100 before either TTS path starts.
                updateUploadOrDownloadDialog(100);
                if (useOfflineTts) {
                    generateOfflineTtsFile();
                } else {
                    // 在线tts
                    createOnlineTts();
                }
            }

            // A failed blacklist query falls back to online TTS, so this check never blocks
            // recording.
            @Override
            public void onFailure(long errorCode, String msg) {
                CLog.f("查询是否使用离线tts  onFailure msg:" + msg);
                createOnlineTts();
            }
        }).queryOfflineTtsBlackList();
    }

    /**
     * 执行环境预检测
     */
    private void readToRecordPreCheck() {
        startPreLoad(video, false);
        // The list is cleared before refilling, so repeated pre-checks do not duplicate phases. It
        // is scanned again when recording stops to derive the audit result.
        mBigPhaseList.clear();
        mBigPhaseList.addAll(video.getBigPhaseList());
        closeUploadOrDownloadDialog();
        DeviceNoiseEnvironmentCheck();
    }

    final void readyToRecordVideo() {
        tvRecord.setVisibility(View.GONE);
        playNativeSoundBeforeRecording();
    }

    /***************************************** 录制video *****************************************/

    private void readyToStopRecordVideo() {
        // 根据小阶段结果设置AI审核结果
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            // The audit result is 2 as soon as any little phase in any big phase has result code
            // 2, and 1 otherwise, including when the phase list is empty. The labelled break stops
            // both loops at the first such phase.
            boolean autoPass = true;
            main:
            for (BigPhase bigPhase : mBigPhaseList) {
                for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                    if (littlePhase.getLittlePhaseResultCode() == 2) {
                        autoPass = false;
                        break main;
                    }
                }
            }
            video.setAiAuditResult(autoPass ? 1 : 2);
        }
        showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
        // 重置所有大阶段的补录状态
        resetAllBigPhaseAdditionalRecordStatus();
        // Video metadata is filled only while screen recording. Otherwise the loading dialog is
        // closed at once. The timer and countdown are stopped in both branches.
        if (isScreenRecording) {
            stopRecordScreen();
            video.setDoubleFaceDetectionList(facesInSameFrameDetectionResultList)
                    .setOrderRecordId(order.getOrderRecordId())
                    .setVideoDuration(curVideoRecordingTime)
                    .setVideoBeginTime(recordedSeconds)
                    .setVideoEndTime(System.currentTimeMillis())
                    .setVideoCompleted(true)
                    .setVideoIndex(phaseStartTime)
                    .setRciId(0)
                    .setRemoteVideo(false)
                    .setFirstRecord(firstRecord)
                    .setRejected2ReRecord(isLoggedIn);
        } else {
            closeLoadingDialog();
        }
        stopTimer();
        stopCountdown();
    }

    /**
     * 注册录屏广播接收器
     */
    private void registerScreenRecordBroadcastReceiver() {
        // The null check makes repeated calls register the receiver only once.
        if (myScreenRecordBroadcastReceiver == null) {
            myScreenRecordBroadcastReceiver = new BaseAiOrderRecordActivity.MyScreenRecordBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("record.screen.error");
            intentFilter.addAction("record.screen.success");
            this.registerReceiver(myScreenRecordBroadcastReceiver, intentFilter);
        }
    }

    private void replayAskLittle(int littlePhaseNextStep) {
        // 停掉本地asr
        stopAsrService();
        initClassifierType();
        tvAskLittlePhaseHint.setVisibility(View.GONE);// 隐藏提示
        // The lyric duration is scaled by playback speed and truncated to int. For example, a
        // phase duration of 12000 at mSpeed 1.5 gives 8000.
        ktvHelper.initData(tvAskLittlePhaseTtsContent, (int) (calculateCurrentPhaseMp3Duration() / mSpeed));
        playNativeSoundInAskLittlePhase(littlePhaseNextStep, 0, ktvHelper, true);// 播放轨音
        btnAskReplay.setVisibility(View.GONE);
    }
}
