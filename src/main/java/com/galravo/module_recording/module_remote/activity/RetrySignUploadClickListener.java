/*
 * Retries a failed signature upload by calling uploadSunSignComment again with the parent's stored
 * signature data and the flag set to true.
 */
package com.galravo.module_recording.module_remote.activity;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetrySignUploadClickListener extends OnNonDoubleClickListener {
    final RemoteSignListener parent;

    RetrySignUploadClickListener(RemoteSignListener remoteSignListener) {
        parent = remoteSignListener;
    }

    public void onNonDoubleClick(View view) {
        parent.activity.uploadSunSignComment(parent.signData, true);
    }
}
