/*
 * Follows the report of the offline TTS blacklist. A loading dialog shows while the report runs.
 * On success it moves to online TTS creation. On failure a back-or-retry dialog appears, and its
 * retry reports the same key again.
 */
package com.galravo.module_recording.module_remote.extension;

import com.galravo.app.R;
import com.galravo.module_recording.module_videoRecordBase.listener.IReportOfflineTtsBlackListListener;

class ReportOfflineTtsListener implements IReportOfflineTtsBlackListListener {
    final RecordManager manager;
    /**
     * Stored so that the retry click can resend exactly the same key.
     */
    final String blackListKey;

    ReportOfflineTtsListener(RecordManager recordManager, String blackListKey) {
        manager = recordManager;
        this.blackListKey = blackListKey;
    }

    public void onFailure(long code, String msg) {
        manager.closeLoadingDialog();
        // The failure message from the report becomes the dialog text.
        manager.showBackToPrePageOrRetryConfirmDialog(msg, new RetryReportOfflineTtsClickListener(this));
    }

    public void onStart() {
        manager.showLoadingDialog(manager.getContext().getString(R.string.downloading_double_recording_files_and_so_on));
    }

    /**
     * This listener leaves the loading dialog open on success.
     */
    public void onSuccess() {
        manager.createOnlineTts();
    }
}
