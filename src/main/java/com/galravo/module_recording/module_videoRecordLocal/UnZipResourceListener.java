/*
 * Tracks the unzipping of the resource package in the activity's upload/download dialog. Progress
 * updates the dialog and cancel only closes it. Failure closes it and offers a back-or-retry
 * dialog that unzips the same resourcePath again. Success moves on to starting the ASR service.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.helper.UnZippingFileHelper;

class UnZipResourceListener implements UnZippingFileHelper.IUnZippingFileListener {
    final BaseAiOrderRecordActivity activity;
    final String resourcePath;

    UnZipResourceListener(BaseAiOrderRecordActivity recordActivity, String path) {
        activity = recordActivity;
        resourcePath = path;
    }

    @Override
    public void onCancel() {
        activity.closeUploadOrDownloadDialog();
    }

    @Override
    public void onFailure(long code, String msg) {
        activity.closeUploadOrDownloadDialog();
        activity.showBackToPrePageOrRetryConfirmDialog("资源包解压失败", new UnZipResourceRetryListener(this));
    }

    @Override
    public void onProgress(int progress) {
        activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("资源包解压中...");
    }

    @Override
    public void onSuccess() {
        activity.initAsrService();
    }
}
