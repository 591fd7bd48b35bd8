/*
 * Binds a plain text-entry row of the form to a FormListVo. It sets the title, a key listener and
 * input filters chosen by the item's type through CheckRuleHelper, and either the stored entry or
 * an empty field with a hint. A TextWatcher is attached only after the stored text is loaded, and
 * it writes each later edit into both the item's customize input content and its value.
 */
package com.galravo.module_createorder.bq.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.widget.AmountEditText;
import com.galravo.module_login.helper.CheckRuleHelper;

public class BQInputEditViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AmountEditText et_content;

    private final BQInputCallback bqInputCallback;

    public BQInputEditViewHolder(
            @NonNull View itemView,
            BQInputCallback bqInputCallback
    ) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;

        this.tv_notice = itemView.findViewById(R.id.tv_notice);
        this.et_content = itemView.findViewById(R.id.et_content);
    }

    private FormListVo data;

    public void setData(FormListVo data) {

        if (data == null) {
            return;
        }

        this.data = data;

        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }
        // Null or empty digits from CheckRuleHelper mean free text; otherwise DigitsKeyListener
        // accepts only the listed characters.
        String digits = CheckRuleHelper.getInstance().getDigits(data.getType());
        if (digits == null || digits.equals("")) {
            et_content.setKeyListener(TextKeyListener.getInstance());
        } else {
            et_content.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

        // The watcher from an earlier bind is detached during these setText calls, so showing the
        // new item's text does not write into its value.
        et_content.removeTextChangedListener(textWatcher);
        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            et_content.setText(data.getCustomizeInputContent());
        } else {
            et_content.setText("");
            et_content.setHint("请输入");
        }

        // These filters are added after the stored text is set, so they do not apply to the text
        // loaded above. The flag marks the "amount" type, and the length comes from
        // CheckRuleHelper using the item's own length.
        et_content.addFilters(TextUtils.equals(data.getType(), "amount"), CheckRuleHelper.getInstance().getDefaultLength(data.getType(), data.getLength()));

        // Removing the watcher again before adding it means it is attached only once on this
        // holder, however often the holder is rebound.
        et_content.removeTextChangedListener(textWatcher);
        et_content.addTextChangedListener(textWatcher);


    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields get the same string, so the value always mirrors the entered text.
            data.setCustomizeInputContent(s.toString());
            data.setValue(s.toString());
        }

    };
}
