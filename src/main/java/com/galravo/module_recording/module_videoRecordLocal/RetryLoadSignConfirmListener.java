/*
 * Retry choice of the dialog shown once reloadTimes has reached 2. It reloads the signature
 * information with the same refresh flag as the failed request.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryLoadSignConfirmListener extends OnNonDoubleClickListener {
    final SignConfirmInfoListener listener;

    RetryLoadSignConfirmListener(SignConfirmInfoListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.loadSignConfirmInfo(listener.refresh);
    }
}
