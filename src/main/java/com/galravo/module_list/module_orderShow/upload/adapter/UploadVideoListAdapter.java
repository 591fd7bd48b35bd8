/*
 * Shows one row per batch upload, each with customer name, percent progress, video size, an
 * optional error notice and a continue button. The adapter keeps the caller's map keyed by
 * orderRecordId, plus a list copied from it in key iteration order. The list gives positions for
 * binding, and the map gives the current bean. updateUploadInfo writes both and refreshes a single
 * row, while taps on the continue button are passed to ItemOperationListener with the bean taken
 * from the map.
 */
package com.galravo.module_list.module_orderShow.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.CommonApplication;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.widget.HorizontalProgressBar;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_list.module_orderShow.upload.entity.VideoUploadInformationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UploadVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Holds the caller's map by reference; updateUploadInfo writes into it, so the caller sees new
     * entries.
     */
    private final Map<Long, VideoUploadInformationBean> videoUploadInformationBeanMap;
    /**
     * Sets the row order for binding; it is filled from the map once, then extended only by
     * updateUploadInfo.
     */
    private final List<VideoUploadInformationBean> videoUploadInformationBeanList;
    /**
     * Stays null until setItemOperationListener is called; continue taps are ignored while it is
     * null.
     */
    private ItemOperationListener mItemOperationListener;

    public UploadVideoListAdapter(Context context,
                                  Map<Long, VideoUploadInformationBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        videoUploadInformationBeanMap = list;
        videoUploadInformationBeanList = new ArrayList<>();
        // Row order follows the map's key iteration order, for example insertion order for a
        // LinkedHashMap and no defined order for a HashMap.
        for (long orderRecordId : videoUploadInformationBeanMap.keySet()) {
            videoUploadInformationBeanList.add(videoUploadInformationBeanMap.get(orderRecordId));
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows from the map while binding indexes the list, so both must hold the same
        // entries; updateUploadInfo keeps them matched.
        return videoUploadInformationBeanMap == null ? 0 : videoUploadInformationBeanMap.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final VideoUploadInformationBean bean = videoUploadInformationBeanList.get(position);
            // A null entry leaves the recycled row showing whatever it last displayed.
            if (bean != null) {
                int mainColor = ConfigDataHelper.getInstance().getMainColor();
                itemViewHolder.tvName.setText(bean.getCustomerName());
                itemViewHolder.tvProgress.setTextColor(mainColor);
                // Progress 42 renders as "42%", since %% is a literal percent sign.
                itemViewHolder.tvProgress.setText(String.format(Locale.getDefault(), "%d%%", bean.getProgress()));
                itemViewHolder.tvVideoSize.setText(bean.getVideoSize());
                // The click listener is set only when the notice is shown; tapping it toasts this
                // bean's error message.
                if (bean.isNeedShowNotice()) {
                    itemViewHolder.tv_notice.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_notice.setOnClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            StToastUtil.showLong(bean.getErrorMessage());
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the notice's space in the row layout.
                    itemViewHolder.tv_notice.setVisibility(View.INVISIBLE);
                }
                itemViewHolder.tvContinue.setTextColor(mainColor);
                // Only exactly 100 counts as done: the button reads the success text and stays
                // visible. Any other value, for example 99, takes the in-progress branch.
                if (100 == bean.getProgress()) {
                    itemViewHolder.pbLoading.setmReachedBarColor(mainColor);
                    itemViewHolder.tvContinue.setVisibility(View.VISIBLE);
                    itemViewHolder.tvContinue.setText("上传成功");
                    itemViewHolder.ivLoading.setImageResource(R.drawable.ic_upload_status_normal);
                } else {
                    // An interrupted upload gets a gray bar, a visible continue-upload button and
                    // the interrupted icon; a running one keeps the main color with the button
                    // hidden.
                    itemViewHolder.pbLoading.setmReachedBarColor(bean.isInterrupted() ? getColor(com.galravo.ai.R.color.ST_COLOR_GRAY_C6C6C6) : mainColor);
                    itemViewHolder.tvContinue.setVisibility(bean.isInterrupted() ? View.VISIBLE : View.INVISIBLE);
                    itemViewHolder.tvContinue.setText("继续上传");
                    itemViewHolder.ivLoading.setImageResource(bean.isInterrupted() ? R.drawable.ic_upload_status_interrupted : R.drawable.ic_upload_status_normal);
                }
                itemViewHolder.pbLoading.setProgress(bean.getProgress());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.st_listitem_batch_order_upload, parent, false));
    }

    /**
     * Resolves colors through the application context, not mContext.
     */
    private int getColor(int colorId) {
        return ContextCompat.getColor(CommonApplication.getInstance(), colorId);
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        mItemOperationListener = listener;
    }

    @FunctionalInterface
    public interface ItemOperationListener {
        void onUploadClick(VideoUploadInformationBean bean);
    }

    /**
     * Replaces the row with the same orderRecordId and refreshes only that row; if no row matches,
     * the bean is added as the last row.
     */
    public void updateUploadInfo(VideoUploadInformationBean bean) {
        // The map is updated first, so a later continue tap, which reads the map, gets this bean.
        videoUploadInformationBeanMap.put(bean.getOrderRecordId(), bean);
        int updateIndex = -1;
        for (int i = 0; i < videoUploadInformationBeanList.size(); i++) {
            // A match replaces that row in place, and only the first match is used.
            if (bean.getOrderRecordId() == videoUploadInformationBeanList.get(i).getOrderRecordId()) {
                videoUploadInformationBeanList.set(i, bean);
                updateIndex = i;
                break;
            }
        }
        // A changed row is refreshed on its own. A new id is appended and announced as an insert
        // at the last index, so three rows become four and index 3 is inserted.
        if (updateIndex != -1) {
            notifyItemChanged(updateIndex);
        } else {
            videoUploadInformationBeanList.add(bean);
            notifyItemInserted(videoUploadInformationBeanList.size() - 1);
        }
    }

    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private HorizontalProgressBar pbLoading;
        private TextView tvProgress;
        private TextView tvVideoSize;
        private TextView tvContinue;
        private ImageView ivLoading;
        private TextView tv_notice;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView();
            initListener();
        }

        private void initListener() {
            tvContinue.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        // getBindingAdapterPosition returns NO_POSITION (-1) while the row is not
                        // bound, so the range check drops such taps.
                        int position = getBindingAdapterPosition();
                        if (position >= 0 && position < videoUploadInformationBeanList.size()) {
                            VideoUploadInformationBean bean = videoUploadInformationBeanList.get(position);
                            // The bean is read again from the map by its id, so the listener gets
                            // the latest stored state for that order.
                            mItemOperationListener.onUploadClick(videoUploadInformationBeanMap.get(bean.getOrderRecordId()));
                        }
                    }
                }
            });
        }

        private void initView() {
            tvName = itemView.findViewById(R.id.tv_name);
            pbLoading = itemView.findViewById(R.id.pb_progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvVideoSize = itemView.findViewById(R.id.tv_videoSize);
            tvContinue = itemView.findViewById(R.id.tv_continue);
            ivLoading = itemView.findViewById(R.id.iv_loading);
            tv_notice = itemView.findViewById(R.id.tv_notice);
            // The unfilled track color is set once per holder, since it does not depend on the
            // bound bean.
            pbLoading.setmUnreachedBarColor(getColor(com.galravo.ai.R.color.ST_COLOR_GRAY_F2F2F2));
        }
    }
}
