/*
 * Tab label whose size and weight follow its selected state: 17sp bold when selected, 15sp normal
 * otherwise. The size and weight change on every setSelected call. The constructors do not apply
 * them, so until the first call the size from layout or defaults is used.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 标签文字：选中时字号变大并加粗
 */
public class SizeTextView extends AppCompatTextView {
    private static final float NORMAL_SIZE_SP = 15f;
    private static final float SELECTED_SIZE_SP = 17f;

    public SizeTextView(Context context) {
        super(context);
    }

    public SizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? SELECTED_SIZE_SP : NORMAL_SIZE_SP);
        // Passing null with a style uses the default font family in that style, so any typeface
        // set earlier is replaced.
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
