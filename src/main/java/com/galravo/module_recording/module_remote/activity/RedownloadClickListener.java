/*
 * Retries the file download from the download-failure dialog. It passes the parent listener's
 * original file list back to downloadAiOrderFileList, which starts another download round.
 */
package com.galravo.module_recording.module_remote.activity;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RedownloadClickListener extends OnNonDoubleClickListener {
    final RemoteFileDownloadListener parent;

    RedownloadClickListener(RemoteFileDownloadListener remoteFileDownloadListener) {
        parent = remoteFileDownloadListener;
    }

    public void onNonDoubleClick(View view) {
        parent.activity.downloadAiOrderFileList(parent.fileList);
    }
}
