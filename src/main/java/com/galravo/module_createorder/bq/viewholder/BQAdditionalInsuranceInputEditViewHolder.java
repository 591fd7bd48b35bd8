/*
 * Binds one text-entry row of the additional insurance form to a FormListVo, showing its title, a
 * unit label for amount fields and its stored entry. setData picks the key listener and input
 * filters from CheckRuleHelper by the item's type and loads the stored text while the watcher is
 * detached. After that, the watcher copies each edit into both the item's customize input content
 * and its value.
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

public class BQAdditionalInsuranceInputEditViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AmountEditText et_content;
    private final AppCompatTextView tv_unit;

    private final BQInputCallback bqInputCallback;

    public BQAdditionalInsuranceInputEditViewHolder(
            @NonNull View itemView,
            BQInputCallback bqInputCallback
    ) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;

        this.tv_notice = itemView.findViewById(R.id.tv_notice);
        this.et_content = itemView.findViewById(R.id.et_content);
        this.tv_unit = itemView.findViewById(R.id.tv_unit);
    }

    private FormListVo data;

    public void setData(FormListVo data) {

        if (data == null) {
            return;
        }

        this.data = data;

        // The unit label shows only when the type is exactly "amount"; a null type hides it.
        if (data.getType() != null) {
            this.tv_unit.setVisibility(data.getType().equals("amount") ? View.VISIBLE : View.GONE);
        } else {
            this.tv_unit.setVisibility(View.GONE);
        }

        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }


        // The watcher is detached before the text changes because data already points at the new
        // item, and setText would otherwise copy the shown text into its value, for example
        // writing "" over the value when no entry is stored.
        et_content.removeTextChangedListener(textWatcher);

        // Null or empty digits from CheckRuleHelper mean free text; otherwise DigitsKeyListener
        // accepts only the listed characters.
        String digits = CheckRuleHelper.getInstance().getDigits(data.getType());
        if (digits == null || digits.equals("")) {
            et_content.setKeyListener(TextKeyListener.getInstance());
        } else {
            et_content.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        et_content.addFilters(TextUtils.equals(data.getType(), "amount"), CheckRuleHelper.getInstance().getDefaultLength(data.getType(), data.getLength()));

        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            et_content.setText(data.getCustomizeInputContent());
        } else {
            et_content.setText("");
            et_content.setHint("请输入");
        }

        // The watcher is reattached last so that only user edits made from here on reach the item.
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
            data.setCustomizeInputContent(s.toString());
            data.setValue(s.toString());
        }

    };
}
