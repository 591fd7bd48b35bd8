/*
 * Static progress hook whose empty body ignores the listener and both counts.
 */
package base.download;

import com.galravo.module_base.listener.IStFileListDownloadListener;

public final class FileListDownloadActions {
    public static void notifyListDownloadProgress(IStFileListDownloadListener listener, int downloadCount, int totalCount) {
    }
}
