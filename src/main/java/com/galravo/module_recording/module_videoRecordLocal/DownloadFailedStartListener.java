/*
 * Start-recording-anyway choice after a failed file download. It empties filePathMap and
 * downloadNameMap before readyToRecordVideo, so no local file paths remain; per the dialog text,
 * network resources are then used.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class DownloadFailedStartListener extends OnNonDoubleClickListener {
    final RecordFileListDownloadListener listener;

    DownloadFailedStartListener(final RecordFileListDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNonDoubleClick(View view) {
        this.listener.activity.filePathMap.clear();
        this.listener.activity.downloadNameMap.clear();
        this.listener.activity.readyToRecordVideo();
    }
}
