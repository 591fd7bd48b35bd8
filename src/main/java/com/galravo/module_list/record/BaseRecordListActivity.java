/*
 * Shows the orders of one status in a pull-to-refresh list, with the title and status supplied by
 * a subclass, and queries the list from the server on every resume and every pull. Tapping a row
 * fetches and shows the order's detail. The two row buttons appear only on the waiting-to-record
 * and rejected screens; they delete or show the rejection reason, and start recording. Every
 * operation uses OperationListener for the loading dialog, the error toast and the login-timeout
 * dialog, and the shared adapter shows a single empty row when there are no orders.
 */
package com.galravo.module_list.record;

import android.content.Intent;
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
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_list.module_orderShow.helper.AiOrderListQueryHelper;
import com.galravo.module_list.module_orderShow.helper.AiOrderOperationHelper;
import com.galravo.module_list.module_orderShow.listener.IAiOrderListQueryListener;
import com.galravo.module_list.module_orderShow.result.AiOrderDeleteResult;
import com.galravo.module_list.module_orderShow.result.AiOrderDetailQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderRejectedDetailQueryResult;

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
    /**
     * Created with the field initialisers, before any view exists; it keeps the activity only to
     * call the row actions.
     */
    protected final OrderListAdapter mAdapter = new OrderListAdapter(this);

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
        // The refresh spinner takes the configured main color.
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
        // A pull runs the same query as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(this::queryOrderList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume also refreshes the list after returning from recording or from
        // another screen.
        queryOrderList();
    }

    /**
     * 查询订单列表
     */
    protected void queryOrderList() {
        // Each outcome closes the loading dialog and stops the refresh spinner; after a pull, both
        // can be showing.
        AiOrderListQueryHelper.config(this).addListener(new IAiOrderListQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(List<Order> orderList) {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter copies the orders into its own list.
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
     * 点击订单：查询并展示订单详情
     */
    protected void showOrderDetail(Order order) {
        // Every subclass of OperationListener calls super.onSuccess first; without it the loading
        // dialog stays open.
        AiOrderOperationHelper.<AiOrderDetailQueryResult>config(this).addListener(new OperationListener<AiOrderDetailQueryResult>() {
            @Override
            public void onSuccess(AiOrderDetailQueryResult result) {
                super.onSuccess(result);
                Order detail = result.getOrder();
                // Each field is put in with %s, so a missing value prints as null.
                showAlertDialog(String.format("投保人：%s\n产品名称：%s\n投保单号：%s\n创建时间：%s",
                        detail.getCustomerName(), detail.getProductName(), detail.getOrderId(), detail.getCreateTime()));
            }
        }).queryAiOrderDetail(order.getOrderRecordId());
    }

    /**
     * 被驳回订单：查询并展示驳回原因
     */
    protected void showRejectedDetail(Order order) {
        AiOrderOperationHelper.<AiOrderRejectedDetailQueryResult>config(this).addListener(new OperationListener<AiOrderRejectedDetailQueryResult>() {
            @Override
            public void onSuccess(AiOrderRejectedDetailQueryResult result) {
                super.onSuccess(result);
                showAlertDialog(String.format("驳回原因：%s", result.getRejectReason()));
            }
        }).queryAiOrderRejectedDetail(order.getOrderRecordId());
    }

    /**
     * 确认后删除订单，成功后移除该行
     */
    protected void deleteOrder(Order order) {
        // The request is sent only from the dialog's click listener; the other choice sends
        // nothing.
        showConfirmDialog("提示", "确定删除该订单吗？", "取消", "删除", null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                AiOrderOperationHelper.<AiOrderDeleteResult>config(BaseRecordListActivity.this).addListener(new OperationListener<AiOrderDeleteResult>() {
                    @Override
                    public void onSuccess(AiOrderDeleteResult result) {
                        super.onSuccess(result);
                        // The row is removed locally with List.remove, which matches the first
                        // equal order, instead of querying again.
                        mAdapter.removeOrder(order);
                        StToastUtil.showShort(BaseRecordListActivity.this, "删除成功");
                    }
                }).deleteAiOrder(order.getOrderRecordId());
            }
        });
    }

    /**
     * 录制：首次录制或驳回后重录（录制准备页按类名启动）
     */
    protected void recordOrder(Order order, boolean isRejected2ReRecord) {
        // 与创建订单相同写入orderId.txt：没有它的订单目录在查询上传列表时被删除（queryAiOrder）
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(getUsr(), String.valueOf(order.getOrderRecordId()), order);
        // Starting by class name leaves no compile-time reference, so a renamed or moved activity
        // fails only at runtime with ActivityNotFoundException. isFirstRecord is always the
        // opposite of isRejected2ReRecord.
        startActivity(new Intent().setClassName(this, "com.galravo.module_createorder.local.PrepareRecordActivity")
                .putExtra("order", order)
                .putExtra("isFirstRecord", !isRejected2ReRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord));
    }

    /**
     * 订单操作的公共回调：关闭加载框，失败提示，登录超时弹窗
     */
    protected class OperationListener<T> implements IBaseResultListener<T> {
        @Override
        public void onStart() {
            showLoadingDialog(getString(R.string.msg_loading));
        }

        @Override
        public void onSuccess(T result) {
            closeLoadingDialog();
        }

        @Override
        public void onFailure(long code, String msg) {
            closeLoadingDialog();
            StToastUtil.showShort(BaseRecordListActivity.this, msg);
        }

        @Override
        public void onLoginTimeout() {
            closeLoadingDialog();
            showLoginTimeoutDialog();
        }
    }

    /**
     * 订单列表适配器：无订单时只有一个空列表项
     */
    protected static class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_EMPTY = 0;
        private static final int TYPE_ORDER = 1;
        private final List<Order> orderList = new ArrayList<>();
        private final BaseRecordListActivity activity;

        OrderListAdapter(BaseRecordListActivity activity) {
            this.activity = activity;
        }

        void removeOrder(Order order) {
            orderList.remove(order);
            // A full refresh is used because removing the last order turns the list into the
            // single empty row.
            notifyDataSetChanged();
        }

        public void setOrderList(List<Order> list) {
            orderList.clear();
            orderList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position has the same type: with 0 orders there is one empty row, and with 3
            // orders there are 3 order rows.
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
                // ViewHolder is abstract, hence the empty anonymous subclass; the empty row needs
                // no binding.
                return new RecyclerView.ViewHolder(ListitemAiOrderEmptyBinding.inflate(inflater, parent, false).getRoot()) {
                };
            }
            return new OrderViewHolder(inflater.inflate(R.layout.listitem_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only order rows are bound, since the empty row has no order behind it.
            if (holder instanceof OrderViewHolder) {
                ((OrderViewHolder) holder).bind(activity, orderList.get(position));
            }
        }
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCustomerName, tvProductName, tvOrderId, tvCreateTime;
        private final TextView tvLeftButton, tvRightButton;

        OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tvOrderCustomerName);
            tvProductName = itemView.findViewById(R.id.tvOrderProductName);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvCreateTime = itemView.findViewById(R.id.tvOrderCreateTime);
            tvLeftButton = itemView.findViewById(R.id.tvOrderLeftButton);
            tvRightButton = itemView.findViewById(R.id.tvOrderRightButton);
        }

        /**
         * Click listeners are set again on every bind because holders are reused for different
         * orders.
         */
        void bind(BaseRecordListActivity activity, Order order) {
            tvCustomerName.setText(order.getCustomerName());
            tvProductName.setText(order.getProductName());
            tvOrderId.setText(String.format("投保单号：%s", order.getOrderId()));
            tvCreateTime.setText(String.format("创建时间：%s", order.getCreateTime()));
            itemView.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    activity.showOrderDetail(order);
                }
            });
            // 待录制：删除、录制；被驳回：驳回原因、重新录制；其余状态无操作按钮
            int status = activity.getOrderStatus();
            boolean hasButtons = status == STATUS_WAIT_RECORD || status == STATUS_REJECTED;
            tvLeftButton.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
            tvRightButton.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
            // The texts are set even when the buttons are hidden.
            tvLeftButton.setText(status == STATUS_REJECTED ? "驳回原因" : "删除");
            tvRightButton.setText(status == STATUS_REJECTED ? "重新录制" : "录制");
            tvLeftButton.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (status == STATUS_REJECTED) {
                        activity.showRejectedDetail(order);
                    } else {
                        activity.deleteOrder(order);
                    }
                }
            });
            tvRightButton.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // Recording from the rejected screen is a re-record; from the
                    // waiting-to-record screen it is a first recording.
                    activity.recordOrder(order, status == STATUS_REJECTED);
                }
            });
        }
    }
}
