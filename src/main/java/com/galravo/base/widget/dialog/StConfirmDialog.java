/*
 * Two-button confirm dialog on StBaseDialog using st_dialog_confirm. initView binds the title,
 * content, cancel and confirm views. The setters dereference these views, so initView must have
 * run first, and each setter returns this for chaining. Title and button text setters substitute
 * string resources on empty input. Content, listeners and colors are left unchanged on empty text,
 * null or 0.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galravo.base.CommonApplication;
import com.galravo.sample.common.R;

/**
 * 确认弹窗
 */

public class StConfirmDialog extends StBaseDialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnCancel;
    private TextView btnConfirm;

    public StConfirmDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_confirm;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.tvCancel);
        btnConfirm = findViewById(R.id.tvConfirm);
    }

    public StConfirmDialog setCancelListener(View.OnClickListener listener) {
        if (null != listener) {
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StConfirmDialog setConfirmListener(View.OnClickListener listener) {
        if (null != listener) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StConfirmDialog setContent(CharSequence text) {
        // Null or empty content leaves the layout's existing text.
        if (!TextUtils.isEmpty(text)) {
            tvContent.setText(text);
        }
        return this;
    }

    public StConfirmDialog setLeftButtonText(CharSequence text) {
        // Falls back to the cancel string resource when the text is null or empty.
        btnCancel.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        return this;
    }

    public StConfirmDialog setLeftButtonTextColor() {
        // Passes 0, which the int overload treats as "keep current color", so this call leaves the
        // button unchanged.
        return setLeftButtonTextColor(0);
    }

    public StConfirmDialog setRightButtonText(CharSequence text) {
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StConfirmDialog setRightButtonTextColor() {
        return setRightButtonTextColor(0);
    }

    public StConfirmDialog setTitle(String title) {
        // A null or empty title shows the tip string resource instead.
        tvTitle.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.tip) : title);
        return this;
    }

    public StConfirmDialog setLeftButtonTextColor(int color) {
        if (0 != color) {
            btnCancel.setTextColor(color);
        }
        return this;
    }

    public StConfirmDialog setRightButtonTextColor(int color) {
        if (0 != color) {
            btnConfirm.setTextColor(color);
        }
        return this;
    }
}
