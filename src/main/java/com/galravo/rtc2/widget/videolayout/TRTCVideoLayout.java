/*
 * A single user's window: a FrameLayout that stacks the video view, a full-size logo image and
 * then four small white text labels. Later children draw over earlier ones, so the labels sit
 * above the video and the logo. Only the video view and the loading label are visible at first.
 * The other methods just toggle visibility or change text, and updateNetworkQuality maps a quality
 * number to one of three texts.
 */
package com.galravo.rtc2.widget.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 单个用户的视频小窗：视频、加载中、重连提示、角色信息、网络质量、logo
 */
public class TRTCVideoLayout extends FrameLayout {
    private final TXCloudVideoView videoView;
    private final TextView tvLoading;
    private final TextView tvReloading;
    private final TextView tvRoleInfo;
    private final TextView tvQuality;
    private final ImageView ivLogo;
    private boolean moveable;

    public TRTCVideoLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoLayout(Context context, AttributeSet attrs) {
        // The order of the addView calls sets the drawing order, so moving them would hide labels
        // behind the video.
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivLogo = new ImageView(context);
        ivLogo.setVisibility(GONE);
        addView(ivLogo, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvLoading = label(context, "等待加入…", Gravity.CENTER);
        tvReloading = label(context, "", Gravity.CENTER);
        tvReloading.setVisibility(GONE);
        tvRoleInfo = label(context, "", Gravity.BOTTOM | Gravity.START);
        tvRoleInfo.setVisibility(GONE);
        tvQuality = label(context, "", Gravity.TOP | Gravity.END);
        tvQuality.setVisibility(GONE);
    }

    /**
     * Adds the label to this layout at the given gravity and returns it. Padding is in pixels and
     * the size of 12 is in scaled pixels.
     */
    private TextView label(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setPadding(8, 4, 8, 4);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        addView(tv, lp);
        return tv;
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    public void showLoading() {
        tvLoading.setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        tvLoading.setVisibility(GONE);
    }

    /** 空位显示 logo */
    public void showLogo(String logoUrl) {
        // The loading text is hidden in favour of the logo. With a null or empty URL the image is
        // shown but nothing is loaded into it.
        ivLogo.setVisibility(VISIBLE);
        tvLoading.setVisibility(GONE);
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(getContext()).load(logoUrl).into(ivLogo);
        }
    }

    public void showReloading(String tips) {
        tvReloading.setText(tips);
        tvReloading.setVisibility(VISIBLE);
    }

    public void dismissReloading() {
        tvReloading.setVisibility(GONE);
    }

    public void showRoleInfo(String text) {
        tvRoleInfo.setText(text);
        tvRoleInfo.setVisibility(VISIBLE);
    }

    public void dismissRoleInfo() {
        tvRoleInfo.setVisibility(GONE);
    }

    /** 网络质量：1 最好 … 6 不可用，0 未知 */
    public void updateNetworkQuality(int quality) {
        // Zero or less hides the badge. 1 and 2 show the good text, 3 to 5 the poor text, and 6 or
        // more the unavailable text, so a quality of 4 reads as poor.
        if (quality <= 0) {
            tvQuality.setVisibility(GONE);
            return;
        }
        tvQuality.setVisibility(VISIBLE);
        tvQuality.setText(quality >= 6 ? "网络不可用" : quality >= 3 ? "网络差" : "网络良好");
    }
}
