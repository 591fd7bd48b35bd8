/*
 * Static ready and closed hooks for a PDF web view listener; neither body calls the listener.
 */
package recording.pdf;

import com.galravo.module_recording.module_videoRecordBase.listener.IPdfWebViewListener;

public final class PdfWebViewActions {
    public static void notifyWebViewReady(IPdfWebViewListener listener) {
    }

    public static void notifyWebViewClosed(IPdfWebViewListener listener) {
    }
}
