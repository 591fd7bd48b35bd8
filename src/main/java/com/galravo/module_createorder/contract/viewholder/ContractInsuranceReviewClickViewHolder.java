/*
 * Binds a summary row for one entered main insurance in the review list. The label is the given
 * hint followed by the row's adapter position, and the value, unit and arrow views are hidden. A
 * tap on the root asks the callback to edit the entry, and a long press asks it to delete it. Both
 * handlers read getBindingAdapterPosition() when the event happens instead of using a stored
 * index.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;

public class ContractInsuranceReviewClickViewHolder extends RecyclerView.ViewHolder {
    private final ConstraintLayout cl_root;
    private final AppCompatTextView tv_notice;
    private final ColorfulTextView ctv_content;
    private final AppCompatTextView tv_unit;
    private final AppCompatImageView iv_right_arrow;

    private final ContractInputCallback contractInputCallback;

    public ContractInsuranceReviewClickViewHolder(@NonNull View itemView, ContractInputCallback callback) {
        super(itemView);
        contractInputCallback = callback;

        cl_root = itemView.findViewById(R.id.cl_root);
        tv_notice = itemView.findViewById(R.id.tv_notice);
        ctv_content = itemView.findViewById(R.id.ctv_content);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        iv_right_arrow = itemView.findViewById(R.id.iv_right_arrow);
    }

    @SuppressLint("SetTextI18n")
    public void setData(String mainInsuranceHint) {
        // 用bindingAdapterPosition作为序号
        tv_notice.setText(mainInsuranceHint + getBindingAdapterPosition());

        cl_root.setOnClickListener(onNonDoubleClickListener);

        // All three views are hidden on every bind, so this row type never shows a value, unit or
        // arrow.
        iv_right_arrow.setVisibility(View.GONE);
        tv_unit.setVisibility(View.GONE);
        ctv_content.setVisibility(View.GONE);

        cl_root.setOnLongClickListener(onLongClickListener);
    }

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (contractInputCallback != null) {
                // The position is passed as read. While the holder has no bound position this is
                // RecyclerView.NO_POSITION (-1).
                contractInputCallback.deleteInsuranceInformation(getBindingAdapterPosition());
            }
            // Returning true consumes the long press, so the normal click listener is not also
            // triggered for the same gesture.
            return true;
        }
    };

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.cl_root) {
                if (contractInputCallback != null) {
                    contractInputCallback.editMainInsurance(getBindingAdapterPosition());
                }
            }

        }
    };

}
