/*
 * An EditText whose filters cap the length and, for amounts, accept only digits with at most one
 * dot and two decimals.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 录入框：限制长度；金额类型另限制最多两位小数、只有一个小数点
 */
public class AmountEditText extends AppCompatEditText {

    public AmountEditText(Context context) {
        super(context);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 替换已有的过滤器
     *
     * @param isAmount  是否金额
     * @param maxLength 最大长度
     */
    public void addFilters(boolean isAmount, int maxLength) {
        // setFilters replaces the whole filter array, so any filter set earlier is dropped.
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        if (isAmount) {
            // The length filter runs first, and the dot counts toward maxLength.
            setFilters(new InputFilter[]{lengthFilter, AMOUNT_FILTER});
        } else {
            setFilters(new InputFilter[]{lengthFilter});
        }
    }

    private static final InputFilter AMOUNT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text is rebuilt as it would read after the edit, then tested as a whole. Typing
            // "4" after "12.3" gives "12.34", which passes; a further "5" gives "12.345", which
            // fails.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            // Returning null keeps the edit. An empty result is allowed so the field can be
            // cleared; "12.", ".5" and "." also match.
            if (result.isEmpty() || result.matches("^\\d*(\\.\\d{0,2})?$")) {
                return null;
            }
            // Returning "" drops the typed or pasted text, so an edit like "1.2.3" never appears.
            return "";
        }
    };
}
