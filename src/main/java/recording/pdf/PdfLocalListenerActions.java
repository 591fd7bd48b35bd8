/*
 * Static page-selection hook for a local PDF listener; its body is empty.
 */
package recording.pdf;

import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalListener;

public final class PdfLocalListenerActions {
    public static void notifyPdfPageSelected(IPdfLocalListener listener, int page) {
    }
}
