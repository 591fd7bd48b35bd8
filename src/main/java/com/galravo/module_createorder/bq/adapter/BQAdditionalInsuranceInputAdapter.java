/*
 * RecyclerView adapter for the rows where additional insurance is entered. Each bean's getType
 * selects the row kind in both onCreateViewHolder and onBindViewHolder: 1 is a title, 2 an edit
 * field, 3 a clickable field, and any other value a bottom row. The title and bottom rows read the
 * second-to-last bean's absolute position, so the list needs at least two items, and that item
 * must carry data. addInsurance and addInsuredBean write a picked product or picked insureds into
 * one row's FormListVo and refresh only that row. Every holder receives the same BQInputCallback.
 */
package com.galravo.module_createorder.bq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.module_createorder.bq.bean.BQAdditionalInsuranceInputTypeBean;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.bq.viewholder.BQAdditionalInsuranceInputBottomViewHolder;
import com.galravo.module_createorder.bq.viewholder.BQAdditionalInsuranceInputClickViewHolder;
import com.galravo.module_createorder.bq.viewholder.BQAdditionalInsuranceInputEditViewHolder;
import com.galravo.module_createorder.bq.viewholder.BQAdditionalInsuranceInputTitleViewHolder;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 附加险信息录入编辑View适配器
 */
public class BQAdditionalInsuranceInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final Context context;

    /**
     * Limit checked by the bottom row: with maxInsuranceNumber 3, a second-to-last absolute
     * position of 2 binds false, while 0 or 1 binds true.
     */
    private final int maxInsuranceNumber;
    /**
     * Kept by reference, not copied, so the owner's later changes must be followed by a notify
     * call.
     */
    private final List<BQAdditionalInsuranceInputTypeBean> bqInputTypeBeanList;
    private final BQInputCallback bqInputCallback;

    public BQAdditionalInsuranceInputAdapter(Context context, List<BQAdditionalInsuranceInputTypeBean> bqInputTypeBeanList, BQInputCallback bqInputCallback, int maxInsuranceNumber) {
        this.context = context;
        this.bqInputTypeBeanList = bqInputTypeBeanList;
        mInflater = LayoutInflater.from(context);
        this.bqInputCallback = bqInputCallback;
        this.maxInsuranceNumber = maxInsuranceNumber;
    }

    /**
     * 添加产品
     *
     * @param position 当前位置
     * @param bean     产品对象
     */
    public void addInsurance(int position, ProductInfo bean) {
        // position must index an existing bean or get throws; if the bean has no data, nothing is
        // written but the row is still refreshed.
        final FormListVo formListVo = bqInputTypeBeanList.get(position).getData();
        if (formListVo != null) {
            // The product name goes into the displayed input content, the value and the product
            // name; the code is stored beside it.
            formListVo.setCustomizeInputContent(bean.getProductName());
            formListVo.setValue(bean.getProductName());
            formListVo.setProductName(bean.getProductName());
            formListVo.setProductCode(bean.getProductCode());
        }
        notifyItemChanged(position);
    }

    /**
     * 添加被保人信息
     *
     * @param position 当前位置
     * @param bean     被保人信息对象
     */
    @SuppressLint("DefaultLocale")
    public void addInsuredBean(int position, InsuredBean bean) {
        List<LinkedHashMap<String, Object>> insureds = bean.getInsureds();
        // An empty selection returns without touching the row, and getInsureds must not return
        // null.
        if (insureds.isEmpty()) {
            return;
        }
        final FormListVo formListVo = bqInputTypeBeanList.get(position).getData();
        // A single insured shows the chosen name; several show a count, so 3 insureds display
        // "3人".
        if (insureds.size() == 1) {
            formListVo.setCustomizeInputContent(bean.getSelectName());
        } else {
            formListVo.setCustomizeInputContent(String.format("%d人", insureds.size()));
        }
        // The value copies the displayed text so the two always agree after a selection.
        formListVo.setValue(formListVo.getCustomizeInputContent());
        formListVo.setInsureds(insureds);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return bqInputTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return bqInputTypeBeanList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        BQAdditionalInsuranceInputTypeBean bqInputTypeBean = bqInputTypeBeanList.get(position);
        // The type is read again through getItemViewType, so each cast below matches the holder
        // onCreateViewHolder built for the same code.
        int viewType = getItemViewType(position);
        switch (viewType) {
            // The title flag is true when the second-to-last bean's absolute position is 1 or
            // more, so 0 gives false and 1 gives true.
            case 1:
                ((BQAdditionalInsuranceInputTitleViewHolder) holder).setData(
                        bqInputTypeBeanList.get(bqInputTypeBeanList.size() - 2).getData().getAbsolutePosition() >= 1,
                        bqInputTypeBean.getData());
                break;
            case 2:
                ((BQAdditionalInsuranceInputEditViewHolder) holder).setData(bqInputTypeBean.getData());
                break;
            case 3:
                ((BQAdditionalInsuranceInputClickViewHolder) holder).setData(bqInputTypeBean.getData());
                break;
            // Bottom rows get a flag and the bean's result rather than its data; the flag is false
            // only at the limit, e.g. position 4 with maxInsuranceNumber 5.
            default:
                ((BQAdditionalInsuranceInputBottomViewHolder) holder).setData(
                        !(bqInputTypeBeanList.get(bqInputTypeBeanList.size() - 2).getData().getAbsolutePosition() == maxInsuranceNumber - 1),
                        bqInputTypeBean.getResult());
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        switch (viewType) {
            case 1:
                return new BQAdditionalInsuranceInputTitleViewHolder(mInflater.inflate(R.layout.item_bq_additional_insurance_input_title_view,
                        parent, false), bqInputCallback);
            case 2:
                return new BQAdditionalInsuranceInputEditViewHolder(mInflater.inflate(R.layout.item_bq_additional_insurance_input_edit_view,
                        parent, false), bqInputCallback);
            case 3:
                // Only the clickable-field holder is given the context.
                return new BQAdditionalInsuranceInputClickViewHolder(mInflater.inflate(R.layout.item_bq_additional_insurance_input_click_view,
                        parent, false), bqInputCallback, context);
            // Any type code not listed here, the bottom row included, is built as a bottom row, so
            // a new code needs a case in both switches.
            default:
                return new BQAdditionalInsuranceInputBottomViewHolder(mInflater.inflate(R.layout.item_bq_additional_insurance_input_bottom_view,
                        parent, false), bqInputCallback);
        }
    }
}
