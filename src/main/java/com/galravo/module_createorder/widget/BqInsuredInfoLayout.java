/*
 * A form row with index 0 and no numbering whose title, hint, allowed characters, length, arrow
 * and click handler are set by the caller. The base render still runs in the constructor, so these
 * methods override what it set from the FormListVo type.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_login.listener.OnComponentClickListener;

/**
 * 纸质保全基本信息的一行（字段名 + 录入框）
 */
public class BqInsuredInfoLayout extends InsuredInfoChildLayout {

    public BqInsuredInfoLayout(Context context, FormListVo renderVo, int componentHeight) {
        // The base constructor has already called render by the time this returns.
        super(context, renderVo, 0, false, componentHeight);
    }

    public void render(String title, boolean isInput) {
        tvTitle.setText(title);
        String placeholder = getRenderVo().getPlaceholder();
        // The placeholder from the FormListVo wins; otherwise the hint depends on isInput.
        etValue.setHint(TextUtils.isEmpty(placeholder) ? (isInput ? "请输入" : "请选择") : placeholder);
    }

    public void setEditTextDigits(String digits) {
        // An empty digits string keeps the current key listener.
        if (TextUtils.isEmpty(digits)) return;
        etValue.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 金额类型多留3位给小数点和两位小数
     */
    public void setEditTextLength(boolean isAmount, int length) {
        // Amounts get 3 extra characters: a length of 10 allows "1234567890.12", 13 characters.
        // Other filters are replaced.
        etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isAmount ? length + 3 : length)});
    }

    public void setComponentArrowVisible(int visible) {
        componentArrow.setVisibility(visible);
    }

    public void setEditTextClickable(OnComponentClickListener listener) {
        // The field stops taking focus so a tap opens no keyboard and goes only to componentClick.
        etValue.setFocusable(false);
        etValue.setCursorVisible(false);
        etValue.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                listener.componentClick();
            }
        });
    }
}
