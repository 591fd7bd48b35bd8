/*
 * Binds one selectable row of the additional-insurance input list; tapping the content opens a
 * choice that depends on the row's type. Plain pickers and the two period pickers write the chosen
 * text into the bound FormListVo as both its custom input content and its value, then show it at
 * once. Insured and product selection go to BQInputCallback with this row's adapter position.
 * setData must run before any tap, since the click handler reads the stored data.
 */
package com.galravo.module_createorder.bq.viewholder;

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
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.module_orderCreatePaper.base.constant.PaperOrderInfoInputOptions;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;
import com.galravo.stpickerview.listener.OnOptionsSelectListener;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class BQAdditionalInsuranceInputClickViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView tv_notice;
    private final ColorfulTextView ctv_content;
    private final AppCompatTextView tv_unit;
    private final AppCompatImageView iv_right_arrow;
    private final Context context;

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.ctv_content) {
                //点击“请选择”
                switch (data.getType()){
                    case "picker":
                        showPicker();
                        break;
                    case "insurant_select":
                        if (bqInputCallback != null) {
                            // Only the adapter position is passed; the callback has to find the
                            // row from it.
                            bqInputCallback.selectInsured(getBindingAdapterPosition());
                        }
                    break;
                    case "additional_insurance_select":
                        //选择险种
                        if (bqInputCallback != null) {
                            bqInputCallback.selectProduct(getBindingAdapterPosition());
                        }
                        break;

                    case "insurance_period_picker":
                        // A new picker dialog is built on every tap and replaces the stored one;
                        // option1 indexes the number column and option2 the unit column.
                        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (option1, option2, option3, v1) -> {
                            //附加险选择保险期间
                            String optionsContent;
                            String InsuranceDurationNumber = PaperOrderInfoInputOptions.getInsuranceDurationNumberList().get(option1);
                            String insuranceDurationUnit = PaperOrderInfoInputOptions.getMainInsuranceDurationList().get(option2);
                            // The whole-life entry "至终身" ignores the unit column; any other pick
                            // joins number and unit, e.g. a number "20" with a unit "年" would give
                            // "20年".
                            if ("至终身".equals(InsuranceDurationNumber)) {
                                optionsContent = "至终身";
                            } else {
                                optionsContent = InsuranceDurationNumber + insuranceDurationUnit;
                            }
                            //给data赋新值 ,再赋给data ,更新界面
                            data.setCustomizeInputContent(optionsContent);
                            data.setValue(optionsContent);
                            ctv_content.setContent(optionsContent);

                        });
                        // Passing null as the third list leaves a two-column picker.
                        optionsPickerView.setNPicker(PaperOrderInfoInputOptions.getInsuranceDurationNumberList(), PaperOrderInfoInputOptions.getMainInsuranceDurationList(),null);
                        if (!optionsPickerView.isShowing()) {
                            optionsPickerView.show();
                        }
                        break;
                    //页面中的缴费期间
                    case "payment_period_picker":
                        // 附加险保费缴费期间
                        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (option1, option2, option3, v1) -> {
                            String paymentTypeNumber = PaperOrderInfoInputOptions.getPaymentPeriodNumberList().get(option1);
                            String paymentTypeUnit = PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList().get(option2);

                            // Unlike the insurance period, the payment period has no special
                            // entry: number and unit are always concatenated.
                            String optionsContent = paymentTypeNumber + paymentTypeUnit;
                            //给data赋新值 ,再赋给data ,更新界面
                            data.setCustomizeInputContent(optionsContent);
                            data.setValue(optionsContent);
                            ctv_content.setContent(optionsContent);
                        });
                        optionsPickerView.setNPicker(PaperOrderInfoInputOptions.getPaymentPeriodNumberList(), PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList(),null);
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
     * Holds the picker most recently created by any case; each tap replaces it.
     */
    private OptionsPickerView<String> optionsPickerView;
    private final BQInputCallback bqInputCallback;
    /**
     * Row bound by setData; the picker callbacks change it in place, so the chosen text is still
     * there when the same object is bound again.
     */
    private FormListVo data;
    public BQAdditionalInsuranceInputClickViewHolder(@NonNull View itemView,BQInputCallback bqInputCallback, Context context) {
        super(itemView);
        this.bqInputCallback = bqInputCallback;
        this.context = context;

        this.tv_notice = (AppCompatTextView) itemView.findViewById(R.id.tv_notice);
        this.ctv_content = (ColorfulTextView) itemView.findViewById(R.id.ctv_content);
        this.tv_unit = (AppCompatTextView) itemView.findViewById(R.id.tv_unit);
        this.iv_right_arrow = (AppCompatImageView) itemView.findViewById(R.id.iv_right_arrow);

    }

    private void showPicker(){
        // Picker labels are the keys of the row's data entries, in order; a null data list yields
        // no labels.
        List<String> items = new ArrayList<>();
        List<FormDataVo> jsonData = data.getData();
        if (jsonData != null) {
            for (int i = 0; i < jsonData.size(); i++) {
                String itemData = jsonData.get(i).getKey();
                items.add(itemData);
            }
        }

        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (items.size() <= 0) {//无数据时不处理,避免位置越界
                    return;
                }
                // options1 indexes straight into items, which follow the order the keys were
                // added.
                String optionsContent = items.get(options1);
                //给data赋新值 ,再赋给data ,更新界面
                data.setCustomizeInputContent(optionsContent);
                data.setValue(optionsContent);
                ctv_content.setContent(optionsContent);
            }
        });

        // The dialog has already been created at this point, but with no labels it is never shown,
        // and the user sees only the toast.
        if (items.size() == 0) {
            StToastUtil.showShort("数据有误");
            return;
        }
        optionsPickerView.setPicker(items);
        if (!optionsPickerView.isShowing()) {
            optionsPickerView.show();
        }
    }
    public void setData(FormListVo data) {
        // A null row is ignored, and the previously bound data stays in place.
        if (data == null) return;//一定要判空
        this.data = data;
        // getType must be non-null here; an "amount" row shows the unit label and hides the arrow,
        // and every other type does the reverse.
        tv_unit.setVisibility(data.getType().equals("amount")? View.VISIBLE : View.GONE);
        iv_right_arrow.setVisibility(data.getType().equals("amount")? View.GONE : View.VISIBLE);
        String title = data.getTitle();
        if (title != null)
        tv_notice.setText(title);
        String customizeInputContent = data.getCustomizeInputContent();
        // Saved content is shown as the value when non-empty; otherwise the row shows the "请选择"
        // placeholder.
        if (customizeInputContent != null && customizeInputContent.length() > 0) {
            ctv_content.setContent(data.getCustomizeInputContent());
        } else {
            ctv_content.setContentToSelect("请选择");
        }
        // Setting the shared listener on each bind replaces the earlier one instead of adding
        // another.
        this.ctv_content.setOnClickListener(onNonDoubleClickListener);
    }
}
