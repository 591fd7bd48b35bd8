package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.helper.UnZippingFileHelper;

/**
 * Listener for unpacking the audio package; the noise check runs only after success, and failure
 * lets the user go back or retry.
 */
class BaseAiOrderRecordActivity$44 implements UnZippingFileHelper.IUnZippingFileListener {
    final BaseAiOrderRecordActivity this$0;
    final String val$sourcePath;
    final String val$targetPath;

    BaseAiOrderRecordActivity$44(BaseAiOrderRecordActivity baseAiOrderRecordActivity, String str, String str2) {
        this.this$0 = baseAiOrderRecordActivity;
        this.val$sourcePath = str;
        this.val$targetPath = str2;
    }

    @Override
    public void onStart() {
        this.this$0.showUploadOrDownloadDialog("音频包解压中...");
    }

    @Override
    public void onSuccess() {
        this.this$0.closeUploadOrDownloadDialog();
        this.this$0.DeviceNoiseEnvironmentCheck();
    }

    @Override
    public void onFailure(long code, String msg) {
        // Each ending callback closes the progress dialog before anything else is shown.
        this.this$0.closeUploadOrDownloadDialog();
        this.this$0.showBackToPrePageOrRetryConfirmDialog("音频解压失败", new BaseAiOrderRecordActivity$44$1(this));
    }

    @Override
    public void onProgress(int progress) {
        this.this$0.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onCancel() {
        this.this$0.closeUploadOrDownloadDialog();
    }
}
