/*
 * Click handler that restarts the file-list download through the activity held by its
 * RecordFileListDownloadListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class DownloadFailedRetryListener extends OnNonDoubleClickListener {
    final RecordFileListDownloadListener listener;

    DownloadFailedRetryListener(final RecordFileListDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // fileList is read from the owner when the click happens, so whatever list the owner holds
        // then is the one downloaded.
        this.listener.activity.downloadAiOrderFileList(this.listener.fileList);
    }
}
