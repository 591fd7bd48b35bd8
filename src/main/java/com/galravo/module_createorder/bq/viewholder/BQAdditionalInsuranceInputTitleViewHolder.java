/*
 * Shows the heading row of one additional insurance entry, numbered by its absolute position. The
 * caller chooses whether the row shows a delete button, and a click on it asks the callback to
 * delete the entry at that position.
 */
package com.galravo.module_createorder.bq.viewholder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_createorder.bq.callback.BQInputCallback;

public class BQAdditionalInsuranceInputTitleViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AppCompatTextView tv_delete;

    private final BQInputCallback bqInputCallback;

    public BQAdditionalInsuranceInputTitleViewHolder(
            @NonNull View itemView,
            BQInputCallback bqInputCallback
    ) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;

        this.tv_notice = itemView.findViewById(R.id.tv_notice);
        this.tv_delete = itemView.findViewById(R.id.tv_delete);
    }

    private FormListVo data;

    @SuppressLint("SetTextI18n")
    public void setData(boolean isVisibleDelete, FormListVo data) {
        this.data = data;

        if (data != null && data.getTitle() != null) {
            // The number is one-based: an absolute position of 0 shows the title followed by 1,
            // and position 2 shows it followed by 3.
            tv_notice.setText(data.getTitle() + (data.getAbsolutePosition() + 1));
        }
        tv_delete.setVisibility(isVisibleDelete ? View.VISIBLE : View.GONE);
        // The listener reads the data field at click time, so a rebind changes which position a
        // later click deletes; with null data the click does nothing.
        tv_delete.setOnClickListener(onNonDoubleClickListener);


    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.tv_delete) {
                if (bqInputCallback != null && data != null) {
                    bqInputCallback.deleteInsurance(data.getAbsolutePosition());
                }
            }
        }
    };


}
