/*
 * Binds a list row that shows a section title and an optional delete control. The title can carry
 * the item's absolute position as a suffix. setData stores the bound item and refreshes the row.
 * The click listener later reads that stored item and passes its absolute position to
 * deleteAdditionalInsurance on the callback.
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

public class ContractInsuranceInputTitleViewHolder extends RecyclerView.ViewHolder {

    private final ContractInputCallback contractInputCallback;

    private final AppCompatTextView tv_notice;
    private final AppCompatTextView tv_delete;

    /**
     * Last item passed to setData, and the delete click reads it. It is null before the first bind
     * or when null was bound; in that case a delete click does nothing.
     */
    private FormListVo data;

    public ContractInsuranceInputTitleViewHolder(@NonNull View itemView, ContractInputCallback callback) {
        super(itemView);
        contractInputCallback = callback;

        tv_notice = itemView.findViewById(R.id.tv_notice);
        tv_delete = itemView.findViewById(R.id.tv_delete);
    }

    @SuppressLint("SetTextI18n")
    public void setData(boolean showDelete, FormListVo data, int listCount) {
        this.data = data;

        // If data or its title is null, tv_notice is not touched, so a recycled row keeps the text
        // from its previous binding.
        if (data != null && data.getTitle() != null) {
            // 位置大于等于1且数量大于1时显示 配置的主题+序号，否则只显示配置的主题。
            boolean showIndex = data.getAbsolutePosition() >= 1 && listCount > 1;
            // Example: title "Insured" at absolute position 2 with listCount 3 gives "Insured2".
            // Position 0, or a listCount of 1, gives just "Insured".
            String showTitle = data.getTitle() + (showIndex ? data.getAbsolutePosition() : "");
            tv_notice.setText(showTitle);
        }

        tv_delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The listener is attached on every bind whatever the visibility. While the view is GONE
        // it cannot receive clicks.
        tv_delete.setOnClickListener(onNonDoubleClickListener);
    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.tv_delete) {
                if (contractInputCallback != null && data != null) {
                    contractInputCallback.deleteAdditionalInsurance(data.getAbsolutePosition());
                }
            }
        }
    };
}
