/*
 * Runs the QR code signature little phase in two steps inside one fragment. initEvent resets the
 * views, then builds a 512 by 512 QR bitmap from the phase URL with ZXing, shows it with a role
 * label, saves a screenshot, starts chained audio and starts a 5-second timer. When the timer
 * completes, the next button appears. Tapping it hides the QR block and shows the phase TTS text
 * as the title. onCreateView calls initEvent itself, so the phase starts as soon as the view is
 * created.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galravo.app.R;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.extension.RecordManager;

import java.io.File;

/**
 * 二维码签名
 * <p>
 * 1、出示二维码：根据签名地址生成二维码并展示
 * 2、签字采集：点击“下一步”后展示签字提示内容
 */
public class QRCodeSignatureFragment extends PhaseFragment {
    private View rootView;

    private ConstraintLayout cl_qr_code_signature;
    private AppCompatTextView tv_qr_code_signature_title;
    private LinearLayout ll_qr_code_signature;
    private AppCompatImageView iv_qr_code_signature;
    private AppCompatTextView tv_qr_code_signature_role;
    private AppCompatTextView tv_qr_code_signature_next;

    /**
     * A new timer is built on each startQRCodeTimer call.
     */
    private StTimerHelper qrCodeSignatureTimer;

    /**
     * Holds either the generated QR bitmap or the decoded default image; resetQRCodeSignatureView
     * recycles it before the next one is made.
     */
    private Bitmap qrcodeBitmap;

    public QRCodeSignatureFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public QRCodeSignatureFragment() {
    }

    /**
     * 利用ZXing根据文本生成二维码Bitmap
     *
     * @param url 二维码文本
     * @return 二维码Bitmap，生成失败时返回null
     */
    private Bitmap getQrcodeFromText(String url) {
        // A null or empty URL, or any exception from encoding, yields null, which makes the caller
        // use the default image.
        Bitmap bitmap = null;
        if (url != null && !url.equals("")) {
            QRCodeWriter writer = new QRCodeWriter();
            try {
                BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, 512, 512);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // Each matrix cell becomes one pixel, black when set and white otherwise. No alpha
                // is needed, so RGB_565 is used; at 512 by 512 that is 262,144 setPixel calls.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        bitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    private void initData() {

    }

    private void initView() {
        cl_qr_code_signature = rootView.findViewById(R.id.cl_qr_code_signature);
        tv_qr_code_signature_title = rootView.findViewById(R.id.tv_qr_code_signature_title);
        ll_qr_code_signature = rootView.findViewById(R.id.ll_qr_code_signature);
        iv_qr_code_signature = rootView.findViewById(R.id.iv_qr_code_signature);
        tv_qr_code_signature_role = rootView.findViewById(R.id.tv_qr_code_signature_role);
        tv_qr_code_signature_next = rootView.findViewById(R.id.tv_qr_code_signature_next);
        // The next button is the only view wired to the click listener, which routes it to the
        // record part.
        tv_qr_code_signature_next.setOnClickListener(onNonDoubleClickListener);
    }

    // 播放界面中native语音进程
    private void playNativeSoundInQRCodeSignatureLittlePhase(int soundIndex) {
        // Plays indexed audio files in sequence, as the page fragment does, but without a TTS
        // check. When a path is null or its file is empty, it switches the classifier, stores the
        // finish time, reports TTS finished and rechecks the signature status.
        String tempFlieName = recordManager.getCurrentLittlePhaseMp3FilePath(soundIndex);
        if (tempFlieName != null && StFileUtil.getInstance().getFileSize(new File(tempFlieName)) > 0) {
            int currentIndex = soundIndex;
            recordManager.playBGM(tempFlieName, () -> playNativeSoundInQRCodeSignatureLittlePhase(currentIndex + 1));
        } else {
            recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            recordManager.setLittlePhaseTTsFinishTime();
            recordManager.onQRCodeSignatureTTSFinished(true);
            recordManager.checkQRCodeSignatureStatus();
        }
    }

    private void resetQRCodeSignatureView() {
        // Recycling happens before any new bitmap is assigned; showQRCodeSignatureScannerPart
        // always replaces the field right after, in initEvent.
        if (qrcodeBitmap != null) {
            qrcodeBitmap.recycle();
        }
        cl_qr_code_signature.setVisibility(View.GONE);
        ll_qr_code_signature.setVisibility(View.GONE);
        tv_qr_code_signature_next.setVisibility(View.GONE);
        tv_qr_code_signature_title.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void showQRCodeSignatureScannerPart() {
        cl_qr_code_signature.setVisibility(View.VISIBLE);
        ll_qr_code_signature.setVisibility(View.VISIBLE);
        // Roles 1 to 4 choose a label prefix and any other value leaves it empty. For example,
        // role 2 gives the second label followed by the full name.
        int currentLittlePhaseUserRole = recordManager.getCurrentLittlePhaseUserRole();
        String roleTitle = "";
        if (currentLittlePhaseUserRole == 1) {
            roleTitle = "销售人员：";
        } else if (currentLittlePhaseUserRole == 2) {
            roleTitle = "投保人：";
        } else if (currentLittlePhaseUserRole == 3) {
            roleTitle = "被保人：";
        } else if (currentLittlePhaseUserRole == 4) {
            roleTitle = "监护人：";
        }
        tv_qr_code_signature_role.setText(roleTitle + recordManager.getCurrentLittlePhaseUserFullName());
        // 生成二维码
        qrcodeBitmap = getQrcodeFromText(recordManager.getCurrentLittlePhaseQRCodeSignatureUrl());
        if (qrcodeBitmap != null) {
            // Result code 1 is set only when the QR code was generated; with the fallback image
            // the result code is left as it was.
            recordManager.setCurrentLittlePhaseResultCode(1);
        } else {
            qrcodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_qrcode_signature_default);
        }
        iv_qr_code_signature.setImageBitmap(qrcodeBitmap);
        // 二维码部分需要截图
        recordManager.saveQrCodeSignatureScreenShot(qrcodeBitmap);
        recordManager.setLittlePhaseTTsBeginTime();
        playNativeSoundInQRCodeSignatureLittlePhase(0);
        startQRCodeTimer();
    }

    private void startQRCodeTimer() {
        // After 5 seconds the next button becomes visible and enabled; it is hidden until then by
        // the reset.
        qrCodeSignatureTimer = StTimerHelper.config(recordManager.getContext())
                .setMaxTime(5)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompletion() {
                        tv_qr_code_signature_next.setVisibility(View.VISIBLE);
                        tv_qr_code_signature_next.setEnabled(true);
                    }
                });
        qrCodeSignatureTimer.start();
    }

    private void showQrCodeSignatureRecordPart() {
        // Marks reading finished and hides the QR block and the next button, but keeps the outer
        // container visible so that only the title text shows.
        recordManager.checkQRCodeSignatureStatus();
        recordManager.onQRCodeSignatureReadFinished(true);
        tv_qr_code_signature_next.setEnabled(false);
        tv_qr_code_signature_next.setVisibility(View.GONE);
        ll_qr_code_signature.setVisibility(View.GONE);
        tv_qr_code_signature_title.setText(recordManager.getCurrentLittlePhaseTtsContent());
        tv_qr_code_signature_title.setVisibility(View.VISIBLE);
    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.tv_qr_code_signature_next) {
                showQrCodeSignatureRecordPart();
            }
        }
    };

    public void initEvent() {
        // The big phase begin time is stored first, then the old bitmap and views are cleared
        // before the scanner part is rebuilt.
        recordManager.setCurrentBigPhaseBeginTime();
        resetQRCodeSignatureView();
        showQRCodeSignatureScannerPart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.childview_qr_code_signature_fragment_root, container, false);
        initView();
        initData();
        // Because initEvent runs here, creating the view starts the timer and the audio.
        initEvent();
        return rootView;
    }

    /**
     * The empty override skips the base behaviour of cancelling animations.
     */
    @Override
    public void hideAndShowContent(boolean isAppearOrDisappear) {
    }

}
