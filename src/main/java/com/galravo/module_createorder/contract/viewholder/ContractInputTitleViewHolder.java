/*
 * Renders a form group header whose delete action forwards to the callback. Rows with
 * absolutePosition 3 or more act as repeatable insured groups. They get a number appended to the
 * title when size is above 1, and they can show a delete action when visibility is true. A click
 * passes through the OnNonDoubleClickListener and calls deleteInsured with the bound row's
 * absolutePosition.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;

public class ContractInputTitleViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AppCompatTextView tv_delete;
    private final ContractInputCallback contractInputCallback;
    private FormListVo data;


    public ContractInputTitleViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        tv_notice = itemView.findViewById(R.id.tv_notice);
        tv_delete = itemView.findViewById(R.id.tv_delete);
    }

    @SuppressLint("SetTextI18n")
    public void setData(boolean visibility, FormListVo data, int size) {
        this.data = data;
        if (data != null) {
            if (data.getTitle() != null) {
                // Example: with size 2, absolutePosition 3 appends "1" and absolutePosition 4
                // appends "2". Position 2, or a size of 1, appends nothing.
                boolean showIndex = data.getAbsolutePosition() >= 3 && size > 1;
                tv_notice.setText(data.getTitle() + (showIndex ? (data.getAbsolutePosition() - 2) : ""));
            }
        }
        // A null data object hides the delete action, as do rows below position 3.
        tv_delete.setVisibility(visibility && data != null && data.getAbsolutePosition() >= 3 ? View.VISIBLE : View.GONE);
        // The listener reads the data field at click time, so the delete targets the row most
        // recently bound.
        tv_delete.setOnClickListener(onNonDoubleClickListener);
    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_delete) {
                if (contractInputCallback != null&& data != null) {
                    contractInputCallback.deleteInsured(data.getAbsolutePosition());
                }
            }
        }
    };
}
