package com.galravo.module_recording.module_remote.activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.galravo.ai.R;
import com.galravo.app.databinding.ToastClassifierFailureBinding;
import com.galravo.app.databinding.ToastClassifierSuccessBinding;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.result.DoubleFaceDetectionResult;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.sdk.screen.service.STCodecRecordService;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteVideoRoomActivity extends RecordBaseActivity {

    private boolean isAddtionalRecording;

    private TextView tv_progress;
    private ImageView ivTitleLeft;
    private TextView tvTimeCost;
    private TextView tvTimer;
    private CheckBox cb_hide_and_show;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private LinearLayout btnReTry;
    private ImageView iv_sign;
    private ImageView ivRemoteCa;
    private FrameLayout wvRemoteCaLayout;

    private String currentUserId;
    private Bitmap caRemoteAppletBitmap;


    private TextView tvWarnInfo;
    private TextView tvCountdown;
    private Button btnNextStep;
    private TextView tvClassifyHintAndResult;

    private MyTextureView surfaceView;
    private TextView tvDoubleFaceDetectionResult;
    private TextView tv_time_water_mark;
    private View ll_bottom_water_mark;
    private ImageView ivShare;
    private View v_black;

    private LinearLayout ll_quality_test_result;
    private TextView tv_additional_recording;
    private RecyclerView rcv_quality_test_root;
    private ImageView iv_check_quality_test_report;

    private TextView tv_quality_check_passed;

    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;

    private Order order;
    private RecordManager recordManager;
    private SignCommentBaseControl signCommentControl;

    private int clickTime = 0;

    @Override
    protected void initViews() {
        tv_progress = findViewById(com.galravo.app.R.id.tv_progress);
        ivTitleLeft = findViewById(R.id.iv_title_left);
        tvTimeCost = findViewById(com.galravo.app.R.id.tv_timeCost);
        tvTimer = findViewById(com.galravo.app.R.id.tv_timer);
        cb_hide_and_show = findViewById(com.galravo.app.R.id.cb_hide_and_show);

        tvRecord = findViewById(com.galravo.app.R.id.tv_record);
        tvRecordEnd = findViewById(com.galravo.app.R.id.tv_record_end);
        btnReTry = findViewById(com.galravo.app.R.id.btn_reTry);
        iv_sign = findViewById(com.galravo.app.R.id.iv_sign);
        ivRemoteCa = findViewById(com.galravo.app.R.id.iv_remote_ca);
        wvRemoteCaLayout = findViewById(com.galravo.app.R.id.wv_remote_ca_layout);
        tvWarnInfo = findViewById(com.galravo.app.R.id.tv_warnInfo);
        tvCountdown = findViewById(com.galravo.app.R.id.tv_countdown);
        btnNextStep = findViewById(com.galravo.app.R.id.btn_nextStep);
        tvClassifyHintAndResult = findViewById(com.galravo.app.R.id.tv_classifyHintAndResult);

        surfaceView = findViewById(com.galravo.app.R.id.surfaceView);
        tvDoubleFaceDetectionResult = findViewById(com.galravo.app.R.id.tv_doubleFaceDetectionResult);
        ivShare = findViewById(com.galravo.app.R.id.iv_share);

        tv_time_water_mark = findViewById(com.galravo.app.R.id.tv_time_water_mark);
        ll_bottom_water_mark = findViewById(com.galravo.app.R.id.ll_bottom_water_mark);

        v_black = findViewById(com.galravo.app.R.id.v_black);


        ll_quality_test_result = findViewById(com.galravo.app.R.id.ll_quality_test_result);
        tv_additional_recording = findViewById(com.galravo.app.R.id.tv_additional_recording);
        rcv_quality_test_root = findViewById(com.galravo.app.R.id.rcv_quality_test_root);
        iv_check_quality_test_report = findViewById(com.galravo.app.R.id.iv_check_quality_test_report);

        tv_quality_check_passed = findViewById(com.galravo.app.R.id.tv_quality_check_passed);
        pdfLocalView = findViewById(com.galravo.app.R.id.pdf_local_view);
        pdfRemotePictureView = findViewById(com.galravo.app.R.id.pdf_remote_picture_view);

        // The background runs from the main color to its alpha-60 variant.
        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        int alphaMainColor = ConfigDataHelper.getInstance().getAlphaMainColor(60);
        GradientDrawable gradientDrawable = DrawableHelper.getInstance()
                .getGradientRectDrawableColor(mainColor, alphaMainColor, 6, 90, 0, 0);
        tv_progress.setBackground(gradientDrawable);

    }

    @Override
    public void recordScreenShot(final String imagePath) {
        // Screenshots are skipped while no record callback is set.
        if (screenRecordCallback != null) {
            screenRecordCallback.doScreenshot(imagePath);
        }
    }

    /**
     * Returns every per-phase flag to its field default so nothing carries over into the next
     * phase.
     */
    @Override
    public void resetPhaseHandlerEvent() {
        fileShowTtsFinished = false;//文件展示TTS播报是否结束
        isFileShowRemoteConfirm = false;//文件展示 远程中心已确认
        h5PopTtsFinished = false;//H5展示TTS播报是否结束
        isH5PopRemoteConfirm = false;//H5展示 远程中心已确认
        isH5PopOrPdfFileReadClicked.set(false);
        pdfFileAndH5FilePopTransferControllerMsg = null;//双录控制参数
        // 2 matches the field's initial value. Only 1 selects the file-show classifier in
        // setPDFFileClassifierType.
        pdfFileShowRenderType = 2;
        isRemoteH5Pop.set(false);//是否为远程H5弹窗

        isQRCodeSignatureTtsFinished = false;//本地小程序二维码签名TTS播报是否结束
        isQRCodeSignatureReadFinished = false;//本地小程序二维码签名是否已阅读

        isSignConfirmTtsFinished = false;//签字确认TTS文字播报是否结束
        isSignConfirmOfflineModeReady = false;

        // Drops pending handler messages of the previous phase so they cannot fire after the
        // reset.
        if (mHandler.hasMessages(11)) {
            mHandler.removeMessages(11);
        }
        if (mHandler.hasMessages(12)) {
            mHandler.removeMessages(12);
        }
        if (mHandler.hasMessages(42)) {
            mHandler.removeMessages(42);
        }
        if (mHandler.hasMessages(43)) {
            mHandler.removeMessages(43);
        }
        if (mHandler.hasMessages(44)) {
            mHandler.removeMessages(44);
        }
        if (mHandler.hasMessages(45)) {
            mHandler.removeMessages(45);
        }
        if (mHandler.hasMessages(46)) {
            mHandler.removeMessages(46);
        }
        if (mHandler.hasMessages(13)) {
            mHandler.removeMessages(13);
        }
    }


    /**
     * Records face-check changes as "faceNum-resultValue" strings. The first entry is always
     * written with a count of 0, whatever faceNum is.
     */
    @Override
    public void saveDoubleFaceDetectionResult(int faceNum, boolean result) {
        DoubleFaceDetectionResult doubleFaceDetectionResult;
        if (result) {
            doubleFaceDetectionResult = DoubleFaceDetectionResult.RESULT_EXIST;
        } else {
            doubleFaceDetectionResult = DoubleFaceDetectionResult.RESULT_NON_EXIST;
        }

        // A new entry is added only when both the face count and the result differ from the last
        // entry. A change in just one of them is not recorded.
        if (!doubleFaceDetectionList.isEmpty()) {
            int i = doubleFaceDetectionList.size();
            // Every entry is written by this method in "x-y" form, so split("-") always yields
            // index 0 and index 1.
            String lastStr = doubleFaceDetectionList.get(i - 1);
            if (!TextUtils.equals(lastStr.split("-")[0], String.valueOf(faceNum)) &&
                    !TextUtils.equals(lastStr.split("-")[1], String.valueOf(doubleFaceDetectionResult.getValue()))) {
                doubleFaceDetectionList.add(faceNum + "-" + doubleFaceDetectionResult.getValue());
            }
        } else {
            doubleFaceDetectionList.add("0-" + doubleFaceDetectionResult.getValue());
        }
    }

    @Override
    public void sendGroupMessage(String msg) {
        mRemoteVideoRoomManager.sendGroupMessage(msg);
    }


    /**
     * The progress label stays hidden during additional recording, but its text is still updated.
     */
    @Override
    public void setBigPhaseProgress(String content) {
        tv_progress.setVisibility(isAddtionalRecording ? View.GONE : View.VISIBLE);
        tv_progress.setText(content);
    }


    /**
     * The retry counter restarts only when the retry button is shown. Hiding it keeps the count.
     */
    @Override
    public void setButtonRetryVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            retryClickTimes = 0;
        }
        btnReTry.setVisibility(visibility);
    }


    @Override
    public void setCountdownText(String text) {
        tvCountdown.setText(text);
    }

    @Override
    public void setCountdownVisibility(int visibility) {
        tvCountdown.setVisibility(visibility);
    }


    /**
     * currentUserId is stored even before the room manager exists. It is forwarded only when the
     * manager is present.
     */
    @Override
    public void setCurrentUserId() {
        currentUserId = getUserIdByRole(recordManager.getCurrentLittlePhaseUserRole());
        if (mRemoteVideoRoomManager == null) {
            return;
        }
        mRemoteVideoRoomManager.setCurrentUserId(currentUserId);
    }


    @Override
    public void setDoubleFaceDetectionResultText(String text) {
        tvDoubleFaceDetectionResult.setText(text);
    }

    @Override
    public void setDoubleFaceDetectionResultTextColor(int color) {
        tvDoubleFaceDetectionResult.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setDoubleFaceDetectionResultVisibility(int visibility) {
        tvDoubleFaceDetectionResult.setVisibility(visibility);
    }

    @Override
    public void setHideAndShowButtonChecked(boolean isChecked) {
        cb_hide_and_show.setChecked(isChecked);
    }

    @Override
    public void setIvSignVisibility(int visibility) {
        iv_sign.setVisibility(visibility);
    }

    /**
     * Render type 1 adds FILE_SHOW classification. Any other value runs double-face detection
     * alone.
     */
    @Override
    public void setPDFFileClassifierType() {
        if (pdfFileShowRenderType != 1) {
            recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
        }
    }

    @Override
    public void setTimeCostText(String text) {
        tvTimeCost.setText(text);
    }

    @Override
    public void setTimeText(String time) {
        tv_time_water_mark.setText(time);
    }

    @Override
    public void setTimeVisibility(int visibility) {
        ll_bottom_water_mark.setVisibility(visibility);
    }

    @Override
    public void setTimerText(String label) {
        tvTimer.setText(label);
    }

    @Override
    public void setTimerVisibility(int visibility) {
        tvTimer.setVisibility(visibility);
    }

    /**
     * gif is a resource id placed in the top slot. The relative variant puts wave at start and end
     * at end.
     */
    @Override
    public void setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(Drawable wave, int gif, Drawable end, Drawable lowVoicePlaying) {
        tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(
                wave, ContextCompat.getDrawable(RemoteVideoRoomActivity.this, gif), end, lowVoicePlaying);

    }

    @Override
    public void setTvClassifyHintAndResultText(String text) {
        tvClassifyHintAndResult.setText(text);
    }

    @Override
    public void setTvClassifyHintAndResultVisibility(int visibility) {
        tvClassifyHintAndResult.setVisibility(visibility);
    }

    /**
     * All four arguments are drawable resource ids in left, top, right, bottom order.
     */
    @Override
    public void setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(int doubleFaceDetectionIcon, int someone, int someoneElse, int tipiType) {
        tvDoubleFaceDetectionResult.setCompoundDrawablesWithIntrinsicBounds(doubleFaceDetectionIcon, someone, someoneElse, tipiType);
    }

    /**
     * Resets clickTime each time the button is re-shown.
     */
    @Override
    public void showAndEnableButtonOfNextStep() {
        btnNextStep.setEnabled(true);
        btnNextStep.setVisibility(View.VISIBLE);
        clickTime = 0;
    }

    @Override
    public void showAndEnableSignButton() {
        iv_sign.setEnabled(true);
        iv_sign.setVisibility(View.VISIBLE);
    }

    /**
     * "终止" leaves the room before finishing the activity. "继续" replays the ASR prompt for
     * retryType.
     */
    @Override
    public void showArsNegative(int retryCount, String voiceTranscription,int retryType) {
        showConfirmDialog(getString(R.string.tip),
                "检测到否定回复，是否终止录制？",
                "终止",
                "继续", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        finish();
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        playNativeSoundAsrRetry(retryType);
                    }
                });

    }

    /**
     * A local role pre-signs only when the remote signature method is 1. Any other method does
     * nothing here.
     */
    @Override
    public void showCaBoard() {
        if (isRoleInLocal(recordManager.getCurrentLittlePhaseUserRole())) {
            if (recordManager.getCurrentLittlePhaseRemoteSignatureMethod() == 1) {
                signCommentControl.preSign(order, recordManager.getCurrentLittlePhase(), result -> onLocalPreSignFinished(result));
            }
        } else {
            // Remote signing hides the face-check result while the CA board is up.
            recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
            if (isRemoteSignCommentSync()) {
                // Clears the previous bitmap before the web view is added, so an old signature is
                // not reused.
                caRemoteAppletBitmap = null;
                addRemoteCaWebView();
                wvRemoteCaLayout.setVisibility(View.VISIBLE);
                signCommentControl.preSign(order, recordManager.getCurrentLittlePhase(), result -> onRemotePreSignFinished(result));
            } else {
                // Without sync, the image is blanked and isGettingRemoteCa marks that a remote CA
                // image is awaited.
                ivRemoteCa.setImageDrawable(null);
                ivRemoteCa.setVisibility(View.VISIBLE);
                isGettingRemoteCa = true;
            }
            // Phase sequences are 0-based here and sent 1-based. For example, big phase 0 and
            // little phase 2 go out as 1 and 3.
            String msg = MsgFactory.createMsgStartPhase(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1);
            recordManager.addMsgQueue(msg);
        }
    }

    @Override
    public void showClassifyFailureToast(CharSequence text, final ToastListener listener) {
        // Views and Toasts have to be created on the main thread. Calls from other threads re-post
        // this same method there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierFailureBinding binding = ToastClassifierFailureBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = binding.getRoot();

            int arHeight = StScreenUtil.getScreenHeight(RemoteVideoRoomActivity.this);
            // The width assumes a 16:27 area of the screen height. For example, a height of 1080
            // gives a width of 640, so the toast is shifted 320 px right of centre.
            int arWidth = arHeight * 16 / 27;

            Toast toast = new Toast(RemoteVideoRoomActivity.this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, arWidth / 2, 0);
            tvLoginSuccess.setText(text);
            StToastUtil.toastShow(toast);

            // onShow fires right after the toast is queued.
            if (listener != null) {
                listener.onShow();
            }

            // onHide runs on a fixed 2000 ms timer and is not tied to the toast's real dismissal.
            StAppUtil.runOnUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onHide();
                }
            }, 2000);
        } else {
            // Re-entry happens on the UI thread, so the main-thread branch runs at most once per
            // call.
            runOnUiThread(() -> showClassifyFailureToast(text, listener));
        }
    }

    @Override
    public void showClassifySuccessToast(CharSequence text, final ToastListener listener) {
        // Same main-thread rule as the failure toast.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierSuccessBinding binding = ToastClassifierSuccessBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = binding.tvLoginSuccess;

            int height = StScreenUtil.getScreenHeight(RemoteVideoRoomActivity.this);
            // Same 16:27 sizing as the failure toast, e.g. a height of 1080 gives an x offset of
            // 320.
            int width = height * 16 / 27;

            Toast toast = new Toast(RemoteVideoRoomActivity.this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, width / 2, 0);
            tvLoginSuccess.setText(text);
            StToastUtil.toastShow(toast);

            if (listener != null) {
                listener.onShow();
            }

            // Fixed 2000 ms delay before onHide, independent of Toast.LENGTH_SHORT.
            StAppUtil.runOnUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onHide();
                }
            }, 2000);
        } else {
            runOnUiThread(() -> showClassifySuccessToast(text, listener));
        }
    }

    /**
     * The first button has no listener. Only "确认退出" leaves the room, logs it and finishes.
     */
    @Override
    public void showDialogWhenGestureDownOrExit() {
        showConfirmDialog(getString(R.string.tip),
                "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？",
                "继续录制", "确认退出", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        AsyncLogger.Logging("远程双录", "手动退出录制");
                        finish();
                    }
                });
    }

    /**
     * Falls back to the not-exist handling when the PDF file is missing.
     */
    @Override
    public void showPdfFile() {
        if (checkWhetherPdfFileExist(true)) {
            dispatchPdfFileLogic(true);
        } else {
            showPDFFileByFileNotExistLogic();
        }
    }

    /**
     * The picture view takes over the read and callback handlers. The local view's handlers are
     * cleared so only one view reacts.
     */
    @Override
    public void showSignConfirmFileByImageLogic(ArrayList<String> fileImageIdList, ArrayList<String> fileImageAddressList, boolean isThirdPartyPdfType) {
        pdfRemotePictureView.setReadBtnText("已确认为本人签字");
        pdfRemotePictureView.setOnReadClickListener(onSignConfirmReadClickListener);
        pdfLocalView.setOnReadClickListener(null);
        pdfRemotePictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        // Scroll callbacks are needed only when the current role is local.
        pdfRemotePictureView.setNeedScrollCallback(recordManager.isRoleInLocal());
        pdfRemotePictureView.loadPdf(fileImageIdList,
                fileImageAddressList,
                recordManager.isRoleInLocal(),
                false,
                isThirdPartyPdfType);
        pdfRemotePictureView.setVisibility(View.VISIBLE);

        pdfLocalView.setVisibility(View.GONE);
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        // Sequences are sent 1-based, as in showCaBoard.
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(
                recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1));

        recordManager.setNoNeedTextureBitmap();
    }

    /***--------------变量定义--------------***/
    // 记录PDF文件展示和双录引导用语TTS播报是否结束的状态
    private boolean fileShowTtsFinished = false;
    private boolean h5PopTtsFinished = false;
    private boolean isFileShowRemoteConfirm = false;
    private boolean isH5PopRemoteConfirm = false;
    // pdf或者H5弹窗时的初始参数
    private String pdfFileAndH5FilePopTransferControllerMsg = null;
    // 文件展示UI是否已被点击过
    private final AtomicBoolean isH5PopOrPdfFileReadClicked = new AtomicBoolean(false);

    private boolean isQRCodeSignatureTtsFinished = false;
    private boolean isSignConfirmTtsFinished = false;
    private boolean isSignConfirmOfflineModeReady = false;
    private boolean isQRCodeSignatureReadFinished = false;


    /**
     * Atomic flag, reset per phase in resetPhaseHandlerEvent.
     */
    private final AtomicBoolean isRemoteH5Pop = new AtomicBoolean(false);

    /**
     * Only 1 enables FILE_SHOW classification. Reset to 2 each phase.
     */
    private int pdfFileShowRenderType = 2;
    private int retryClickTimes = 0;
    //双人检测结果列表(Num-Result)
    private final List<String> doubleFaceDetectionList = new ArrayList<>();

    /**
     * Set while the non-sync remote signing path waits for the CA image.
     */
    private boolean isGettingRemoteCa = false;

    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;//截屏回调
}
