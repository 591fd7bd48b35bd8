/*
 * Binds the footer row of a contract form list. The row has a next button that is always wired,
 * plus an optional add button whose visibility and text come from setData. Both clicks go through
 * one debounced listener that dispatches on view id to ContractInputCallback, and with a null
 * callback the clicks do nothing.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;

public class ContractInputBottomViewHolder extends RecyclerView.ViewHolder {
    private final ContractInputCallback contractInputCallback;
    private final CustomText btn_next;
    private final AppCompatTextView tv_add_insurance;
    /**
     * ContractInputBottomViewHolder 底部带下一步或者新增险种（新增险种是外加的，传参数控制）的holder
     *
     * @param itemView  itemView
     * @param contractInputCallback 合同表单回调，个人表单和被保人表单会有所不同
     */
    public ContractInputBottomViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        btn_next = itemView.findViewById(R.id.btn_next);
        tv_add_insurance = itemView.findViewById(R.id.tv_add_insurance);
    }

    /**
     * Both listeners are set again on every bind. A null addButtonText keeps whatever text the
     * view already has, which on a recycled holder may be text from an earlier bind.
     */
    public void setData(boolean needShowAddInsButton,String addButtonText) {
        btn_next.setOnClickListener(onNonDoubleClickListener);
        tv_add_insurance.setVisibility(needShowAddInsButton ? View.VISIBLE : View.GONE);
        tv_add_insurance.setOnClickListener(onNonDoubleClickListener);
        if (addButtonText != null) tv_add_insurance.setText(addButtonText);

    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.btn_next){
                if (contractInputCallback != null) {
                    contractInputCallback.onNextButtonClicked();
                }
            }else if(viewId == R.id.tv_add_insurance){
                if (contractInputCallback != null) {
                    // The add button reports through addInsured; no other callback method is
                    // called for it.
                    contractInputCallback.addInsured();
                }
            }
        }
    };
}
