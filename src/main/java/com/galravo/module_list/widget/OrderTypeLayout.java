/*
 * A home-screen statistics tile showing an order count over a title, at a caller-given width with
 * wrapped height. The constructor inflates layout_order_type and tints the count with
 * ConfigDataHelper's active color. render() sets the title and initial count, hides the count when
 * linkage is "0", and sets a debounced click handler on the inner clOrderType view that forwards
 * to the stored OnItemClickListener. updateOrderNum later swaps in a queried count, and
 * getRenderVo returns the config object the tile was built from.
 */
package com.galravo.module_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnItemClickListener;

/**
 * 首页订单统计项：订单数 + 标题，点击进入对应状态的订单列表
 */
public class OrderTypeLayout extends FrameLayout {
    private final Context mContext;
    private final FormListVo renderVo;
    private final int componentWidth;
    private TextView tvOrderNum;
    private TextView tvOrderTitle;
    private View clOrderType;
    /**
     * 联动标识：为"0"时不显示订单数
     */
    private String linkage;

    private OnItemClickListener onClickListener;

    public OrderTypeLayout(@NonNull Context context, FormListVo renderVo, int width) {
        super(context);
        this.mContext = context;
        this.renderVo = renderVo;
        this.componentWidth = width;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(componentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_type, null);
        clOrderType = view.findViewById(R.id.clOrderType);
        tvOrderNum = view.findViewById(R.id.tvOrderNum);
        tvOrderTitle = view.findViewById(R.id.tvOrderTitle);
        tvOrderNum.setTextColor(ConfigDataHelper.getInstance().getActiveColor());
        addView(view, layoutParams);
    }

    public void render(String title, String key, String orderNum, String linkage) {
        this.linkage = linkage;
        if (!TextUtils.isEmpty(title)) {
            tvOrderTitle.setText(title);
        }
        // 配置中的初始订单数，查询到统计数后由updateOrderNum刷新
        tvOrderNum.setText(TextUtils.isEmpty(orderNum) ? "0" : orderNum);
        // Only the exact string "0" hides the count; null or any other value shows it.
        tvOrderNum.setVisibility(TextUtils.equals(linkage, "0") ? GONE : VISIBLE);
        // Clicks are caught on the inner clOrderType view, not on this FrameLayout.
        clOrderType.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick();
                }
            }
        });
    }

    /**
     * 刷新订单数
     */
    public void updateOrderNum(int orderNum) {
        // Changes only the text and does not check linkage, so a count hidden by linkage stays
        // hidden.
        tvOrderNum.setText(String.valueOf(orderNum));
    }

    public FormListVo getRenderVo() {
        return renderVo;
    }

    /**
     * Overloads View.setOnClickListener; taps on the item reach this listener.
     */
    public void setOnClickListener(OnItemClickListener onClickListener) {
        // Only stored here. It is read at tap time, so it can be set before or after render().
        this.onClickListener = onClickListener;
    }
}
