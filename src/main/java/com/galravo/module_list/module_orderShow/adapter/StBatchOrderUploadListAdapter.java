/*
 * Binds a SparseArray of UploadInfo to list rows showing the customer name, a percentage, the
 * video size and a progress bar tinted with the configured main color. A finished upload shows a
 * success label. An interrupted upload shows a grey bar, an interrupted icon and a continue label
 * whose tap is passed to ItemOperationListener. updateUploadInfo swaps the whole array and redraws
 * every row.
 */
package com.galravo.module_list.module_orderShow.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.widget.HorizontalProgressBar;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.UploadInfo;

import java.util.Locale;

/**
 * 批量上传弹窗的列表：每个订单一行，显示进度；中断的行显示“继续上传”
 */
public class StBatchOrderUploadListAdapter extends RecyclerView.Adapter<StBatchOrderUploadListAdapter.ItemViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Replaced as a whole by updateUploadInfo; rows follow the array's index order, which for a
     * SparseArray is ascending key order.
     */
    private SparseArray<UploadInfo> uploadInfoArray;
    private ItemOperationListener mItemOperationListener;

    public StBatchOrderUploadListAdapter(Context context, SparseArray<UploadInfo> uploadInfoArray) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.uploadInfoArray = uploadInfoArray;
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        mItemOperationListener = listener;
    }

    public void updateUploadInfo(SparseArray<UploadInfo> uploadInfoArray) {
        this.uploadInfoArray = uploadInfoArray;
        // A full refresh, because the new array may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list instead of failing.
        return uploadInfoArray == null ? 0 : uploadInfoArray.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.st_listitem_batch_order_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // valueAt treats the position as an index into the sorted keys, so row 0 is the entry with
        // the smallest key.
        final UploadInfo info = uploadInfoArray.valueAt(position);
        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        holder.tvName.setText(info.getCustomerName());
        holder.tvProgress.setTextColor(mainColor);
        // Example: progress 42 is shown as "42%", since %% emits a literal percent sign.
        holder.tvProgress.setText(String.format(Locale.getDefault(), "%d%%", info.getProgress()));
        holder.tvVideoSize.setText(info.getVideoSize());
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the notice is
        // shown.
        holder.tvNotice.setVisibility(info.isNeedShowNotice() ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set on every bind because holders are recycled; each listener captures
        // this row's info.
        holder.tvNotice.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                StToastUtil.showLong(info.getErrorMessage());
            }
        });
        holder.tvContinue.setTextColor(mainColor);
        // Both branches set the bar color, label visibility, label text and icon, so a recycled
        // holder keeps nothing from its previous row.
        if (100 == info.getProgress()) {
            holder.pbLoading.setmReachedBarColor(mainColor);
            holder.tvContinue.setVisibility(View.VISIBLE);
            // At 100 the label is shown as a status; its tap handler below still acts only on
            // interrupted uploads.
            holder.tvContinue.setText("上传成功");
            holder.ivLoading.setImageResource(R.drawable.ic_upload_status_normal);
        } else {
            // An interrupted upload greys the reached part of the bar; an active one keeps the
            // main color and hides the label.
            holder.pbLoading.setmReachedBarColor(info.isInterrupted() ? ContextCompat.getColor(mContext, com.galravo.ai.R.color.ST_COLOR_GRAY_C6C6C6) : mainColor);
            holder.tvContinue.setVisibility(info.isInterrupted() ? View.VISIBLE : View.INVISIBLE);
            holder.tvContinue.setText("继续上传");
            holder.ivLoading.setImageResource(info.isInterrupted() ? R.drawable.ic_upload_status_interrupted : R.drawable.ic_upload_status_normal);
        }
        holder.pbLoading.setProgress(info.getProgress());
        holder.tvContinue.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Taps on the label of a row that is not interrupted are ignored, as are taps when
                // no listener is set.
                if (mItemOperationListener != null && info.isInterrupted()) {
                    mItemOperationListener.onClick(info);
                }
            }
        });
    }

    @FunctionalInterface
    public interface ItemOperationListener {
        /**
         * Receives the UploadInfo of the interrupted row whose continue label was tapped.
         */
        void onClick(UploadInfo uploadInfo);
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final HorizontalProgressBar pbLoading;
        private final TextView tvProgress;
        private final TextView tvVideoSize;
        private final TextView tvContinue;
        private final ImageView ivLoading;
        private final TextView tvNotice;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            pbLoading = itemView.findViewById(R.id.pb_progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvVideoSize = itemView.findViewById(R.id.tv_videoSize);
            tvContinue = itemView.findViewById(R.id.tv_continue);
            ivLoading = itemView.findViewById(R.id.iv_loading);
            tvNotice = itemView.findViewById(R.id.tv_notice);
            // The unreached color does not depend on the row, so it is set once when the holder is
            // created.
            pbLoading.setmUnreachedBarColor(ContextCompat.getColor(itemView.getContext(), com.galravo.ai.R.color.ST_COLOR_GRAY_F2F2F2));
        }
    }
}
