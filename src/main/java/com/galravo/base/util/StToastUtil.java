/*
 * Keeps at most one toast on screen: each show first cancels the toast held in currentToast and
 * then stores the new one. Every change to that field is handed to StAppUtil.runOnUiThread,
 * whatever thread the caller is on. The overloads without a context use the CommonApplication
 * instance.
 */
package com.galravo.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galravo.base.CommonApplication;

/**
 * Toast工具：同一时间只显示一个，新的替换旧的
 */
public class StToastUtil {

    /**
     * The toast shown last, or null after it was cancelled.
     */
    private static Toast currentToast;

    private StToastUtil() {
    }

    public static void showShort(String msg) {
        show(CommonApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        Context context = CommonApplication.getInstance();
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(CommonApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示调用方自己构建的Toast
     */
    public static void toastShow(Toast toast) {
        StAppUtil.runOnUiThread(() -> {
            cancelCurrent();
            currentToast = toast;
            toast.show();
        });
    }

    public static void cancel() {
        StAppUtil.runOnUiThread(StToastUtil::cancelCurrent);
    }

    private static void show(Context context, String msg, int duration) {
        // A null context or empty text shows nothing and leaves the current toast in place.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Only the application context is captured by the callback, not the caller's context.
        Context appContext = context.getApplicationContext();
        StAppUtil.runOnUiThread(() -> {
            cancelCurrent();
            currentToast = Toast.makeText(appContext, msg, duration);
            currentToast.show();
        });
    }

    private static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }
}
