/*
 * Click handler for the offline choice shown after the signature file failed to load again. It
 * resets the file display, sets offline sign-confirm mode, and only then checks that mode's status
 * so the check sees the new flag.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class OfflineSignConfirmListener extends OnNonDoubleClickListener {
    final SignConfirmInfoListener listener;

    OfflineSignConfirmListener(SignConfirmInfoListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.resetFileShowState();
        listener.activity.signConfirmOfflineMode = true;
        listener.activity.checkSignConfirmOfflineModeStatus();
    }
}
