/*
 * Converts dp to pixels from the system-wide display metrics, and reads screen size and status bar
 * height from a context's resources.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class StScreenUtil {

    private StScreenUtil() {
    }

    public static int dp2px(float dp) {
        // Rounds to nearest by adding 0.5 before truncating: 3dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dp22px(dp) + 0.5f);
    }

    /**
     * dp换算为px，保留小数
     */
    public static float dp22px(float dp) {
        // Resources.getSystem() needs no context, but it reflects the system metrics rather than
        // any per-context configuration.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework dimension is absent, which gives a height of
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
