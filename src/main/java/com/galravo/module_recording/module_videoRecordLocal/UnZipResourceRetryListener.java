/*
 * Click handler that repeats unZipResourceFile on the activity with the resource path kept by the
 * parent UnZipResourceListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class UnZipResourceRetryListener extends OnNonDoubleClickListener {
    final UnZipResourceListener listener;

    UnZipResourceRetryListener(UnZipResourceListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.unZipResourceFile(listener.resourcePath);
    }
}
