/*
 * Static show and hide hooks for a toast listener; neither body does anything.
 */
package base.download;

import com.galravo.module_base.listener.ToastListener;

public final class ToastActions {
    public static void showToast(ToastListener listener) {
    }

    public static void hideToast(ToastListener listener) {
    }
}
