/*
 * Reports the speech-script zip download through the activity's upload/download dialog. On
 * completion it unzips the file into the mp3 folder. If either file reference is null, or the
 * download fails, it closes the dialog and offers a back-or-retry dialog that downloads again with
 * the same downloadId.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_recording.module_remote.listener.ITextToSpeechListener;

import java.io.File;

class TextToSpeechDownloadListener implements ITextToSpeechListener {
    final BaseAiOrderRecordActivity activity;
    final File zipFile;
    final File mp3Dir;
    final long downloadId;

    TextToSpeechDownloadListener(BaseAiOrderRecordActivity recordActivity, File zip, File dir, long id) {
        activity = recordActivity;
        zipFile = zip;
        mp3Dir = dir;
        downloadId = id;
    }

    @Override
    public void onCompletion() {
        // Both paths are needed to unzip, so a null reference here is handled like a failed
        // download.
        if (zipFile != null && mp3Dir != null) {
            activity.unZipMp3File(zipFile.getAbsolutePath(), mp3Dir.getAbsolutePath());
        } else {
            activity.closeUploadOrDownloadDialog();
            activity.showBackToPrePageOrRetryConfirmDialog("话术下载失败，请重试", new RetryMp3DownloadOnCompletionListener(this));
        }
    }

    @Override
    public void onFailure(long code, String msg) {
        activity.closeUploadOrDownloadDialog();
        activity.showBackToPrePageOrRetryConfirmDialog(msg, new RetryMp3DownloadOnFailureListener(this));
    }

    @Override
    public void onProgress(int progress) {
        activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("话术下载中...");
    }
}
