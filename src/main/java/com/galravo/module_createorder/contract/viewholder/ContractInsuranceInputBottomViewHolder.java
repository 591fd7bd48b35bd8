/*
 * Footer row holding a next button and an optional add-insurance link. setData sets the link's
 * visibility and text. One shared listener dispatches on the clicked view's id, calling
 * onNextButtonClicked or addAdditionalInsurance on the callback.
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

public class ContractInsuranceInputBottomViewHolder extends RecyclerView.ViewHolder {

    private final CustomText btn_next;
    private final AppCompatTextView tv_add_insurance;
    private final ContractInputCallback contractInputCallback;

    public ContractInsuranceInputBottomViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        btn_next = itemView.findViewById(R.id.btn_next);
        tv_add_insurance = itemView.findViewById(R.id.tv_add_insurance);
    }

    /**
     * The button is always clickable. The link is shown only when visibility is true. A null
     * notice leaves the link's current text unchanged, whether from the layout or an earlier bind.
     */
    public void setData(boolean visibility, String notice) {
        btn_next.setOnClickListener(onNonDoubleClickListener);
        tv_add_insurance.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tv_add_insurance.setOnClickListener(onNonDoubleClickListener);
        if (notice != null) {
            tv_add_insurance.setText(notice);
        }
    }

    /**
     * Both views share this single instance, so the view id decides which callback method runs. A
     * null callback makes either click do nothing.
     */
    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_next) {
                if (contractInputCallback != null) {
                    contractInputCallback.onNextButtonClicked();
                }
            } else if (i == R.id.tv_add_insurance) {
                if (contractInputCallback != null) {
                    contractInputCallback.addAdditionalInsurance();
                }
            }
        }
    };

}
