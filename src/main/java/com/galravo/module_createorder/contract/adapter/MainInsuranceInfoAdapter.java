/*
 * Shows the main-insurance list as title and subtitle rows in a SwipeRecyclerView, using a single
 * layout whose views are toggled per row. Subtitle rows show the subtitle text and the arrow, get
 * a swipe menu and ignore long presses. Other rows show the title text and report a long press
 * through OnDeleteCallback with their adapter position.
 */
package com.galravo.module_createorder.contract.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galravo.app.R;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MainInsuranceInfoAdapter extends BaseQuickAdapter<MainInsuranceBean, BaseViewHolder> {
    private final OnDeleteCallback onDeleteCallback;
    private Context mContext;
    private SwipeRecyclerView mRecyclerView;

    public MainInsuranceInfoAdapter(Context context, SwipeRecyclerView recyclerView, OnDeleteCallback onDeleteCallback) {
        // Starts with a null data list, so rows are supplied later.
        super(R.layout.item_main_insured, null);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.onDeleteCallback = onDeleteCallback;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MainInsuranceBean itemBean) {
        // Read once per bind and captured by the long-click listener below, so onDelete receives
        // the position the row had when it was bound.
        int position = baseViewHolder.getAbsoluteAdapterPosition();
        TextView tvTitle = baseViewHolder.getView(com.galravo.ai.R.id.tvTitle);
        TextView tvSubTitle = baseViewHolder.getView(R.id.tvSubTitle);
        ImageView componentArrow = baseViewHolder.getView(R.id.componentArrow);
        View componentLine = baseViewHolder.getView(R.id.componentLine);
        boolean isSubTitle = itemBean.isSubTitle();
        tvTitle.setVisibility(isSubTitle ? View.GONE : View.VISIBLE);
        tvSubTitle.setVisibility(isSubTitle ? View.VISIBLE : View.GONE);
        componentArrow.setVisibility(isSubTitle ? View.VISIBLE : View.GONE);
        componentLine.setVisibility(itemBean.isDividLine() ? View.VISIBLE : View.GONE);
        String title = itemBean.getTitle();
        // Both text views get the same title, with null or empty shown as an empty string;
        // visibility decides which one appears.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvSubTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        ConstraintLayout clRoot = baseViewHolder.getView(R.id.cl_root);
        // The listener is replaced on every bind and always consumes the long press, even on
        // subtitle rows, where it does nothing else.
        clRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSubTitle) return true;
                if (onDeleteCallback != null) {
                    onDeleteCallback.onDelete(position);
                }
                return true;
            }
        });
        // Skipped when no SwipeRecyclerView was given.
        if (mRecyclerView != null) {
            // 按是否为副标题设置该项的侧滑菜单
            mRecyclerView.setSwipeItemMenuEnabled(position, isSubTitle);
        }
    }

    public interface OnDeleteCallback {
        void onDelete(int position);
    }
}
