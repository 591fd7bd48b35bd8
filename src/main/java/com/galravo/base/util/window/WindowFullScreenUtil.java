/*
 * Immersive full screen for one activity, configured through its Builder. The status bar is always
 * hidden, and the navigation bar is hidden too unless noHideNavigation was called. fullScreen sets
 * the window flag and system UI visibility together, and clearFullScreen undoes both.
 */
package com.galravo.base.util.window;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 页面全屏：隐藏状态栏，默认也隐藏底部导航栏
 */
public class WindowFullScreenUtil {

    private final Activity activity;
    private final boolean hideNavigation;

    private WindowFullScreenUtil(Builder builder) {
        this.activity = builder.activity;
        this.hideNavigation = builder.hideNavigation;
    }

    public void fullScreen() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Hiding navigation also adds sticky immersive mode, so a swipe shows the bars only
        // briefly.
        if (hideNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Replaces all existing system UI flags rather than adding to them.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void clearFullScreen() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resets every system UI flag to visible, including ones set elsewhere such as a light
        // status bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Navigation is hidden by default.
         */
        private boolean hideNavigation = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 保留底部导航栏
         */
        public Builder noHideNavigation() {
            hideNavigation = false;
            return this;
        }

        public WindowFullScreenUtil build() {
            return new WindowFullScreenUtil(this);
        }
    }
}
