/*
 * Lets a window draw into a display cutout on API 28 and above; on earlier versions it does
 * nothing.
 */
package com.galravo.base.util.window;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 允许内容绘制到刘海区域（Android 9及以上）
     */
    public static void fitsNotchScreen(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets content extend into a cutout on the short screen edges in both
            // orientations.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is needed for the window to apply the new mode.
            window.setAttributes(lp);
        }
    }
}
