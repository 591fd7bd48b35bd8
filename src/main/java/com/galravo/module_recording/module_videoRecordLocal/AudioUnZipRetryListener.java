package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

/**
 * Retry choice after the audio package failed to unpack: unpacks the same package again.
 */
class AudioUnZipRetryListener extends OnNonDoubleClickListener {
    final AudioUnZipListener listener;

    AudioUnZipRetryListener(final AudioUnZipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNonDoubleClick(View view) {
        this.listener.activity.unZipMp3File(this.listener.sourcePath, this.listener.targetPath);
    }
}
