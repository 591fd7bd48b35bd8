/*
 * Binds a title row in the review list: setData writes the given title and shows or hides the
 * delete view. The constructor stores the callback, and setData attaches no click listener to the
 * delete view.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;

public class ContractInsuranceReviewTitleViewHolder extends RecyclerView.ViewHolder {

    private final ContractInputCallback contractInputCallback;

    private final AppCompatTextView tv_notice;
    private final AppCompatTextView tv_delete;

    public ContractInsuranceReviewTitleViewHolder(@NonNull View itemView, ContractInputCallback callback) {
        super(itemView);
        contractInputCallback = callback;

        tv_notice = itemView.findViewById(R.id.tv_notice);
        tv_delete = itemView.findViewById(R.id.tv_delete);
    }

    @SuppressLint("SetTextI18n")
    public void setData(boolean showDelete, String title) {
        // A null title leaves the view empty, because TextView treats null text as empty.
        tv_notice.setText(title);
        tv_delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }


}
