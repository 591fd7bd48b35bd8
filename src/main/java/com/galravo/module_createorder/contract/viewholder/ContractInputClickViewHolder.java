/*
 * Binds one tap-to-choose row of a contract form to a FormListVo and writes the user's choice back
 * into it. setData stores the row and its flags, then sets visibility, arrow, title and content. A
 * tap on the content view is routed by row type to a date picker, an options picker, or
 * ContractInputCallback for profession and QR-code rows. Both pickers update
 * customizeInputContent, value and the displayed text. They may then notify the callback so
 * related rows can react.
 */
package com.galravo.module_createorder.contract.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_base.view.TimePickerViewFactory;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;
import com.galravo.stpickerview.view.OptionsPickerView;
import com.galravo.stpickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContractInputClickViewHolder extends RecyclerView.ViewHolder {
    private final ContractInputCallback contractInputCallback;
    private final ConstraintLayout cl_root;
    private final AppCompatTextView tv_notice, tv_unit;
    private final ColorfulTextView ctv_content;
    /**
     * Row currently bound; the pickers write into this same object rather than a copy.
     */
    private FormListVo data;
    private final AppCompatImageView iv_right_arrow;
    private final Context context;
    /**
     * isSelectEnable gates clicks; relativeRelationExist decides whether a completed choice
     * triggers onRelativeRelationContentChanged.
     */
    private boolean isSelectEnable, relativeRelationExist;
    private TimePickerView mTimePickerView;
    private OptionsPickerView<String> optionsPickerView;

    /**
     * ContractInputClickViewHolder 点击选择类型的holder
     *
     * @param itemView  itemView
     * @param callback  表单回调
     * @param context   上下文
     */
    public ContractInputClickViewHolder(@NonNull View itemView, ContractInputCallback callback, Context context) {
        super(itemView);
        contractInputCallback = callback;
        this.context = context;

        cl_root = itemView.findViewById(R.id.cl_root);
        tv_notice = itemView.findViewById(R.id.tv_notice);
        ctv_content = itemView.findViewById(R.id.ctv_content);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        iv_right_arrow = itemView.findViewById(R.id.iv_right_arrow);
        isSelectEnable = true;
        relativeRelationExist = false;
    }

    public void setData(FormListVo data, boolean isSelectEnable, boolean needShow,boolean relativeRelationExist) {
        // The flags are stored before the null check, so a null data still updates them while the
        // previously bound row stays in place.
        this.isSelectEnable = isSelectEnable;
        this.relativeRelationExist = relativeRelationExist;
        if (data == null) return ;
        this.data = data;

        // 设置根布局显示和隐藏
        cl_root.setVisibility(needShow ? View.VISIBLE : View.GONE);
        // Hidden rows are both GONE and given height 0 so they take no space; shown rows go back
        // to WRAP_CONTENT.
        ViewGroup.LayoutParams params = cl_root.getLayoutParams();
        params.height = needShow ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        cl_root.setLayoutParams(params);

        // The unit label appears only for rows of type amount.
        tv_unit.setVisibility("amount".equals(data.getType()) ? View.VISIBLE : View.GONE);

        // 设置显示模式

        if (isSelectEnable) {
            // With a null type the arrow keeps whatever visibility an earlier bind left on it.
            if (data.getType() != null) {
                switch (data.getType()) {
                    case "picker":
                    case "profession_select":
                    case "datepicker":
                        iv_right_arrow.setVisibility(View.VISIBLE);
                        break;
                    // QR-code rows open the scanner on click.
                    case "text_qrcode":
                        iv_right_arrow.setVisibility(View.VISIBLE);
                        break;
                    default:
                        iv_right_arrow.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            iv_right_arrow.setVisibility(View.GONE);
        }

        // 设置标题内容
        if (data.getTitle() != null) tv_notice.setText(data.getTitle());

        // An empty string counts as unset and shows the placeholder instead.
        if (data.getCustomizeInputContent() != null && data.getCustomizeInputContent().length() > 0) {
            ctv_content.setContent(data.getCustomizeInputContent());
        } else {
            ctv_content.setContentToSelect("请选择");
        }

        // 性别和生日仅在可选择时可点击
        if (data.getKey() != null && (data.getKey().equals("birth") || data.getKey().equals("gender"))) {
            // Birth and gender rows are enabled only when selection is allowed; other rows stay
            // enabled, though with selection off no click listener is attached.
            ctv_content.setEnabled(isSelectEnable);
        } else {
            ctv_content.setEnabled(true);
        }

        // Passing null clears a listener left from a previous bind of this holder.
        ctv_content.setOnClickListener(isSelectEnable ? onNonDoubleClickListener : null);
    }


    /**
     * 打开选择日期
     */
    private void showDataPicker() {
        // The factory builds a new dialog on every open, and the callback writes the picked date
        // into the row.
        mTimePickerView = TimePickerViewFactory.createTimePickerViewDialog(context, (Date date, View v)->{
            //时间选择后回调
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            //返回的月份从0开始
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DATE);
            //格式化日期输出：2018-02-03
            String res = String.format("%4d-%02d-%02d", year, month, day);
            ctv_content.setContent(res);
            data.setCustomizeInputContent(res);
            // The displayed text and the stored value are the same string; %4d pads a year shorter
            // than four digits with spaces, not zeros.
            data.setValue(res);
            //存在关联关系时通知内容变更
            if (relativeRelationExist && contractInputCallback != null)
                contractInputCallback.onRelativeRelationContentChanged();
        });
        if (!mTimePickerView.isShowing()) {
            mTimePickerView.show();
        }
    }

    /**
     * 打开选择弹框
     */
    private void showPicker() {
        // Keys are shown in the picker and values are stored; both lists are filled in the same
        // order, so one selected index reads both.
        List<String> optionsKeyItems = new ArrayList<>(); //存储key
        List<String> optionsValueItems = new ArrayList<>();  // 存储下拉框选择项的value
        List<FormDataVo> optionsData = data.getData();
        if (optionsData != null) {
            for (int i = 0; i < optionsData.size(); i++) {
                FormDataVo option = optionsData.get(i);
                optionsKeyItems.add(option.getKey());
                optionsValueItems.add(option.getValue());
            }
        }

        //弹框选项
        optionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (optionsKeyItems.size() <= 0) return;

            // options1 is the first-level index; choosing the second entry gives 1, so the key and
            // the value at position 1 are taken.
            String tx = optionsKeyItems.get(options1);
            if (data.getKey() != null && data.getKey().equals("certType")) {
                //选中的内容和value与当前相同时不做任何处理
                if (tx.equals(data.getCustomizeInputContent()) && optionsValueItems.get(options1).equals(data.getValue())) {
                    return;
                }
                //当选择了证件类型的时候，需要告知证件号码，更改证件类型以及其校验方式
                if (contractInputCallback != null) contractInputCallback.onDocumentTypeSelected(data.getAbsolutePosition());
            }

            // The document-type callback above runs before these writes, so it still sees the old
            // certType in data.
            data.setCustomizeInputContent(tx);
            data.setValue(optionsValueItems.get(options1));
            ctv_content.setContent(tx);
            // 关系选择为“本人”时通知回调
            if (data.getKey() != null && data.getKey().equals("relation") && tx != null && tx.equals("本人"))
                if (contractInputCallback != null) contractInputCallback.onRelationSelected();

            //存在关联关系时通知内容变更
            if (relativeRelationExist && contractInputCallback != null)
                contractInputCallback.onRelativeRelationContentChanged();
        });

        // The dialog has already been built, but when the row has no options only a toast is shown
        // and the dialog is never opened.
        if (optionsKeyItems.size() == 0) {
            StToastUtil.showShort("数据有误");
            return;
        }

        //给select赋予数据
        optionsPickerView.setPicker(optionsKeyItems);

        //展开select弹窗
        if (!optionsPickerView.isShowing()) optionsPickerView.show();
    }

    private final OnNonDoubleClickListener onNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            // Clicks are ignored while selection is disabled.
            if (!isSelectEnable) return;
            int viewId = v.getId();
            if(viewId == R.id.ctv_content) {
                // The row type decides the action; types not matched here, such as amount, do
                // nothing on tap.
                if (data.getType() != null && data.getType().equals("datepicker")) {
                    showDataPicker();
                } else if (data.getType() != null && data.getType().equals("picker")) {
                    showPicker();
                } else if (data.getType() != null && data.getType().equals("profession_select")) {
                    //选择职业
                    if (contractInputCallback != null)  contractInputCallback.onCareerSelectedClicked(getBindingAdapterPosition());
                }
                else if (data.getType() != null && data.getType().equals("text_qrcode")) {
                    // Profession and QR-code rows pass the holder's adapter position, while the
                    // certType path passes data.getAbsolutePosition().
                    if (contractInputCallback != null) contractInputCallback.onScannerResult(getBindingAdapterPosition());
                }
            }
        }
    };
}
