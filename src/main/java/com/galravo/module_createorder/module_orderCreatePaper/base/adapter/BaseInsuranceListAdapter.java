/*
 * Base RecyclerView adapter for product lists that always adds one footer row after the data.
 * getItemCount is the data size plus one. getItemViewType gives TYPE_ITEM inside the data and
 * TYPE_FOOT for the last row, so three products give four rows with the footer at position 3. The
 * base create and bind methods handle only the footer. Subclasses must handle TYPE_ITEM and leave
 * other types to super.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;

import java.util.List;

/**
 * 产品列表基类：数据行（类型 0）由子类创建和绑定，末尾一行为底部提示（类型 1）
 */
public abstract class BaseInsuranceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOT = 1;

    protected final Context mContext;
    /**
     * The caller's list is held by reference, so its later changes show after a notify call.
     */
    protected final List<InsuranceProduct> mData;
    protected final LayoutInflater mInflater;

    public BaseInsuranceListAdapter(Context context, List<InsuranceProduct> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? TYPE_ITEM : TYPE_FOOT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is a plain centred TextView built in code. Its 16dp vertical padding is
        // converted to pixels by screen density, so density 2 gives 32 px.
        TextView footer = new TextView(mContext);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setTextColor(ContextCompat.getColor(mContext, R.color.contract_text_hint));
        return new FootViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer text is chosen again on each bind: an empty-list message when mData is empty,
        // and an end-of-list message otherwise.
        if (holder instanceof FootViewHolder) {
            ((TextView) holder.itemView).setText(mData.isEmpty() ? "暂无产品" : "没有更多了");
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
