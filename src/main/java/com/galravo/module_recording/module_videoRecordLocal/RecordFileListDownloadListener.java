/*
 * Mirrors a file-list download on the activity's dialog. Start and every progress call show it.
 * Success closes it and proceeds to readyToRecordVideo. Failure closes it and offers recording at
 * once (DownloadFailedStartListener) or downloading again (DownloadFailedRetryListener).
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.listener.IStFileListDownloadListener;

import java.util.ArrayList;

class RecordFileListDownloadListener implements IStFileListDownloadListener {
    final BaseAiOrderRecordActivity activity;
    final ArrayList fileList;
    
    RecordFileListDownloadListener(final BaseAiOrderRecordActivity activity, final ArrayList fileList) {
        this.activity = activity;
        this.fileList = fileList;
    }
    
    @Override
    public void onStart() {
        this.activity.showUploadOrDownloadDialog("文件下载中...");
    }
    
    @Override
    public void onProgress(final int i, final int i2) {
        this.activity.showUploadOrDownloadDialog("文件下载中...");
        // i of i2 done becomes a percentage, e.g. 3 of 12 gives 3/12*100 = 25; float division
        // keeps the fraction that integer division would drop to 0.
        this.activity.updateUploadOrDownloadDialog((int) ((float) i / i2 * 100.0f));
    }
    
    @Override
    public void onSuccess() {
        this.activity.closeUploadOrDownloadDialog();
        this.activity.readyToRecordVideo();
    }
    
    @Override
    public void onFailure(final long taskId, final String msg) {
        this.activity.closeUploadOrDownloadDialog();
        this.activity.showConfirmDialog("温馨提示", "文件下载失败，请选择录制方式（重新下载资源成功后将使用本地资源、否则使用网络资源）", "直接开始录制", "重新下载资源",
                new DownloadFailedStartListener(this), new DownloadFailedRetryListener(this));
    }
}
