/*
 * Tracks unzipping of the resource package in the manager's progress dialog. Success starts
 * loading the ASR model, failure offers back-or-retry, and cancel only closes the dialog.
 */
package com.galravo.module_recording.module_remote.extension;

import com.galravo.module_base.helper.UnZippingFileHelper;

class ResourceUnZipListener implements UnZippingFileHelper.IUnZippingFileListener {
    final RecordManager manager;
    /**
     * Kept so that a retry unzips the same package path.
     */
    final String resourcePath;

    ResourceUnZipListener(RecordManager recordManager, String resourcePath) {
        manager = recordManager;
        this.resourcePath = resourcePath;
    }

    public void onCancel() {
        manager.closeUploadOrDownloadDialog();
    }

    public void onFailure(long code, String msg) {
        manager.closeUploadOrDownloadDialog();
        // The confirm dialog is raised through the manager's activity field rather than through a
        // manager method.
        manager.activity.showBackToPrePageOrRetryConfirmDialog("资源包解压失败", new RetryResourceUnZipClickListener(this));
    }

    public void onProgress(int progress) {
        manager.updateUploadOrDownloadDialog(progress);
    }

    public void onStart() {
        manager.showUploadOrDownloadDialog("资源包解压中...");
    }

    public void onSuccess() {
        // The progress dialog stays open, and initAsrService goes on updating it with
        // model-loading progress.
        manager.asrManager.initAsrService();
    }
}
