package com.galravo.module_recording.module_videoRecordLocal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.Group;
import com.galravo.app.databinding.ToastClassifierSuccessBinding;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.cv.classifier.ClassifierBox;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;
import com.galravo.module_recording.module_videoRecordBase.util.CameraViewManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfPictureView;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.sdk.screen.service.STCodecRecordService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base activity for AI order recording: toast, blink, service and broadcast handling.
 */
public abstract class BaseAiOrderRecordActivity extends StBaseActivity implements BlinkAnimatorService {

    private Group fileShowLittlePhaseGroup;
    private TextView tvClassifyHintAndResult;
    private boolean isReadToTakePicture;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private FloatCameraViewService.MyFloatViewServiceBinder myFloatViewServiceBinder;
    private ImageView iv_sign;

    /**
     * 处理录屏 error、success 两种情况，成功后跳转到下一个界面
     */
    private class MyScreenRecordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("record.screen.error")) {
                String msg = intent.getStringExtra("errorMsg");
                msg = "录屏初始化失败，原因：" + msg + "请重新录制";
                showAlertDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });
            } else if (action.equals("record.screen.success")) {
                // Clearing isScreenRecording makes later stopRecordScreen calls skip
                // stopRecording.
                unbindRecordService();
                isScreenRecording = false;

                closeLoadingDialog();
                jumpToNextActivity();
            }
        }
    }

    private class MyFloatViewServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myFloatViewServiceBinder = (FloatCameraViewService.MyFloatViewServiceBinder) service;
            // The callback may arrive after the activity is gone, so the camera is resumed only
            // while the activity is alive.
            myFloatViewServiceBinder.getService().setServiceCallback(() -> {
                if (ContextUtil.isAlive(BaseAiOrderRecordActivity.this)) {
                    isCameraPaused = false;
                    isReadToTakePicture = true;
                    cameraViewManager.onResume();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            myFloatViewServiceBinder = null;
        }
    }

    /**
     * 处理签名、批注的结果及加载框、失败退出三种广播
     */
    private class SignatureAndCommentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int identifyNumber = intent.getIntExtra("IDENTIFY_NUMBER", -1);

            if (action.equals("com.galravo.lianlife.action.signature.and.comment.result")) {
                // The float camera service is unbound for every result type, before the type is
                // examined.
                unBindFloatViewService();
                int resultType = intent.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1);
                String result = intent.getStringExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT");
                int signatureAndCommentType = intent.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1);

                // Type 1 saves the result and moves on. Types 2 and 3 re-enable the sign button
                // and unpause the camera: 2 shows a short toast, 3 writes the text into the hint
                // view. Any other type only closes the loading dialog.
                if (resultType == 1) {
                    if (SinosigJumpUtil.isFromSinosig()) {
                        mH5PreLoadManager.refreshSignatureShowH5();
                    }
                    iv_sign.setEnabled(false);
                    String signatureFilePath = intent.getStringExtra("SIGNATURE_BITMAP_FILE_PATH");
                    String commentFilePath = intent.getStringExtra("COMMENT_BITMAP_FILE_PATH");

                    if (signatureAndCommentType == 1) {
                        // 签名
                        littlePhase.resetLittlePhaseImageNameArray();
                        String photoName = fileNameCache.putCaOfSignaturePhotoNameInList();
                        Bitmap bitmap = StImageUtil.imagePath2Bitmap(signatureFilePath);
                        saveBitmapToVideoDir(bitmap, photoName);
                        // Sign-confirm records are kept only for input information type 6. That
                        // type is read once, when the activity is constructed.
                        if (inputInformationType == 6) {
                            // Sign-confirm records are grouped per offline original file name. The
                            // list is created the first time that name appears.
                            if (!signConfirmDataMap.containsKey(littlePhase.getOfflineOriginalFileName())) {
                                signConfirmDataMap.put(littlePhase.getOfflineOriginalFileName(), new ArrayList<>());
                            }
                            int srcWidth;
                            // A missing extra makes parseInt receive null and throw, so srcWidth
                            // becomes 0 and is stored as the string "0".
                            try {
                                srcWidth = Integer.parseInt(intent.getStringExtra("SIGNATURE_AND_COMMENT_SRC_WIDTH"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                srcWidth = 0;
                            }
                            signConfirmDataMap.get(littlePhase.getOfflineOriginalFileName()).add(new SignConfirmData(
                                    littlePhase.getIdCardNum(),
                                    littlePhase.getOfflineOriginalFileName(), signatureFilePath,
                                    intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_X_OFFSET"),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"),
                                    intent.getStringExtra("SIGNATURE_AND_COMMENT_WIDTH"),
                                    bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight(),
                                    "" + srcWidth, false));
                        }
                        littlePhase.addLittlePhaseImageNameToArray(photoName);
                    } else if (signatureAndCommentType == 2) {
                        // 批注
                        littlePhase.resetLittlePhaseImageNameArray();
                        // With no comment path, nothing is saved and the phase's image list stays
                        // empty after the reset. The success toast and the next step still run.
                        if (commentFilePath != null && !commentFilePath.equals("")) {
                            String photoName = fileNameCache.putCaOfCommentPhotoNameInList();
                            Bitmap bitmap = StImageUtil.imagePath2Bitmap(commentFilePath);
                            saveBitmapToVideoDir(bitmap, photoName);
                            littlePhase.addLittlePhaseImageNameToArray(photoName);
                            if (inputInformationType == 6) {
                                if (!signConfirmDataMap.containsKey(littlePhase.getOfflineOriginalFileName())) {
                                    signConfirmDataMap.put(littlePhase.getOfflineOriginalFileName(), new ArrayList<>());
                                }
                                int srcWidth;
                                try {
                                    srcWidth = Integer.parseInt(intent.getStringExtra("SIGNATURE_AND_COMMENT_SRC_WIDTH"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    srcWidth = 0;
                                }
                                // 批注图片水平居中
                                int xOffset = (int) ((srcWidth - (bitmap == null ? 0 : bitmap.getWidth())) * 0.5);
                                List<SignConfirmData> list = signConfirmDataMap.get(littlePhase.getOfflineOriginalFileName());
                                list.add(new SignConfirmData(littlePhase.getIdCardNum(),
                                        littlePhase.getOfflineOriginalFileName(), commentFilePath,
                                        intent.getIntExtra("SIGNATURE_AND_COMMENT_PAGE_INDEX", 0), "" + xOffset,
                                        intent.getStringExtra("SIGNATURE_AND_COMMENT_Y_OFFSET"),
                                        intent.getStringExtra("SIGNATURE_AND_COMMENT_WIDTH"),
                                        bitmap == null ? 0 : bitmap.getWidth(),
                                        bitmap == null ? 0 : bitmap.getHeight(), "" + srcWidth, true));
                            }
                        }
                    }

                    // The next step runs only when the toast listener's onCancel fires, 2 seconds
                    // after showing. It uses the intent's identify number, which is -1 when the
                    // extra is absent.
                    showClassifySuccessToast(result, new ToastListener() {
                        @Override
                        public void onCancel() {
                            executeNextStep(identifyNumber);
                        }
                    });
                } else if (resultType == 2) {
                    iv_sign.setEnabled(true);
                    isCameraPaused = false;
                    StToastUtil.showShort(BaseAiOrderRecordActivity.this, result == null ? "" : result);
                } else if (resultType == 3) {
                    iv_sign.setEnabled(true);
                    isCameraPaused = false;
                    tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                    tvClassifyHintAndResult.setText(result == null ? "" : result);
                }
                closeLoadingDialog();
            } else if (action.equals("com.galravo.lianlife.action.show.loading.dialog")) {
                // The sign button stays disabled while loading and is re-enabled only by result
                // types 2 or 3.
                iv_sign.setEnabled(false);
                unBindFloatViewService();
                String loadingMsg = intent.getStringExtra("SIGNATURE_AND_COMMENT_LOADING_RESULT");
                showLoadingDialog(loadingMsg);
            } else if (action.equals("com.galravo.lianlife.action.signature.fail.exit")) {
                finish();
            }
        }
    }

    protected STCodecRecordService.STCodecRecordCallback recordCallback;
    protected AiOrderRecordScreenActivity.MyServiceConnection recordServiceConnection;

    protected final CameraViewManager cameraViewManager = new CameraViewManager();
    protected FileNameCache fileNameCache = new FileNameCache();
    protected boolean isInOfflineMode;

    protected boolean isScreenRecording;
    protected LittlePhase littlePhase;
    protected PdfPictureView pdfPictureView;
    protected PdfLocalView pdfLocalView;
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
    /**
     * 图片以文件名为 key
     */
    protected final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();
    private ObjectAnimator blinkAnima;
    protected boolean isFileShowPopTtsFinished = false;
    private H5PreLoadManager mH5PreLoadManager;

    // 表征摄像头状态的变量
    protected boolean isCameraPaused = false;

    /**
     * Back press is swallowed, so the back key cannot leave the recording flow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * Toast views must be built on the main thread, so calls from other threads are re-posted
     * there. onCancel is driven by a fixed 2000 ms timer, not by the toast's own dismissal.
     */
    public void showClassifySuccessToast(CharSequence content, ToastListener toastListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastClassifierSuccessBinding toastClassifierSuccessBinding =
                    ToastClassifierSuccessBinding.inflate(getLayoutInflater(), null, false);
            TextView tvLoginSuccess = toastClassifierSuccessBinding.tvLoginSuccess;
            Toast toast = new Toast(this);
            toast.setView(tvLoginSuccess);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tvLoginSuccess.setText(content);
            StToastUtil.toastShow(toast);
            if (toastListener != null) {
                toastListener.onShow();
            }

            StAppUtil.runOnUiThreadDelayed(() -> {
                if (toastListener != null) {
                    toastListener.onCancel();
                }
            }, 2000);
        } else {
            runOnUiThread(() -> {
                showClassifySuccessToast(content, toastListener);
            });
        }
    }

    protected void showPDFFileByFileNotExistLogic() {
        // Clears the read listeners and callbacks of both PDF views before the file-show state is
        // reset.
        pdfPictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(null);
        pdfPictureView.setCallBack(null);
        pdfLocalView.setCallBack(null);

        // 显示文件
        resetFileShowState();
        fileShowLittlePhaseGroup.setVisibility(View.VISIBLE);

        // File recognition starts here only once the file-show TTS prompt has finished.
        if (isFileShowPopTtsFinished) {
            openFileRecognize();
        }
    }

    @Override
    public void startBlink(View view) {
        if (null == view) {
            return;
        }
        // Cancels any earlier animator so only one blink runs at a time. Alpha goes 1 to 0 over 1
        // s and reverses forever, a full blink every 2 s.
        if (null != blinkAnima) { // 清除原有动画
            blinkAnima.cancel();
        }
        blinkAnima = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        blinkAnima.setDuration(1000);
        blinkAnima.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnima.setRepeatMode(ValueAnimator.REVERSE);

        blinkAnima.start();
    }

    @Override
    public void stopBlink() {
        if (null == blinkAnima) {
            return;
        }
        // cancel() leaves the view at whatever alpha it had reached. It is not restored to 1.
        blinkAnima.cancel();
    }

    protected void stopRecordScreen() {
        // 停止录屏
        if (recordCallback != null && isScreenRecording) {
            recordCallback.stopRecording();
        }
    }

    protected void unBindFloatViewService() {
        // The connection is nulled after unbinding, so a repeat call does nothing instead of
        // unbinding an unbound service, which unbindService rejects.
        if (myFloatViewServiceConnection != null) {
            unbindService(myFloatViewServiceConnection);
            myFloatViewServiceConnection = null;
        }
    }

    protected void unbindRecordService() {
        // Unbinds only in offline mode. Clearing isInOfflineMode makes repeat calls a no-op, while
        // recordServiceConnection itself is kept.
        if (isInOfflineMode && recordServiceConnection != null) {
            unbindService(recordServiceConnection);
            isInOfflineMode = false;
        }
    }

    /**
     * Mirrors the frame horizontally, then uses each box's fractional coordinates to cut a region
     * from the mirrored image. Returns the first box, in the map's iteration order, whose expanded
     * top-left corner lies strictly inside the middle 3/4 of the image. Returns null if no box
     * qualifies or the bitmap is null.
     */
    private Bitmap getCroppedBitmap(Bitmap originalBitmap, Map<Integer, ClassifierBox> classifierBoxMap) {
        if (originalBitmap == null) {
            return null;
        }


        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 水平翻转
        Bitmap mirroredBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        Collection<ClassifierBox> classifierBoxList = classifierBoxMap.values();

        for (ClassifierBox classifierBox : classifierBoxList) {
            // 计算裁剪框的宽高，并向四周各扩展实际宽（高）度的 1/4
            int imgWidth = mirroredBitmap.getWidth();
            int imgHeight = mirroredBitmap.getHeight();
            int x = (int) (classifierBox.getLeftX() * imgWidth);
            int y = (int) (classifierBox.getLeftY() * imgHeight);
            int width = (int) (classifierBox.getWidth() * imgWidth);
            int height = (int) (classifierBox.getHeight() * imgHeight);

            // Each box grows by a quarter of its size on the left and top and by half in total.
            // For example, on a 1000x800 image a box with leftX 0.4 and width 0.2 gives x=400,
            // width=200, stride=50, so the crop becomes x=350, width=300. A corner clamped to 0
            // then fails the 1/8 check below.
            int strideX = width / 4;
            int strideY = height / 4;

            x = Math.max(x - strideX, 0);
            y = Math.max(y - strideY, 0);
            width += width * 2 / 4;
            height += height * 2 / 4;

            // 确保裁剪框不超出图像边界
            if (x + width > imgWidth) {
                width = imgWidth - x;
            }
            if (y + height > imgHeight) {
                height = imgHeight - y;
            }

            CLog.e("原图宽：" + imgWidth + " 高：" + imgHeight);
            CLog.e("裁剪图宽：" + width + " 高：" + height + " x=" + x + " y=" + y);

            // 检查裁剪框左上角是否位于图像中间 3/4 区域内
            if (x > imgWidth / 8 && x < imgWidth * 7 / 8 && y > imgHeight / 8 && y < imgHeight * 7 / 8) {
                // 裁剪并返回图像
                return Bitmap.createBitmap(mirroredBitmap, x, y, width, height);
            }
        }

        return null;
    }

    protected abstract void initRecordView();

    protected abstract void dispatchPdfFileLogic(boolean hasFile);

    protected abstract void resetFileShowState();

    protected abstract void showSignView();

    protected abstract void startRecordingFlow();

    protected abstract void startRecordVideo();

    protected abstract void loadResource(String url, OnResourceReadyListener listener);

    protected abstract void saveSignedFiles(ArrayList<String> filePaths, ArrayList<String> realFileNames, boolean isDownloadFile, boolean isSignedCompleted);

    protected abstract void jumpToNextActivity();
}
