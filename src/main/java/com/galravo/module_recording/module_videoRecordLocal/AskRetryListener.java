/*
 * Click handler that asks the activity held by its AskAnswerListener to replay the retry prompt
 * sound.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class AskRetryListener extends OnNonDoubleClickListener {
    final AskAnswerListener listener;

    AskRetryListener(final AskAnswerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // retryIndex is read from the owner on each click, so later changes to that index are
        // picked up.
        this.listener.activity.playNativeSoundAsrRetry(this.listener.retryIndex);
    }
}
