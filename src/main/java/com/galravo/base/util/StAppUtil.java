/*
 * Static helpers built around one main-looper Handler. They run code on the UI thread now or
 * later, create loading dialogs, and dismiss dialogs only while their activity is alive. They also
 * show a one-button network error alert.
 */
package com.galravo.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.widget.dialog.StAlertDialog;
import com.galravo.base.widget.dialog.StLoadingDialog;

/**
 * 应用通用工具：主线程调度、加载框、网络异常提示
 */
public class StAppUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private StAppUtil() {
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; on any other thread it
        // is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 延迟delayMillis毫秒后在主线程执行
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable never runs inside this call.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static StLoadingDialog getLoadingDialog(Activity activity) {
        return new StLoadingDialog(activity);
    }

    /**
     * 关闭弹窗；页面已销毁时不再操作
     */
    public static void closeDialog(Activity activity, Dialog dialog) {
        if (dialog == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 网络异常提示弹窗
     */
    public static void showNetErrorDialog(Activity activity) {
        runOnUiThread(() -> {
            // The check is made inside the posted block because the activity may finish between
            // posting and running.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The confirm button only dismisses the dialog; no other action is bound to it.
            StAlertDialog dialog = new StAlertDialog(activity);
            dialog.setTitle("网络异常")
                    .setContent("网络连接失败，请检查网络设置后重试")
                    .setConfirmButtonText("确定")
                    .setConfirmListener(v -> dialog.dismiss());
            dialog.show();
        });
    }
}
