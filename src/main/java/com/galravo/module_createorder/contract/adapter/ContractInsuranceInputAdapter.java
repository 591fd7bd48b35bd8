/*
 * Binds the additional-insurance form rows to a RecyclerView, choosing a title, edit, click or
 * bottom holder from each row's type, with one callback shared by all holders. The rows are held
 * by reference. addAdditionalInsurance and addInsuredBean write a chosen product or insured
 * selection into the FormListVo at a given index and redraw only that row. The title and bottom
 * holders get flags computed from the row position, and from the second-to-last row's section
 * position against maxInsuranceNumber.
 */
package com.galravo.module_createorder.contract.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.module_createorder.contract.bean.ContractInsuranceInputTypeBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceInputBottomViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceInputClickViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceInputEditViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceInputTitleViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 附加险信息录入
 */
public class ContractInsuranceInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater mInflater;
    private final List<ContractInsuranceInputTypeBean> contractInsuranceInputTypeBeanList;
    private final ContractInputCallback contractInputCallback;
    private final int maxInsuranceNumber;

    public ContractInsuranceInputAdapter(Context context, List<ContractInsuranceInputTypeBean> contractInsuranceInputTypeBeanList,
                                         ContractInputCallback contractInputCallback, int maxInsuranceNumber) {
        this.context = context;
        this.contractInsuranceInputTypeBeanList = contractInsuranceInputTypeBeanList;
        mInflater = LayoutInflater.from(context);
        this.contractInputCallback = contractInputCallback;
        this.maxInsuranceNumber = maxInsuranceNumber;
    }

    /**
     * Writes the product name into the displayed content, the value and the product-name field,
     * and also stores the product code, so the row shows and carries the same product. A row with
     * null data is only redrawn. The index must lie within the list.
     */
    public void addAdditionalInsurance(int index, ProductInfo productInfo) {
        FormListVo data = contractInsuranceInputTypeBeanList.get(index).getData();
        if (data != null) {
            data.setCustomizeInputContent(productInfo.getProductName());
            data.setValue(productInfo.getProductName());
            data.setProductName(productInfo.getProductName());
            data.setProductCode(productInfo.getProductCode());
        }
        notifyItemChanged(index);
    }

    /**
     * Formats without an explicit locale, hence the suppressed lint warning.
     */
    @SuppressLint("DefaultLocale")
    public void addInsuredBean(int index, InsuredBean insuredBean) {
        List<LinkedHashMap<String, Object>> insureds = insuredBean.getInsureds();
        // An empty selection leaves the row untouched and skips the redraw.
        if (insureds.isEmpty()) return;
        FormListVo data = contractInsuranceInputTypeBeanList.get(index).getData();
        // One insured shows the selection's name; several show a count, so 3 insureds display as
        // 3人. The value then mirrors what is displayed, and the full insured maps are kept on the
        // row.
        if (insureds.size() == 1) {
            data.setCustomizeInputContent(insuredBean.getSelectName());
        } else {
            data.setCustomizeInputContent(String.format("%d人", insureds.size()));
        }
        data.setValue(data.getCustomizeInputContent());
        data.setInsureds(insureds);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return contractInsuranceInputTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contractInsuranceInputTypeBeanList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is title, 2 edit, 3 click, and any other value bottom; onBindViewHolder casts by
        // the same mapping.
        switch (viewType) {
            case 1:
                return new ContractInsuranceInputTitleViewHolder(mInflater.inflate(R.layout.item_contract_insurance_input_title_view, parent, false), contractInputCallback);
            case 2:
                return new ContractInsuranceInputEditViewHolder(mInflater.inflate(R.layout.item_contract_insurance_input_edit_view, parent, false), contractInputCallback);
            case 3:
                return new ContractInsuranceInputClickViewHolder(mInflater.inflate(R.layout.item_contract_insurance_input_click_view, parent, false), contractInputCallback, context);
            default:
                return new ContractInsuranceInputBottomViewHolder(mInflater.inflate(R.layout.item_contract_insurance_input_bottom_view, parent, false), contractInputCallback);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContractInsuranceInputTypeBean contractInsuranceInputTypeBean = contractInsuranceInputTypeBeanList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                ContractInsuranceInputTitleViewHolder contractInputTitleViewHolder = (ContractInsuranceInputTitleViewHolder) holder;
                // Every title except one in the first row gets true.
                contractInputTitleViewHolder.setData(position != 0, contractInsuranceInputTypeBean.getData(), maxInsuranceNumber);
                break;
            case 2:
                ContractInsuranceInputEditViewHolder contractInputEditViewHolder = (ContractInsuranceInputEditViewHolder) holder;
                contractInputEditViewHolder.setData(contractInsuranceInputTypeBean.getData());
                break;
            case 3:
                ContractInsuranceInputClickViewHolder contractInputClickViewHolder = (ContractInsuranceInputClickViewHolder) holder;
                contractInputClickViewHolder.setData(contractInsuranceInputTypeBean.getData());
                break;
            default:
                ContractInsuranceInputBottomViewHolder contractInputBottomViewHolder = (ContractInsuranceInputBottomViewHolder) holder;
                // False only when the second-to-last row's section position minus 1 equals
                // maxInsuranceNumber − 1, so sections here count from position 1. With a maximum
                // of 2, position 2 gives 1 == 1 and false, while position 1 gives 0 != 1 and true.
                // The list needs at least two rows.
                contractInputBottomViewHolder.setData((contractInsuranceInputTypeBeanList.get(contractInsuranceInputTypeBeanList.size() - 2).getData().getAbsolutePosition() - 1) != maxInsuranceNumber - 1, contractInsuranceInputTypeBean.getResult());
                break;
        }
    }
}
