package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class BaseAiOrderRecordActivity$54$3 extends OnNonDoubleClickListener {
    final BaseAiOrderRecordActivity$54 this$1;

    BaseAiOrderRecordActivity$54$3(final BaseAiOrderRecordActivity$54 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // Choosing "继续" replays the retry prompt for the same retryIndex instead of advancing.
        this.this$1.this$0.playNativeSoundAsrRetry(this.this$1.val$retryIndex);
    }
}
