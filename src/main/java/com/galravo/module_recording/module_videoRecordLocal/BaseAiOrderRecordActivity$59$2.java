package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class BaseAiOrderRecordActivity$59$2 extends OnNonDoubleClickListener {
    final BaseAiOrderRecordActivity$59 this$1;

    BaseAiOrderRecordActivity$59$2(final BaseAiOrderRecordActivity$59 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // Retries the same list; success leads to readyToRecordVideo, and failure shows this
        // dialog again.
        this.this$1.this$0.downloadAiOrderFileList(this.this$1.val$fileList);
    }
}
