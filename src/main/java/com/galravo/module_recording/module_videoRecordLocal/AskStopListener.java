/*
 * Click handler that closes the activity held by its AskAnswerListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class AskStopListener extends OnNonDoubleClickListener {
    final AskAnswerListener listener;

    AskStopListener(final AskAnswerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // The activity is looked up through the owner on each click rather than kept in this
        // listener.
        this.listener.activity.finish();
    }
}
