/*
 * Thin wrappers around View visibility and enabled state. hide uses GONE, so the view also gives
 * up its layout space rather than only turning invisible.
 */
package com.galravo.base.util;

import android.view.View;

/**
 * View显示/隐藏/可用状态
 */
public class ViewUtil {

    private ViewUtil() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showHide(boolean show, View view) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void setEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
    }
}
