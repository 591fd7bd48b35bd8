/*
 * Runs a recorded order session that captures the screen instead of the camera stream. It asks the
 * system for screen-capture consent, binds a recording service with the granted result and
 * temporary video files, and then steps through the phases. For file-show, signature and
 * QR-signature phases it saves one screenshot per execution into the order's picture directory.
 * Documents appear in a local PDF reader or an image reader while the camera view shrinks to a
 * movable corner. If the user leaves the page while recording, the activity either finishes at
 * once or, with interrupt handling on, checks on return how long the user was away.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.SalesmanInfo;
import com.galravo.module_base.helper.EventLogReportHelper;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_recording.module_finish.activity.AiOrderFinishActivity;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.sdk.screen.service.STCodecRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

//录屏方式的双录页面
public class AiOrderRecordScreenActivity extends BaseAiOrderRecordActivity {
    /**
     * 水印文字
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    /**
     * Request code that links the capture-intent launch in askScreenRecordPermission to its result
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD = 1;
    /**
     * Consent intent and result code from a granted capture request, kept for startRecordScreen to
     * hand to the recording service. The intent stays null until consent is granted, and
     * startRecordScreen shows a retry dialog in that case.
     */
    private Intent data;
    private int resultCode;

    /**
     * 后台离开时间
     */
    private long leaveTime = 0;

    /**
     * Handler on the looper of the thread that constructs the activity. It only does the default
     * message handling, and onDestroy clears anything still queued on it.
     */
    private final Handler mUiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set to true by dispatchPdfFileLogic and saveSignedFiles and back to false by hidePdfReader.
     * The camera touch listener moves the small view only while this is true.
     */
    private boolean isPdfShowing;//pdf阅读器是否正在显示

    /**
     * 全局锁，主要锁定流程控制类
     */
    private final byte[] lock = new byte[0];

    /**
     * Read-button listener given to whichever reader is active. Taps are refused with a toast
     * until the file-show voice prompt has finished. The isSignCommentShowing flag is checked and
     * set in one step, so a burst of taps reaches onPdfRead only once.
     */
    private final AlreadyReadManager.OnReadClickListener onReadClickListener = () -> {
        if (isFileShowPopTtsFinished) {
            if (!isSignCommentShowing.get()) {//防止连续点击导致的一堆问题
                isSignCommentShowing.set(true);
                onPdfRead();
            }
        } else {
            StToastUtil.showShort("语音播报未完成，请您耐心等待");
        }
    };

    /**
     * Reader callback. The show methods attach it to the visible reader and give null to the other
     * one, so only the visible reader reports load events.
     */
    private final IPdfLocalCallBack iPdfLocalCallBack = new IPdfLocalCallBack() {
        @Override
        public void onLoadReady() {
            // Takes the phase screenshot as soon as the document has finished loading. A later
            // confirm tap that calls startRecordingFlow again finds the name already recorded and
            // does nothing.
            startRecordingFlow();
        }

        @Override
        public void onRefreshButtonClicked(boolean load) {
            // Rebuilds the URL list from the phase's imageVOS and reloads the image reader. With a
            // null or empty list, no reload happens.
            if (load) {
                ArrayList<String> tempUrlList = new ArrayList<>();
                List<SignConfirmPictureUrlData> imageVOS = littlePhase.getImageVOS();
                if (imageVOS != null) {
                    for (SignConfirmPictureUrlData data : imageVOS) {
                        tempUrlList.add(data.getUrl());
                    }
                }
                if (tempUrlList.size() > 0) {
                    pdfPictureView.loadPdf(tempUrlList, new ArrayList<>(), true);
                }
            }
        }

        @Override
        public void onLoadError(String errMsg) {
            //pdf加载错误后也给提示
            if (fileShowPopRetryCount == 2) {
                pdfLocalView.showAlreadyRead();
            } else if (fileShowPopRetryCount == 3) {
                pdfPictureView.showAlreadyRead();
            }
            showAlertDialog("pdf文件加载出错了" + errMsg + "请尝试重新打开", null);
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_order_record_screen;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData3() {
        super.initData3();
        // Returning true consumes every touch on the camera view. On finger-up while a document is
        // shown, the small view jumps between the bottom and top anchors.
        cameraView.setOnTouchListener((v, event) -> {
            //松手后切换小屏幕位置
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isPdfShowing) {
                    changeSmallScreenPosition(false);
                }
            }
            return true;
        });

        // This first wiring calls onPdfRead directly, without the voice-prompt and repeat-tap
        // checks. showPDFFileByPdfLogic later replaces it with onReadClickListener.
        pdfLocalView.setOnReadClickListener(this::onPdfRead);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pdfLocalView = findViewById(R.id.pdf_local_view);
        pdfPictureView = findViewById(R.id.pdf_picture_view);
        clRootContent = findViewById(R.id.cl_view_group);
        tvHint = findViewById(R.id.tv_addressAndTime);
        recordingView = findViewById(R.id.ll_bottom_water_mark);
        ConfigDataHelper.getInstance().getMainColor();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent shows a toast and asks again straight away, so the prompt keeps coming
        // back until the user grants it.
        if (requestCode == REQUEST_CODE_RECORD) {
            if (resultCode == RESULT_OK) {
                this.resultCode = resultCode;
                this.data = data;
                startRecordScreen();
            } else {
                StToastUtil.showShort(this,"录屏权限未打开");
                askScreenRecordPermission();
            }
        }
    }

    /**
     * 开始录屏
     */
    @Override
    protected void startRecordVideo() {
        // Nothing is recorded here. Recording starts only after onActivityResult receives
        // RESULT_OK and calls startRecordScreen.
        askScreenRecordPermission();
    }

    private void askScreenRecordPermission(){
        MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The capture intent opens the system consent screen; its result comes back under
        // REQUEST_CODE_RECORD.
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_RECORD);
    }

    /**
     * Treats the service binder as the recording callback. screenShot does nothing while the
     * callback is null, which covers the time before connection and after disconnection.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            recordCallback = (STCodecRecordService.STCodecRecordCallback) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            recordCallback = null;
        }
    }

    private void startRecordScreen() {
        AsyncLogger.Logging("现场双录", "开始录制 orderId::" + order.getOrderId() + " recordId:" + order.getOrderRecordId());

        // The phase start time goes into the temp file paths here. startRecordingFlow uses the
        // same value later so screenshots land in the same order directory.
        phaseStartTime = System.currentTimeMillis();
        File tempMainVideoFile = AiOrderFileManager.getInstance().addAiOrderTempMainVideoFile(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime);
        File tempVideoFile = AiOrderFileManager.getInstance().addAiOrderTempVideoFile(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, 0);
        // If either temp file cannot be created, a dialog offers to retry. Retrying asks for
        // consent again, so this method runs again with a new start time.
        if (tempVideoFile == null || tempMainVideoFile == null) {
            showBackToPrePageOrRetryConfirmDialog("录屏相关文件创建失败", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });
            return;
        }
        String videoFilePath = tempVideoFile.getAbsolutePath();
        if (data != null) {
            //录屏
            Intent service = STIntentHelper.getSTCodecRecordService(
                    AiOrderRecordScreenActivity.this,
                    resultCode,
                    data,
                    videoFilePath,
                    tempMainVideoFile.getAbsolutePath(),
                    true,
                    changeFilePathEnabled
            );
            recordServiceConnection = new MyServiceConnection();
            // bindService's boolean result, meaning whether the bind request was accepted, is
            // stored in isInOfflineMode.
            isInOfflineMode = bindService(service, recordServiceConnection, BIND_AUTO_CREATE);

            // The name cache is reset before the first phase runs, so screenshot names are built
            // from a fresh cache for this recording.
            fileNameCache.reset();
            startRecordTimer();
            executeFirstLittlePhase();
            // onPause reads this flag to decide whether leaving the page counts as interrupting a
            // recording.
            isScreenRecording = true;
            recordedSeconds = System.currentTimeMillis();
            reportStartRecordEvent();
        } else {
            showBackToPrePageOrRetryConfirmDialog("录屏启动失败,请重试", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });
        }
    }

    /**
     * 上报开始录制事件
     */
    private void reportStartRecordEvent() {
        // Reports a start event traced by the order record id. The event time and content both
        // hold the current time string, and each event gets a fresh random UUID as its id.
        EventLogReportHelper.config(this).reportEventLog(new EventInfo()
                .setEventTime(StDateUtil.getCurrentTime())
                .setEventType(102)
                .setEventId(UUID.randomUUID().toString())
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }

    /**
     * 上报结束录制事件
     */
    private void reportStopRecordEvent() {
        // Counterpart of reportStartRecordEvent with its own event type. It is built the same way,
        // with time, content, random id and the record id as trace.
        EventLogReportHelper.config(this).reportEventLog(new EventInfo()
                .setEventTime(StDateUtil.getCurrentTime())
                .setEventType(103)
                .setEventId(UUID.randomUUID().toString())
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }

    @Override
    protected void initRecordView() {
        //录屏 相关布局
        unBindFloatViewService();
        // Shows the recording content group and hides the image and card layers, then moves on to
        // the step after the current phase.
        ivContent.setVisibility(View.GONE);
        clRootContent.setVisibility(View.VISIBLE);
        cardShowView.setVisibility(View.GONE);
        executeNextStep(littlePhase.getIdentityNum());
    }

    private void buildWatermark() {
        String address = SharedPreferenceUtil.getInstance(this).getAddress();
        String waterMarkText = "";
        // Only a dash-separated address is reformatted. Example: "广东-深圳-南山" splits into three
        // parts; mode 1 gives "广东-深圳-南山", mode 3 gives "广东-深圳", and mode 4 gives "广东". For one of
        // the four municipality names checked below, such as "北京-北京-朝阳", mode 1 gives "北京-北京" and
        // mode 3 gives "北京". Any other mode leaves the text empty.
        if (address.contains("-")) {
            String[] split = address.split("-");
            String province = "";
            String city = "";
            String area = "";
            // Any split length other than 2 or 3 leaves all three parts empty.
            if (split.length == 3) {
                province = split[0];
                city = split[1];
                area = split[2];
            } else if (split.length == 2) {
                province = split[0];
                city = split[1];
            }
            boolean isTurnCity = false;
            if (province.contains("北京") || province.contains("上海") || province.contains("天津") || province.contains("重庆")) {
                isTurnCity = true;
            }
            if (order.getOpenAddressWatermark() == 4) {
                waterMarkText = province;
            } else if (order.getOpenAddressWatermark() == 3) {
                if (!isTurnCity) {
                    waterMarkText = province + "-" + city;
                } else {
                    waterMarkText = province;
                }
            } else if (order.getOpenAddressWatermark() == 1) {
                if (isTurnCity) {
                    waterMarkText = province + "-" + city;
                } else {
                    waterMarkText = province + "-" + city + "-" + area;
                }
            }
        }
        // An empty result keeps the raw stored address, which also covers addresses without a
        // dash.
        if (!waterMarkText.equals("")) {  //如果获取到了区县级  采用区县级  否则采用原有的
            address = waterMarkText;
        }
        SalesmanInfo salesmanInfo = SalesmanInfo.toObject(SharedPreferenceUtil.getInstance(this).getSalesmanJson());
        String salesmanName = salesmanInfo.getName();
        // The builder is only ever appended to and never cleared, so this method must run once per
        // activity; onCreate calls it once.
        stringBuilder.append("营销员: ").append(salesmanName);
        if (order.getAgentName2() != null && !order.getAgentName2().equals("")) {
            stringBuilder.append("、").append(order.getAgentName2());
        }
        stringBuilder.append("   ").append("投保人: ").append(order.getCustomerName()).append("\n");
        // The address is dropped unless the order needs a location and the config enables the
        // location watermark. In that case the second watermark line holds only the time that
        // showSignView appends.
        if (!order.isNeed2Locate() || !ConfigDataHelper.getInstance().locationWaterMark()) {
            address = "";
        }
        stringBuilder.append(address);
    }


    /**
     * 截图
     */
    private void screenShot(String fileName) {
            // Passes the target file path to the bound recording service, which takes the
            // screenshot.
            if (recordCallback != null) {
                recordCallback.doScreenshot(fileName);
            }
    }


    /**
     * 切换小屏幕位置
     */
    private void changeSmallScreenPosition(boolean isTop) {
        // True pins the view to the parent's bottom. False swaps between the bottom and top
        // anchors, and leaves the params unchanged if neither pattern matches. A value of -1
        // clears that constraint.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cameraView.getLayoutParams();
        if (isTop) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = -1;
        } else {
            if (params.bottomToBottom == ConstraintLayout.LayoutParams.PARENT_ID && params.topToTop == -1) {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = -1;
            } else if (params.topToTop == ConstraintLayout.LayoutParams.PARENT_ID && params.bottomToBottom == -1) {
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = -1;
            }
        }
        cameraView.setLayoutParams(params);
    }

    private void turnCameraViewToSmallScreen(boolean isFullScreen) {
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        // The small size is a fixed 460 x 260 in raw layout-param pixels. The full size fills the
        // parent in both directions.
        params.width = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : 460;
        params.height = !isFullScreen ? 260 : ViewGroup.LayoutParams.MATCH_PARENT;
        cameraView.setLayoutParams(params);
    }

    /**
     * 隐藏pdf阅读器
     */
    private void hidePdfReader() {
        // Undoes the document layout: clears the flag, hides both readers, returns the camera to
        // full size and shows the content group again.
        isPdfShowing = false;
        pdfPictureView.setVisibility(View.GONE);
        pdfLocalView.setVisibility(View.GONE);
        turnCameraViewToSmallScreen(true);
        ivContent.setVisibility(View.GONE);
        clRootContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetFileShowState() {
        hidePdfReader();
    }

    /**
     * 开始录制流程
     */
    @Override
    protected void startRecordingFlow() {
        // Each of the three phase types builds its screenshot name from the cache and skips phases
        // whose image list already holds that name, so one execution yields one screenshot.
        // File-show names use the big and little phase sequences; signature and QR names use the
        // identity number; all three use the execute count. If file creation returns null, the
        // name is not recorded, so a later call tries again. Other phase types do nothing.
        synchronized (lock) {
            String tempPicName = null;
            String picPath = null;
            if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                tempPicName = fileNameCache.putFileShowScreenShotPhotoNameInList(bigPhase.getBigPhaseSequence(), littlePhase.getLittlePhaseSequence(), littlePhase.getExecuteTimes());
                if (!littlePhase.getLittlePhaseImageNameArray().contains(tempPicName)) {
                    File file = orderFileManager.addPicFileInAiOrderPicDir(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, tempPicName);
                    if (file != null) {
                        picPath = file.getAbsolutePath();
                    }
                    if (file != null) {
                        screenShot(picPath);
                        // The name is recorded even when screenShot did nothing because the
                        // service was not bound.
                        littlePhase.addLittlePhaseImageNameToArray(tempPicName);
                    }
                }
            } else if (LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue() == littlePhase.getLittlePhaseType()) {
                tempPicName = fileNameCache.putSignShowScreenShotPhotoNameInList(littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
                if (!littlePhase.getLittlePhaseImageNameArray().contains(tempPicName)) {
                    File file = orderFileManager.addPicFileInAiOrderPicDir(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, tempPicName);
                    if (file != null) {
                        picPath = file.getAbsolutePath();
                    }
                    if (file != null) {
                        screenShot(picPath);
                        littlePhase.addLittlePhaseImageNameToArray(tempPicName);
                    }
                }
            } else if (LittlePhase.PHASE_TYPE.QR_CODE_SIGNATURE.getValue() == littlePhase.getLittlePhaseType()) {
                tempPicName = fileNameCache.putQRCodeSignatureScreenShotPhotoNameInList(littlePhase.getIdentityNum(), littlePhase.getExecuteTimes());
                if (!littlePhase.getLittlePhaseImageNameArray().contains(tempPicName)) {
                    File file = orderFileManager.addPicFileInAiOrderPicDir(userAccount, String.valueOf(order.getOrderRecordId()), phaseStartTime, tempPicName);
                    if (file != null) {
                        picPath = file.getAbsolutePath();
                    }
                    if (file != null) {
                        screenShot(picPath);
                        littlePhase.addLittlePhaseImageNameToArray(tempPicName);
                    }
                }
            }
        }
    }

    @Override
    protected void loadResource(String remoteUrl, OnResourceReadyListener listener) {
        // The card view is shown on top and the content group is hidden before loading starts, so
        // the resource appears in place of the recording content.
        cardShowView.setVisibility(View.VISIBLE);
        clRootContent.setVisibility(View.INVISIBLE);
        ivContent.setVisibility(View.VISIBLE);
        cardShowView.startLoad(remoteUrl, listener);
    }

    /**
     * 附加显示
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void showSignView() {
        // The time is added when the text is displayed, so each call shows the current time after
        // the stored watermark.
        tvHint.setText(stringBuilder.toString() + StDateUtil.getCurrentTime());
        recordingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The watermark is built only if the superclass set order. The extras that follow default
        // to first recording, not re-recording and no video composition.
        super.onCreate(savedInstanceState);
        if (order != null) {
            buildWatermark();
        }
        firstRecord = getIntent().getBooleanExtra("isFirstRecord", true);
        isLoggedIn = getIntent().getBooleanExtra("isRejected2ReRecord", false);
        changeFilePathEnabled = getIntent().getBooleanExtra("isNeedVideoComposed", false);
        aiOrderFileList = (ArrayList<AiOrderFile>) getIntent().getSerializableExtra("pdfInfoList");
    }

    @Override
    protected void onDestroy() {
        // Releases both readers and drops queued handler work before the superclass tears down.
        if (pdfPictureView != null) {
            pdfPictureView.resetStatus();
        }
        if (pdfLocalView != null) {
            pdfLocalView.destroy();
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void onPdfRead() {
        // The screenshot is taken before the toast, while the document is still on screen. Only
        // when the toast is cancelled is the reader hidden, both readers reset, and the step
        // advanced.
        startRecordingFlow();
        String tips = "阅读完成";
        if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
            tips = "已确认为本人签字";
        }
        showClassifySuccessToast(tips, new ToastListener() {
            @Override
            public void onCancel() {
                hidePdfReader();
                pdfPictureView.resetStatus();
                pdfLocalView.destroy();
                executeNextStep(littlePhase.getIdentityNum());
            }
        });
    }


    private void leaveTimeOutTip() {
        // After returning from the background, audio resumes at the position saved in onPause
        // unless isQualityChecked is true. onPause sets it to false.
        if (isBackGround) {//回来后处理
            if (!isQualityChecked) {
                ktvAudioPlayer.resume(phaseIndex);
            }
            isBackGround = false;
        }
        if (leaveTime <= 0) {
            return;//leaveTime后面 还是 要设 为 0 防止 执行onResume 这里会一直是空闲
        }

        // Elapsed realtime is used on both ends, so changes to the wall clock cannot distort the
        // measured absence. Example: with a measured duration of 12, which is more than 10, and
        // the camera not paused, audio pauses and the dialog ends the session.
        long duration = StDateUtil.calTimeDiff(leaveTime, SystemClock.elapsedRealtime());
        if (!isCameraPaused) {
            AsyncLogger.Logging("现场双录", "回到录制页");
        }
        if (duration > 10 && !isCameraPaused) {
            AsyncLogger.Logging("现场双录", "退出超时：" + duration);
            // leaveTime is reset before the dialog, so a later onResume does not show the timeout
            // again.
            leaveTime = 0;
            ktvAudioPlayer.pause();
            showAlertDialog("退出超时，双录终止，请重新录制", "确认", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    ktvAudioPlayer.stop();
                    finish();
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //判断是否为后台
        if (ConfigDataHelper.getInstance().interruptHandling()) {
            // Clears any earlier leave mark first. The mark is then set only when the page is left
            // during recording, so leaveTimeOutTip ignores absences that happen outside a
            // recording.
            leaveTime = 0;
            if (isFinishing() || isDestroyed() || isCameraPaused) {
                return;
            }
            //启录时，请勿切屏
            if (isScreenRecording) {
                leaveTime = SystemClock.elapsedRealtime();
                AsyncLogger.Logging("现场双录", "离开录制页");
            }
            // The audio position is saved before pausing so leaveTimeOutTip can resume from the
            // same point.
            phaseIndex = ktvAudioPlayer.getCurrentDuration();
            ktvAudioPlayer.pause();
            isBackGround = true;
            isQualityChecked = false;
        } else {
            // Without interrupt handling, leaving the page during an active recording stops audio
            // and closes the activity at once.
            if (isScreenRecording && !isCameraPaused) {
                ktvAudioPlayer.stop();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到前台时检查离开时长
        if (ConfigDataHelper.getInstance().interruptHandling()) {
            leaveTimeOutTip();
        }
    }

    @Override
    protected void jumpToNextActivity() {
        // The isFinishing check stops a second call from launching the finish screen twice.
        if (isFinishing()) {
            return;
        }
        ktvAudioPlayer.stop();
        closeLoadingDialog();
        AsyncLogger.Logging("现场双录", "正常结束录制");
        // Opens the finish screen with request code 40, then reports RESULT_OK to this activity's
        // caller and closes it.
        AiOrderFinishActivity.startActivityForResult(
                this,
                order,
                video,
                false,
                firstRecord,
                isLoggedIn,
                changeFilePathEnabled,
                40);
        AiOrderRecordScreenActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void dispatchPdfFileLogic(boolean isRemoteAfterRead) {
        // The first file whose name matches the phase's PDF name wins. If none matches, pdfFile
        // keeps whatever value it already had.
        for (AiOrderFile aiOrderFile : aiOrderFileList) {
            if (aiOrderFile.getFileName().equals(littlePhase.getPdfFileName())) {
                pdfFile = aiOrderFile.getFile();
                break;
            }
        }
        isPdfShowing = true;
        clRootContent.setVisibility(View.INVISIBLE);
        ivContent.setVisibility(View.VISIBLE);
        turnCameraViewToSmallScreen(false);
        changeSmallScreenPosition(true);
        // Retry count 2 shows the local PDF and 3 shows images; any other value goes straight to
        // the file-not-found handling.
        if (fileShowPopRetryCount == 2) {
            showPDFFileByPdfLogic(isRemoteAfterRead);
        } else if (fileShowPopRetryCount == 3) {
            showPDFFileByImageLogic(isRemoteAfterRead);
        } else {
            showPDFFileByFileNotExistLogic();
        }
    }

    private void showPDFFileByPdfLogic(boolean isRemoteAfterRead) {
        // A missing or zero-length file goes to the file-not-found handling instead.
        if (pdfFile == null || pdfFile.length() == 0) {
            showPDFFileByFileNotExistLogic();
            return;
        }
        pdfLocalView.setReadBtnText("我已阅读");
        // Read listener and callback go only to the local view and are cleared on the image view,
        // so the hidden reader cannot trigger a screenshot.
        pdfPictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(onReadClickListener);

        pdfPictureView.setCallBack(null);
        pdfLocalView.setCallBack(iPdfLocalCallBack);

        // Without isRemoteAfterRead the view is shown without a new load, keeping whatever it
        // already holds.
        if (isRemoteAfterRead) {
            pdfLocalView.loadPdf(pdfFile.getAbsolutePath());
        }
        pdfPictureView.setVisibility(View.GONE);
        pdfLocalView.setVisibility(View.VISIBLE);
    }

    private void showPDFFileByImageLogic(boolean isRemoteAfterRead) {
        pdfPictureView.setReadBtnText("我已阅读");
        pdfPictureView.setOnReadClickListener(onReadClickListener);
        pdfLocalView.setOnReadClickListener(null);

        pdfPictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        if (isRemoteAfterRead) {
            ArrayList<String> tempFileNameList = new ArrayList<>();
            ArrayList<String> tempUrlList = new ArrayList<>();
            List<SignConfirmPictureUrlData> imageVOS = littlePhase.getImageVOS();
            if (imageVOS != null) {
                for (int i = 0; i < imageVOS.size(); i++) {
                    // Both maps are looked up with the key getOslpId() + i, one entry per image
                    // VO. A key that is missing adds a null entry rather than shortening the list.
                    tempFileNameList.add((String) filePathMap.get(littlePhase.getOslpId() + i));
                    tempUrlList.add((String) downloadNameMap.get(littlePhase.getOslpId() + i));
                }
            }
            // With no images the method falls back to the PDF, loading it regardless of
            // isRemoteAfterRead, or to file-not-found. The visibility lines below are skipped
            // because the fallback method sets visibility itself.
            if (tempFileNameList.size() <= 0 || filePathMap.size() <= 0) {//获取不到图片资源时，改用pdf文件或提示文件不存在
                if (checkWhetherPdfFileExist(false)) {
                    showPDFFileByPdfLogic(true);
                } else {
                    showPDFFileByFileNotExistLogic();
                }
                return;
            }
            pdfPictureView.loadPdf(tempFileNameList, tempUrlList, true);
        }
        pdfPictureView.setVisibility(View.VISIBLE);
        pdfLocalView.setVisibility(View.GONE);
    }

    /**
     * 展示签字文件
     */
    @Override
    protected void saveSignedFiles(ArrayList<String> imageSaveNameList, ArrayList<String> imageUrlList, boolean isRemoteAfterRead, boolean isCommon) {
        // Uses the same corner layout as dispatchPdfFileLogic but always the image reader with the
        // signature-confirm label. It passes isCommon through to the four-argument loadPdf.
        isPdfShowing = true;
        clRootContent.setVisibility(View.INVISIBLE);
        ivContent.setVisibility(View.VISIBLE);
        turnCameraViewToSmallScreen(false);
        changeSmallScreenPosition(true);
        pdfPictureView.setReadBtnText("已确认为本人签字");
        pdfPictureView.setOnReadClickListener(onReadClickListener);
        pdfLocalView.setOnReadClickListener(null);

        pdfPictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        if (isRemoteAfterRead) {
            pdfPictureView.loadPdf(imageSaveNameList, imageUrlList, false, isCommon);
        }

        pdfPictureView.setVisibility(View.VISIBLE);
        pdfLocalView.setVisibility(View.GONE);
    }
}
