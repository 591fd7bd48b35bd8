/*
 * Retry button of the audio-unzip failure dialog. It repeats unZipMp3File with the zip and output
 * paths that the failed listener stored.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class UnZipRetryClickListener extends OnNonDoubleClickListener {
    final UnZipMp3Listener parent;

    UnZipRetryClickListener(UnZipMp3Listener unZipMp3Listener) {
        parent = unZipMp3Listener;
    }

    public void onNonDoubleClick(View view) {
        parent.manager.unZipMp3File(parent.zipPath, parent.outputPath);
    }
}
