/*
 * Retry button of the alert shown on an early failure. It asks the activity to load the signature
 * information again with the parent listener's original refresh flag.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryLoadSignConfirmAlertListener extends OnNonDoubleClickListener {
    final SignConfirmInfoListener listener;

    RetryLoadSignConfirmAlertListener(SignConfirmInfoListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.loadSignConfirmInfo(listener.refresh);
    }
}
