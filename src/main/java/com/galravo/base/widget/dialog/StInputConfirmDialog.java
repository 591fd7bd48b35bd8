/*
 * Input dialog with an editable field, a title, and cancel and confirm buttons, using
 * st_dialog_input_confirm. initView binds the views. clearInput and getInput check the input field
 * for null, so they still work before that; the other setters assume it is bound. Text setters
 * fall back to resources or fixed text on empty input, while colors of 0 and null listeners are
 * ignored. Setters return this.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.base.CommonApplication;
import com.galravo.sample.common.R;

/**
 * 输入确认弹窗
 */

public class StInputConfirmDialog extends StBaseDialog {
    private TextView tvTitle;
    private EditText etInput;
    private TextView btnCancel;
    private TextView btnConfirm;

    public StInputConfirmDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_input_confirm;
    }

    public StInputConfirmDialog clearInput() {
        if (null != etInput) {
            etInput.setText("");
        }
        return this;
    }

    public String getInput() {
        // Returns null while the field is unbound. Otherwise it returns the trimmed text, which is
        // "" when only spaces were typed.
        if (null != etInput) {
            return etInput.getText().toString().trim();
        }
        return null;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etInput = findViewById(R.id.et_input);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public StInputConfirmDialog setCancelListener(View.OnClickListener listener) {
        if (null != listener) {
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StInputConfirmDialog setConfirmListener(View.OnClickListener listener) {
        if (null != listener) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StInputConfirmDialog setInputContent(String content) {
        // Null becomes "", so the field is cleared rather than given a null value.
        etInput.setText(TextUtils.isEmpty(content) ? "" : content);
        return this;
    }

    public StInputConfirmDialog setInputHint(String hint) {
        // A null or empty hint is replaced by a fixed default prompt.
        etInput.setHint(TextUtils.isEmpty(hint) ? "请输入" : hint);
        return this;
    }

    public StInputConfirmDialog setLeftButtonText(CharSequence text) {
        // Null or empty text falls back to the cancel string resource.
        btnCancel.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        return this;
    }

    public StInputConfirmDialog setLeftButtonTextColor() {
        // Passes 0, the "no change" value, so the cancel button keeps its current color.
        return setLeftButtonTextColor(0);
    }

    public StInputConfirmDialog setRightButtonText(CharSequence text) {
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StInputConfirmDialog setRightButtonTextColor() {
        return setRightButtonTextColor(0);
    }

    public StInputConfirmDialog setTitle(String title) {
        tvTitle.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.tip) : title);
        return this;
    }

    public StInputConfirmDialog setLeftButtonTextColor(int color) {
        // 0 is skipped, keeping the color from the layout.
        if (0 != color) {
            btnCancel.setTextColor(color);
        }
        return this;
    }

    public StInputConfirmDialog setRightButtonTextColor(int color) {
        if (0 != color) {
            btnConfirm.setTextColor(color);
        }
        return this;
    }
}
