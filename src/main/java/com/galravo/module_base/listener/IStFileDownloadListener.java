package com.galravo.module_base.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * Download callbacks, used alongside the base listener's failure callback.
 */
public interface IStFileDownloadListener extends IStBaseListener {
    void onPreloadSuccess(String url);

    void onProgress(int progress);

    void onSuccess();
}
