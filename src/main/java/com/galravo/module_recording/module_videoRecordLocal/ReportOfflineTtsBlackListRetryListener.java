/*
 * Retry button of the failed blacklist report. It calls reportOfflineTtsBlackList again with the
 * report text stored in the parent ReportOfflineTtsBlackListListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class ReportOfflineTtsBlackListRetryListener extends OnNonDoubleClickListener {
    final ReportOfflineTtsBlackListListener listener;

    ReportOfflineTtsBlackListRetryListener(ReportOfflineTtsBlackListListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.reportOfflineTtsBlackList(listener.reportInfo);
    }
}
