/*
 * Retry button of the speech download failure dialog. It downloads the zip again using the file id
 * that the failed listener stored.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class TtsFailureRetryClickListener extends OnNonDoubleClickListener {
    final TtsDownloadListener parent;

    TtsFailureRetryClickListener(TtsDownloadListener ttsDownloadListener) {
        parent = ttsDownloadListener;
    }

    public void onNonDoubleClick(View view) {
        parent.manager.downloadMp3Zip(parent.fileId);
    }
}
