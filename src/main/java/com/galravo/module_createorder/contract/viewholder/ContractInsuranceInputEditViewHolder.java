/*
 * Binds an editable row of the insurance form to a FormListVo. Unlike the contract edit row, it
 * has no visibility handling and makes no callback calls. setData sets the unit label, allowed
 * characters and length filters from the row type. It restores saved text while the watcher is
 * detached. Each edit then copies the text into both the row's input content and its value.
 */
package com.galravo.module_createorder.contract.viewholder;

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
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.widget.AmountEditText;
import com.galravo.module_login.helper.CheckRuleHelper;

public class ContractInsuranceInputEditViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AmountEditText et_content;
    private final AppCompatTextView tv_unit;
    private final ContractInputCallback contractInputCallback;
    private FormListVo data;

    public ContractInsuranceInputEditViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        tv_notice = itemView.findViewById(R.id.tv_notice);
        et_content = itemView.findViewById(R.id.et_content);
        tv_unit = itemView.findViewById(R.id.tv_unit);
    }

    public void setData(FormListVo data) {
        if (data == null) {
            return;
        }
        this.data = data;
        if (data.getType() != null) {
            tv_unit.setVisibility(data.getType().equals("amount") ? View.VISIBLE : View.GONE);
        } else {
            tv_unit.setVisibility(View.GONE);
        }
        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }
        // Detached before the key listener and text change, so restoring saved text does not run
        // the watcher. Detaching also keeps a recycled holder from holding the watcher twice after
        // it is re-added at the end.
        et_content.removeTextChangedListener(textWatcher);
        String digits = CheckRuleHelper.getInstance().getDigits(data.getType());
        // A null or empty digits string falls back to TextKeyListener, which allows any text.
        if (digits != null && !digits.equals("")) {
            et_content.setKeyListener(DigitsKeyListener.getInstance(digits));
        } else {
            et_content.setKeyListener(TextKeyListener.getInstance());
        }
        et_content.addFilters(TextUtils.equals(data.getType(), "amount"), CheckRuleHelper.getInstance().getDefaultLength(data.getType(), data.getLength()));
        // An empty string counts as no content: the field is cleared and the hint shown, so
        // recycled holders drop the old row's text.
        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            et_content.setText(data.getCustomizeInputContent());
        } else {
            et_content.setText("");
            et_content.setHint("请输入");
        }
        et_content.addTextChangedListener(textWatcher);
    }

    /**
     * Writes into whichever row the data field held at edit time, which is the row most recently
     * passed to setData.
     */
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
