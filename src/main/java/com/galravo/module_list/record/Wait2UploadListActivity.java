/*
 * Lists the current user's locally stored orders, lets the user select some, and uploads each
 * through its own OrderVideoUploader inside a batch dialog. queryOrderList reads the orders on a
 * pool thread. Back on the UI thread it refills orderList, resets the selection and rebuilds the
 * list of interrupted uploads shown above the orders. upload() resets the shared uploadInfoArray
 * and uploaderMap, builds one uploader per order, shows the dialog and then starts every uploader.
 * Listener callbacks refresh the dialog and drop finished orders from the selection. uploaderMap
 * also tells showInterruptedUploads which orders already belong to the running batch.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_aliyun.BaseVideoStatusManager;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.UploadInfo;
import com.galravo.module_base.entity.Video;
import com.galravo.module_dialog.StBatchOrderUploadDialog;
import com.galravo.module_list.module_orderShow.upload.OrderVideoUploader;
import com.galravo.module_list.module_orderShow.upload.adapter.UploadVideoListAdapter;
import com.galravo.module_list.module_orderShow.upload.entity.VideoUploadInformationBean;
import com.galravo.module_list.record.adapter.BaseOrderListAdapter;
import com.galravo.module_list.record.adapter.Wait2UploadListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 待上传订单列表：本地已录制完成的订单。选中后上传视频与封面并提交；
 * 中断的上传列在顶部，可“继续上传”。
 */
public class Wait2UploadListActivity extends BaseRecordListActivity {
    /**
     * The adapter is handed this same list instance, so the clear and addAll in queryOrderList
     * change the adapter's data directly.
     */
    private final List<Order> orderList = new ArrayList<>();
    private Wait2UploadListAdapter mWait2UploadListAdapter;
    private RecyclerView rvUploadVideo;
    private TextView tvUpload;
    private StBatchOrderUploadDialog mUploadDialog;
    /**
     * Keyed by position in the current batch, from 0 to n-1. It holds the progress rows that the
     * dialog shows and that isAllUploaded checks, and it is rebuilt on every upload() call.
     */
    private final SparseArray<UploadInfo> uploadInfoArray = new SparseArray<>();
    /**
     * Keyed by orderRecordId for the current batch. Orders found here are left out of the
     * interrupted list. Cancel empties it so the next refresh lists those orders again.
     */
    private final Map<Long, OrderVideoUploader> uploaderMap = new HashMap<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, Wait2UploadListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "待上传";
    }

    @Override
    protected int getOrderStatus() {
        // 待上传的订单只在本地，不向服务端查询
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wait2upload;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Sets the inherited swipe-refresh field so queryOrderList can stop its spinner once
        // results arrive.
        mSwipeRefreshLayout = findViewById(R.id.srlOrderList);
        RecyclerView rvOrderList = findViewById(R.id.rvOrderList);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        mWait2UploadListAdapter = new Wait2UploadListAdapter(this, orderList);
        mWait2UploadListAdapter.setItemOperationListener(new BaseOrderListAdapter.ItemOperationListener() {
            @Override
            public void onPlaybackButtonClick(int position) {
                Order order = orderList.get(position);
                // 播放页按类名启动
                startActivity(new Intent().setClassName(Wait2UploadListActivity.this, "com.galravo.module_recording.module_videoPlay.activity.VideoPlayerActivity")
                        .putExtra("orderRecordId", order.getOrderRecordId())
                        .putExtra("videoIndex", order.getLatestVideo().getVideoIndex()));
            }

            @Override
            public void onRecordButtonClick(int position, boolean isReRecord) {
                // isFirstRecord is the inverse of isReRecord. isRejected2ReRecord is always false
                // from this screen.
                startActivity(new Intent().setClassName(Wait2UploadListActivity.this, "com.galravo.module_createorder.local.PrepareRecordActivity")
                        .putExtra("order", orderList.get(position))
                        .putExtra("isFirstRecord", !isReRecord)
                        .putExtra("isRejected2ReRecord", false));
            }

            @Override
            public void onItemDurationClick(int position) {
                long duration = orderList.get(position).getLatestVideo().getVideoDuration();
                // Splits the value by 60 into two-digit parts, so 125 becomes "视频时长：02:05".
                showAlertDialog(String.format(Locale.getDefault(), "视频时长：%02d:%02d", duration / 60, duration % 60));
            }

            @Override
            public void onItemSelectedStatusChanged() {
                int count = mWait2UploadListAdapter.getSelectedOrderList().size();
                // Shows the selection count on the button: 3 selected gives "上传(3)", and none
                // gives plain "上传".
                tvUpload.setText(count == 0 ? "上传" : String.format(Locale.getDefault(), "上传(%d)", count));
            }
        });
        rvOrderList.setAdapter(mWait2UploadListAdapter);

        rvUploadVideo = findViewById(R.id.rvUploadVideo);
        rvUploadVideo.setLayoutManager(new LinearLayoutManager(this));
        tvUpload = findViewById(R.id.tvUpload);
        tvUpload.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                List<Order> selected = mWait2UploadListAdapter.getSelectedOrderList();
                if (selected.isEmpty()) {
                    StToastUtil.showShort(Wait2UploadListActivity.this, "请选择要上传的订单");
                    return;
                }
                // Passes a copy, which separates the batch from the adapter's selection that
                // onOrderUploaded shrinks as each order finishes.
                upload(new ArrayList<>(selected));
            }
        });
    }

    @Override
    protected void queryOrderList() {
        // The user is read on the UI thread before the query moves to the pool thread.
        final String usr = getUsr();
        StThreadPoolUtil.getInstance().execute(() -> {
            List<Order> list = AiOrderFileManager.getInstance().queryAiOrderList(usr);
            runOnUiThread(() -> {
                mSwipeRefreshLayout.setRefreshing(false);
                orderList.clear();
                orderList.addAll(list);
                // The selection and the button label are reset because the list contents were just
                // replaced.
                mWait2UploadListAdapter.clearSelectedOrder();
                tvUpload.setText("上传");
                // Runs after orderList is refilled because the interrupted list is built from it.
                showInterruptedUploads();
            });
        });
    }

    /**
     * 列出上传中断（且未在上传中）的订单
     */
    private void showInterruptedUploads() {
        // Each order's status is looked up by OrderVideoUploader.getStatusKey(order). An order is
        // listed only if it is marked interrupted and has no uploader in the current batch.
        // LinkedHashMap keeps the rows in orderList order.
        BaseVideoStatusManager statusManager = BaseVideoStatusManager.config(this);
        Map<Long, VideoUploadInformationBean> map = new LinkedHashMap<>();
        for (Order order : orderList) {
            String key = OrderVideoUploader.getStatusKey(order);
            if (statusManager.isUploadInterrupted(key) && !uploaderMap.containsKey(order.getOrderRecordId())) {
                map.put(order.getOrderRecordId(), new VideoUploadInformationBean()
                        .setOrderRecordId(order.getOrderRecordId())
                        .setCustomerName(order.getCustomerName())
                        .setVideoSize(getVideoSize(order))
                        .setProgress(statusManager.getUploadProgress(key))
                        .setInterrupted(true)
                        .setErrorMessage(statusManager.getErrorMessage(key)));
            }
        }
        UploadVideoListAdapter adapter = new UploadVideoListAdapter(this, map);
        // A tap finds the order by id in the current orderList and uploads it alone. If a refresh
        // has removed that order, the tap does nothing.
        adapter.setItemOperationListener(bean -> {
            for (Order order : orderList) {
                if (order.getOrderRecordId() == bean.getOrderRecordId()) {
                    List<Order> list = new ArrayList<>();
                    list.add(order);
                    upload(list);
                    return;
                }
            }
        });
        rvUploadVideo.setAdapter(adapter);
        rvUploadVideo.setVisibility(map.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private String getVideoSize(Order order) {
        Video video = order.getLatestVideo();
        // Only the latest video's file is measured.
        File file = AiOrderFileManager.getInstance().queryAiOrderVideoFile(getUsr(), String.valueOf(order.getOrderRecordId()), video.getVideoIndex());
        // Converts bytes to megabytes to two decimals, so 5,242,880 bytes becomes "5.00M". A
        // missing file gives 0. Locale.getDefault() can make the separator a comma, as in "5,00M".
        return String.format(Locale.getDefault(), "%.2fM", file == null ? 0f : file.length() / 1024f / 1024f);
    }

    /**
     * 在批量上传弹窗中上传（或继续上传）这些订单
     */
    private void upload(List<Order> orders) {
        // Replaces any previous batch, so positions restart at 0 and the interrupted list no
        // longer excludes earlier orders.
        uploadInfoArray.clear();
        uploaderMap.clear();
        BaseVideoStatusManager statusManager = BaseVideoStatusManager.config(this);
        OrderVideoUploader.UploadListener listener = new OrderVideoUploader.UploadListener() {
            @Override
            public void onUploadInfoChanged(UploadInfo uploadInfo) {
                if (mUploadDialog != null) {
                    // Sends the whole array, not only the changed row, to the dialog.
                    mUploadDialog.updateUploadInfo(uploadInfoArray);
                }
            }

            @Override
            public void onOrderUploaded(Order order) {
                mWait2UploadListAdapter.removeSelectedOrder(order.getOrderRecordId());
                // The dialog is marked finished once every row in this batch reaches progress 100.
                if (isAllUploaded()) {
                    mUploadDialog.uploadFinish();
                }
            }

            @Override
            public void onLoginTimeout() {
                showLoginTimeoutDialog();
            }
        };
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            UploadInfo info = new UploadInfo()
                    .setOrderRecordId(order.getOrderRecordId())
                    .setCustomerName(order.getCustomerName())
                    .setVideoSize(getVideoSize(order))
                    .setProgress(statusManager.getUploadProgress(OrderVideoUploader.getStatusKey(order)));
            uploadInfoArray.put(i, info);
            uploaderMap.put(order.getOrderRecordId(), new OrderVideoUploader(this, getUsr(), order, info, listener));
        }
        // Hides the interrupted list while the dialog is up. queryOrderList rebuilds it after a
        // cancel.
        rvUploadVideo.setVisibility(View.GONE);
        mUploadDialog = new StBatchOrderUploadDialog(this, false);
        mUploadDialog.setUploadInfo(uploadInfoArray)
                .setItemClickListener(uploadInfo -> {
                    // Tapping a dialog row calls start() again on that order's uploader. After a
                    // cancel has cleared the map, the lookup is null and nothing happens.
                    OrderVideoUploader uploader = uploaderMap.get(uploadInfo.getOrderRecordId());
                    if (uploader != null) {
                        uploader.start();
                    }
                })
                .setCancelUploadListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        for (int i = 0; i < uploadInfoArray.size(); i++) {
                            UploadInfo info = uploadInfoArray.valueAt(i);
                            // Only rows that are neither finished nor interrupted get cancel().
                            if (info.getProgress() < 100 && !info.isInterrupted()) {
                                uploaderMap.get(info.getOrderRecordId()).cancel();
                            }
                        }
                        uploaderMap.clear();
                        mUploadDialog.dismiss();
                        queryOrderList();
                    }
                });
        // The dialog is created and shown before any uploader starts, so listener callbacks find
        // mUploadDialog set. Uploaders start in HashMap order, which is not batch order.
        mUploadDialog.show();
        for (OrderVideoUploader uploader : uploaderMap.values()) {
            uploader.start();
        }
    }

    /**
     * Returns true when every row in the current batch has progress of 100 or more. An empty batch
     * also gives true.
     */
    private boolean isAllUploaded() {
        for (int i = 0; i < uploadInfoArray.size(); i++) {
            if (uploadInfoArray.valueAt(i).getProgress() < 100) {
                return false;
            }
        }
        return true;
    }
}
