/*
 * Holds the form's bottom row, which only forwards a click on the next button to the
 * BQInputCallback.
 */
package com.galravo.module_createorder.bq.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.bq.callback.BQInputCallback;

public class BQInputBottomViewHolder extends RecyclerView.ViewHolder {

    private final CustomText btn_next;

    private final BQInputCallback bqInputCallback;

    public BQInputBottomViewHolder(
            @NonNull View itemView,
            BQInputCallback bqInputCallback
    ) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;

        this.btn_next = itemView.findViewById(R.id.btn_next);
    }

    /**
     * This row takes no item data, so binding only attaches the click listener, which reports
     * clicks through onNonDoubleClick.
     */
    public void setData() {
        btn_next.setOnClickListener(onNonDoubleClickListener);
    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            // The id check ties the listener to btn_next, and a null callback turns the click into
            // a no-op.
            if (v.getId() == R.id.btn_next) {
                if (bqInputCallback != null) {
                    bqInputCallback.onNextButtonClicked();
                }
            }
        }
    };
}
