/*
 * Tracks unzipping of the speech audio package. On success it closes the progress dialog and calls
 * prepareCompletedSyreVex. On failure it offers back-or-retry with the same zip and output paths.
 * On cancel it only closes the dialog.
 */
package com.galravo.module_recording.module_remote.extension;

import com.galravo.module_base.helper.UnZippingFileHelper;

class UnZipMp3Listener implements UnZippingFileHelper.IUnZippingFileListener {
    final RecordManager manager;
    final String zipPath;
    /**
     * Stored together with zipPath so that a retry repeats exactly the same unzip.
     */
    final String outputPath;

    UnZipMp3Listener(RecordManager recordManager, String zipPath, String outputPath) {
        manager = recordManager;
        this.zipPath = zipPath;
        this.outputPath = outputPath;
    }

    public void onCancel() {
        manager.closeUploadOrDownloadDialog();
    }

    public void onFailure(long code, String msg) {
        manager.closeUploadOrDownloadDialog();
        manager.showBackToPrePageOrRetryConfirmDialog("音频解压失败", new UnZipRetryClickListener(this));
    }

    public void onProgress(int progress) {
        manager.updateUploadOrDownloadDialog(progress);
    }

    public void onStart() {
        manager.showUploadOrDownloadDialog("音频包解压中...");
    }

    public void onSuccess() {
        // The progress dialog is closed before the next step is called.
        manager.closeUploadOrDownloadDialog();
        manager.prepareCompletedSyreVex();
    }
}
