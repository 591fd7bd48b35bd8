/*
 * Retry button of the offline-TTS report failure dialog. It reports the blacklist again using the
 * key that the failed listener stored.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryReportOfflineTtsClickListener extends OnNonDoubleClickListener {
    final ReportOfflineTtsListener parent;

    RetryReportOfflineTtsClickListener(ReportOfflineTtsListener reportOfflineTtsListener) {
        parent = reportOfflineTtsListener;
    }

    public void onNonDoubleClick(View view) {
        parent.manager.reportOfflineTtsBlackList(parent.blackListKey);
    }
}
