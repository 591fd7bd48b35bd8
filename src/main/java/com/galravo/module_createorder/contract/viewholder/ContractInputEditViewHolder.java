/*
 * Binds one FormListVo row of a RecyclerView form to an editable text field and writes every edit
 * back into that row object. setData shows or collapses the row, then sets the unit label, allowed
 * characters and length filters from the row type. It restores saved text while the shared
 * textWatcher is detached, so restoring does not count as a user edit. After each edit the watcher
 * copies the text into both the input content and the value, then notifies the callback. A
 * "certNo" row notifies once its text reaches 18 characters; any other row notifies only when
 * relativeRelationExist was passed as true.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.log.CLog;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.widget.AmountEditText;
import com.galravo.module_login.helper.CheckRuleHelper;

public class ContractInputEditViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintLayout cl_root;
    private final AppCompatTextView tv_notice;
    private final AmountEditText et_content;
    private final AppCompatTextView tv_unit;
    private final ContractInputCallback contractInputCallback;
    private FormListVo data;
    /**
     * Replaced on every setData call; it decides whether edits to rows whose key is not "certNo"
     * call onRelativeRelationContentChanged.
     */
    private boolean relativeRelationExist;


    public ContractInputEditViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        cl_root = itemView.findViewById(R.id.cl_root);
        tv_notice = itemView.findViewById(R.id.tv_notice);
        et_content = itemView.findViewById(R.id.et_content);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        relativeRelationExist = false;
    }

    public void setData(FormListVo data, boolean visibility, boolean relativeRelationExist) {
        if (data == null) {
            return;
        }
        this.relativeRelationExist = relativeRelationExist;
        this.data = data;
        cl_root.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // GONE alone may leave the row's space in the list, so hidden rows also get height 0.
        // WRAP_CONTENT restores the natural height when a recycled holder is shown again.
        ViewGroup.LayoutParams layoutParams = cl_root.getLayoutParams();
        if (visibility) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = 0;
        }
        cl_root.setLayoutParams(layoutParams);
        // A null type hides the unit; only the "amount" type shows it.
        if (data.getType() != null) {
            tv_unit.setVisibility(data.getType().equals("amount") ? View.VISIBLE : View.GONE);
        } else {
            tv_unit.setVisibility(View.GONE);
        }
        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }
        // A null or empty digits string falls back to TextKeyListener, which accepts any text; a
        // non-empty string limits typing to those characters.
        String digits = CheckRuleHelper.getInstance().getDigits(data.getType());
        if (digits != null && !digits.equals("")) {
            et_content.setKeyListener(DigitsKeyListener.getInstance(digits));
        } else {
            et_content.setKeyListener(TextKeyListener.getInstance());
        }
        et_content.addFilters(TextUtils.equals(data.getType(),"amount"),CheckRuleHelper.getInstance().getDefaultLength(data.getType(), data.getLength()));
        // The watcher must be detached before setText, or restoring the saved text would run
        // afterTextChanged and fire callbacks. Detaching also keeps a recycled holder from
        // stacking a second copy when it is re-added below.
        et_content.removeTextChangedListener(textWatcher);
        // An empty string is handled like null: the field is cleared and the hint shown, so a
        // recycled holder never keeps the previous row's text.
        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            et_content.setText(data.getCustomizeInputContent());
            CLog.e("202211301702",getBindingAdapterPosition()+"//"+data.getCustomizeInputContent());
        } else {
            CLog.e("202211301702",getBindingAdapterPosition()+"//请输入");
            et_content.setText("");
            et_content.setHint("请输入");
        }
        CLog.e("202211301702",getBindingAdapterPosition()+"//"+TextUtils.equals(data.getType(),"amount")+"//"+CheckRuleHelper.getInstance().getDefaultLength(data.getType(), data.getLength()));
        et_content.addTextChangedListener(textWatcher);
    }

    /**
     * The watcher reads the data field when an edit happens, so it always writes into the row most
     * recently bound by setData.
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
            CLog.e("202211301702",getBindingAdapterPosition()+"//"+s.toString());
            data.setCustomizeInputContent(s.toString());
            data.setValue(s.toString());
            if (data.getKey() != null&& data.getKey().equals("certNo")) {
                if (contractInputCallback != null) {
                    // For example, 17 characters trigger nothing, and the 18th sends the full
                    // string. Each later character sends it again.
                    if (s.toString().length() >= 18) {
                        contractInputCallback.onIdentificationNumberChanged(data.getAbsolutePosition(), s.toString(), data.getTitle(), data.getLength());
                    }
                }
            } else {
                if (relativeRelationExist) {
                    if (contractInputCallback != null) {
                        contractInputCallback.onRelativeRelationContentChanged();
                    }
                }
            }
        }
    };
}
