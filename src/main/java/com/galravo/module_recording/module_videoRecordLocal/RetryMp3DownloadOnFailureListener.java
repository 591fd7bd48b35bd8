/*
 * Retry button shown after the speech download reports failure. It calls downloadMp3Zip again with
 * the same download id kept by the parent TextToSpeechDownloadListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryMp3DownloadOnFailureListener extends OnNonDoubleClickListener {
    final TextToSpeechDownloadListener listener;

    RetryMp3DownloadOnFailureListener(TextToSpeechDownloadListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.downloadMp3Zip(listener.downloadId);
    }
}
