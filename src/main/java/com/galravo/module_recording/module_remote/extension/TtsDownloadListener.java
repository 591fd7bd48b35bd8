/*
 * Follows the download of a speech audio zip. Progress goes to the manager's dialog, and
 * completion hands the zip and target directory paths to unZipMp3File. A missing file on
 * completion is handled like a failure, with a retry that downloads the same file id.
 */
package com.galravo.module_recording.module_remote.extension;

import com.galravo.module_recording.module_remote.listener.ITextToSpeechListener;

import java.io.File;

class TtsDownloadListener implements ITextToSpeechListener {
    final RecordManager manager;
    final File zipFile;
    final File unzipDir;
    /**
     * The file id is the only value the retry buttons need to request the zip again.
     */
    final long fileId;

    TtsDownloadListener(RecordManager manager, File zipFile, File unzipDir, long fileId) {
        this.manager = manager;
        this.zipFile = zipFile;
        this.unzipDir = unzipDir;
        this.fileId = fileId;
    }

    public void onCompletion() {
        // If either File is null, no paths can be given to the unzip, so the user is offered a
        // retry with fixed text instead.
        if (zipFile == null || unzipDir == null) {
            manager.closeUploadOrDownloadDialog();
            manager.showBackToPrePageOrRetryConfirmDialog("话术下载失败，请重试", new TtsCompletionRetryClickListener(this));
            return;
        }
        manager.unZipMp3File(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());
    }

    public void onFailure(long code, String msg) {
        manager.closeUploadOrDownloadDialog();
        // Failure shows the message from the download rather than fixed text.
        manager.showBackToPrePageOrRetryConfirmDialog(msg, new TtsFailureRetryClickListener(this));
    }

    public void onProgress(int progress) {
        manager.updateUploadOrDownloadDialog(progress);
    }

    public void onStart() {
        manager.showUploadOrDownloadDialog("话术下载中...");
    }
}
