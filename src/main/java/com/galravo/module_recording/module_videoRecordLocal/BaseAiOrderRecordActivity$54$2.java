package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class BaseAiOrderRecordActivity$54$2 extends OnNonDoubleClickListener {
    final BaseAiOrderRecordActivity$54 this$1;

    BaseAiOrderRecordActivity$54$2(final BaseAiOrderRecordActivity$54 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // Choosing "终止" on the negative-reply dialog ends recording by closing the activity.
        this.this$1.this$0.finish();
    }
}
