/*
 * Shows a read-only row with a title and a content text taken from a FormListVo. Binding can
 * change the model: a "today" row gets the current date, formatted yyyy-MM-dd, written into both
 * its input content and its value. Other rows show their saved content, or blank text when none is
 * saved.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.util.StDateUtil;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;

public class ContractInputReviewViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final AppCompatTextView tv_content;
    private final ContractInputCallback contractInputCallback;
    private FormListVo data;

    public ContractInputReviewViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        tv_notice = itemView.findViewById(R.id.tv_notice);
        tv_content = itemView.findViewById(com.galravo.ai.R.id.tv_content);
    }

    public void setData(FormListVo data) {
        if (data == null) {
            return;
        }
        this.data = data;
        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }
        // A "today" row is stamped again on every bind, so its stored value holds the date of the
        // latest bind, not the date of first display.
        if (data.getType() != null && data.getType().equals("today")) {
            String currentTime = StDateUtil.getCurrentTime("yyyy-MM-dd");
            data.setCustomizeInputContent(currentTime);
            data.setValue(currentTime);
            tv_content.setText(currentTime);
        } else if (data.getCustomizeInputContent() != null) {
            tv_content.setText(data.getCustomizeInputContent());
        } else {
            tv_content.setText("");
        }
    }
}
