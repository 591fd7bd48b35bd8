package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class BaseAiOrderRecordActivity$59$1 extends OnNonDoubleClickListener {
    final BaseAiOrderRecordActivity$59 this$1;

    BaseAiOrderRecordActivity$59$1(final BaseAiOrderRecordActivity$59 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNonDoubleClick(View view) {
        // Both maps are emptied so no local file entries carry into recording after the failed
        // download.
        this.this$1.this$0.filePathMap.clear();
        this.this$1.this$0.downloadNameMap.clear();
        this.this$1.this$0.readyToRecordVideo();
    }
}
