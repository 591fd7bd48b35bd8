/*
 * Single-button alert dialog on StBaseDialog using the st_dialog_alert layout. initView looks up
 * the title, content and confirm views, and every setter dereferences those fields, so they need
 * initView to have run first. Each setter returns this so calls can be chained.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galravo.base.CommonApplication;
import com.galravo.sample.common.R;

/**
 * 警告弹窗
 */

public class StAlertDialog extends StBaseDialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnConfirm;

    public StAlertDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_alert;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public StAlertDialog setConfirmButtonText(CharSequence text) {
        // Null or empty text falls back to the confirm string resource, so the button is never
        // left blank.
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StAlertDialog setConfirmButtonTextColor() {
        return setConfirmButtonTextColor(0);
    }

    /**
     * A color of 0 is ignored and the layout's color stays; the no-argument overload passes 0 for
     * that reason.
     */
    public StAlertDialog setConfirmButtonTextColor(int color) {
        if (0 != color) {
            btnConfirm.setTextColor(color);
        }
        return this;
    }

    public StAlertDialog setConfirmListener(View.OnClickListener listener) {
        // Null is ignored, so a listener set earlier stays attached.
        if (null != listener) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StAlertDialog setContent(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tvContent.setText(text);
        }
        return this;
    }

    public StAlertDialog setTitle(String title) {
        tvTitle.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.tip) : title);
        return this;
    }
}
