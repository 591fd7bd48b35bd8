/*
 * Forwards a click to onNonDoubleClick only when at least one second has passed since the last
 * forwarded click. The timestamp is kept per listener instance and starts at 0, so the first click
 * always passes.
 */
package com.galravo.base.listener;

import android.view.View;

/**
 * 防重复点击：同一监听器两次点击间隔不足 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public abstract class OnNonDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNonDoubleClick(v);
        }
    }

    public abstract void onNonDoubleClick(View v);
}
