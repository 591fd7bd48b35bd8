/*
 * Runs one remote dual-recording session for an order. It loads the order's script as big phases,
 * each holding little phases, and prepares the spoken audio. It first asks the server whether
 * offline synthesis may be used: if so it writes PCM files and converts them, otherwise it
 * downloads and unzips an MP3 zip. It then walks a cursor of current big phase and current little
 * phase, moving it as room messages arrive and as results are reached. Along the way it runs face
 * pairing, saves photos and screenshots, and builds signature requests. Five helper managers
 * receive this object and call back into it. Most UI work is forwarded to the hosting activity.
 */
package com.galravo.module_recording.module_remote.extension;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

import com.iflytek.aikit.core.AudioType;
import com.galravo.ai.IAiInitListener;
import com.galravo.ai.StAi;
import com.galravo.app.R;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.database.AiResourceFileManager;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.helper.UnZippingFileHelper;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.listener.IUnZippingFileListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.activity.RecordBaseActivity;
import com.galravo.module_recording.module_remote.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.module_recording.module_remote.helper.EnterRoomSuccessHelper;
import com.galravo.module_recording.module_remote.helper.RemoteFacePairHelper;
import com.galravo.module_recording.module_remote.helper.ResourceZipFileDownloadHelper;
import com.galravo.module_recording.module_remote.helper.SaveFaceHelper;
import com.galravo.module_recording.module_remote.helper.TextToSpeechHelper;
import com.galravo.module_recording.module_remote.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.module_recording.module_remote.listener.IEnterRoomSuccessListener;
import com.galravo.module_recording.module_remote.listener.IRemoteFacePairListener;
import com.galravo.module_recording.module_remote.listener.IResourceZipFileDownloadListener;
import com.galravo.module_recording.module_remote.listener.ISaveFaceDataListener;
import com.galravo.module_recording.module_remote.listener.ITextToSpeechListener;
import com.galravo.module_recording.module_remote.service.RecordActivityResponseService;
import com.galravo.module_recording.module_videoRecordBase.helper.FacePairHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.PCMToWavMp3Helper;
import com.galravo.module_recording.module_videoRecordBase.helper.QueryOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.helper.ReportOfflineTtsBlackListHelper;
import com.galravo.module_recording.module_videoRecordBase.listener.IFacePairListener;
import com.galravo.module_recording.module_videoRecordBase.listener.IPCMTransformWavListener;
import com.galravo.module_recording.module_videoRecordBase.listener.IQueryOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.listener.IReportOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.util.TextConvertUtils;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.core.SignatureAndCommentInitializationDispatcher;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.tts.StTTSListener;
import com.galravo.tts.StTTSManager;
import com.galravo.tts.model.StTTSData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements RecordActivityResponseService. Most of the overridden methods forward straight to the
 * hosting activity, so the helper managers can reach the UI through this object alone.
 */
public class RecordManager implements RecordActivityResponseService {

    /**
     * Each of these helper managers is built in the constructor with a reference to this object
     * and calls back into it. Their release methods are all called from release(). asrManager is
     * package-visible rather than private.
     */
    private final MessageManager messageManager;
    private final TimeManager timeManager;
    private final ViewSwitchManager viewSwitchManager;
    private final MnnManager mnnManager;
    final AsrManager asrManager;

    /**
     * These two fields are the phase cursor. They are null until confirmPhase or
     * checkQualityTestFirstPhase sets them, and most getCurrentLittlePhase* accessors dereference
     * them without a null check.
     */
    private BigPhase currentBigPhase;
    private LittlePhase currentLittlePhase;
    /**
     * This is a synchronized wrapper, because callbacks from helper threads and the message loop
     * read it. Its contents are replaced in queryAiOrderRecordDetail. Several lookups use a
     * phase's sequence number as its list index, which assumes position and sequence match.
     */
    private final List<BigPhase> mBigPhaseList = Collections.synchronizedList(new ArrayList<>());
    private final String currentUser;
    private final Order order;
    /**
     * Copied once from the order, so later calls that need the id use this value and not a fresh
     * read from the order.
     */
    private final long orderRecordId;
    /**
     * Stays null until the order-detail query succeeds. generateOfflineTtsFile returns early when
     * it is null, and skipCurrentLittlePhase, existSignPhase and saveBeginTimeOfCurrentStep
     * dereference it.
     */
    private Video mVideo;
    private boolean isTtsOpened;
    final RecordBaseActivity activity;
    private final RemoteRoomInfo remoteRoomInfo;
    private RemoteVideoRoomManager videoRoomManager;
    /**
     * Maps an ID card number to its front-photo bitmap. Entries are added only by
     * saveBitmapToVideoDir, when a saved name contains "idCardFrontPhoto". Face pairing reads this
     * map to find the picture to compare against.
     */
    private final HashMap<String, Bitmap> idCardBitmapMap = new HashMap<>();
    /**
     * Counts face-pair retries. facePairFail offers a retry while this is below 2. It is reset to
     * 0 on success, on a final failure, on a non-ID card, and when face data is saved.
     */
    private int restartTimes = 0;
    /**
     * Starts at -1 and takes the result code of the last failed pairing request.
     * restartTimeSelfIncreasing reads it to decide whether a retry counts.
     */
    private long facePairFailedCode = -1;

    /**
     * 是否需要缓存人脸图片的标志
     */
    private boolean needTextureBitmap = true;
    /**
     * Read once from the global config. The value 6 changes retry counting, and the values 7 and 9
     * change how startFacePair records image names.
     */
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();

    private boolean isGettingFace;
    /**
     * Kept as passed in. The raw value goes to online synthesis, and getCurrentTtsSpeed maps it to
     * a playback rate for the offline conversion.
     */
    private final int ttsSpeed;
    /**
     * Number of replay buttons already offered in the current ASK phase. dispatchLittlePhaseEvent
     * resets it, and showAsrAnswer compares it with the configured limit.
     */
    private int mAskRePlayTimes = 0;
    /**
     * These fields track one offline synthesis run. The count of received results is compared with
     * the request size, a single success flag is ANDed over every result, and a flag makes sure
     * the failure is reported only once.
     */
    private int offlineTtsResultCount = 0;
    private StTimerHelper mOfflineTtsTimer;
    private boolean isOfflineTtsFileCreateSuccess = false;
    private boolean hasReportOfflineTtsBlackList = false;
    /**
     * Guards against a second download of the invitation image while one is still running. Both
     * download outcomes clear it.
     */
    private boolean downLoadWechatImage = false;
    /**
     * Created lazily by the two showSignatureOrComment methods and dropped in release(), so the
     * next signing call after a release builds a fresh dispatcher.
     */
    private SignatureAndCommentInitializationDispatcher signatureAndCommentInitializationDispatcher;
    private AiOrderFileManager mAiOrderFileManager;

    /**
     * order must be non-null, because its record id is read here. currentUser comes from stored
     * preferences and is used in every order file path.
     */
    public RecordManager(RecordBaseActivity activity, RemoteRoomInfo remoteRoomInfo, @NonNull Order order, int ttsSpeed) {
        this.activity = activity;
        this.remoteRoomInfo = remoteRoomInfo;
        this.messageManager = new MessageManager(this);
        this.timeManager = new TimeManager(this);
        this.viewSwitchManager = new ViewSwitchManager(this);
        this.mnnManager = new MnnManager(this);
        this.asrManager = new AsrManager(this);
        this.currentUser = SharedPreferenceUtil.getInstance(activity).getUsr();
        this.order = order;
        this.orderRecordId = order.getOrderRecordId();
        this.ttsSpeed = ttsSpeed;
        this.mAiOrderFileManager = AiOrderFileManager.getInstance();
    }

    /**
     * Moves the cursor one step in the normal, non-rectification flow. After the last little phase
     * it jumps to the big phase whose index is the current one's next sequence, then takes that
     * phase's first little phase. Otherwise it moves to the next little phase in the same big
     * phase.
     */
    private void checkNextPhaseStep() {
        if (currentLittlePhase.isLastOne()) {
            currentBigPhase = mBigPhaseList.get(currentBigPhase.getNextPhaseSequence());
            currentLittlePhase = currentBigPhase.getLittlePhaseList().get(0);
        } else {
            currentLittlePhase = currentBigPhase.getLittlePhaseList().get(currentLittlePhase.getNextPhaseSequence());
        }
        // The progress text is 1-based: big phase sequence 2 out of 5 phases shows "3/5".
        if (currentBigPhase != null) {
            activity.setBigPhaseProgress((currentBigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
        }
    }

    /**
     * 当前大阶段之后是否已没有需要补录的大阶段
     */
    private boolean checkQualityBigPhaseState() {
        // Returns false as soon as any later big phase is flagged for additional recording. For
        // example, with the current sequence 1 and phase 3 flagged, it returns false; if only
        // phase 0 is flagged, it returns true.
        for (BigPhase bigPhase : mBigPhaseList) {
            if (bigPhase.getBigPhaseSequence() > currentBigPhase.getBigPhaseSequence() && bigPhase.isAdditionalRecord()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The current time in milliseconds becomes the request timestamp. Passing it down keeps it the
     * same across retries of the download.
     */
    final void createOnlineTts() {
        downloadMp3Zip(System.currentTimeMillis());
    }

    /**
     * Both paths are created under the current user and order. The server request writes the zip
     * to mp3ZipFile, and a successful download continues to unZipMp3File, which extracts it into
     * mp3Dir.
     */
    final void downloadMp3Zip(long timestamp) {
        File mp3ZipFile = AiOrderFileManager.getInstance().addMp3ZipFile(currentUser, String.valueOf(orderRecordId));
        File mp3Dir = AiOrderFileManager.getInstance().addMp3Dir(currentUser, String.valueOf(orderRecordId));
        TextToSpeechHelper.config(getContext()).addListener(new ITextToSpeechListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The retry button repeats the request with the original timestamp rather
                        // than a new one.
                        downloadMp3Zip(timestamp);
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                closeUploadOrDownloadDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Reaching this point means the zip is on disk. The unzip step closes the dialog
                // and signals that preparation is complete.
                unZipMp3File(mp3ZipFile.getAbsolutePath(), mp3Dir.getAbsolutePath());
            }
        }).textToSpeech(orderRecordId, timestamp, ttsSpeed, mp3ZipFile);
    }

    /**
     * Called when a configuration check rules out comparison. If an ID card photo is still cached
     * for this person, the comparison goes ahead anyway. Only without one is the attempt marked as
     * a no-matching-ID failure.
     */
    private void faceCompareFailed(FacePairHelper helper, Bitmap idCardBitmap, Bitmap faceBitmap, int userRole, int identifyNum) {
        if (idCardBitmap != null) {
            toFacePair(helper, idCardBitmap, faceBitmap, userRole);
        } else {
            setCenterLayoutVisibility(View.GONE);
            // Phase sequences in room messages are 1-based, hence +1. A result value of 2 marks a
            // failed AI check.
            addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(identifyNum, getCurrentBigPhaseSequence() + 1,
                    getCurrentLittlePhaseSequence() + 1, 2, "人脸识别不通过：无匹配证件"));
            viewSwitchManager.startFacePairAndHideView();
            setTvClassifyHintAndResultVisibility(View.VISIBLE);
            setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(null,
                    R.drawable.ic_classify_failed_in_video_record, null, null);
            setTvClassifyHintAndResultText("人脸识别不通过：无匹配证件");
            saveBitmapToVideoDir(faceBitmap,
                    getFileNameCache().putFacePhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                            getCurrentLittlePhaseUserRole(),
                            getCurrentLittlePhaseIdCardType(),
                            getCurrentLittlePhaseIdentityNum(),
                            getCurrentLittlePhaseExecuteTimes()));
            // The face photo is still saved under a fresh name, and the next-step button is
            // enabled so the operator can move on by hand.
            showAndEnableButtonOfNextStep();
        }
    }

    /**
     * Shows the failure and decides whether a retry is allowed. A retry needs fewer than two
     * earlier retries and either a card show with card pop in the video or the two-element remote
     * pairing. Otherwise the failure is final: face data is uploaded with result 2, both photos
     * are saved and the next step is enabled.
     */
    private void facePairFail(int identifyNum, Bitmap faceBitmap, String similarity, String resultMsg, boolean isTwoElementsFacePair) {
        setCenterLayoutVisibility(View.GONE);
        boolean haveCardShowAndCardPop = mVideo.isHaveCardShowAndCardPop(mBigPhaseList);
        addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(identifyNum, getCurrentBigPhaseSequence() + 1,
                getCurrentLittlePhaseSequence() + 1, 2, "人脸识别不通过，请核实客户身份"));
        CLog.e("人脸识别失败");
        AsyncLogger.Logging("远程双录", "人脸识别失败");
        // The failure result and the machine flag are written before the retry decision, so a
        // phase left on the retry screen still counts as failed.
        setCurrentLittlePhaseResultCode(2);
        setCurrentLittlePassedByMachine(1);
        setTvClassifyHintAndResultVisibility(View.VISIBLE);
        setTvClassifyHintAndResultText("人脸识别不通过，请核实客户身份");
        setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(null,
                R.drawable.ic_ai_record_classify_failure, null, null);
        // For example, with restartTimes 0 and two-element pairing, the retry button appears. Once
        // restartTimeSelfIncreasing has raised the count to 2, the final-failure branch runs
        // instead.
        if (restartTimes < 2 && (haveCardShowAndCardPop || isTwoElementsFacePair)) {
            // 允许重试
            setButtonRetryVisibility(View.VISIBLE);
        } else {
            restartTimes = 0;
            saveFaceData(faceBitmap, 2, similarity, resultMsg);
            saveBitmapToVideoDir(idCardBitmapMap.get(getCurrentLittlePhaseIdCardNumber()),
                    getFileNameCache().getIdCardFrontPhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                            getCurrentLittlePhaseUserRole(), getCurrentLittlePhaseExecuteTimes()));
            saveBitmapToVideoDir(faceBitmap,
                    getFileNameCache().putFacePhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                            getCurrentLittlePhaseUserRole(),
                            getCurrentLittlePhaseIdCardType(),
                            getCurrentLittlePhaseIdentityNum(),
                            getCurrentLittlePhaseExecuteTimes()));
            showAndEnableButtonOfNextStep();
        }
    }

    /**
     * The success result is broadcast at once. Saving, uploading and advancing wait until the
     * success toast is dismissed.
     */
    private void facePairSuc(int identifyNum, Bitmap faceBitmap, String similarity, String resultMsg) {
        setCenterLayoutVisibility(View.GONE);
        // This message uses the current phase's identity number, while advancing uses the
        // identifyNum argument. The two agree because the callers drop results from earlier
        // phases.
        addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(getCurrentLittlePhaseIdentityNum(),
                getCurrentBigPhaseSequence() + 1, getCurrentLittlePhaseSequence() + 1, 1, "识别通过"));
        showClassifySuccessToast("识别通过", new ToastListener() {
            @Override
            public void onCancel() {
                restartTimes = 0;
                CLog.e("人脸识别成功 toast消失");
                saveFaceData(faceBitmap, 1, similarity, resultMsg);
                saveBitmapToVideoDir(idCardBitmapMap.get(getCurrentLittlePhaseIdCardNumber()),
                        getFileNameCache().getIdCardFrontPhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                                getCurrentLittlePhaseUserRole(), getCurrentLittlePhaseExecuteTimes()));
                saveBitmapToVideoDir(faceBitmap,
                        getFileNameCache().putFacePhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                                getCurrentLittlePhaseUserRole(),
                                getCurrentLittlePhaseIdCardType(),
                                getCurrentLittlePhaseIdentityNum(),
                                getCurrentLittlePhaseExecuteTimes()));
                setCurrentLittlePhaseResultCode(1);
                setCurrentLittlePassedByMachine(0);
                // A participant on this device advances directly. For a remote participant a
                // signature-params message is queued instead, and handleReceivedMsg calls
                // executeNextStep when that message comes back.
                int userRole = getCurrentLittlePhaseUserRole();
                if (isRoleInLocal(userRole)) {
                    executeNextStep(identifyNum);
                } else {
                    addMsgQueue(MsgFactory.createMsgSignatureParams(identifyNum,
                            getCurrentBigPhaseSequence() + 1,
                            getCurrentLittlePhaseSequence() + 1, userRole, " ", " "));
                }
            }
        });
    }

    /**
     * Finds the first big phase after the current one that is flagged for additional recording,
     * and marks it with rectify flag 1. If none exists it returns the current phase unchanged.
     */
    private BigPhase findNextQualityTestBigPhase() {
        for (BigPhase bigPhase : mBigPhaseList) {
            if (bigPhase.getBigPhaseSequence() > currentBigPhase.getBigPhaseSequence() && bigPhase.isAdditionalRecord()) {
                bigPhase.setRectifyFlag(1);
                return bigPhase;
            }
        }
        return currentBigPhase;
    }

    /**
     * Creates one offline synthesis request per little phase, writing to "<mp3 name>_0.pcm" in the
     * order's MP3 folder. When every request succeeds it converts the PCM files. The first
     * failure, an init error or a timeout falls back to online synthesis.
     */
    private void generateOfflineTtsFile() {
        // The countdown starts before the null check, so it also runs when no video is loaded; on
        // timeout it starts online synthesis.
        startOfflineTtsCountdown();
        if (mVideo == null) {
            return;
        }
        // Resets the engine before each run so no listener or session from an earlier run remains.
        initTtsManager();
        List<StTTSData> ttsDataList = new ArrayList<>();
        for (int i = 0; i < mVideo.getBigPhaseList().size(); i++) {
            BigPhase bigPhase = mVideo.getBigPhaseList().get(i);
            for (int j = 0; j < bigPhase.getLittlePhaseList().size(); j++) {
                LittlePhase littlePhase = bigPhase.getLittlePhaseList().get(j);
                // The folder is requested again for each little phase, and a phase whose folder
                // comes back null gets no request.
                File mp3Dir = mAiOrderFileManager.addMp3Dir(currentUser, String.valueOf(order.getOrderRecordId()));
                if (mp3Dir != null) {
                    // The "_0" suffix matches the index used by getCurrentLittlePhaseMp3FilePath;
                    // for example mp3 name "p1" gives "p1_0.pcm".
                    String pcmFilePath = mp3Dir.getAbsolutePath() + File.separator + littlePhase.getLittlePhaseMp3Name() + "_0.pcm";
                    String pcmFileName = littlePhase.getLittlePhaseMp3Name() + "_0.pcm";
                    StTTSData ttsData = StTTSData.createInput(TextConvertUtils.convert(littlePhase.getLittlePhaseTtsContent()),
                            pcmFilePath);
                    ttsData.setExtra(pcmFileName);
                    ttsDataList.add(ttsData);
                }
            }
        }
        // The listener relies on the counters reset just before start, so it has to be set before
        // the counters are reset and the run begins.
        StTTSManager.getInstance().setListener(new StTTSListener() {
            @Override
            public void onCompleted() {
                // Completion is ignored until one result has arrived for every request. For
                // example, with 3 requests, completion after 2 results does nothing.
                if (offlineTtsResultCount < ttsDataList.size()) {
                    return;
                }
                // Conversion runs only if every result succeeded. After a failure, the online
                // fallback starts from the report callbacks instead.
                if (isOfflineTtsFileCreateSuccess) {
                    stopOfflineTtsCountdown();
                    transformPCMToMp3();
                }
            }

            @Override
            public void onInitError(int errorCode) {
                if (!EnvironmentHelper.isOnline()) {
                    StToastUtil.showShort(getContext(), "离线tts初始化失败");
                }
                // An engine that fails to start is reported with empty info, and the report's
                // callbacks then start online synthesis.
                reportOfflineTtsBlackList("");
            }

            @Override
            public void onResult(StTTSData data) {
                // A failed item is logged with its error and its text.
                if (!data.isOutPutSuccess()) {
                    CLog.f("话术转语音文件失败，errorMsg:" + data.getErrorMsg() + "   text:" + data.getText());
                }
                // Every result counts towards completion, whether it succeeded or not.
                offlineTtsResultCount++;
                // Once false, the flag stays false for the rest of the run. For example, results
                // true, false, true leave it false.
                isOfflineTtsFileCreateSuccess = data.isOutPutSuccess() & isOfflineTtsFileCreateSuccess;
                // 首次失败时上报黑名单
                if (!isOfflineTtsFileCreateSuccess && !hasReportOfflineTtsBlackList) {
                    hasReportOfflineTtsBlackList = true;
                    if (!EnvironmentHelper.isOnline()) {
                        StToastUtil.showShort(getContext(), "离线tts生成失败，转在线tts");
                    }
                    // Reporting stops the countdown and then switches to online synthesis, so a
                    // single failed phase moves the whole order to online audio.
                    reportOfflineTtsBlackList("orderRecordId:" + order.getOrderRecordId());
                }
            }
        });
        // The loading dialog stays up until conversion finishes or a fallback path replaces it.
        showLoadingDialog(getContext().getString(R.string.downloading_double_recording_files_and_so_on));
        // The success flag starts true so that the AND over the results works. It is reset here
        // rather than at the top so a fallback from an earlier run cannot disturb it.
        isOfflineTtsFileCreateSuccess = true;
        offlineTtsResultCount = 0;
        // With no requests there is nothing to wait for, so conversion starts at once on whatever
        // PCM files are already present.
        if (ttsDataList.size() > 0) {
            StTTSManager.getInstance().start(ttsDataList);
        } else {
            stopOfflineTtsCountdown();
            transformPCMToMp3();
        }
    }

    /**
     * Maps the configured speed to a playback rate: 75 gives 0.75, 100 gives 1.0 and 150 gives
     * 1.25. Any other value, for example 125, gives 2.0.
     */
    private float getCurrentTtsSpeed() {
        switch (ttsSpeed) {
            case 75:
                return 0.75F;
            case 100:
                return 1.0F;
            case 150:
                return 1.25F;
            default:
                return 2.0F;
        }
    }

    /**
     * Rebuilds the offline synthesis engine for PCM output, which matches the ".pcm" file names
     * and the later conversion step.
     */
    private void initTtsManager() {
        // The old listener is cleared first, so release and stop events from an earlier session
        // cannot reach this object's callbacks.
        StTTSManager.getInstance().setListener(null);
        try {
            // Release errors are logged and ignored so that init always runs.
            StTTSManager.getInstance().release();
        } catch (Exception e) {
            CLog.e("tts", "exception");
            e.printStackTrace();
        }
        StTTSManager.Builder builder = StTTSManager.Builder.newBuilder(getContext())
                .setCalculateUseTime(true)
                .setAudioType(AudioType.PCM);
        StTTSManager.getInstance().init(builder);
    }

    /**
     * This is the common end of both audio preparation paths; the activity takes over from here.
     */
    final void prepareCompletedSyreVex() {
        activity.prepareCompletedSyreVex();
    }

    /**
     * Asks the server whether this device may use offline synthesis. A failed query falls back to
     * online synthesis, so preparation never stops at this step.
     */
    private void queryOfflineTtsBlackList() {
        QueryOfflineTtsBlackListHelper.config(getContext()).addListener(new IQueryOfflineTtsBlackListListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                CLog.f("查询是否使用离线tts  onFailure msg:" + msg);
                createOnlineTts();
            }

            @Override
            public void onStart() {
                CLog.f("查询是否使用离线tts  onStart");
            }

            @Override
            public void onSuccess(boolean useOfflineTts) {
                // The dialog is filled to 100% before either path begins.
                updateUploadOrDownloadDialog(100);
                if (useOfflineTts) {
                    generateOfflineTtsFile();
                } else {
                    createOnlineTts();
                }
            }
        }).queryOfflineTtsBlackList();
    }

    /**
     * Reports an offline synthesis problem and then switches to online synthesis.
     */
    final void reportOfflineTtsBlackList(String reportInfo) {
        // Stopping the countdown first keeps the timeout from starting a second online download.
        stopOfflineTtsCountdown();
        // Both outcomes of the report continue to online synthesis, so a failed report does not
        // block preparation.
        ReportOfflineTtsBlackListHelper.config(getContext()).addListener(new IReportOfflineTtsBlackListListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                createOnlineTts();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                createOnlineTts();
            }
        }).reportOfflineTtsBlackList(reportInfo);
        // Records the event, with the current time and the order record id, in the async log.
        AsyncLogger.Logging("tts_compose_fail展示" + StDateUtil.getCurrentTime() + order.getOrderRecordId() + "现场双录");
    }

    /**
     * Uploads the face frame as Base64 together with the comparison outcome. The callers pass 1
     * for a pass, 2 for a fail and 3 for a non-ID card, with similarity and message left empty
     * where none exists.
     */
    private void saveFaceData(Bitmap faceBitmap, int resultCode, String similarity, String resultMsg) {
        String faceBase64 = StBase64Util.bitmap2Base64(faceBitmap);
        SaveFaceHelper.config(getContext()).addListener(new ISaveFaceDataListener() {
            @Override
            public void onFailure(long code, String msg) {
                activity.showAlertDialog(msg, null);
            }

            @Override
            public void onSuccess() {
                // A successful upload also clears the retry counter.
                restartTimes = 0;
            }

            @Override
            public void onLoginTimeout() {
            }

            @Override
            public void onStart() {
            }
        }).saveFaceData(getCurrentLittlePhaseIdCardNumber(), orderRecordId, faceBase64, resultCode, similarity, resultMsg);
    }

    /**
     * Downloads the room's WeChat image URL into the given file and reports the result as a toast.
     */
    private void saveWechat(File weChatImage) {
        StFileDownloadHelper.config(getContext()).addListener(new IStFileDownloadListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                StToastUtil.showShort(getContext(), "二维码保存失败，请检查网络和存储卡权限！");
                // Clearing the guard on both outcomes lets the user try again.
                downLoadWechatImage = false;
            }

            @Override
            public void onSuccess() {
                StToastUtil.showShort(getContext(), "邀请二维码图片保存相册成功，请进入相册分享");
                // The media scan makes the new image visible in the gallery so it can be shared
                // from there.
                StFileUtil.scanMediaFile(getContext(), weChatImage);
                downLoadWechatImage = false;
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart() {
            }
        }).download(weChatImage.getAbsolutePath(), remoteRoomInfo.getWeChatUrl());
    }

    /**
     * Compares the face frame with the cached ID card photo on this device, after checking the
     * configuration switches for the participant's role. The identity number works as a ticket: a
     * result that arrives after the cursor has moved to another phase is dropped.
     */
    private void startNativeFacePair(int identifyNum, Bitmap faceBitmap) {
        // Stops a late call from an earlier phase before any request is made.
        if (identifyNum != getCurrentLittlePhaseIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        // Each callback checks the identity number again, because the phase may change while the
        // request is in flight.
        FacePairHelper helper = FacePairHelper.config(getContext()).addListener(new IFacePairListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                viewSwitchManager.startFacePairAndHideView();
                facePairFailedCode = resultCode;
                facePairFail(identifyNum, faceBitmap, "", msg, false);
            }

            @Override
            public void onLoginTimeout() {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onSuccess(boolean isPassed, String similarity, String resultMsg) {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                viewSwitchManager.startFacePairAndHideView();
                CLog.e("人脸识别相似度" + similarity);
                if (isPassed) {
                    facePairSuc(identifyNum, faceBitmap, similarity, resultMsg);
                } else {
                    facePairFail(identifyNum, faceBitmap, similarity, resultMsg, false);
                }
            }

            @Override
            public void onStart() {
            }
        });
        // Role 1 and the other roles are gated by different switches. Every rejected branch goes
        // through faceCompareFailed, which still compares if an ID photo is cached.
        int userRole = getCurrentLittlePhaseUserRole();
        Bitmap idCardBitmap = idCardBitmapMap.get(getCurrentLittlePhaseIdCardNumber());
        // For role 1 both the saler ID card management switch and the identity verification switch
        // must be on. When the card type switch is on as well, the organisation's license status
        // also has to allow it.
        if (userRole == 1) {
            if (ConfigDataHelper.getInstance().salerIdcardManagement()
                    && ConfigDataHelper.getInstance().identityVerification()) {
                if (!ConfigDataHelper.getInstance().salesmanCardTypeSwitch()) {
                    toFacePair(helper, idCardBitmap, faceBitmap, userRole);
                } else {
                    // The license lookup result decides the path; a failed lookup is treated like
                    // a disallowing status.
                    LicenseManageHelper.getInstance().licenseManageByOrg(activity, new OnLicenseManageListener() {
                        @Override
                        public void onFailure(int code, String msg, boolean flag) {
                            faceCompareFailed(helper, idCardBitmap, faceBitmap, userRole, identifyNum);
                        }

                        @Override
                        public void onSuccess(CardManageStatus status) {
                            String salerIdcardManagement = status.getSaler_idcard_management();
                            // Only the status strings "1" and "3" allow comparison; any other
                            // value, null included, takes the rejected path.
                            if (!TextUtils.equals(salerIdcardManagement, "1")
                                    && !TextUtils.equals(salerIdcardManagement, "3")) {
                                faceCompareFailed(helper, idCardBitmap, faceBitmap, userRole, identifyNum);
                            } else {
                                toFacePair(helper, idCardBitmap, faceBitmap, userRole);
                            }
                        }
                    });
                }
            } else {
                faceCompareFailed(helper, idCardBitmap, faceBitmap, userRole, identifyNum);
            }
        } else if (ConfigDataHelper.getInstance().customerIdentityAudit()) {
            toFacePair(helper, idCardBitmap, faceBitmap, userRole);
        } else {
            // Participants other than role 1 are compared only while customer identity audit is
            // enabled.
            faceCompareFailed(helper, idCardBitmap, faceBitmap, userRole, identifyNum);
        }
    }

    /**
     * Starts a timer with max time 120 on the offline synthesis run. When it expires, the engine
     * is stopped and online synthesis starts.
     */
    private void startOfflineTtsCountdown() {
        // Cancels any running timer first, so only one timeout is ever pending.
        stopOfflineTtsCountdown();
        mOfflineTtsTimer = StTimerHelper.config(getContext()).setMaxTime(120)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onCompletion() {
                        // 离线tts超时，转在线tts
                        try {
                            // Stop errors are swallowed so that the online fallback still runs.
                            StTTSManager.getInstance().stop();
                        } catch (Exception e) {
                            // 停止失败不影响后续流程
                        }
                        createOnlineTts();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
        mOfflineTtsTimer.start();
    }

    /**
     * Sends the face frame with the participant's name and ID number for server-side comparison.
     * Failures pass true for the two-element flag, which keeps the retry option open even without
     * a card-show phase.
     */
    private void startTwoElementsFacePair(int identifyNum, Bitmap faceBitmap) {
        String idCardNumber = getCurrentLittlePhaseIdCardNumber();
        String userFullName = getCurrentLittlePhaseUserFullName();
        // As in the native path, each callback drops results whose identity number no longer
        // matches the current phase.
        RemoteFacePairHelper.config(getContext()).addListener(new IRemoteFacePairListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                viewSwitchManager.startFacePairAndHideView();
                facePairFailedCode = resultCode;
                // The result code is kept for restartTimeSelfIncreasing, which skips counting code
                // -13 when the input information type is 6.
                facePairFail(identifyNum, faceBitmap, "", msg, true);
            }

            @Override
            public void onLoginTimeout() {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                showLoginTimeoutDialog();
            }

            @Override
            public void onSuccess(boolean isPassed, String similarity, String resultMsg) {
                if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }
                viewSwitchManager.startFacePairAndHideView();
                if (isPassed) {
                    facePairSuc(identifyNum, faceBitmap, similarity, resultMsg);
                } else {
                    facePairFail(identifyNum, faceBitmap, similarity, resultMsg, true);
                }
            }

            @Override
            public void onStart() {
            }
        }).facePair(faceBitmap, getCurrentLittlePhaseUserRole(), orderRecordId, userFullName, idCardNumber);
    }

    /**
     * Cancels the timer and drops it only while it is running. Calling this with no timer, or
     * after the timer has finished, does nothing.
     */
    private void stopOfflineTtsCountdown() {
        if (mOfflineTtsTimer != null && mOfflineTtsTimer.isRunning()) {
            mOfflineTtsTimer.cancel();
            mOfflineTtsTimer = null;
        }
    }

    /**
     * Sends the ID photo and the face frame, both compressed to Base64, together with the
     * participant's name, ID number and oslp id.
     */
    private void toFacePair(FacePairHelper helper, Bitmap idCardBitmap, Bitmap faceBitmap, int userRole) {
        setCenterLayoutVisibility(View.VISIBLE);
        // 无证件照且开启客户身份审核时使用默认图片
        Bitmap compareBitmap = idCardBitmap == null && ConfigDataHelper.getInstance().customerIdentityAudit()
                ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_no_recognition_default) : idCardBitmap;
        // When no ID photo exists but customer identity audit is on, a bundled default picture is
        // compared instead.
        helper.facePair(StImageUtil.compressImage2Base64(compareBitmap, Boolean.FALSE),
                StImageUtil.compressImage2Base64(faceBitmap, Boolean.FALSE),
                orderRecordId, userRole, getCurrentLittlePhaseUserFullName(), getCurrentLittlePhaseIdCardNumber(), getOslpId());
    }

    /**
     * Collects every ".pcm" file in the order's MP3 folder and converts them to WAV at the rate
     * from getCurrentTtsSpeed. It shows a loading dialog while converting and a retry prompt on
     * failure.
     */
    private void transformPCMToMp3() {
        // The file list is read from disk on each call, so a retry also picks up files that
        // appeared since the first attempt.
        List<File> pcmFileList = mAiOrderFileManager.querySuffixFileListInAiOrderMp3Dir(currentUser,
                String.valueOf(order.getOrderRecordId()), ".pcm");
        PCMToWavMp3Helper.config(getContext()).addListener(new IPCMTransformWavListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeLoadingDialog();
                showBackToPrePageOrRetryConfirmDialog("文件转码失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The retry runs the whole conversion again.
                        transformPCMToMp3();
                    }
                });
            }

            @Override
            public void onStart() {
                showLoadingDialog(activity.getString(com.galravo.ai.R.string.msg_loading));
            }

            @Override
            public void onSuccess() {
                CLog.f("pcm转倍速wav文件成功");
                closeLoadingDialog();
                // Both TTS paths end in prepareCompletedSyreVex: this one after conversion,
                // the online one after unzipping.
                prepareCompletedSyreVex();
            }
        }).pcm2SpecialRateWav(pcmFileList, getCurrentTtsSpeed());
    }

    /**
     * Extracts the downloaded audio zip. A retry uses the same paths, and success ends online
     * preparation.
     */
    final void unZipMp3File(String zipFilePath, String destDirPath) {
        UnZippingFileHelper.config(getContext()).addListener(new IUnZippingFileListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The zip is not downloaded again; only extraction is repeated.
                        unZipMp3File(zipFilePath, destDirPath);
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                closeUploadOrDownloadDialog();
                prepareCompletedSyreVex();
            }
        }).unZipFile(zipFilePath, destDirPath);
    }

    /**
     * Extracts the resource zip into its own folder and then starts the ASR service.
     */
    final void unZipResourceFile(String zipFilePath) {
        File parentFile = new File(zipFilePath).getParentFile();
        // Throws when the zip path has no parent folder, before any extraction starts.
        Objects.requireNonNull(parentFile);
        String destDirPath = parentFile.getAbsolutePath();
        UnZippingFileHelper.config(getContext()).addListener(new IUnZippingFileListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        unZipResourceFile(zipFilePath);
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // ASR starts only after extraction; downloadResourceZipFile takes the same exit
                // when the resources are already valid.
                asrManager.initAsrService();
            }
        }).unZipFile(zipFilePath, destDirPath);
    }

    /**
     * Logs an outgoing room message, tagged with the remote user id, to both the console log and
     * the async log.
     */
    public void AsyncLoggerMsg(String msg) {
        CLog.e("A端:" + remoteRoomInfo.getUserId() + " 发送消息：" + msg);
        AsyncLogger.Logging("", "A端:" + remoteRoomInfo.getUserId() + " 发送消息：" + msg);
    }

    /**
     * The recorded names are what the screenshot savers check to avoid saving the same picture
     * twice in one phase.
     */
    public void addCurrentLittlePhaseImageNameToArray(String bitmapName) {
        currentLittlePhase.addLittlePhaseImageNameToArray(bitmapName);
    }

    public void addMsgQueue(String msg) {
        messageManager.addMsgQueue(msg);
    }

    /**
     * Returns false while the view switch manager is absent.
     */
    public boolean afterRemoteReadH5(Consumer<Boolean> consumer) {
        return viewSwitchManager != null && viewSwitchManager.afterRemoteReadH5(consumer);
    }

    /**
     * 远程签名功能dto
     *
     * @return dto
     */
    public SignatureAndCommentDTO buildDto() {
        // Builds the remote signing request from the current little phase and the order, with
        // local set to false and an empty face hash. buildDto(GetSignPositionBean) adds the
        // business id, channel and encryption mode.
        SignatureAndCommentDTO signatureAndCommentDTO = new SignatureAndCommentDTO();
        // The temporary image names are prefixed with the identity number, for example
        // "7remoteSignatureTemporaryBitmap.png" for phase 7, so each phase gets its own files in
        // the order root folder.
        signatureAndCommentDTO
                .setFaceHash("")
                .setLocal(false)
                .setFullName(getCurrentLittlePhaseUserFullName())
                .setIdCardNum(getCurrentLittlePhaseIdCardNumber())
                .setOriginFileName(getCurrentLittlePhaseOriginFileName())
                .setRelativeFileName(getCurrentLittlePhaseRemoteFileName())
                .setIdCardType(getCurrentLittlePhaseIdCardType())
                .setPolicyNumber(order.getPolicyNo())
                .setIdentifyNumber(getCurrentLittlePhaseIdentityNum())
                .setOrderRecordId(orderRecordId)
                .setSignatureObject(getCurrentLittlePhaseRemoteSignatureObject())
                .setSignaturePrompt(getCurrentLittlePhaseRemoteSignaturePrompt())
                .setSignatureRiskPrompt(getCurrentLittlePhaseRemoteSignatureRiskPrompt())
                .setSignatureType(getCurrentLittlePhaseRemoteSignatureType())
                .setUserRole(getCurrentLittlePhaseUserRole())
                .setIpNumber(getCurrentLittlePhaseRemoteIpNo())
                .setSystemSource(order.getSystemSource())
                .setCustomerName(order.getCustomerName())
                .setSignOcrType(getCurrentLittlePhaseSignOrcType())
                .setSignatureTemporaryFilePath(AiOrderFileManager.getInstance().addFileInOrderRootDir(getCurrentUser(), String.valueOf(getOrderRecordId()), getCurrentLittlePhaseIdentityNum() + "remoteSignatureTemporaryBitmap.png").getAbsolutePath())
                .setCommentTemporaryFilePath(AiOrderFileManager.getInstance().addFileInOrderRootDir(getCurrentUser(), String.valueOf(getOrderRecordId()), getCurrentLittlePhaseIdentityNum() + "remoteCommentTemporaryBitmap.png").getAbsolutePath())
                .setRemoteRoomInfo(remoteRoomInfo.getTempInfo())
                .setSignNum(getSignPhaseNum());
        return signatureAndCommentDTO;
    }

    public void cardShowRecognitionBoxWhenPassed() {
        viewSwitchManager.cardShowRecognitionBoxWhenPassed();
    }

    public void cardShowRecognitionBoxWhenRejected() {
        viewSwitchManager.cardShowRecognitionBoxWhenRejected();
    }

    /**
     * The null checks on the view switch manager in some forwards let them be called safely when
     * no manager is set.
     */
    public void cardShowRemoteConfirm() {
        if (viewSwitchManager != null) {
            viewSwitchManager.cardShowRemoteConfirm();
        }
    }

    @Override
    public void changeTargetBitRate() {
        activity.changeTargetBitRate();
    }

    @Override
    public void checkQRCodeSignatureStatus() {
        activity.checkQRCodeSignatureStatus();
    }

    /**
     * 开启补录流程第一个环节
     */
    public void checkQualityTestFirstPhase() {
        // The cursor is cleared first so that, when no big phase is flagged, the method leaves it
        // null and skips the progress update.
        currentBigPhase = null;
        for (BigPhase b : mBigPhaseList) {
            // Only the first flagged big phase is taken, and it is marked with rectify flag 1.
            if (b.isAdditionalRecord()) {
                b.setRectifyFlag(1);
                currentBigPhase = b;
                break;
            }
        }
        if (currentBigPhase == null) {
            return;
        }
        // Every little phase of the chosen big phase is reset to status 11, and its execute count
        // goes up by one. Photo names are built from that count.
        if (currentBigPhase.getLittlePhaseList() != null && currentBigPhase.getLittlePhaseList().size() > 0) {
            for (LittlePhase l : currentBigPhase.getLittlePhaseList()) {
                l.setLittlePhaseStatus(11);
                int executeTimes = l.getExecuteTimes();
                l.setExecuteTimes(executeTimes + 1);
            }
            // The cursor moves to the first little phase only when the list is non-empty;
            // otherwise the little-phase cursor keeps its old value.
            currentLittlePhase = currentBigPhase.getLittlePhaseList().get(0);
        }
        // 设置页面进度
        if (currentBigPhase != null) {
            activity.setBigPhaseProgress((currentBigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
        }
    }

    /**
     * 开启补录流程下一环节
     */
    public void checkQualityTestNextPhase() {
        // The rectification counterpart of checkNextPhaseStep. After a last little phase it jumps
        // to the next flagged big phase and resets that phase's little phases; otherwise it steps
        // within the current big phase.
        if (currentLittlePhase.isLastOne()) {
            // If no later flagged phase exists, the current phase is returned, and its little
            // phases are reset and re-run from the first.
            currentBigPhase = findNextQualityTestBigPhase();
            // A phase with no little-phase list stops here and leaves the little-phase cursor
            // unchanged.
            if (currentBigPhase.getLittlePhaseList() == null) {
                return;
            }
            for (LittlePhase l : currentBigPhase.getLittlePhaseList()) {
                l.setLittlePhaseStatus(11);
                int executeTimes = l.getExecuteTimes();
                l.setExecuteTimes(executeTimes + 1);
            }
            currentLittlePhase = currentBigPhase.getLittlePhaseList().get(0);
        } else {
            // Like checkNextPhaseStep, this uses the next sequence number as the list index.
            int nextLitSequence = currentLittlePhase.getNextPhaseSequence();
            currentLittlePhase = currentBigPhase.getLittlePhaseList().get(nextLitSequence);
        }
        if (currentBigPhase != null) {
            activity.setBigPhaseProgress((currentBigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
        }
    }

    @Override
    public void checkSignConfirmOfflineModeStatus() {
        activity.checkSignConfirmOfflineModeStatus();
    }

    /**
     * Forwards frames from both local and remote views to the classifier, tagged with the identity
     * number of the phase that requested them.
     */
    public void classifyBitmap(int identifyNum, Map<String, RoleInfo> localRoleInfoMap, Map<String, SurfaceViewData> remoteSurfaceViewDataMap) {
        mnnManager.classifyBitmap(identifyNum, localRoleInfoMap, remoteSurfaceViewDataMap);
    }

    @Override
    public void clearMsgMap() {
        activity.clearMsgMap();
    }

    @Override
    public void clearShowQRCodeSignatureRecordPartMessage() {
        activity.clearShowQRCodeSignatureRecordPartMessage();
    }

    public void closeAllDialog() {
        activity.closeAllDialog();
    }

    /**
     * Does nothing until setVideoRoomManager has provided a room manager.
     */
    public void closeAsr() {
        if (videoRoomManager != null) {
            videoRoomManager.openAClientAsr(false);
        }
    }

    public void closeLoadingDialog() {
        activity.closeLoadingDialog();
    }

    public void closeUploadOrDownloadDialog() {
        activity.closeUploadOrDownloadDialog();
    }

    /**
     * 定位到第一个环节
     *
     * @return 是否定位成功
     */
    public boolean confirmPhase() {
        // Points the cursor at the first little phase of the first big phase and presets its
        // quality result. It returns false when the list is empty or that first phase has no
        // little phases.
        if (mBigPhaseList.size() > 0) {
            currentBigPhase = mBigPhaseList.get(0);
            if (currentBigPhase != null) {
                activity.setBigPhaseProgress((currentBigPhase.getBigPhaseSequence() + 1) + "/" + mBigPhaseList.size());
            }
            // When the first big phase has no little phases, the big-phase cursor is already set
            // but the little-phase cursor is not.
            if (currentBigPhase.getLittlePhaseList() != null && currentBigPhase.getLittlePhaseList().size() > 0) {
                currentLittlePhase = currentBigPhase.getLittlePhaseList().get(0);
                //预先设定环节的质检结果
                setLittlePhaseAiQualityTestResult();
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the hide/show toggle after building the H5 fragment.
     */
    public void createH5Fragment(List<BigPhase> bigPhaseList, boolean startPrepare) {
        viewSwitchManager.createH5Fragment(bigPhaseList, startPrepare);
        activity.isHideAndShowButtonNeeded(false);
    }

    /**
     * Resets per-phase state, then shows the screen for the current phase type. Types that match
     * no branch get no fragment.
     */
    public void dispatchLittlePhaseEvent() {
        changeTargetBitRate();
        resetPhaseHandlerEvent();
        closeAsr();
        setDoubleFaceDetectionResultVisibility(View.VISIBLE);
        // Texture frames are switched off for every phase and switched back on only for RECOGNIZE,
        // the face-pairing phase.
        setNoNeedTextureBitmap();
        int type = getCurrentLittlePhaseType();
        // An ASK phase starts with a fresh replay count, so each question gets the full number of
        // replays.
        if (LittlePhase.PHASE_TYPE.ASK.getValue() == type) {
            mAskRePlayTimes = 0;
            showAskFragment();
        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == type) {
            showStateFragment(true);
        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == type) {
            showFileShowFragment();
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == type) {
            showCardShowFragment();
        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == type) {
            showCommonFragment();
        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == type) {
            showFacePairFragment();
            setNeedTextureBitmap();
        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == type) {
            showStateFragment(false);
        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == type) {
            // A SIGN phase shows the common fragment with the next-step button hidden until
            // signing completes.
            hideAndDisableButtonOfNextStep();
            showCommonFragment();
        } else if (LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue() == type) {
            showSignConfirmFragment();
        } else if (LittlePhase.PHASE_TYPE.QR_CODE_SIGNATURE.getValue() == type) {
            showQRCodeSignatureFragment();
        }
    }

    /**
     * Saves the room invitation image to the public pictures folder so it can be shared from the
     * gallery. Extra calls are ignored while a download is running.
     */
    public void downLoadWeChatImage() {
        if (downLoadWechatImage) {
            // 正在下载
            return;
        }
        // The guard is set before any file work, and only the download callbacks clear it.
        downLoadWechatImage = true;
        //保存在系统中其他应用可以看到的地方
        File systemRootSdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File sdCardDir = new File(systemRootSdCardDir, "SeekTruth");
        if (!sdCardDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            sdCardDir.mkdirs();
        } else {
            // The folder contents are listed before they are deleted, so that each removed file
            // can then be rescanned and dropped from the gallery.
            File[] files = sdCardDir.listFiles();
            // 删除所有图片
            StFileUtil.deleteDir(sdCardDir, false);
            // 通知系统相册更新状态
            if (files != null && files.length > 0) {
                for (File file : files) {
                    StFileUtil.scanMediaFile(getContext(), file);
                }
            }
        }
        // The name ends in elapsed real time since boot, for example "..._123456789.jpg", which
        // keeps names from repeating within one boot.
        String fileName = "示例场景智能面签_" + SystemClock.elapsedRealtime() + ".jpg";
        File weChatImage = new File(sdCardDir, fileName);
        // Removes a same-named file before the download writes the new one.
        if (weChatImage.exists()) {
            //noinspection ResultOfMethodCallIgnored
            weChatImage.delete();
        }
        saveWechat(weChatImage);
    }

    public void downloadResourceZipFile() {
        // Checks the ASR resource file on disk against a fixed MD5 digest. A missing or
        // mismatching file causes a fresh download; a matching one goes straight to ASR start-up.
        File asrFile = AiResourceFileManager.getInstance().queryAsrFileInFileDir();
        if (asrFile == null || !asrFile.exists() ||
                !TextUtils.equals("4343b32d16f148ba151bdf4b1df99d3f", StMd5Util.getFileMd5(asrFile))) {
            // The whole resource folder is deleted first, so the extract does not mix with old
            // files.
            AiResourceFileManager.getInstance().deleteResourceDir();
            // A null zip file means the file could not be created, which leads to the retry prompt
            // in the else branch.
            File resourceZipFile = AiResourceFileManager.getInstance().addResourceZipFileInFileDir();
            if (resourceZipFile != null) {
                ResourceZipFileDownloadHelper helper = ResourceZipFileDownloadHelper.config(getContext());
                helper.addListener(new IResourceZipFileDownloadListener() {
                    @Override
                    public void onFailure(long resultCode, String msg) {
                        closeUploadOrDownloadDialog();
                        // The retry runs the whole check again, including the MD5 comparison.
                        activity.showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                downloadResourceZipFile();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Download progress is shown directly as the dialog percentage.
                        updateUploadOrDownloadDialog(progress);
                    }

                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("资源包下载中...");
                    }

                    @Override
                    public void onSuccess() {
                        // Extraction continues to ASR start-up.
                        unZipResourceFile(resourceZipFile.getAbsolutePath());
                    }
                });
                helper.downloadResourceZipFile(resourceZipFile.getAbsolutePath());
            } else {
                activity.showBackToPrePageOrRetryConfirmDialog("资源包文件创建失败",
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                downloadResourceZipFile();
                            }
                        });
            }
        } else {
            // A valid resource file skips both download and extraction.
            asrManager.initAsrService();
        }
    }

    public void enterRoomSuccess() {
        // Tells the server that the room was entered successfully. Only a successful response
        // starts the heartbeat, and every other outcome is ignored.
        EnterRoomSuccessHelper helper = EnterRoomSuccessHelper.config(getContext());
        helper.addListener(new IEnterRoomSuccessListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
            }

            @Override
            public void onLoginTimeout() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                startHeartBeatTimer();
            }
        });
        // The request is keyed by the room's rci id.
        helper.enterRoomSuccess(remoteRoomInfo.getRciId());
    }

    /**
     * Starts the little phase under the cursor. The order matters: it sets the user, picks the
     * classifier, hides the old views and disables the next-step button, then shows the new
     * screen. The begin time is taken last, after the new screen has been dispatched.
     */
    public void executeNextLittlePhase() {
        activity.setCurrentUserId();
        initClassifierType();
        activity.hideAllLittlePhaseView();
        //执行下一个环节的时候关闭button,在环节完成的时候打开button
        hideAndDisableButtonOfNextStep();
        //开启该环节事件
        dispatchLittlePhaseEvent();
        //保存环节开始时间
        saveBeginTimeOfCurrentStep();
    }

    /**
     * Closes the current little phase, records its end time, and moves the cursor to the next
     * phase or ends the session. It is synchronized because toasts, room messages and skip checks
     * can all call it. Calls carrying another phase's identity number are ignored.
     */
    @Override
    public synchronized void executeNextStep(int identifyNum) {
        //非当前环节的请求不处理
        if (getCurrentLittlePhaseIdentityNum() != identifyNum) {
            return;
        }
        // Status 13 means the phase is already closed, so a duplicate request, such as a repeated
        // stop message, cannot advance twice.
        if (getCurrentLittlePhaseStatus() == 13) {
            return;
        }
        // Only a phase that reached status 12 in handleReceivedMsg is marked 13. A phase skipped
        // without ever reaching 12 keeps its status, but the cursor still moves past it.
        if (getCurrentLittlePhaseStatus() == 12) {
            currentLittlePhase.setLittlePhaseStatus(13);
            // The same status is also written to the list entry at the current sequences, which
            // uses sequence numbers as list indexes.
            Objects.requireNonNull(mBigPhaseList.get(getCurrentBigPhaseSequence())
                    .getLittlePhaseList()
                    .get(getCurrentLittlePhaseSequence()))
                    .setLittlePhaseStatus(13);
            // Closing the last little phase also closes its big phase.
            if (currentLittlePhase.isLastOne()) {
                currentBigPhase.setBigPhaseStatus(13);
                mBigPhaseList.get(getCurrentBigPhaseSequence()).setBigPhaseStatus(13);
            }
        }
        hideAndDisableButtonOfNextStep();
        // The current frame is saved before the end time is stamped and before the cursor moves.
        mnnManager.saveBitmapOfCurrentStep();
        // 记录该环节的结束时间
        currentLittlePhase.setLittlePhaseEndTime(getCurrentVideoRecordTime());
        // 判断是否是该阶段的最后一个环节，是的话记录所属阶段的结束时间
        if (currentLittlePhase.isLastOne()) {
            currentBigPhase.setBigPhaseEndTime(getCurrentVideoRecordTime());
        }

        // The countdown and ASR belong to the phase being closed, so they stop before any branch
        // moves on.
        stopCountdown();
        stopAsrService();
        // Rectification ends when no later flagged big phase remains and the current little phase
        // is the last one, closed or skipped. Otherwise it moves to the next flagged phase.
        if (currentBigPhase.isAdditionalRecord()) {
            // For example, with a later flagged phase still pending, the cursor moves on even from
            // a last little phase; with none pending, only a little phase that isn't last keeps
            // rectification going.
            if (!checkQualityBigPhaseState() || !currentLittlePhase.isLastOne()) {
                //TTS环节重置TTS结束时间
                int type = getCurrentLittlePhaseType();
                if (LittlePhase.PHASE_TYPE.READ.getValue() == type) {
                    setLittlePhaseTTsFinishTime();
                }
                // The cursor moves first, then the new phase gets its default result, then it
                // either starts or is skipped.
                checkQualityTestNextPhase();
                setLittlePhaseAiQualityTestResult();
                // This may skip the new phase, which calls executeNextStep again with the new
                // identity number.
                executeQualityTestNextLittlePhase();
            } else {
                //此处结束补录
                addMsgQueue(MsgFactory.createMsgWhenJumpToEndPhase(getCurrentLittlePhaseIdentityNum()));
            }
        } else {
            // The session ends on the last little phase of the last big phase, whether it was
            // closed or skipped. The end is sent as a message, and handleReceivedMsg stops recording
            // when that message comes back.
            if (currentBigPhase.isLastOne() && currentLittlePhase.isLastOne()) {
                //此处结束流程
                addMsgQueue(MsgFactory.createMsgWhenJumpToEndPhase(getCurrentLittlePhaseIdentityNum()));
            } else {
                //TTS环节重置TTS结束时间
                int type = getCurrentLittlePhaseType();
                if (LittlePhase.PHASE_TYPE.READ.getValue() == type) {
                    setLittlePhaseTTsFinishTime();
                }
                // Uses the non-rectification step, which follows next-sequence numbers.
                checkNextPhaseStep();
                setLittlePhaseAiQualityTestResult();
                // A skipped phase calls executeNextStep itself. Runs of skipped phases recurse
                // once per phase, so this call returns without sending anything.
                boolean isSkip = skipCurrentLittlePhase();
                if (isSkip) {
                    return;
                } else {
                    // The jump message carries 1-based sequences plus the new phase's ID card pop
                    // flag and URL.
                    addMsgQueue(MsgFactory.createMsgWhenJumpToSpecifiedPhase(getCurrentLittlePhaseIdentityNum(),
                            getCurrentBigPhaseSequence() + 1, getCurrentLittlePhaseSequence() + 1, isIdCardFrontPop(), getIdCardFrontUrl()));
                }
            }
        }
    }

    /**
     * Starts the phase under the cursor during rectification unless it is skipped, in which case
     * the recursive advance has already moved on.
     */
    public void executeQualityTestNextLittlePhase() {
        //判断是否跳过当前环节
        boolean isSkip = skipCurrentLittlePhase();
        if (isSkip) {
            return;
        } else {
            addMsgQueue(MsgFactory.createMsgWhenJumpToSpecifiedPhase(getCurrentLittlePhaseIdentityNum(),
                    getCurrentBigPhaseSequence() + 1, getCurrentLittlePhaseSequence() + 1, isIdCardFrontPop(), getIdCardFrontUrl()));
        }
    }

    /**
     * Returns true if any SIGN phase uses remote signature method 1. It needs a loaded video.
     */
    public boolean existSignPhase() {
        for (BigPhase bigPhase : getVideo().getBigPhaseList()) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType()) {
                    if (littlePhase.getRemoteSignatureMethod() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void fileShowRecognitionBoxWhenPassed() {
        viewSwitchManager.fileShowRecognitionBoxWhenPassed();
    }

    public void fileShowRecognitionBoxWhenRejected() {
        viewSwitchManager.fileShowRecognitionBoxWhenRejected();
    }

    public List<BigPhase> getBigPhaseList() {
        return mBigPhaseList;
    }

    public ClassifierType[] getClassifierTypes() {
        return mnnManager.getClassifierTypes();
    }

    public Activity getContext() {
        return activity;
    }

    public int getCurrentBigPhaseSequence() {
        return currentBigPhase.getBigPhaseSequence();
    }

    public LittlePhase getCurrentLittlePhase() {
        return currentLittlePhase;
    }

    /**
     * Splits the expected answers on "/", so "yes/ok" gives ["yes", "ok"]. These are the words ASR
     * listens for.
     */
    public String[] getCurrentLittlePhaseAnswer() {
        return currentLittlePhase.getLittlePhaseAnswer().split("/");
    }

    public String getCurrentLittlePhaseApplicantIdCard() {
        return currentLittlePhase.getApplicantIdCard();
    }

    public int getCurrentLittlePhaseApplicantIdCardType() {
        return currentLittlePhase.getApplicantIdCardType();
    }

    public String getCurrentLittlePhaseApplicantName() {
        return currentLittlePhase.getApplicantName();
    }

    public int getCurrentLittlePhaseExecuteTimes() {
        return currentLittlePhase.getExecuteTimes();
    }

    public int getCurrentLittlePhaseFileType() {
        return currentLittlePhase.getLittlePhaseFileType();
    }

    public String getCurrentLittlePhaseIdCardNumber() {
        return currentLittlePhase.getIdCardNum();
    }

    public int getCurrentLittlePhaseIdCardType() {
        return currentLittlePhase.getIdCardType();
    }

    /**
     * Returns 0 when no phase is current, so identity checks made before the cursor is set match
     * only an identity number of 0.
     */
    public int getCurrentLittlePhaseIdentityNum() {
        return currentLittlePhase == null ? 0 : currentLittlePhase.getIdentityNum();
    }

    public String getCurrentLittlePhaseImageNameArray() {
        return currentLittlePhase.getLittlePhaseImageNameArray();
    }

    public int getCurrentLittlePhaseLittlePhaseIdCardType() {
        return currentLittlePhase.getLittlePhaseIdCardType();
    }

    /**
     * The audio name is the phase's MP3 name plus "_" and the index, for example "p1" and 0 give
     * "p1_0", the same stem that offline synthesis writes.
     */
    public String getCurrentLittlePhaseMp3FilePath(int index) {
        return AiOrderFileManager.getInstance()
                .getLittlePhaseAudioFilePath(currentUser, String.valueOf(orderRecordId),
                        currentLittlePhase.getLittlePhaseMp3Name() + "_" + index);
    }

    public String getCurrentLittlePhaseMp3Name() {
        return currentLittlePhase.getLittlePhaseMp3Name();
    }

    public String getCurrentLittlePhaseOriginFileName() {
        return currentLittlePhase.getRemoteOriginalFileName();
    }

    public String getCurrentLittlePhasePdfFileName() {
        return currentLittlePhase.getPdfFileName();
    }

    public String getCurrentLittlePhaseProductCode() {
        return currentLittlePhase.getProductCode();
    }

    public String getCurrentLittlePhaseQRCodeSignatureUrl() {
        return currentLittlePhase.getQrCodeSignatureUrl();
    }

    public List<SignConfirmPictureUrlData> getCurrentLittlePhaseRemoteFileInfo() {
        return currentLittlePhase.getImageVOS();
    }

    public String getCurrentLittlePhaseRemoteFileName() {
        return currentLittlePhase.getRemoteFileName();
    }

    public String getCurrentLittlePhaseRemoteIpNo() {
        return currentLittlePhase.getIpNo();
    }

    public int getCurrentLittlePhaseRemoteSignConfirmObject() {
        return currentLittlePhase.getRemoteSignatureConfirmObject();
    }

    public int getCurrentLittlePhaseRemoteSignatureConfirmMergeType() {
        return currentLittlePhase.getRemoteSignatureConfirmMergeType();
    }

    public int getCurrentLittlePhaseRemoteSignatureMethod() {
        return currentLittlePhase.getRemoteSignatureMethod();
    }

    public int getCurrentLittlePhaseRemoteSignatureObject() {
        return currentLittlePhase.getRemoteSignatureObject();
    }

    public String getCurrentLittlePhaseRemoteSignaturePrompt() {
        return currentLittlePhase.getRemoteSignaturePrompt();
    }

    public String getCurrentLittlePhaseRemoteSignatureRiskPrompt() {
        return currentLittlePhase.getRemoteSignatureRiskPrompt();
    }

    public int getCurrentLittlePhaseRemoteSignatureType() {
        return currentLittlePhase.getRemoteSignatureType();
    }

    public int getCurrentLittlePhaseRemoteVerificationMethod() {
        return currentLittlePhase.getRemoteVerificationMethod();
    }

    public int getCurrentLittlePhaseResultCode() {
        return currentLittlePhase.getLittlePhaseResultCode();
    }

    public int getCurrentLittlePhaseSequence() {
        return currentLittlePhase.getLittlePhaseSequence();
    }

    @Override
    public List<SignConfirmData> getCurrentLittlePhaseSignData() {
        return activity.getCurrentLittlePhaseSignData();
    }

    public int getCurrentLittlePhaseSignOrcType() {
        return currentLittlePhase.getSignOcrType();
    }

    public int getCurrentLittlePhaseSignatureConfirmType() {
        return currentLittlePhase.getRemoteSignatureConfirmType();
    }

    public int getCurrentLittlePhaseStatus() {
        return currentLittlePhase.getLittlePhaseStatus();
    }

    public String getCurrentLittlePhaseTitle() {
        return currentLittlePhase.getLittlePhaseTitle();
    }

    public String getCurrentLittlePhaseTtsContent() {
        return currentLittlePhase.getLittlePhaseTtsContent();
    }

    public int getCurrentLittlePhaseType() {
        return currentLittlePhase.getLittlePhaseType();
    }

    public String getCurrentLittlePhaseUserFullName() {
        return currentLittlePhase.getName();
    }

    /**
     * Returns -1 when no phase is current.
     */
    public int getCurrentLittlePhaseUserRole() {
        return currentLittlePhase != null ? currentLittlePhase.getUserRole() : -1;
    }

    public String getCurrentLittlePhaseUserRoleStr() {
        return currentLittlePhase != null ? currentLittlePhase.getUserRoleStr() : "";
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public int getCurrentVideoRecordTime() {
        return timeManager.getCurrentVideoRecordTime();
    }

    @Override
    public void getFaceAuthHash(int identityNum) {
        activity.getFaceAuthHash(identityNum);
    }

    @Override
    public FileNameCache getFileNameCache() {
        return activity.getFileNameCache();
    }

    public String getIdCardBackUrl() {
        return currentLittlePhase.getIdCardFrontBackUrl();
    }

    public String getIdCardFrontUrl() {
        return currentLittlePhase.getIdCardFrontBackUrl();
    }

    @Override
    public H5PreLoadManager.OnH5PreloadListener getOnH5PreloadListener() {
        return activity.getOnH5PreloadListener();
    }

    public String getOrderId() {
        return order == null ? "0" : order.getOrderId();
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public String getOslpId() {
        return currentLittlePhase.getOslpId();
    }

    public Bitmap getRecentBitmap() {
        return mnnManager.getRecentBitmap();
    }

    /**
     * Falls back to the most recent classifier frame when the activity has no applet picture.
     */
    @Override
    public Bitmap getRemoteAppletCaBitmap() {
        return activity.getRemoteAppletCaBitmap() == null ? mnnManager.getRecentBitmap() : activity.getRemoteAppletCaBitmap();
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public String getSalesLicenseUrl() {
        return currentLittlePhase.getSalesLicenseUrl();
    }

    /**
     * Counts SIGN phases whose offline signature method is 1; buildDto sends this count as the
     * sign number.
     */
    public int getSignPhaseNum() {
        int count = 0;
        for (BigPhase bigPhase : getVideo().getBigPhaseList()) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                if (LittlePhase.PHASE_TYPE.SIGN.getValue() == littlePhase.getLittlePhaseType()) {
                    //离线签名
                    if (littlePhase.getOfflineSignatureMethod() == 1) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public Video getVideo() {
        return mVideo;
    }

    /**
     * Handles one message received from the room. The first matching message kind wins, and
     * unmatched kinds are dropped. It is synchronized with executeNextStep, so handling a message
     * and advancing never interleave.
     */
    public synchronized void handleReceivedMsg(String msg) {
        // A start-record message only asks for screen recording permission; recording then
        // proceeds in the activity.
        if (MsgFactory.isMsgStartRecord(msg)) {
            activity.askScreenRecordPermission();
        } else if (MsgFactory.isMsgPhaseAction(msg)) {
            // A phase action starts the phase only from status 11, moving it to 12. Any later
            // duplicate finds a status other than 11 and is ignored.
            if (getCurrentLittlePhaseStatus() != 11) {
                return;
            }
            if (getCurrentLittlePhaseStatus() == 11) {
                currentLittlePhase.setLittlePhaseStatus(12);
            }
            executeNextLittlePhase();
        } else if (MsgFactory.isMsgPhaseShowAsrAnswer(msg)) {

            // The steps in the message are 1-based; for example, big step 2 and little step 3
            // match only sequences 1 and 2.
            int bigPhaseStep = MsgFactory.getBigPhaseStep(msg);
            int littlePhaseStep = MsgFactory.getLittlePhaseStep(msg);
            if (!(getCurrentBigPhaseSequence() + 1 == bigPhaseStep &&
                    getCurrentLittlePhaseSequence() + 1 == littlePhaseStep)) {
                return;
            }
            //签名显示环节跳过asr显示
            if (getCurrentLittlePhaseType() != LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
                // The answer hint and ASR start here, and the hide/show toggle is unchecked.
                showAsrAnswer(getCurrentLittlePhaseIdentityNum());
                setHideAndShowButtonChecked(false);
            }
        } else if (MsgFactory.isMsgAiResultSynchronize(msg)
                && !activity.isMsgMapContainsKey(msg)) {
            // Each AI result is stored once. A repeat with a key already in the activity's map
            // falls through to the later branches.
            String msgAiResultSynchronizeMsg = MsgFactory.getMsgAiResultSynchronizeMsg(msg);
            activity.putMsgIntoMsgMap(msgAiResultSynchronizeMsg, null);
        } else if (MsgFactory.isMsgShowPdfFile(msg) ||
                MsgFactory.isMsgHidePdfFile(msg) ||
                MsgFactory.isMsgJumpToPageInPdfFile(msg)) {
            // PDF相关消息不处理
        } else if (MsgFactory.isMsgEndPhaseAction(msg)) {
            //结束视频录制
            activity.allBigPhaseCompleted();
        } else if (MsgFactory.isMsgPhaseRestartFacePair(msg)) {
            restartFacePair();
        } else if (MsgFactory.isMsgSignatureParams(msg)) {
            // Signature params and stop-phase messages advance with the current identity number,
            // so the stale check always passes. The status guard in executeNextStep still stops a
            // second advance.
            executeNextStep(getCurrentLittlePhaseIdentityNum());
        } else if (MsgFactory.isMsgStopPhase(msg)) {
            // The board container is hidden before advancing on a stop-phase message.
            activity.hideBoardContainerView();
            executeNextStep(getCurrentLittlePhaseIdentityNum());
        } else if (MsgFactory.isMsgStartPhase(msg)) {
            // 开始环节消息不处理
        } else if (MsgFactory.isMsgSignConfirmRemoteOfflineMode(msg)) {
            if (viewSwitchManager != null) {
                viewSwitchManager.showSignConfirmRemoteOfflineModeTips();
            }
        } else if (MsgFactory.isMsgSignConfirmOfflineMode(msg)) {
            // The activity is marked ready first, then its status check runs.
            activity.onSignConfirmOfflineModeReady();
            activity.checkSignConfirmOfflineModeStatus();
        } else if (MsgFactory.isMsgShowConfirm(msg)) {
            CLog.e("小程序已正确显示提交按钮");
        } else if (MsgFactory.isMsgQRCodeSignatureRecordReady(msg)) {
            clearShowQRCodeSignatureRecordPartMessage();
        }
    }

    public void hideAllFragment() {
        viewSwitchManager.hideAllFragment();
    }

    @Override
    public void hideAndDisableButtonOfNextStep() {
        activity.hideAndDisableButtonOfNextStep();
    }

    public void hideAndShowFragmentContent(boolean isHide) {
        viewSwitchManager.showAndHideFragmentContent(isHide);
    }

    public void hideLicense() {
        if (viewSwitchManager != null) {
            viewSwitchManager.hideLicense();
        }
    }

    public void identify(int identifyNum, Bitmap bitmap, int minSimiFaceWidth) {
        mnnManager.identify(identifyNum, bitmap, minSimiFaceWidth);
    }

    public void initAiModelResource() {
        // Initializes the AI engine resources. Success initializes every classifier, and failure
        // offers a retry of the whole initialization.
        IAiInitListener listener = new IAiInitListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeUploadOrDownloadDialog();
                // 初始化失败
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        initAiModelResource();
                    }
                });
            }

            @Override
            public void onStart() {
                showUploadOrDownloadDialog("资源初始化中...");
            }

            @Override
            public void onSuccess() {
                // Classifier set-up runs only after the engine resources are ready.
                mnnManager.initAll();
            }
        };
        StAi.config(getContext())
                .addListener(listener)
                .init();
    }

    public void initClassifierType() {
        mnnManager.initClassifierType();
    }

    public boolean isClassifyCompleted() {
        return mnnManager.isClassifyCompleted();
    }

    public boolean isCurrentLittlePhaseInsuredPersonAdult() {
        return currentLittlePhase.isInsuredPersonAdult();
    }

    public int isCurrentLittlePhasePassedByMachine() {
        return currentLittlePhase.isPassedByMachine();
    }

    public boolean isFinishing() {
        return activity.isFinishing();
    }

    public boolean isGettingFace() {
        return isGettingFace;
    }

    @Override
    public void isHideAndShowButtonNeeded(boolean isNeeded) {
        activity.isHideAndShowButtonNeeded(isNeeded);
    }

    public boolean isIdCardFrontPop() {
        return currentLittlePhase.isIdCartFrontBackPop();
    }

    public boolean isNeedTextureBitmap() {
        return needTextureBitmap;
    }

    @Override
    public boolean isRoleInLocal(int userRole) {
        return activity.isRoleInLocal(userRole);
    }

    public boolean isTtsOpened() {
        return isTtsOpened;
    }

    public void keepAgentAlive() {
        activity.keepAgentAlive();
    }

    @Override
    public void onFileShowTtsFinished() {
        activity.onFileShowTtsFinished();
    }

    @Override
    public void onH5PopTtsFinished() {
        activity.onH5PopTtsFinished();
    }

    @Override
    public void onQRCodeSignatureReadFinished(boolean isTtsSuccess) {
        activity.onQRCodeSignatureReadFinished(isTtsSuccess);
    }

    @Override
    public void onQRCodeSignatureTTSFinished(boolean isTtsSuccess) {
        activity.onQRCodeSignatureTTSFinished(isTtsSuccess);
    }

    @Override
    public void onSignConfirmOfflineModeReady() {
        activity.onSignConfirmOfflineModeReady();
    }

    @Override
    public void onSignConfirmTtsFinished() {
        activity.onSignConfirmTtsFinished();
    }

    public void openAsr() {
        if (videoRoomManager != null) {
            videoRoomManager.openAClientAsr(true);
        }
    }

    /**
     * Takes a screenshot during a FILE_SHOW phase unless a picture with the same name is already
     * recorded for this phase.
     */
    public void pdfFileShowScreenShot() {
        if (currentLittlePhase == null) {
            return;
        }
        int type = getCurrentLittlePhaseType();
        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == type) {
            // The name is built from the big phase sequence, the identity number and the execute
            // count, so a rectified re-run gets its own name.
            String pdfFileShowScreenShotBitmapName = getFileNameCache().putFileShowScreenShotPhotoNameInList(getCurrentBigPhaseSequence(),
                    getCurrentLittlePhaseIdentityNum(),
                    getCurrentLittlePhaseExecuteTimes());
            // 判断ArrayList列表中是否包括当前环节已拍摄的所有照片名称，如果没有，则保存截图到本地
            if (!getCurrentLittlePhaseImageNameArray().contains(pdfFileShowScreenShotBitmapName)) {
                File pdfFileShowScreenShotBitmapFile = AiOrderFileManager.getInstance()
                        .addPicFileInAiOrderPicDir(currentUser, String.valueOf(getOrderRecordId()),
                                activity.getVideoIndex(), pdfFileShowScreenShotBitmapName);
                String pdfFileShowScreenShotBitmapFilePath =
                        pdfFileShowScreenShotBitmapFile != null ?
                                pdfFileShowScreenShotBitmapFile.getAbsolutePath() : null;
                if (pdfFileShowScreenShotBitmapFile != null) {
                    // The activity writes the screenshot to this path. The name is recorded right
                    // after the request is made, whether or not the write later succeeds.
                    activity.recordScreenShot(pdfFileShowScreenShotBitmapFilePath);
                    addCurrentLittlePhaseImageNameToArray(pdfFileShowScreenShotBitmapName);
                }
            }
        }
    }

    @Override
    public void playBGM(String playVideoUrl, RemoteVideoRoomManager.OnCompletionListener listener) {
        activity.playBGM(playVideoUrl, listener);
    }

    public void pollMessage(String msg) {
        messageManager.pollMessage(msg);
    }

    /**
     * Loads the order's script from the server, fills the phase list, and starts audio
     * preparation.
     */
    public void queryAiOrderRecordDetail() {
        // The current time in milliseconds is passed as the second id argument of the detail
        // query.
        long encryptedOrderRecordId = System.currentTimeMillis();
        IAiOrderRecordDetailQueryListener listener = new IAiOrderRecordDetailQueryListener() {
            @Override
            public void onFailure(long resultCode, String msg) {
                closeUploadOrDownloadDialog();
                showBackToPrePageOrRetryConfirmDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        queryAiOrderRecordDetail();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                closeUploadOrDownloadDialog();
                activity.showLoginTimeoutDialog();
            }

            @Override
            public void onStart() {
                showUploadOrDownloadDialog("话术准备中...");
            }

            @Override
            public void onSuccess(Video video) {
                // The H5 fragment is built from the new script with startPrepare false before the
                // video is stored.
                createH5Fragment(video.getBigPhaseList(), false);
                updateUploadOrDownloadDialog(100);
                // The video, its TTS flag and the phase list are all set before audio preparation
                // starts, because the offline path reads the video.
                RecordManager.this.mVideo = video;
                isTtsOpened = RecordManager.this.mVideo.isTtsOpened();
                // Clear and refill keeps the same list object, so anything already holding
                // getBigPhaseList sees the new phases.
                mBigPhaseList.clear();
                mBigPhaseList.addAll(RecordManager.this.mVideo.getBigPhaseList());
                closeUploadOrDownloadDialog();
                queryOfflineTtsBlackList();
            }
        };
        AiOrderRecordDetailQueryHelper helper = AiOrderRecordDetailQueryHelper.config(getContext());
        helper.addListener(listener);
        // The false flag is passed through to the helper unchanged.
        helper.queryAiOrderRecordDetail(orderRecordId, encryptedOrderRecordId, false);
    }

    public void reStartAsrService(int identifyNum) {
        asrManager.startAsrService(getCurrentLittlePhaseAnswer(), identifyNum);
    }

    public void refreshSignatureShowH5() {
        if (viewSwitchManager != null) {
            viewSwitchManager.refreshSignatureShowH5();
        }
    }

    /**
     * Stops all work owned by this object. The offline timer goes first, so it cannot start an
     * online download after release.
     */
    public void release() {
        stopOfflineTtsCountdown();
        // The listener is cleared before the engine is stopped, so late results do not reach this
        // object.
        StTTSManager.getInstance().setListener(null);
        try {
            StTTSManager.getInstance().stop();
        } catch (Exception e) {
            // 停止失败不影响后续流程
        }
        // Dropping the dispatcher makes the next signing call build a new one.
        signatureAndCommentInitializationDispatcher = null;
        mnnManager.release();
        messageManager.release();
        timeManager.release();
        viewSwitchManager.release();
        asrManager.release();
    }

    /**
     * 重置补录标记
     */
    public void resetAllBigPhaseAdditionalRecordStatus() {
        // A big phase is flagged when any of its little phases has result code 2. For example,
        // codes 1, 3, 2 flag it; codes 1, 3 clear it; an empty phase is cleared.
        for (BigPhase b : mBigPhaseList) {
            boolean is = true;
            for (LittlePhase l : b.getLittlePhaseList()) {
                if (l.getLittlePhaseResultCode() == 2) {
                    is = false;
                    break;
                }
            }
            b.setAdditionalRecord(!is);
        }
    }

    public void resetCurrentLittlePhaseImageNameArray() {
        currentLittlePhase.resetLittlePhaseImageNameArray();
    }

    @Override
    public void resetPhaseHandlerEvent() {
        activity.resetPhaseHandlerEvent();
    }

    public void restartFacePair() {
        viewSwitchManager.restartFacePair();
    }

    /**
     * Counts a face-pair retry, except when the input information type is 6 and the last failure
     * code was -13. For example, type 6 with code -13 leaves the count unchanged, while type 6
     * with code -1 adds one.
     */
    public void restartTimeSelfIncreasing() {
        int informationType = inputInformationType;
        if (informationType != 6 || facePairFailedCode != -13) {
            restartTimes++;
        }
    }

    /**
     * Records the current little phase's begin time on the video clock. STATE and READ phases can
     * also reset the big phase's begin time, and phases without TTS get a TTS finish time equal to
     * the begin time.
     */
    public void saveBeginTimeOfCurrentStep() {
        //状态清点或朗读环节重置这个大阶段的开始时间
        if (currentLittlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.STATE.getValue() ||
                currentLittlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.READ.getValue()) {
            // setCurrentBigPhaseBeginTime only writes when this is the first little phase of its
            // big phase.
            setCurrentBigPhaseBeginTime();
        }
        currentLittlePhase.setLittlePhaseBeginTime(timeManager.getCurrentVideoRecordTime());

        // With TTS off there is no speech to wait for, so the finish time equals the begin time.
        if (!mVideo.isTtsOpened()) {
            currentLittlePhase.setLittlePhaseTTsFinishTime(timeManager.getCurrentVideoRecordTime());
        }
    }

    /**
     * Writes a bitmap as JPEG into the order's picture folder for the current video index. On
     * success it records the name and the save time on the current phase.
     */
    public void saveBitmapToVideoDir(Bitmap bitmap, String bitmapName) {
        File bitmapFile = AiOrderFileManager.getInstance()
                .addPicFileInAiOrderPicDir(currentUser, String.valueOf(orderRecordId), activity.getVideoIndex(), bitmapName);
        // An existing file of the same name is deleted and recreated empty, so a later save
        // replaces the earlier picture.
        if (bitmapFile != null && !bitmapFile.isDirectory() && bitmapFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            bitmapFile.delete();
            try {
                //noinspection ResultOfMethodCallIgnored
                bitmapFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null file means the folder helper could not provide a path, so nothing is saved.
        if (bitmapFile == null) {
            return;
        }
        boolean b = StFileUtil.getInstance().saveBitmapToJPEGFile(bitmap, bitmapFile.getAbsolutePath());
        if (b) {
            addCurrentLittlePhaseImageNameToArray(bitmapName);
            currentLittlePhase.setLittlePhasePhotoSaveTime(timeManager.getCurrentVideoRecordTime());
            // Front ID photos are cached by ID number for later face comparisons, and the cached
            // copy replaces any earlier one for that number.
            if (bitmapName.contains("idCardFrontPhoto")) {
                idCardBitmapMap.put(getCurrentLittlePhaseIdCardNumber(), bitmap);
                AsyncLogger.Logging("远程双录", bitmapName + "保存成功");
            }
        }
    }

    @Override
    public void saveDoubleFaceDetectionResult(int type, boolean result) {
        activity.saveDoubleFaceDetectionResult(type, result);
    }

    /**
     * Saves a given electronic license picture for the current phase. Unlike the other screenshot
     * savers, the name uses the little phase sequence, not the identity number.
     */
    public void saveElectronicBitmap(Bitmap bitmap) {
        if (currentLittlePhase == null) {
            return;
        }
        String pdfFileShowScreenShotBitmapName = getFileNameCache()
                .putElecLicensePhotoNameInList(getCurrentBigPhaseSequence(),
                        getCurrentLittlePhaseSequence(),
                getCurrentLittlePhaseExecuteTimes());
        // 判断ArrayList列表中是否包括当前环节已拍摄的所有照片名称，如果没有，则保存截图到本地
        if (!getCurrentLittlePhaseImageNameArray().contains(pdfFileShowScreenShotBitmapName)) {
            File pdfFileShowScreenShotBitmapFile =
                    AiOrderFileManager.getInstance().addPicFileInAiOrderPicDir(currentUser, String.valueOf(getOrderRecordId()), activity.getVideoIndex(), pdfFileShowScreenShotBitmapName);
            String pdfFileShowScreenShotBitmapFilePath = pdfFileShowScreenShotBitmapFile != null ?
                    pdfFileShowScreenShotBitmapFile.getAbsolutePath() : null;
            // The name is recorded only when both the file and the bitmap are present.
            if (pdfFileShowScreenShotBitmapFile != null &&
                    bitmap != null) {
                StFileUtil.getInstance().saveBitmapToJPEGFile(bitmap, pdfFileShowScreenShotBitmapFilePath);
                addCurrentLittlePhaseImageNameToArray(pdfFileShowScreenShotBitmapName);
            }
        }
    }

    /**
     * Takes an H5 pop-up screenshot once per name and phase, with the activity writing the file.
     */
    public void saveH5FilePopScreenShot() {
        String h5FilePopScreenShotBitmapName = mnnManager.putH5FilePopScreenShotPhotoNameInList(getCurrentLittlePhaseIdentityNum(),
                getCurrentLittlePhaseExecuteTimes());
        // 判断ArrayList列表中是否包括当前环节已拍摄的所有照片名称，如果没有，则保存截图到本地
        if (!currentLittlePhase.getLittlePhaseImageNameArray().contains(h5FilePopScreenShotBitmapName)) {
            File h5FilePopScreenShotBitmapFile = AiOrderFileManager.getInstance()
                    .addPicFileInAiOrderPicDir(currentUser, String.valueOf(orderRecordId), activity.getVideoIndex(), h5FilePopScreenShotBitmapName);
            String h5FilePopScreenShotBitmapFilePath =
                    h5FilePopScreenShotBitmapFile != null ?
                            h5FilePopScreenShotBitmapFile.getAbsolutePath() : null;
            if (h5FilePopScreenShotBitmapFile != null) {
                // The name is recorded as soon as the screenshot is requested.
                activity.recordScreenShot(h5FilePopScreenShotBitmapFilePath);
                addCurrentLittlePhaseImageNameToArray(h5FilePopScreenShotBitmapName);
            }
        }
    }

    /**
     * Saves a given QR-code signature picture through saveBitmapToVideoDir. A null phase or a null
     * bitmap ends the call early.
     */
    public void saveQrCodeSignatureScreenShot(Bitmap bitmap) {
        if (currentLittlePhase == null || bitmap == null) {
            return;
        }
        String qrCodeSignatureScreenShotBitmapName = mnnManager.putQrCodeSignatureScreenShotPhotoNameInList(getCurrentLittlePhaseIdentityNum(),
                getCurrentLittlePhaseExecuteTimes());
        // 判断ArrayList列表中是否包括当前环节已拍摄的所有照片名称，如果没有，则保存截图到本地
        if (!currentLittlePhase.getLittlePhaseImageNameArray().contains(qrCodeSignatureScreenShotBitmapName)) {
            // The name is recorded only after a successful write.
            saveBitmapToVideoDir(bitmap, qrCodeSignatureScreenShotBitmapName);
        }
    }

    /**
     * Takes a sign-show screenshot once per name and phase, in the same way as the H5 pop-up
     * saver.
     */
    public void saveSignShowScreenShot() {
        String signShowScreenShotBitmapName = mnnManager.putSignShowScreenShotPhotoNameInList(getCurrentLittlePhaseIdentityNum(),
                getCurrentLittlePhaseExecuteTimes());
        // 判断ArrayList列表中是否包括当前环节已拍摄的所有照片名称，如果没有，则保存截图到本地
        if (!currentLittlePhase.getLittlePhaseImageNameArray().contains(signShowScreenShotBitmapName)) {
            File signShowScreenShotBitmapFile = AiOrderFileManager.getInstance()
                    .addPicFileInAiOrderPicDir(currentUser, String.valueOf(orderRecordId), activity.getVideoIndex(), signShowScreenShotBitmapName);
            String signShowScreenShotBitmapFilePath =
                    signShowScreenShotBitmapFile != null ?
                            signShowScreenShotBitmapFile.getAbsolutePath() : null;
            if (signShowScreenShotBitmapFile != null) {
                activity.recordScreenShot(signShowScreenShotBitmapFilePath);
                addCurrentLittlePhaseImageNameToArray(signShowScreenShotBitmapName);
            }
        }
    }

    public void scrollH5(float distance) {
        if (viewSwitchManager != null) {
            viewSwitchManager.scrollH5(distance);
        }
    }

    @Override
    public void sendGroupMessage(String msg) {
        activity.sendGroupMessage(msg);
    }

    @Override
    public void setButtonRetryVisibility(int visibility) {
        activity.setButtonRetryVisibility(visibility);
    }

    public void setCenterLayoutVisibility(int visibility) {
        if (viewSwitchManager != null) {
            viewSwitchManager.setCenterLayoutVisibility(visibility);
        }
    }

    public void setClassifierType(ClassifierType... classifierTypes) {
        mnnManager.setClassifierType(classifierTypes);
    }

    public void setClassifyCompleted(boolean isClassifyCompleted) {
        mnnManager.setClassifyCompleted(isClassifyCompleted);
    }

    @Override
    public void setCountdownText(String countdownText) {
        activity.setCountdownText(countdownText);
    }

    @Override
    public void setCountdownVisibility(int visibility) {
        activity.setCountdownVisibility(visibility);
    }

    public void setCurrentBigPhase(BigPhase bigPhase) {
        currentBigPhase = bigPhase;
    }

    /**
     * 设置当前大环节开始时间, 仅当第一个环节时更新该值
     */
    public void setCurrentBigPhaseBeginTime() {
        if (currentLittlePhase.getLittlePhaseSequence() == 0) {
            currentBigPhase.setBigPhaseBeginTime(getCurrentVideoRecordTime());
        }
    }

    public void setCurrentLittlePassedByMachine(int result) {
        currentLittlePhase.setPassedByMachine(result);
    }

    public void setCurrentLittlePhaseResultCode(int resultCode) {
        currentLittlePhase.setLittlePhaseResultCode(resultCode);
    }

    public void setCurrentLittlePhaseResultMsg(String result) {
        currentLittlePhase.setLittlePhaseResultMsg(result);
    }

    public void setCurrentLittlePhaseTtsEndTime() {
        currentLittlePhase.setLittlePhaseTtsEndTime(timeManager.getCurrentVideoRecordTime());
    }

    @Override
    public void setDoubleFaceDetectionResultText(String text) {
        activity.setDoubleFaceDetectionResultText(text);
    }

    @Override
    public void setDoubleFaceDetectionResultTextColor(int colorId) {
        activity.setDoubleFaceDetectionResultTextColor(colorId);
    }

    @Override
    public void setDoubleFaceDetectionResultVisibility(int visibility) {
        activity.setDoubleFaceDetectionResultVisibility(visibility);
    }

    /**
     * The tip is sent to the room group and shown locally; without a view switch manager neither
     * happens.
     */
    public void setFacePairTipText(String text) {
        if (viewSwitchManager != null) {
            sendGroupMessage(text);
            viewSwitchManager.setFacePairTipText(text);
        }
    }

    /**
     * Only stored here; this class never reads it except through isGettingFace.
     */
    public void setGettingFace(boolean gettingFace) {
        isGettingFace = gettingFace;
    }

    @Override
    public void setHideAndShowButtonChecked(boolean enabled) {
        activity.setHideAndShowButtonChecked(enabled);
    }

    @Override
    public void setIvSignVisibility(int visibility) {
        activity.setIvSignVisibility(visibility);
    }

    /**
     * Presets the current phase's result before it runs, so a phase that never reports gets a
     * defined outcome. AI-checked types start as failed (2) with the machine flag set and must be
     * overwritten by a pass. Other types start as 3, or as a pass where no check applies. The 2
     * values feed resetAllBigPhaseAdditionalRecordStatus.
     */
    public void setLittlePhaseAiQualityTestResult() {
        if (currentLittlePhase == null) {
            return;
        }

        int type = getCurrentLittlePhaseType();
        if (type == LittlePhase.PHASE_TYPE.ASK.getValue()) {
            setCurrentLittlePhaseResultCode(2);
            setCurrentLittlePassedByMachine(1);
        } else if (type == LittlePhase.PHASE_TYPE.STATE.getValue()) {
            setCurrentLittlePhaseResultCode(3);
        } else if (type == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
            setCurrentLittlePhaseResultCode(2);
            setCurrentLittlePassedByMachine(1);
        } else if (type == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()) {
            setCurrentLittlePhaseResultCode(2);
            setCurrentLittlePassedByMachine(1);
        } else if (type == LittlePhase.PHASE_TYPE.COMMON.getValue()) {
            setCurrentLittlePhaseResultCode(3);
        } else if (type == LittlePhase.PHASE_TYPE.RECOGNIZE.getValue()) {
            setCurrentLittlePhaseResultCode(2);
            setCurrentLittlePassedByMachine(1);
        } else if (type == LittlePhase.PHASE_TYPE.READ.getValue()) {
            setCurrentLittlePhaseResultCode(3);
        } else if (type == LittlePhase.PHASE_TYPE.SIGN.getValue()) {
            // A SIGN phase with remote signature method 1 starts as a pass; any other method
            // starts as 3.
            setCurrentLittlePhaseResultCode(getCurrentLittlePhaseRemoteSignatureMethod() == 1 ? 1 : 3);
        } else if (type == LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
            setCurrentLittlePhaseResultCode(1);
        } else if (type == LittlePhase.PHASE_TYPE.QR_CODE_SIGNATURE.getValue()) {
            // QR-code signature starts as failed without setting the machine flag.
            setCurrentLittlePhaseResultCode(2);
        }
    }

    /**
     * Stamps the TTS begin time on the video clock.
     */
    public void setLittlePhaseTTsBeginTime() {
        currentLittlePhase.setLittlePhaseTtsBeginTime(timeManager.getCurrentVideoRecordTime());
    }

    public void setLittlePhaseTTsFinishTime() {
        currentLittlePhase.setLittlePhaseTTsFinishTime(timeManager.getCurrentVideoRecordTime());
    }

    public void setNeedTextureBitmap() {
        this.needTextureBitmap = true;
    }

    public void setNoNeedTextureBitmap() {
        this.needTextureBitmap = false;
    }

    @Override
    public void setPDFFileClassifierType() {
        activity.setPDFFileClassifierType();
    }

    @Override
    public void setTimeCostText(String timeCostText) {
        activity.setTimeCostText(timeCostText);
    }

    @Override
    public void setTimeText(String timeText) {
        activity.setTimeText(timeText);
    }

    @Override
    public void setTimeVisibility(int visibility) {
        activity.setTimeVisibility(visibility);
    }

    @Override
    public void setTimerText(String timerText) {
        activity.setTimerText(timerText);
    }

    @Override
    public void setTimerVisibility(int visibility) {
        activity.setTimerVisibility(visibility);
    }

    @Override
    public void setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(Drawable left, int top, Drawable right, Drawable bottom) {
        activity.setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setTvClassifyHintAndResultText(String classifyResultHint) {
        activity.setTvClassifyHintAndResultText(classifyResultHint);
    }

    @Override
    public void setTvClassifyHintAndResultVisibility(int visibility) {
        activity.setTvClassifyHintAndResultVisibility(visibility);
    }

    @Override
    public void setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        activity.setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTvFileRecognitionVisibility(boolean isVisible) {
        if (viewSwitchManager != null) {
            viewSwitchManager.setTvFileRecognitionVisibility(isVisible);
        }
    }

    public void setVideoRoomManager(RemoteVideoRoomManager videoRoomManager) {
        this.videoRoomManager = videoRoomManager;
    }

    public void showAlertDialog(String msg, String content, OnNonDoubleClickListener listener) {
        activity.showAlertDialog(msg, content, listener);
    }

    @Override
    public void showAndEnableButtonOfNextStep() {
        activity.showAndEnableButtonOfNextStep();
    }

    @Override
    public void showAndEnableSignButton() {
        activity.showAndEnableSignButton();
    }

    @Override
    public void showArsNegative(int code, String message, int identifyNum) {
        activity.showArsNegative(code, message, identifyNum);
    }

    public void showAskFragment() {
        viewSwitchManager.showAskFragment();
        activity.isHideAndShowButtonNeeded(true);
    }

    /**
     * Starts answer listening for an ASK phase once the question audio has finished. It offers
     * replay buttons up to the configured limit before enabling the next step.
     */
    public void showAsrAnswer(int identifyNum) {
        // Returns while the question is still playing, so ASR does not hear the spoken prompt.
        if (viewSwitchManager.isAskSoundPlaying()) {
            return;
        }
        viewSwitchManager.showAskHint();
        // ASR listens for the split answer words, and the TTS end time is stamped now.
        asrManager.startAsrService(getCurrentLittlePhaseAnswer(), identifyNum);
        setCurrentLittlePhaseTtsEndTime();
        // During answering the classifier switches to double-face detection.
        mnnManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        // 判断控制开关
        int replayTimes = ConfigDataHelper.getInstance().phaseReplayTimes();
        // For example, with a limit of 2 the first two calls show the replay button and the third
        // enables the next step. A limit of 0 enables the next step at once.
        if (replayTimes > 0 && mAskRePlayTimes < replayTimes) {
            viewSwitchManager.showAskReplayBtn();
            mAskRePlayTimes++;
        } else {
            viewSwitchManager.hideAskReplayBtn();
            showAndEnableButtonOfNextStep();
        }
    }

    @Override
    public void showBackToPrePageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener listener) {
        activity.showBackToPrePageOrRetryConfirmDialog(msg, listener);
    }

    @Override
    public void showCaBoard() {
        activity.showCaBoard();
    }

    public void showCardShowFragment() {
        viewSwitchManager.showCardShowFragment();
        activity.isHideAndShowButtonNeeded(false);
    }

    @Override
    public void showClassifyFailureToast(CharSequence title, ToastListener listener) {
        activity.showClassifyFailureToast(title, listener);
    }

    /**
     * Shows the success toast for an ASR result. The result code, the message and the step advance
     * are written only when the toast is dismissed.
     */
    public void showClassifySuccessToast(int identifyNum, int resultCode, String msg) {
        ToastListener listener = new ToastListener() {
            @Override
            public void onCancel() {
                CLog.e("asr检测成功 toast消失");
                // identifyNum is the phase that produced the result, so a dismissal after the
                // cursor has moved does not advance the new phase.
                setCurrentLittlePhaseResultCode(resultCode);
                setCurrentLittlePhaseResultMsg(msg);
                executeNextStep(identifyNum);
            }
        };
        activity.showClassifySuccessToast("识别通过", listener);
    }

    public void showCommonFragment() {
        viewSwitchManager.showCommonFragment();
    }

    public void showConfirmDialog(String msg, String content, String positiveButtonText, String negativeButtonText,
                                  OnNonDoubleClickListener positiveListener,
                                  OnNonDoubleClickListener negativeListener) {
        activity.showConfirmDialog(msg, content, positiveButtonText, negativeButtonText, positiveListener, negativeListener);
    }

    @Override
    public void showDialogWhenGestureDownOrExit() {
        activity.showDialogWhenGestureDownOrExit();
    }

    public void showFacePairFragment() {
        viewSwitchManager.showFacePairFragment();
        activity.isHideAndShowButtonNeeded(false);
    }

    public void showFileShowFragment() {
        viewSwitchManager.showFileShowFragment();
        activity.isHideAndShowButtonNeeded(false);
    }

    public void showH5Fragment() {
        viewSwitchManager.showH5Fragment();
        activity.isHideAndShowButtonNeeded(false);
    }

    public void showLoadingDialog(String msg) {
        activity.showLoadingDialog(msg);
    }

    public void showLoginTimeoutDialog() {
        activity.showLoginTimeoutDialog();
    }

    @Override
    public void showPdfFile() {
        activity.showPdfFile();
    }

    public void showQRCodeSignatureFragment() {
        viewSwitchManager.showQRCodeSignatureFragment();
    }

    public void showSignAndCopyPart() {
        viewSwitchManager.showSignAndCopyPart();
    }

    @Override
    public void showSignConfirmFileByImageLogic(ArrayList<String> pictureDesList, ArrayList<String> pictureUrlList, boolean isSignConfirm) {
        activity.showSignConfirmFileByImageLogic(pictureDesList, pictureUrlList, isSignConfirm);
    }

    public void showSignConfirmFragment() {
        viewSwitchManager.showSignConfirmFragment();
        activity.isHideAndShowButtonNeeded(false);
    }

    /**
     * Opens remote signing, or commenting, for the current phase. The destination path and the
     * position bean are added only when non-null.
     */
    public void showSignatureOrComment(GetSignPositionBean getSignPositionBean, String pdfFilePath) {
        int signatureType = MainApplication.getGlobalConfig().getSignatureThirdPartType();
        int copyType = MainApplication.getGlobalConfig().getCommentThirdPartType();
        // Built once with the signature and comment provider types from the global config, then
        // reused until release.
        if (signatureAndCommentInitializationDispatcher == null) {
            signatureAndCommentInitializationDispatcher = new SignatureAndCommentInitializationDispatcher(activity, signatureType, copyType);
        }
        SignatureAndCommentDTO dto = buildDto(getSignPositionBean);
        if (pdfFilePath != null) {
            dto.setDestinationUrl(pdfFilePath);
        }
        if (getSignPositionBean != null) {
            dto.setGetSignPositionBean(getSignPositionBean);
        }
        // Remote signature type 1 means signing; every other type takes the comment path.
        if (getCurrentLittlePhaseRemoteSignatureType() == 1) {
            signatureAndCommentInitializationDispatcher.sign(dto);
        } else {
            signatureAndCommentInitializationDispatcher.copy(dto);
        }
    }

    /**
     * Same flow as showSignatureOrComment, but with the version-2 position bean. Its DTO is built
     * inline, without the customer name, OCR type, room info and sign count that buildDto sets.
     */
    public void showSignatureOrCommentVersion2(GetSignPositionBeanVersion2 getSignPositionBeanVersion2, String pdfFilePath) {
        int signatureType = MainApplication.getGlobalConfig().getSignatureThirdPartType();
        int copyType = MainApplication.getGlobalConfig().getCommentThirdPartType();
        if (signatureAndCommentInitializationDispatcher == null) {
            signatureAndCommentInitializationDispatcher = new SignatureAndCommentInitializationDispatcher(activity, signatureType, copyType);
        }
        // The fallbacks for a null bean match buildDto(GetSignPositionBean): policy number, the
        // fixed channel code and "RSA".
        SignatureAndCommentDTO dto = new SignatureAndCommentDTO();
        dto
                .setFaceHash("")
                .setLocal(false)
                .setFullName(getCurrentLittlePhaseUserFullName())
                .setIdCardNum(getCurrentLittlePhaseIdCardNumber())
                .setOriginFileName(getCurrentLittlePhaseOriginFileName())
                .setRelativeFileName(getCurrentLittlePhaseRemoteFileName())
                .setIdCardType(getCurrentLittlePhaseIdCardType())
                .setPolicyNumber(order.getPolicyNo())
                .setIdentifyNumber(getCurrentLittlePhaseIdentityNum())
                .setOrderRecordId(orderRecordId)
                .setSignatureObject(getCurrentLittlePhaseRemoteSignatureObject())
                .setSignaturePrompt(getCurrentLittlePhaseRemoteSignaturePrompt())
                .setSignatureRiskPrompt(getCurrentLittlePhaseRemoteSignatureRiskPrompt())
                .setSignatureType(getCurrentLittlePhaseRemoteSignatureType())
                .setUserRole(getCurrentLittlePhaseUserRole())
                .setIpNumber(getCurrentLittlePhaseRemoteIpNo())
                .setBusinessId(getSignPositionBeanVersion2 == null ? order.getPolicyNo() : getSignPositionBeanVersion2.getBusinessId())
                .setChannel(getSignPositionBeanVersion2 == null ? "301333013" : getSignPositionBeanVersion2.getChannel())
                .setSystemSource(order.getSystemSource())
                .setEncryptionMode(getSignPositionBeanVersion2 == null ? "RSA" : getSignPositionBeanVersion2.getEncryptionMode())
                .setSignatureTemporaryFilePath(AiOrderFileManager.getInstance().addFileInOrderRootDir(getCurrentUser(), String.valueOf(getOrderRecordId()), getCurrentLittlePhaseIdentityNum() + "remoteSignatureTemporaryBitmap.png").getAbsolutePath())
                .setCommentTemporaryFilePath(AiOrderFileManager.getInstance().addFileInOrderRootDir(getCurrentUser(), String.valueOf(getOrderRecordId()), getCurrentLittlePhaseIdentityNum() + "remoteCommentTemporaryBitmap.png").getAbsolutePath());
        if (pdfFilePath != null) {
            dto.setDestinationUrl(pdfFilePath);
        }
        if (getSignPositionBeanVersion2 != null) {
            dto.setGetSignPositionBeanVersion2(getSignPositionBeanVersion2);
        }
        // As in the first version, type 1 signs and anything else comments.
        if (getCurrentLittlePhaseRemoteSignatureType() == 1) {
            signatureAndCommentInitializationDispatcher.sign(dto);
        } else {
            signatureAndCommentInitializationDispatcher.copy(dto);
        }
    }

    public void showStateFragment(boolean isStateMode) {
        viewSwitchManager.showStateFragment(isStateMode);
        activity.isHideAndShowButtonNeeded(true);
    }

    public void showUploadOrDownloadDialog(String msg) {
        activity.showUploadOrDownloadDialog(msg);
    }

    public void signScroll(float distance) {
        if (viewSwitchManager != null) {
            viewSwitchManager.signScroll(distance);
        }
    }

    /**
     * 判断当前环节是否跳过，跳过则直接执行下一步
     *
     * @return 是否跳过环节
     */
    public boolean skipCurrentLittlePhase() {
        // The video decides whether the phase is skipped for signing. A skipped phase advances
        // with its own identity number, which passes the stale check in executeNextStep.
        if (mVideo.isSignSkip(currentLittlePhase)) {
            executeNextStep(currentLittlePhase.getIdentityNum());
            return true;
        }
        return false;
    }

    public void start3sCountdown() {
        timeManager.start3sCountdown();
    }

    public void start5sCountdown() {
        timeManager.start5sCountdown();
    }

    /**
     * Records the photo names for a face-pairing phase, then either compares the face or fails at
     * once for a non-ID card. Card type 0 is compared, remotely with the given frame or on the
     * device with the classifier's latest frame. Any other card type is failed, its photos are
     * saved, and the operator can move on by hand.
     */
    public void startFacePair(Bitmap faceBitmap, int identifyNum) {
        // 将人脸照片名称放入列表中
        String recentFaceBitmapName = getFileNameCache().putFacePhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                getCurrentLittlePhaseUserRole(),
                getCurrentLittlePhaseIdCardType(),
                getCurrentLittlePhaseIdentityNum(),
                getCurrentLittlePhaseExecuteTimes());
        String idCardFrontPhotoName = getFileNameCache().getIdCardFrontPhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                getCurrentLittlePhaseUserRole(), getCurrentLittlePhaseExecuteTimes());

        // Input types 7 and 9 record only the face photo name. Other types record both names
        // joined by a comma, for example "face1,idFront1".
        if (inputInformationType == 7 || inputInformationType == 9) {
            addCurrentLittlePhaseImageNameToArray(recentFaceBitmapName);
        } else {
            addCurrentLittlePhaseImageNameToArray(recentFaceBitmapName + "," + idCardFrontPhotoName);
        }

        if (getCurrentLittlePhaseIdCardType() == 0) {
            // Verification method 1 sends the given frame for server comparison. Any other method
            // compares on the device and uses the classifier's most recent frame instead of the
            // argument.
            if (getCurrentLittlePhaseRemoteVerificationMethod() == 1) {
                startTwoElementsFacePair(identifyNum, faceBitmap);
            } else {
                Bitmap tempBitmap = mnnManager.getRecentBitmap();
                startNativeFacePair(identifyNum, tempBitmap);
            }
        } else {
            // A non-ID card cannot be compared, so the retry counter is cleared and a failure
            // result is broadcast at once.
            restartTimes = 0;
            addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(identifyNum,
                    getCurrentBigPhaseSequence() + 1,
                    getCurrentLittlePhaseSequence() + 1,
                    2, "人脸识别不通过：非身份证"));
            // 保存身份证正面图片
            Bitmap idCardBitmap =
                    idCardBitmapMap.get(getCurrentLittlePhaseIdCardNumber());
            // The cached front photo is saved under this attempt's name even though no comparison
            // took place.
            saveBitmapToVideoDir(idCardBitmap,
                    getFileNameCache().getIdCardFrontPhotoNameInList(getCurrentLittlePhaseIdCardNumber(),
                            getCurrentLittlePhaseUserRole(), getCurrentLittlePhaseExecuteTimes()));
            // The saved face frame follows the same choice as comparison: the argument for method
            // 1, the classifier frame otherwise.
            if (getCurrentLittlePhaseRemoteVerificationMethod() == 1) {
                saveBitmapToVideoDir(faceBitmap, recentFaceBitmapName);
            } else {
                saveBitmapToVideoDir(mnnManager.getRecentBitmap(), recentFaceBitmapName);
            }
            viewSwitchManager.startFacePairAndHideView();
            setCurrentLittlePhaseResultCode(2);
            setCurrentLittlePassedByMachine(1);
            setTvClassifyHintAndResultVisibility(View.VISIBLE);
            setTvClassifyHintAndResultText("人脸识别不通过" + "：" + "非身份证");
            setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(null,
                    R.drawable.ic_ai_record_classify_failure, null, null);
            // 允许人工干预
            showAndEnableButtonOfNextStep();
            // Face data goes up with result 3 and empty similarity and message.
            saveFaceData(faceBitmap, 3, "", "");
        }
    }

    public void startHeartBeatTimer() {
        timeManager.startHeartBeatTimer();
    }

    public void startLoop() {
        messageManager.startLoop();
    }

    @Override
    public void startRecordScreen() {
        activity.startRecordScreen();
    }

    public void startTimer() {
        timeManager.startTimer();
    }

    public void stopAsrService() {
        asrManager.stopAsrService();
    }

    public void stopCountdown() {
        timeManager.stopCountdown();
    }

    public void stopHeartBeatTimer() {
        timeManager.stopHeartBeatTimer();
    }

    public void stopLoop() {
        messageManager.stopLoop();
    }

    @Override
    public void stopRecordVideo() {
        activity.stopRecordVideo();
    }

    public void stopTimer() {
        timeManager.stopTimer();
    }

    public void updateUploadOrDownloadDialog(int percent) {
        activity.updateUploadOrDownloadDialog(percent);
    }

    @Override
    public void updateUsersStatus() {
        activity.updateUsersStatus();
    }

    /**
     * 当前环节的参与者是否在本地
     *
     * @return 参与情况
     */
    public boolean isRoleInLocal() {
        // Checks whether the current phase's participant is on this device, using -1 as the role
        // when no phase is current.
        return isRoleInLocal(getCurrentLittlePhaseUserRole());
    }

    /**
     * 保存双人脸检测结果
     *
     * @param result 检测结果
     */
    public void saveDoubleFaceDetectionResult(boolean result) {
        // The current video record time goes in as the first argument of the two-argument
        // overload, which is declared as an int type.
        saveDoubleFaceDetectionResult(timeManager.getCurrentVideoRecordTime(), result);
    }

    @Override
    public void showClassifySuccessToast(CharSequence title, ToastListener listener) {
        activity.showClassifySuccessToast(title, listener);
    }

    /**
     * 远程签名功能dto
     *
     * @return dto
     */
    public SignatureAndCommentDTO buildDto(GetSignPositionBean getSignPositionBean) {
        // Starts from the common DTO and adds the business fields.
        SignatureAndCommentDTO dto = buildDto();
        // With no bean, the policy number, the fixed channel code and "RSA" are used. For example,
        // a null bean with policy "P1" gives business id "P1".
        dto.setBusinessId(getSignPositionBean == null ? order.getPolicyNo() : getSignPositionBean.getBusinessId())
                .setChannel(getSignPositionBean == null ? "301333013" : getSignPositionBean.getChannel())
                .setEncryptionMode(getSignPositionBean == null ? "RSA" : getSignPositionBean.getEncryptionMode());
        return dto;
    }
}
