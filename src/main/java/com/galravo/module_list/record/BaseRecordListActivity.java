package com.galravo.module_list.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.R;
import com.galravo.app.databinding.ListitemAiOrderEmptyBinding;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_list.module_orderShow.helper.AiOrderListQueryHelper;
import com.galravo.module_list.module_orderShow.listener.IAiOrderListQueryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 按状态展示订单列表：进入和下拉时从服务端查询，无订单时显示空列表项
 */
public abstract class BaseRecordListActivity extends BaseActivity {
    /*订单状态*/
    public static final int STATUS_WAIT_RECORD = 1;
    public static final int STATUS_WAIT_AUDIT = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_REVOKED = 5;
    /*订单来源：全部*/
    public static final int SOURCE_ALL = 0;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected final OrderListAdapter mAdapter = new OrderListAdapter();

    /**
     * 列表标题
     */
    protected abstract String getListTitle();

    /**
     * 列表对应的订单状态
     */
    protected abstract int getOrderStatus();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mSwipeRefreshLayout = findViewById(R.id.srlOrderList);
        mSwipeRefreshLayout.setColorSchemeColors(ConfigDataHelper.getInstance().getMainColor());
        RecyclerView rvOrderList = findViewById(R.id.rvOrderList);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        setTitleContent(getListTitle());
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(this::queryOrderList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryOrderList();
    }

    /**
     * 查询订单列表
     */
    protected void queryOrderList() {
        AiOrderListQueryHelper.config(this).addListener(new IAiOrderListQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(List<Order> orderList) {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setOrderList(orderList);
            }

            @Override
            public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                StToastUtil.showShort(BaseRecordListActivity.this, message);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                showLoginTimeoutDialog();
            }
        }).queryAiOrderList(getOrderStatus(), SOURCE_ALL);
    }

    /**
     * 订单列表适配器：无订单时只有一个空列表项
     */
    protected static class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_EMPTY = 0;
        private static final int TYPE_ORDER = 1;
        private final List<Order> orderList = new ArrayList<>();

        public void setOrderList(List<Order> list) {
            orderList.clear();
            orderList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return orderList.isEmpty() ? TYPE_EMPTY : TYPE_ORDER;
        }

        @Override
        public int getItemCount() {
            return orderList.isEmpty() ? 1 : orderList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_EMPTY) {
                return new RecyclerView.ViewHolder(ListitemAiOrderEmptyBinding.inflate(inflater, parent, false).getRoot()) {
                };
            }
            return new OrderViewHolder(inflater.inflate(R.layout.listitem_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderViewHolder) {
                ((OrderViewHolder) holder).bind(orderList.get(position));
            }
        }
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCustomerName, tvProductName, tvOrderId, tvCreateTime;

        OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tvOrderCustomerName);
            tvProductName = itemView.findViewById(R.id.tvOrderProductName);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvCreateTime = itemView.findViewById(R.id.tvOrderCreateTime);
        }

        void bind(Order order) {
            tvCustomerName.setText(order.getCustomerName());
            tvProductName.setText(order.getProductName());
            tvOrderId.setText(String.format("投保单号：%s", order.getOrderId()));
            tvCreateTime.setText(String.format("创建时间：%s", order.getCreateTime()));
        }
    }
}
