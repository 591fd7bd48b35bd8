/*
 * Base RecyclerView adapter for order lists, backed by a list its caller owns. With orders present
 * it shows one row per order plus a trailing footer; with none it shows a single empty-state row.
 * The base creates footer and empty holders and binds nothing. Any type other than TYPE_EMPTY
 * falls to the footer holder here, so order rows depend on a subclass override of
 * onCreateViewHolder. Subclasses also keep the selection that the abstract methods expose.
 */
package com.galravo.module_list.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.databinding.ItemOrderEmptyBinding;
import com.galravo.app.databinding.ListitemBottomEmptyShowBinding;
import com.galravo.module_base.entity.Order;

import java.util.List;

/**
 * 订单列表适配器基类：订单行(view type 0)由子类创建；列表末尾是底部留白行，无订单时只有一个空列表行
 */
public abstract class BaseOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOT = 1;
    protected static final int TYPE_EMPTY = 2;

    /**
     * This is the caller's instance, so the caller's changes show up here.
     */
    protected final List<Order> orderList;
    protected final LayoutInflater inflater;
    /**
     * Stays null until setItemOperationListener is called.
     */
    protected ItemOperationListener itemOperationListener;

    public BaseOrderListAdapter(Context context, List<Order> orderList) {
        this.inflater = LayoutInflater.from(context);
        this.orderList = orderList;
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        this.itemOperationListener = itemOperationListener;
    }

    public abstract void clearSelectedOrder();

    public abstract List<Order> getSelectedOrderList();

    public abstract void removeSelectedOrder(Order order);

    public abstract void removeSelectedOrder(long orderRecordId);

    @Override
    public int getItemCount() {
        // Three orders give 4 items: positions 0 to 2 are orders and position 3 is the footer. An
        // empty list gives 1 item.
        return orderList.isEmpty() ? 1 : orderList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (orderList.isEmpty()) {
            return TYPE_EMPTY;
        }
        // Any position at or past the order count is the footer.
        return position < orderList.size() ? TYPE_ITEM : TYPE_FOOT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(ItemOrderEmptyBinding.inflate(inflater, parent, false).getRoot());
        }
        return new FootViewHolder(ListitemBottomEmptyShowBinding.inflate(inflater, parent, false).getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 留白行和空列表行没有内容可绑定
    }

    /**
     * 订单行上的操作
     */
    public interface ItemOperationListener {
        /*播放*/
        void onPlaybackButtonClick(int position);

        /*录制/重录*/
        void onRecordButtonClick(int position, boolean isReRecord);

        /*查看视频时长*/
        void onItemDurationClick(int position);

        /*选中状态改变*/
        void onItemSelectedStatusChanged();
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
