/*
 * Six static hooks for a local PDF callback, covering start, page, zoom, enabled state, completion
 * and failure; each body is empty, so the callback is never invoked and null is accepted.
 */
package recording.pdf;

import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;

public final class PdfLocalCallbackActions {
    public static void notifyStarted(IPdfLocalCallBack callBack) {
    }

    public static void notifyPageChanged(IPdfLocalCallBack callBack, int page) {
    }

    public static void notifyZoomChanged(IPdfLocalCallBack callBack, int currPage, float currZoom) {
    }

    public static void notifyEnabledChanged(IPdfLocalCallBack callBack, boolean enabled) {
    }

    public static void notifyCompleted(IPdfLocalCallBack callBack) {
    }

    public static void notifyFailed(IPdfLocalCallBack callBack) {
    }
}
