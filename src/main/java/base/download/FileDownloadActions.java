/*
 * Static success and cancel hooks for a download listener; both return immediately without
 * touching it.
 */
package base.download;

import com.galravo.module_base.listener.IStFileDownloadListener;

public final class FileDownloadActions {
    public static void notifyDownloadSucceeded(IStFileDownloadListener listener, String filePath) {
    }

    public static void notifyDownloadCancelled(IStFileDownloadListener listener) {
    }
}
