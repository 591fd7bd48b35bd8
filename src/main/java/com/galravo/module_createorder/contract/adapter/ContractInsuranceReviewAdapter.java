/*
 * Binds the product-confirmation rows to a RecyclerView, reusing the contract input layouts for
 * the title, click and bottom rows. Each row shows only its title string, its type picks the
 * holder, and every holder reports through the same callback. The bottom row's flag compares the
 * number of rows before it with maxInsuranceNumber.
 */
package com.galravo.module_createorder.contract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_createorder.contract.bean.ContractInsuranceReviewTypeBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceReviewBottomViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceReviewClickViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInsuranceReviewTitleViewHolder;

import java.util.List;

/**
 * 确认产品信息页面适配器
 */
public class ContractInsuranceReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ContractInsuranceReviewTypeBean> contractInsuranceReviewTypeBeanList;
    private final LayoutInflater mInflater;
    private final ContractInputCallback contractInputCallback;
    private final int maxInsuranceNumber;

    /**
     * The context serves only to obtain the inflater and is not kept.
     */
    public ContractInsuranceReviewAdapter(Context context, List<ContractInsuranceReviewTypeBean> contractInsuranceReviewTypeBeanList,
                                          ContractInputCallback contractInputCallback, int maxInsuranceNumber) {
        this.contractInsuranceReviewTypeBeanList = contractInsuranceReviewTypeBeanList;
        mInflater = LayoutInflater.from(context);
        this.contractInputCallback = contractInputCallback;
        this.maxInsuranceNumber = maxInsuranceNumber;
    }

    @Override
    public int getItemCount() {
        return contractInsuranceReviewTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contractInsuranceReviewTypeBeanList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 3 have their own holders; type 2 and any other value fall to the bottom
        // holder, and onBindViewHolder casts by this same mapping.
        switch (viewType) {
            case 1:
                return new ContractInsuranceReviewTitleViewHolder(mInflater.inflate(R.layout.item_contract_input_title_view, parent, false), contractInputCallback);
            case 3:
                return new ContractInsuranceReviewClickViewHolder(mInflater.inflate(R.layout.item_contract_input_click_view, parent, false), contractInputCallback);
            default:
                return new ContractInsuranceReviewBottomViewHolder(mInflater.inflate(R.layout.item_contract_input_bottom_view, parent, false), contractInputCallback);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContractInsuranceReviewTypeBean contractInsuranceReviewTypeBean = contractInsuranceReviewTypeBeanList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                ContractInsuranceReviewTitleViewHolder contractInputTitleViewHolder = (ContractInsuranceReviewTitleViewHolder) holder;
                // Titles here are always bound with false.
                contractInputTitleViewHolder.setData(false, contractInsuranceReviewTypeBean.getTitle());
                break;
            case 3:
                ContractInsuranceReviewClickViewHolder contractInputClickViewHolder = (ContractInsuranceReviewClickViewHolder) holder;
                contractInputClickViewHolder.setData(contractInsuranceReviewTypeBean.getTitle());
                break;
            default:
                ContractInsuranceReviewBottomViewHolder contractInputBottomViewHolder = (ContractInsuranceReviewBottomViewHolder) holder;
                // The row count minus 2 is compared with maxInsuranceNumber. With 4 rows and a
                // maximum of 3 the flag is true (2 < 3); with 5 rows it is false (3 < 3 fails).
                contractInputBottomViewHolder.setData((contractInsuranceReviewTypeBeanList.size() - 2) < maxInsuranceNumber, contractInsuranceReviewTypeBean.getTitle());
                break;
        }
    }
}
