/*
 * Retry button shown when a finished speech download left no zip file or target folder. It
 * restarts downloadMp3Zip with the parent listener's download id.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryMp3DownloadOnCompletionListener extends OnNonDoubleClickListener {
    final TextToSpeechDownloadListener listener;

    RetryMp3DownloadOnCompletionListener(TextToSpeechDownloadListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.downloadMp3Zip(listener.downloadId);
    }
}
