/*
 * Builds one clickable entry for the user center: an icon and a title inside a container inflated
 * from a layout. render fills the icon from a URL and the title from text, then attaches a click
 * handler to the container. That handler forwards to whatever OnItemClickListener is stored at the
 * moment of the click. Because the listener is read when the click happens, it can be set before
 * or after render.
 */
package com.galravo.module_login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnItemClickListener;

/**
 * The height passed to the constructor becomes the row's height inside its parent.
 */
public class UserCenterLayout extends FrameLayout {
    private Context mContext;
    private int componentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ImageView ivType;
    private TextView tvTitle;
    private ConstraintLayout clUserCenter;

    private OnItemClickListener onClickListener;

    public UserCenterLayout(@NonNull Context context, int height) {
        super(context);
        this.mContext = context;
        this.componentHeight = height;
        initView();
    }

    private void initView() {
        // The inflated view is added with these params, giving full width and the requested
        // height.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, componentHeight);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center, null);
        clUserCenter = view.findViewById(R.id.clUserCenter);
        ivType = view.findViewById(R.id.ivType);
        // The title id comes from com.galravo.ai.R, while the other ids come from the app R.
        tvTitle = view.findViewById(com.galravo.ai.R.id.tvTitle);
        addView(view, layoutParams);
    }

    public void render(String title, String key, String url) {
        // Each field is checked for null, and an empty URL or title leaves that view as the layout
        // defines it.
        if (!TextUtils.isEmpty(url) && ivType != null) {
            ConfigDataHelper.getInstance().loadBitmap(key, url, ivType, false, false);
        }
        if (!TextUtils.isEmpty(title) && tvTitle != null) {
            tvTitle.setText(title);
        }

        if (this.clUserCenter != null) {
            // Each render call installs a new handler, replacing the one set earlier on the
            // container.
            this.clUserCenter.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // Clicks before setOnClickListener is called are dropped.
                    if (onClickListener != null) {
                        onClickListener.onItemClick();
                    }
                }
            });
        }
    }

    /**
     * Overloads View's method with a different parameter type: it only stores the listener, and
     * only clicks on clUserCenter after render reach it.
     */
    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
