/*
 * A home-screen entry tile built in code at a size the caller fixes. The constructor inflates
 * layout_order_input into it and lays the icon and title out vertically when several entries
 * exist, or in a row when there is only one. render() loads the icon and background through
 * ConfigDataHelper and sets the title, keeping the layout's own images and text for empty values.
 * It also installs a debounced click handler that forwards taps to the OnItemClickListener given
 * through the overloaded setOnClickListener.
 */
package com.galravo.module_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnItemClickListener;

/**
 * 首页双录入口（扫码出单/纸质出单/电子化出单）：背景图 + 图标 + 标题
 */
public class OrderInputLayout extends FrameLayout {
    private final Context mContext;
    private final int componentWidth;
    private final int componentHeight;
    /**
     * 入口个数：仅一个入口时图标与标题横排，多个时竖排
     */
    private final int count;
    private ImageView ivInputBackground;
    private ImageView ivInputIcon;
    private TextView tvInputTitle;
    private LinearLayout llInput;

    private OnItemClickListener onClickListener;

    public OrderInputLayout(@NonNull Context context, int width, int height, int count) {
        super(context);
        this.mContext = context;
        this.componentWidth = width;
        this.componentHeight = height;
        this.count = count;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(componentWidth, componentHeight);
        // Inflated without a parent and then added with explicit LayoutParams, so the tile takes
        // the constructor's width and height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_input, null);
        ivInputBackground = view.findViewById(R.id.ivInputBackground);
        ivInputIcon = view.findViewById(R.id.ivInputIcon);
        tvInputTitle = view.findViewById(R.id.tvInputTitle);
        llInput = view.findViewById(R.id.llInput);
        llInput.setOrientation(count > 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        addView(view, layoutParams);
    }

    public void render(String title, String key, String resImg, String bgImg) {
        // Empty urls keep the layout's own images.
        if (!TextUtils.isEmpty(resImg)) {
            ConfigDataHelper.getInstance().loadBitmap(key, resImg, ivInputIcon, false, false);
        }
        if (!TextUtils.isEmpty(bgImg)) {
            // The background is loaded under key + "_bg", giving it a key distinct from the
            // icon's.
            ConfigDataHelper.getInstance().loadBitmap(key + "_bg", bgImg, ivInputBackground, false, true);
        }
        if (!TextUtils.isEmpty(title)) {
            tvInputTitle.setText(title);
        }
        // The anonymous debounced listener goes to View's own setOnClickListener. Each render()
        // call replaces the previous handler.
        setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick();
                }
            }
        });
    }

    /**
     * Overloads View.setOnClickListener; taps on the tile reach this listener.
     */
    public void setOnClickListener(OnItemClickListener onClickListener) {
        // Only stored here. It is read at tap time, so it can be set before or after render().
        this.onClickListener = onClickListener;
    }
}
