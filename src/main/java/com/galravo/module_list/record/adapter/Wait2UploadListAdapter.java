/*
 * Binds orders with recorded video that is waiting for upload into RecyclerView rows, and tracks
 * which row the user has ticked. Rows of view type 0 use ItemViewHolder, and other types, such as
 * the footer, are left to BaseOrderListAdapter. Selection is kept in two places: each Order's
 * checked flag and selectedOrderList. The tick handler changes both together, and both removal
 * methods drop orders from both the displayed list and the selection. Every state change calls
 * notifyDataSetChanged, so all rows are rebound and their click handlers get fresh positions.
 */
package com.galravo.module_list.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StDateUtil;
import com.galravo.constants.GlobalConfig;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_launcher.app.MainApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Wait2UploadListAdapter extends BaseOrderListAdapter {


    /**
     * Orders the user has ticked. The tap handler adds to it only when it is empty, so that
     * handler keeps it to at most one element.
     */
    private final List<Order> selectedOrderList = new ArrayList<>();

    public Wait2UploadListAdapter(Context context, List<Order> orderList) {
        super(context, orderList);
    }

    /**
     * Empties the selection and redraws. The orders' checked flags are left unchanged, but rows
     * still draw as unticked because binding also requires a non-empty list.
     */
    @Override
    public void clearSelectedOrder() {
        selectedOrderList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller that keeps it sees later ticks and removals.
     */
    @Override
    public List<Order> getSelectedOrderList() {
        return selectedOrderList;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder0 = (ItemViewHolder) holder;
            final Order order = orderList.get(position);

            int orderType = order.getOrderType();
            GlobalConfig globalConfig = MainApplication.getGlobalConfig();

            holder0.tvName.setText(String.format("投保人·%s", order.getCustomerName()));
            holder0.tvProductName.setText(order.getProductName());
            holder0.tvCreateTime.setText(order.getCreateTime());

            // Order type 2 shows the policy label, the policy number and the self number. Any
            // other type shows the new-contract label and the order id under the configured title.
            boolean isPolicy = orderType == 2;
            // Both type-label views follow the global isShowOrderTye switch, whatever the order
            // type.
            holder0.tvOrderTypeTip.setVisibility(globalConfig.isShowOrderTye() ? View.VISIBLE : View.GONE);
            holder0.tvOrderType.setVisibility(globalConfig.isShowOrderTye() ? View.VISIBLE : View.GONE);
            holder0.tvOrderType.setText(isPolicy ? "保全" : "新契约");
            holder0.tvOrderIdTip.setText(isPolicy ? "保单号" : ConfigDataHelper.getInstance().getOrderNoTitle());
            holder0.tvOrderId.setText(isPolicy ? order.getPolicyNo() : order.getOrderId());
            holder0.tvBqCodeTip.setVisibility(isPolicy ? View.VISIBLE : View.GONE);
            holder0.tvBqCode.setVisibility(isPolicy ? View.VISIBLE : View.GONE);
            // Other types also have their text cleared, so a recycled row never keeps an earlier
            // value.
            holder0.tvBqCode.setText(isPolicy ? order.getSelfNo() : "");

            // The quota row shows only when config enables it and the order is type 2, but its
            // text is set for every order.
            holder0.tvBqItemTip.setVisibility(globalConfig.isShowBqItem() && isPolicy ? View.VISIBLE : View.GONE);
            holder0.tvBqItem.setVisibility(globalConfig.isShowBqItem() && isPolicy ? View.VISIBLE : View.GONE);
            holder0.tvBqItem.setText(order.getQuotaType());

            // Both conditions must hold for the ticked image. After clearSelectedOrder empties the
            // list, orders whose flag is still set draw with the unchecked state.
            if (getSelectedOrderList() != null && getSelectedOrderList().size() > 0 && order.isChecked()) {
                String unchecked = ConfigDataHelper.getInstance().getWaitUploadCheckbox();
                if (!TextUtils.isEmpty(unchecked)) {
                    // Loads the configured checkbox image into ivOrder. If no image is configured,
                    // the view is left as it was.
                    ConfigDataHelper.getInstance().loadBitmap("wait_upload_checkbox", unchecked, holder0.ivOrder, true, true);

                }
            } else {
                holder0.ivOrder.setBackground(ConfigDataHelper.getInstance().getDrawable(R.drawable.ic_uncheck));
            }

            Video latestVideo = orderList.get(position).getLatestVideo();
            holder0.tvRecordTime.setText(StDateUtil.formatTime(latestVideo.getVideoBeginTime(), null));
            // The duration is split as seconds. For example, 125 gives minute 2 and second 5,
            // which shows as 02:05. DecimalFormat("00") pads to two digits but does not cap, so
            // 6000 shows as 100:00.
            long minute = latestVideo.getVideoDuration() / 60;
            long second = latestVideo.getVideoDuration() % 60;
            String strMinute = new DecimalFormat("00").format(minute);
            String strSecond = new DecimalFormat("00").format(second);
            holder0.tvVideoDuration.setText(strMinute + ":" + strSecond);

            // Each listener captures the position at bind time. It stays correct because every
            // change in this adapter rebinds all rows.
            holder0.tvPlay.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    if (itemOperationListener != null) {
                        itemOperationListener.onPlaybackButtonClick(position);
                    }
                }
            });

            holder0.tvReRecord.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    if (itemOperationListener != null) {
                        itemOperationListener.onRecordButtonClick(position, true);
                    }
                }
            });

            holder0.tvVideoDurationTip.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    if (itemOperationListener != null) {
                        itemOperationListener.onItemDurationClick(position);
                    }
                }
            });

            holder0.ivOrder.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    boolean isChecked = order.isChecked();
                    // If the order is ticked and in the list, it is unticked and removed. If it is
                    // unticked and not in the list, it is ticked only when nothing else is
                    // selected, so with A selected a tap on B leaves B unticked. Any other
                    // combination changes nothing but still redraws and notifies.
                    if (selectedOrderList.contains(order) && isChecked) {
                        selectedOrderList.remove(order);
                        order.setChecked(false);
                    } else if (!selectedOrderList.contains(order) && !isChecked) {
                        // only one order may be selected at a time
                        if (selectedOrderList.size() >= 1) {
                            order.setChecked(false);
                        } else {
                            order.setChecked(true);
                            selectedOrderList.add(order);
                        }
                    }
                    notifyDataSetChanged();
                    // The listener is told after the redraw, so it can read the updated selection
                    // through getSelectedOrderList.
                    itemOperationListener.onItemSelectedStatusChanged();
                }
            });

        } else if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the order row. Every other type, including the footer bound in
        // onBindViewHolder, is created by the base adapter.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(inflater.inflate(R.layout.item_order_wait2upload, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void removeSelectedOrder(Order order) {
        // List.remove matches by equals and drops only the first match in each list.
        orderList.remove(order);
        selectedOrderList.remove(order);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void removeSelectedOrder(long orderRecordId) {
        // Drops every order whose orderRecordId matches, from both the displayed list and the
        // selection, and keeps the rest in order. The lists are filtered into copies, then the
        // originals are cleared and refilled with addAll, so the same list objects stay in use and
        // holders of getSelectedOrderList keep a valid reference. An id that matches nothing
        // leaves both lists as they were but still redraws.
        List<Order> tempOrderList = new ArrayList<>();
        List<Order> tempSelectedOrderList = new ArrayList<>();
        for (Order order : orderList) {
            if (order.getOrderRecordId() != orderRecordId) {
                tempOrderList.add(order);
            }
        }

        for (Order order : selectedOrderList) {
            if (order.getOrderRecordId() != orderRecordId) {
                tempSelectedOrderList.add(order);
            }
        }
        orderList.clear();
        orderList.addAll(tempOrderList);

        selectedOrderList.clear();
        selectedOrderList.addAll(tempSelectedOrderList);
        notifyDataSetChanged();
    }

    /**
     * @Description: 待上传列表适配器中使用的ItemViewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivOrder;
        private TextView tvProductName;
        private TextView tvOrderTypeTip;
        private TextView tvOrderType;
        private TextView tvBqItemTip;
        private TextView tvBqItem;
        private TextView tvOrderIdTip;
        private TextView tvOrderId;
        private TextView tvBqCodeTip;
        private TextView tvBqCode;
        private TextView tvCreateTime;
        private TextView tvRecordTime;
        private TextView tvVideoDurationTip;
        private TextView tvVideoDuration;
        private CustomText tvPlay;
        private CustomText tvReRecord;

        /**
         * Looks up every child view once, at creation, so onBindViewHolder only sets their
         * content.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvName = itemView.findViewById(R.id.tvName);
            ivOrder = itemView.findViewById(R.id.ivOrder);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvOrderTypeTip = itemView.findViewById(R.id.tvOrderTypeTip);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvBqItemTip = itemView.findViewById(R.id.tvBqItemTip);
            tvBqItem = itemView.findViewById(R.id.tvBqItem);
            tvOrderIdTip = itemView.findViewById(R.id.tvOrderIdTip);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvBqCodeTip = itemView.findViewById(R.id.tvBqCodeTip);
            tvBqCode = itemView.findViewById(R.id.tvBqCode);
            tvCreateTime = itemView.findViewById(R.id.tvCreateTime);
            tvRecordTime = itemView.findViewById(R.id.tvRecordTime);
            tvVideoDurationTip = itemView.findViewById(R.id.tvVideoDurationTip);
            tvVideoDuration = itemView.findViewById(R.id.tvVideoDuration);
            tvPlay = itemView.findViewById(R.id.tvPlay);
            tvReRecord = itemView.findViewById(R.id.tvReRecord);
        }
    }

}
