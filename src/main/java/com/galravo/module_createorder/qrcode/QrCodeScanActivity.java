/*
 * Takes one camera frame, shows it and decodes a QR code from it with zxing. If nothing decodes, a
 * tip and a rescan button are shown and the page stays open. If a code decodes, the text is either
 * posted as event 2009 or wrapped in a nested request JSON and passed to QrCreateOrderActivity;
 * the page closes in both cases. scan runs once when events are set up and again on each rescan
 * tap.
 */
package com.galravo.module_createorder.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_createorder.qrcode.entity.QrOrderInfoRequestBean;
import com.galravo.stub.camera.CameraFrameSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * 扫描二维码：isReturnResult 为 true 时以事件 2009 带回扫码内容，否则按扫码内容出单
 */
public class QrCodeScanActivity extends BaseActivity {
    private boolean isReturnResult;
    private ImageView ivScanFrame;
    private TextView tvScanTip;
    private TextView tvRescan;

    public static void toScanner(Context context, boolean isReturnResult) {
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        intent.putExtra("isReturnResult", isReturnResult);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code_scan;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // A missing extra reads false, so the default path creates an order from the scan.
        isReturnResult = getIntent().getBooleanExtra("isReturnResult", false);
        ivScanFrame = findViewById(R.id.ivScanFrame);
        tvScanTip = findViewById(R.id.tvScanTip);
        tvRescan = findViewById(R.id.tvRescan);
    }

    @Override
    protected void initListeners() {
        setTitleContent("扫一扫");
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initEvents() {
        tvRescan.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                scan();
            }
        });
        scan();
    }

    private void scan() {
        // The captured frame is shown even when it cannot be read, so the user sees what the
        // camera took.
        Bitmap frame = CameraFrameSource.takeFrame(this);
        ivScanFrame.setImageBitmap(frame);
        String text = decode(frame);
        // The early return keeps the page open for a rescan and skips both result paths.
        if (text == null) {
            tvScanTip.setText(R.string.qr_unreadable);
            tvRescan.setVisibility(View.VISIBLE);
            return;
        }
        if (isReturnResult) {
            StEventBusUtils.post(new StMsgEvent(2009, text));
        } else {
            // 与电子入件相同的请求结构，订单来源 "5" 为扫码
            QrOrderInfoRequestBean data = new QrOrderInfoRequestBean();
            data.setData(text);
            data.setOrderSource("5");
            data.setScanTime(String.valueOf(System.currentTimeMillis()));
            QrOrderInfoRequestBean bean = new QrOrderInfoRequestBean();
            bean.setOrderSource("5");
            bean.setData(GsonUtils.getInstance().toJson(data));
            QrCreateOrderActivity.startActivity(this, GsonUtils.getInstance().toJson(bean));
        }
        // finish is reached only after a successful decode, on either branch.
        finish();
    }

    /**
     * zxing 解码，未识别到二维码时返回 null
     */
    private static String decode(Bitmap bitmap) {
        // The pixel array holds width * height ints; a 1080 x 1920 frame needs 2,073,600 ints,
        // about 8 MB.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills the array row by row with stride width, the layout RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER makes the reader spend more time looking for a code.
            return new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // ReaderException covers not found, checksum and format errors, so every failed read
            // yields null.
            return null;
        }
    }
}
