/*
 * Binds the footer row of the insurance list. The next button is wired on each bind. The
 * add-insurance link has its visibility and label set per bind. Both views share one listener,
 * which dispatches by view id to onNextButtonClicked or addMainInsurance on the callback. Nothing
 * is sent when the callback is null.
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

public class ContractInsuranceReviewBottomViewHolder extends RecyclerView.ViewHolder {
    private final CustomText btn_next;
    private final AppCompatTextView tv_add_insurance;
    private final ContractInputCallback contractInputCallback;

    public ContractInsuranceReviewBottomViewHolder(@NonNull View itemView, ContractInputCallback callback) {
        super(itemView);
        contractInputCallback = callback;

        btn_next = itemView.findViewById(R.id.btn_next);
        tv_add_insurance = itemView.findViewById(R.id.tv_add_insurance);
    }

    public void setData(boolean showAdd, String addInsuranceHint) {
        btn_next.setOnClickListener(onNonDoubleClickListener);

        tv_add_insurance.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        tv_add_insurance.setOnClickListener(onNonDoubleClickListener);
        // A null hint leaves the link with its earlier or layout-defined text instead of clearing
        // it.
        if (addInsuranceHint != null) {
            tv_add_insurance.setText(addInsuranceHint);
        }
    }

    /**
     * One instance serves both views, so the id check alone decides which callback method runs.
     * Any other id is ignored.
     */
    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_next) {
                if (contractInputCallback != null) {
                    contractInputCallback.onNextButtonClicked();
                }
            } else if (id == R.id.tv_add_insurance) {
                if (contractInputCallback != null) {
                    contractInputCallback.addMainInsurance();
                }
            }
        }
    };

}
