/*
 * TextView for a selection field. A chosen value is shown in the content colour, and the prompt
 * text in the hint colour. Each setter sets the colour before the text, so the colour always
 * matches the last call.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galravo.app.R;

/**
 * 选择项的内容：已选内容用正文色，未选时的提示（如“请选择”）用提示色
 */
public class ColorfulTextView extends AppCompatTextView {

    public ColorfulTextView(Context context) {
        super(context);
    }

    public ColorfulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        setTextColor(ContextCompat.getColor(getContext(), R.color.contract_text_content));
        setText(content);
    }

    public void setContentToSelect(String hint) {
        setTextColor(ContextCompat.getColor(getContext(), R.color.contract_text_hint));
        setText(hint);
    }
}
