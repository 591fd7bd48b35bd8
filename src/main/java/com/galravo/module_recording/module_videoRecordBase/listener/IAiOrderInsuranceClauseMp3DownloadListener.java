/*
 * Callback for insurance clause audio download, with integer progress and a completion signal.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 保险责任条款音频下载回调
 */
public interface IAiOrderInsuranceClauseMp3DownloadListener extends IStBaseListener {
    void onProgress(int progress);

    void onCompletion();
}
