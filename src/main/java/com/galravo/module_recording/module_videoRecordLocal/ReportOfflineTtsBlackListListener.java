/*
 * Handles the report of offline TTS blacklist information. onStart shows a loading dialog, and
 * success continues by creating the online TTS. Failure closes the dialog and offers a
 * back-or-retry dialog with the server message.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.app.R;
import com.galravo.module_recording.module_videoRecordBase.listener.IReportOfflineTtsBlackListListener;

/**
 * 离线TTS黑名单上报接口回调
 */
class ReportOfflineTtsBlackListListener implements IReportOfflineTtsBlackListListener {
    final BaseAiOrderRecordActivity activity;
    /**
     * Kept so that the retry button can resend exactly the same report text.
     */
    final String reportInfo;

    ReportOfflineTtsBlackListListener(BaseAiOrderRecordActivity recordActivity, String info) {
        activity = recordActivity;
        reportInfo = info;
    }

    @Override
    public void onFailure(long code, String msg) {
        activity.closeLoadingDialog();
        activity.showBackToPrePageOrRetryConfirmDialog(msg, new ReportOfflineTtsBlackListRetryListener(this));
    }

    @Override
    public void onStart() {
        activity.showLoadingDialog(activity.getString(R.string.downloading_double_recording_files_and_so_on));
    }

    @Override
    public void onSuccess() {
        activity.createOnlineTts();
    }
}
