/*
 * RecyclerView adapter for the rows where the task's details are entered. Each bean's type code
 * decides which holder is built and how it is bound: 1 is an edit field, 2 a selection field, and
 * any other value a bottom row. Edit and select rows are bound to the bean's data, while the
 * bottom row takes no data. Every holder shares the callback passed to the constructor.
 */
package com.galravo.module_createorder.bq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_createorder.bq.bean.BQInputTypeBean;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.bq.viewholder.BQInputBottomViewHolder;
import com.galravo.module_createorder.bq.viewholder.BQInputEditViewHolder;
import com.galravo.module_createorder.bq.viewholder.BQInputSelectViewHolder;

import java.util.List;

/**
 * 保全信息录入编辑View适配器
 */
public class BQInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final Context context;

    /**
     * Held by reference; the owner must notify the adapter after changing it.
     */
    private final List<BQInputTypeBean> bqInputTypeBeanList;
    private final BQInputCallback bqInputCallback;

    public BQInputAdapter(Context context, List<BQInputTypeBean> bqInputTypeBeanList, BQInputCallback bqInputCallback) {
        this.context = context;
        this.bqInputTypeBeanList = bqInputTypeBeanList;
        mInflater = LayoutInflater.from(context);
        this.bqInputCallback = bqInputCallback;
    }

    @Override
    public int getItemCount() {
        return bqInputTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same code drives both switches, so a bean's type must not change without a refresh,
        // or the cast in onBindViewHolder could hit the wrong holder class.
        return bqInputTypeBeanList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        BQInputTypeBean itemBean = bqInputTypeBeanList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((BQInputEditViewHolder) holder).setData(itemBean.getData());
                break;
            case 2:
                ((BQInputSelectViewHolder) holder).setData(itemBean.getData());
                break;
            default:
                ((BQInputBottomViewHolder) holder).setData();
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        switch (viewType) {
            case 1:
                return new BQInputEditViewHolder(mInflater.inflate(R.layout.item_bq_input_edit_view,
                        parent, false), bqInputCallback);
            case 2:
                // Only the select holder receives the context.
                return new BQInputSelectViewHolder(mInflater.inflate(R.layout.item_bq_input_select_view,
                        parent, false), bqInputCallback, context);
            // Every unlisted code falls through to a bottom row, so a new row type needs a case
            // here and in onBindViewHolder.
            default:
                return new BQInputBottomViewHolder(mInflater.inflate(R.layout.item_bq_input_bottom_view,
                        parent, false), bqInputCallback);
        }
    }
}
