/*
 * Captcha entry dialog that shows an image, takes the typed code, and offers cancel and confirm
 * buttons plus an error line. initView fills the view fields that every other method uses, so it
 * has to run before them. Setters return this for chaining. setCaptchaClickListener puts a handler
 * on the image itself, separate from the two buttons.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

/**
 * 验证码填写弹窗
 */

public class StCaptchaDialog extends StBaseDialog {
    private TextView tvTitle;
    private ImageView ivGaptcha;
    private EditText etGaptcha;
    private TextView tvGaptchaError;
    private TextView tvCancel;
    private TextView tvConfirm;

    public StCaptchaDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_captcha;
    }

    public StCaptchaDialog clearContent() {
        etGaptcha.setText("");
        return this;
    }

    public String getContent() {
        // Leading and trailing whitespace is removed, so " ab12 " gives "ab12".
        return etGaptcha.getText().toString().trim();
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        ivGaptcha = findViewById(R.id.ivGaptcha);
        etGaptcha = findViewById(R.id.etGaptcha);
        tvGaptchaError = findViewById(R.id.tvGaptchaError);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);
    }

    public StCaptchaDialog refreshCaptchaError(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so the hidden error line takes no layout space.
        tvGaptchaError.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public StCaptchaDialog setBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current image in place.
        if (null != bitmap) {
            ivGaptcha.setImageBitmap(bitmap);
        }
        return this;
    }

    public StCaptchaDialog setCancelListener(View.OnClickListener listener) {
        if (null != listener) {
            tvCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StCaptchaDialog setCaptchaClickListener(OnNonDoubleClickListener listener) {
        // There is no null check here, unlike the button setters, so passing null leaves the image
        // with no click handler.
        ivGaptcha.setOnClickListener(listener);
        return this;
    }

    public StCaptchaDialog setConfirmListener(View.OnClickListener listener) {
        if (null != listener) {
            tvConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StCaptchaDialog setLeftTextColor(int color) {
        // 0 means keep the layout color; any other value is applied.
        if (0 != color) {
            tvCancel.setTextColor(color);
        }
        return this;
    }

    public StCaptchaDialog setRightTextColor(int color) {
        if (0 != color) {
            tvConfirm.setTextColor(color);
        }
        return this;
    }

    public StCaptchaDialog setTextViewContent(String left, String right) {
        // Each label changes only when its argument is non-empty, so one side can be updated while
        // the other keeps its text.
        if (!TextUtils.isEmpty(left)) {
            tvCancel.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            tvConfirm.setText(right);
        }
        return this;
    }
}
