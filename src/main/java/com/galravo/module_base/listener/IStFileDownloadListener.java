/*
 * Listener for file downloads: onPreloadSuccess by default passes itself and the URL to
 * FileDownloadActions.notifyDownloadSucceeded, and onSuccess does nothing unless overridden, so
 * implementers only need onProgress.
 */
package com.galravo.module_base.listener;

import com.galravo.base.listener.IStBaseListener;

import base.download.FileDownloadActions;

public interface IStFileDownloadListener extends IStBaseListener {
    default void onPreloadSuccess(String url) {
        FileDownloadActions.notifyDownloadSucceeded(this, url);
    }

    void onProgress(int progress);

    default void onSuccess() {
    }
}
