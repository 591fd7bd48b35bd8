package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

/**
 * Retry choice after the audio package failed to unpack: unpacks the same package again.
 */
class BaseAiOrderRecordActivity$44$1 extends OnNonDoubleClickListener {
    final BaseAiOrderRecordActivity$44 this$1;

    BaseAiOrderRecordActivity$44$1(final BaseAiOrderRecordActivity$44 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNonDoubleClick(View view) {
        this.this$1.this$0.unZipMp3File(this.this$1.val$sourcePath, this.this$1.val$targetPath);
    }
}
