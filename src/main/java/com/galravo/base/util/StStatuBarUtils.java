/*
 * Three separate ways to style an activity's system bars through window flags and decor-view
 * system UI visibility. One hides the bars immersively for a splash screen, one makes the status
 * bar transparent with content laid out beneath it, and one sets a solid status bar colour. With
 * the solid colour, the icon shade follows the colour's brightness. The first two replace the
 * whole visibility value, while the third changes only the light-status-bar bit.
 */
package com.galravo.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏样式
 */
public class StStatuBarUtils {

    private StStatuBarUtils() {
    }

    /**
     * 启动页：隐藏状态栏和导航栏
     */
    public static void hideBarForSplash(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets a swipe bring the bars back briefly before they hide again; the
        // LAYOUT_ flags keep the layout from shifting when that happens.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 透明状态栏，页面内容延伸到状态栏下方
     *
     * @param darkFont 状态栏文字/图标是否用深色
     */
    public static void transStatusBar(Activity activity, boolean darkFont) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set, otherwise the
        // status bar colour set here does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all system UI flags, so bits set earlier, such as hidden navigation, are
        // cleared.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 状态栏设为指定颜色；浅色背景时文字/图标用深色
     */
    public static void barActivity(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorRes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes and the other
        // bits survive.
        int flags = decor.getSystemUiVisibility();
        // Example: white gives 1.0 and dark icons; 0x333333 gives 51/255 = 0.2 and light icons.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (luminance > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
