/*
 * Click handler that restarts the signature download by passing the parent
 * SignConfirmDownloadListener's URL list and image flag back to the activity's
 * downloadSignConfirmSize.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RedownloadSignConfirmListener extends OnNonDoubleClickListener {
    final SignConfirmDownloadListener listener;

    RedownloadSignConfirmListener(SignConfirmDownloadListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.downloadSignConfirmSize(listener.urlList, listener.isImage);
    }
}
