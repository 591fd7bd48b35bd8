/*
 * Binds a choose-from-list row of the form to a FormListVo. A click on the content view opens an
 * options picker that lists the key of every FormDataVo in the item's data. Choosing a key stores
 * it as both the customize input content and the value, and shows it in the row. On bind, the row
 * shows the stored choice or a prompt to select one.
 */
package com.galravo.module_createorder.bq.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class BQInputSelectViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final ColorfulTextView ctv_content;

    private final BQInputCallback bqInputCallback;

    private final Context context;

    public BQInputSelectViewHolder(
            @NonNull View itemView,
            BQInputCallback bqInputCallback,
            Context context
    ) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;
        this.context = context;

        this.tv_notice = itemView.findViewById(R.id.tv_notice);
        this.ctv_content = itemView.findViewById(R.id.ctv_content);
    }

    private FormListVo data;

    private void showPicker() {
        List<String> dataList = new ArrayList<>();
        // The picker lists only the keys, in data order, so options1 is an index into dataList.
        for (FormDataVo vo : data.getData()) {
            dataList.add(vo.getKey());
        }

        OptionsPickerView<String> pickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(
                context, (options1, option2, options3, v) -> {

                    // An index outside dataList shows a toast and returns instead of throwing.
                    if (options1 >= dataList.size()) {
                        StToastUtil.showShort("数据有误");
                        return;
                    }

                    String content = dataList.get(options1);
                    // A null or empty key is not stored; the user sees the same toast and the row
                    // keeps its previous content.
                    if (content == null || content.length() == 0) {
                        StToastUtil.showShort("数据有误");
                        return;
                    }

                    data.setCustomizeInputContent(content);
                    data.setValue(content);

                    ctv_content.setContent(content);

                }
        );
        pickerView.setPicker(dataList);
        // The picker is built and filled before this check, but with no keys it is never shown and
        // a toast appears instead.
        if (dataList.size() == 0) {
            StToastUtil.showShort("数据有误");
            return;
        }
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

    public void setData(FormListVo data) {

        if (data == null) {
            return;
        }

        this.data = data;

        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }

        // A stored non-empty choice is shown as the content; otherwise the select prompt is set
        // instead of any earlier choice.
        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            ctv_content.setContent(data.getCustomizeInputContent());
        } else {
            ctv_content.setContentToSelect("请选择");
        }

        ctv_content.setOnClickListener(onNonDoubleClickListener);
    }


    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.ctv_content) {
                // showPicker reads the data field, so the picker lists the options of the item
                // bound most recently.
                showPicker();
            }
        }
    };
}
