/*
 * Progress defaults to forwarding this listener and both counts to FileListDownloadActions, so
 * implementers must supply only onSuccess; overriding onProgress replaces that forwarding.
 */
package com.galravo.module_base.listener;

import com.galravo.base.listener.IStBaseListener;

import base.download.FileListDownloadActions;

/**
 * 文件列表下载回调
 */
public interface IStFileListDownloadListener extends IStBaseListener {

    /**
     * @param downloadCount 正在下载第几个
     * @param totalCount    共几个
     */
    default void onProgress(int downloadCount, int totalCount) {
        FileListDownloadActions.notifyListDownloadProgress(this, downloadCount, totalCount);
    }

    void onSuccess();
}
