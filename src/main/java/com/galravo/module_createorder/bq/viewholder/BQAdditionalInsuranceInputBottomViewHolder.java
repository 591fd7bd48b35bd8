/*
 * Binds the bottom row of the additional-insurance input list: a next button and an add-insurance
 * link. Both are routed through one shared click listener to the BQInputCallback, and a null
 * callback makes clicks do nothing.
 */
package com.galravo.module_createorder.bq.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.bq.callback.BQInputCallback;

public class BQAdditionalInsuranceInputBottomViewHolder extends RecyclerView.ViewHolder {

    private final CustomText btn_next;
    private final AppCompatTextView tv_add_insurance;
    /**
     * One listener instance serves both views and tells them apart by view id.
     */
    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_next) {
                //点击下一步
                if (BQAdditionalInsuranceInputBottomViewHolder.this.bqInputCallback != null){
                    BQAdditionalInsuranceInputBottomViewHolder.this.bqInputCallback.onNextButtonClicked();
                }
            } else if (id == R.id.tv_add_insurance) {
                //点击添加险种
                if (BQAdditionalInsuranceInputBottomViewHolder.this.bqInputCallback != null){
                    BQAdditionalInsuranceInputBottomViewHolder.this.bqInputCallback.addInsurance();
                }
            }
        }
    };
    private final BQInputCallback bqInputCallback;

    public BQAdditionalInsuranceInputBottomViewHolder(@NonNull View itemView, BQInputCallback bqInputCallback) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;
        this.btn_next = (CustomText) itemView.findViewById(R.id.btn_next);
        this.tv_add_insurance = (AppCompatTextView) itemView.findViewById(R.id.tv_add_insurance);
    }

    public void setData(boolean businessInfoSize, String btnNextName) {

        // The listeners are set again on every bind, but always as the same instance, so
        // setOnClickListener just replaces it and rebinding adds no extra handlers.
        this.btn_next.setOnClickListener(onNonDoubleClickListener);

        // The flag alone decides whether the add-insurance link shows; when false it is GONE and
        // takes no space.
        this.tv_add_insurance.setVisibility(businessInfoSize == true ? View.VISIBLE : View.GONE);
        this.tv_add_insurance.setOnClickListener(onNonDoubleClickListener);

        // A non-null btnNextName replaces the add-insurance link's text, not the next button's;
        // null keeps whatever text the view already has.
        if (btnNextName != null){
            tv_add_insurance.setText(btnNextName);
        }
    }
}
