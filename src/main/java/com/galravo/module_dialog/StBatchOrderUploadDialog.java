/*
 * Shows a dialog that lists batch upload items in a vertical RecyclerView, with a cancel icon and
 * an optional bottom button that launches another installed app by its package name. The caller
 * builds it with the bottom-button flag, wires listeners, and calls setUploadInfo once to create
 * the adapter. Later, updateUploadInfo pushes new data into that same adapter, and uploadFinish
 * applies the bottom button state again. An item click goes from the adapter through a forwarding
 * lambda to whichever listener is stored when the click happens, so listeners may be set before or
 * after the data.
 */
package com.galravo.module_dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.widget.dialog.StBaseDialog;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.entity.UploadInfo;
import com.galravo.module_list.module_orderShow.adapter.StBatchOrderUploadListAdapter;

public class StBatchOrderUploadDialog extends StBaseDialog {
    private RecyclerView mRecyclerView;
    private StBatchOrderUploadListAdapter mStBatchOrderUploadListAdapter;
    /**
     * The construction context, kept for the package manager lookup, toasts and the list adapter.
     */
    private Context mContext;
    private ImageView ivCancel;
    private CustomText tvBackToApp;
    /**
     * Fixed at construction; initView and uploadFinish both read it to decide whether the bottom
     * button is shown and clickable.
     */
    private boolean isBottomButtonNeedShow;
    /**
     * The adapter callback forwards item clicks to this listener; while it is null, item clicks
     * are dropped.
     */
    private StBatchOrderUploadListAdapter.ItemOperationListener mItemOperationListener;

    public StBatchOrderUploadDialog(Context context, boolean isBottomButtonNeedShow) {
        super(context, R.style.StDialogStyle);
        this.mContext = context;
        this.isBottomButtonNeedShow = isBottomButtonNeedShow;
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.st_dialog_batch_order_upload;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(com.galravo.app.R.id.recyclerView);
        ivCancel = findViewById(com.galravo.app.R.id.iv_cancel);
        tvBackToApp = findViewById(com.galravo.app.R.id.tvBackToApp);
        if (isBottomButtonNeedShow) {
            tvBackToApp.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launchable activity, so setFlags then throws; the catch turns that,
                    // and any failure to start, into a short toast instead of a crash.
                    try {
                        PackageManager packageManager = mContext.getPackageManager();
                        String packageName = "com.example.partnerapp";
                        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                        // CLEAR_TASK only takes effect together with NEW_TASK; together they open
                        // the target app in a fresh task and clear whatever it already had open.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    } catch (final Exception e) {
                        StToastUtil.showShort(mContext, "启动失败，未找到指定页面");
                    }
                }
            });
            tvBackToApp.setVisibility(View.VISIBLE);
            tvBackToApp.setEnabled(true);
        } else {
            // Hidden and disabled, so the button neither takes layout space nor responds to taps.
            tvBackToApp.setVisibility(View.GONE);
            tvBackToApp.setEnabled(false);
        }
    }

    /**
     * Relies on ivCancel having been looked up in initView; a null listener is ignored and leaves
     * any earlier listener in place. Returns the dialog for chaining.
     */
    public StBatchOrderUploadDialog setCancelUploadListener(View.OnClickListener listener) {
        if (listener != null) {
            ivCancel.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * A null listener is ignored, so any previously stored listener is kept.
     */
    public StBatchOrderUploadDialog setItemClickListener(StBatchOrderUploadListAdapter.ItemOperationListener listener) {
        if (listener != null) {
            mItemOperationListener = listener;
        }
        return this;
    }

    /**
     * Creates a new adapter on every call and replaces any earlier one; call it after initView has
     * found the RecyclerView.
     */
    public StBatchOrderUploadDialog setUploadInfo(SparseArray<UploadInfo> uploadInfoArray) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mStBatchOrderUploadListAdapter = new StBatchOrderUploadListAdapter(mContext, uploadInfoArray);
        // The lambda reads mItemOperationListener when a click happens, not when the adapter is
        // built, so a listener set later still receives clicks.
        mStBatchOrderUploadListAdapter.setItemOperationListener(uploadInfo -> {
            if (mItemOperationListener != null) {
                mItemOperationListener.onClick(uploadInfo);
            }
        });
        mRecyclerView.setAdapter(mStBatchOrderUploadListAdapter);
        return this;
    }

    /**
     * setUploadInfo must run first, because the adapter is only created there; this method hands
     * the new array to the existing adapter instead of rebuilding the list.
     */
    public StBatchOrderUploadDialog updateUploadInfo(SparseArray<UploadInfo> uploadInfoArray) {
        mStBatchOrderUploadListAdapter.updateUploadInfo(uploadInfoArray);
        return this;
    }

    /**
     * Applies the same bottom button setup as initView. Because isBottomButtonNeedShow never
     * changes after construction, the result matches initView's, and a fresh click listener is
     * installed when the button is shown.
     */
    public void uploadFinish() {
        if (isBottomButtonNeedShow) {
            tvBackToApp.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    try {
                        PackageManager packageManager = mContext.getPackageManager();
                        String packageName = "com.example.partnerapp";
                        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    } catch (final Exception e) {
                        StToastUtil.showShort(mContext, "启动失败，未找到指定页面");
                    }
                }
            });
            tvBackToApp.setVisibility(View.VISIBLE);
            tvBackToApp.setEnabled(true);
        } else {
            tvBackToApp.setVisibility(View.GONE);
            tvBackToApp.setEnabled(false);
        }
    }
}
