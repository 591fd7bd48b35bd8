/*
 * Binds a selection-style form row: a title, the chosen content or a select placeholder, and an
 * action run when the content is tapped. The row type picks the action. Main product, additional
 * product and insured selection go to the callback with the adapter position. "picker" rows build
 * a one-column picker from the row's FormDataVo list, and the two period types build two-column
 * pickers from PaperOrderInfoInputOptions lists. Each picker choice writes the result into the
 * row's input content, its value and the visible text. A new picker is created on every tap and
 * replaces optionsPickerView.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.module_orderCreatePaper.base.constant.PaperOrderInfoInputOptions;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class ContractInsuranceInputClickViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final ColorfulTextView ctv_content;
    private final AppCompatTextView tv_unit;
    private final ContractInputCallback contractInputCallback;
    private FormListVo data;
    private final AppCompatImageView iv_right_arrow;
    /**
     * Reassigned each time a picker opens, so it holds only the latest dialog.
     */
    private OptionsPickerView<String> optionsPickerView;
    private final Context context;

    public ContractInsuranceInputClickViewHolder(@NonNull View itemView, ContractInputCallback contractInputCallback, Context context) {
        super(itemView);
        this.contractInputCallback = contractInputCallback;
        this.context = context;
        tv_notice = itemView.findViewById(R.id.tv_notice);
        ctv_content = itemView.findViewById(R.id.ctv_content);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        iv_right_arrow = itemView.findViewById(R.id.iv_right_arrow);
    }

    public void setData(FormListVo data) {
        if (data == null) {
            return;
        }
        this.data = data;
        // "amount" rows show the unit and hide the arrow; every other type shows the arrow and no
        // unit.
        tv_unit.setVisibility(data.getType().equals("amount") ? View.VISIBLE : View.GONE);
        iv_right_arrow.setVisibility(data.getType().equals("amount") ? View.GONE : View.VISIBLE);
        if (data.getTitle() != null) {
            tv_notice.setText(data.getTitle());
        }
        // Null or empty content shows the placeholder via setContentToSelect instead of
        // setContent.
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
            int id = v.getId();
            if (id == R.id.ctv_content) {
                // Types not listed fall to default, so the tap does nothing.
                switch (data.getType()) {
                    case "main_insurance_select" :
                        if (contractInputCallback != null) {
                            // The second argument is true only for the row at absolutePosition 0.
                            contractInputCallback.selectProduct(getBindingAdapterPosition(), data.getAbsolutePosition() == 0);
                        }
                        break;
                    // Makes the same call as the main product case; only the absolutePosition
                    // check tells the two apart.
                    case "additional_insurance_select" :
                        if (contractInputCallback != null) {
                            contractInputCallback.selectProduct(getBindingAdapterPosition(), data.getAbsolutePosition() == 0);
                        }
                        break;
                    case "insurant_select":
                        if (contractInputCallback != null) {
                            contractInputCallback.selectInsured(getBindingAdapterPosition());
                        }
                        break;
                    case "picker":
                        showPicker();
                        break;
                    case "insurance_period_picker":
                        // options1 indexes the duration number list and options2 the duration unit
                        // list, matching the two lists passed to setNPicker.
                        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (options1, options2, options3, v1) -> {
                            String insuranceDurationNumber = PaperOrderInfoInputOptions.getInsuranceDurationNumberList().get(options1);
                            String mainInsuranceDuration = PaperOrderInfoInputOptions.getMainInsuranceDurationList().get(options2);
                            // If the chosen number entry equals "至终身", it is used alone and the
                            // unit is dropped. Otherwise the number and unit strings are joined
                            // with no separator.
                            String content =  "至终身".equals(insuranceDurationNumber) ? "至终身" : insuranceDurationNumber + mainInsuranceDuration;
                            data.setCustomizeInputContent(content);
                            data.setValue(content);
                            ctv_content.setContent(content);
                        });
                        // The third list is null, so the picker has only two columns.
                        optionsPickerView.setNPicker(PaperOrderInfoInputOptions.getInsuranceDurationNumberList(), PaperOrderInfoInputOptions.getMainInsuranceDurationList(), null);
                        // show is skipped if the dialog already reports it is showing.
                        if (!optionsPickerView.isShowing()) {
                            optionsPickerView.show();
                        }
                        break;
                    case "payment_period_picker":
                        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (options1, options2, options3, v1) -> {
                            String paymentPeriodNumber = PaperOrderInfoInputOptions.getPaymentPeriodNumberList().get(options1);
                            String mainInsurancePaymentPeriod = PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList().get(options2);
                            // Unlike the duration case, there is no special entry: the number and
                            // unit are always joined.
                            String content = paymentPeriodNumber + mainInsurancePaymentPeriod;
                            data.setCustomizeInputContent(content);
                            data.setValue(content);
                            ctv_content.setContent(content);
                        });
                        optionsPickerView.setNPicker(PaperOrderInfoInputOptions.getPaymentPeriodNumberList(), PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList(), null);
                        if (!optionsPickerView.isShowing()) {
                            optionsPickerView.show();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Builds a one-column picker from the row's FormDataVo list. Each entry's key is the label
     * shown and saved as content, and the value at the same index is stored as the row's value.
     */
    private void showPicker() {
        List<String> keyList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        // A null list leaves both lists empty, which leads to the toast below instead of a picker.
        List<FormDataVo> dataFormDataVoList = data.getData();
        if (dataFormDataVoList != null) {
            for (int i = 0; i < dataFormDataVoList.size(); i++) {
                FormDataVo formDataVo = dataFormDataVoList.get(i);
                keyList.add(formDataVo.getKey());
                valueList.add(formDataVo.getValue());
            }
        }
        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (options1, options2, options3, v) -> {
            // Guards the index lookup if the picker ever reports a choice with no entries.
            if (keyList.size() <= 0) return;
            String content = keyList.get(options1);
            data.setCustomizeInputContent(content);
            data.setValue(valueList.get(options1));
            ctv_content.setContent(content);
        });
        // The picker is created even for an empty list but is only filled and shown when there is
        // at least one entry.
        if (keyList.size() == 0) {
            StToastUtil.showShort("数据有误");
        } else {
            optionsPickerView.setPicker(keyList);
            if (!optionsPickerView.isShowing()) {
                optionsPickerView.show();
            }
        }
    }
}
