/*
 * Callback for the AI resource package download, with integer progress updates and a success
 * signal.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * AI资源包下载
 */
public interface IResourceZipFileDownloadListener extends IStBaseListener {
    void onSuccess();

    void onProgress(int progress);
}
