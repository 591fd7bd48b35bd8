/*
 * Mirrors the unpacking of the audio package on the activity's upload/download dialog. Success
 * closes the dialog and moves on to the device noise check. Failure closes it and offers going
 * back or retrying; the retry unpacks sourcePath into targetPath again through the activity.
 * Cancel only closes the dialog.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.helper.UnZippingFileHelper;

class AudioUnZipListener implements UnZippingFileHelper.IUnZippingFileListener {
    final BaseAiOrderRecordActivity activity;
    final String sourcePath;
    final String targetPath;

    /**
     * str is the package to unpack and str2 its destination; both are kept for the retry.
     */
    AudioUnZipListener(BaseAiOrderRecordActivity activity, String str, String str2) {
        this.activity = activity;
        this.sourcePath = str;
        this.targetPath = str2;
    }

    @Override
    public void onStart() {
        this.activity.showUploadOrDownloadDialog("音频包解压中...");
    }

    @Override
    public void onSuccess() {
        this.activity.closeUploadOrDownloadDialog();
        this.activity.DeviceNoiseEnvironmentCheck();
    }

    @Override
    public void onFailure(long code, String msg) {
        this.activity.closeUploadOrDownloadDialog();
        this.activity.showBackToPrePageOrRetryConfirmDialog("音频解压失败", new AudioUnZipRetryListener(this));
    }

    @Override
    public void onProgress(int progress) {
        this.activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onCancel() {
        this.activity.closeUploadOrDownloadDialog();
    }
}
