/*
 * Click handler that repeats unZipMp3File on the activity with the zip path and target folder
 * stored in the parent UnZipMp3Listener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class UnZipMp3RetryListener extends OnNonDoubleClickListener {
    final UnZipMp3Listener listener;

    UnZipMp3RetryListener(UnZipMp3Listener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.unZipMp3File(listener.zipPath, listener.targetDir);
    }
}
