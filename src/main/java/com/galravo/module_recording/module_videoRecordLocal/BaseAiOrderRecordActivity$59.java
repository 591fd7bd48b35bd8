package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.listener.IStFileListDownloadListener;

import java.util.ArrayList;

/**
 * Download listener; success and the user's direct-start choice both end in readyToRecordVideo.
 */
class BaseAiOrderRecordActivity$59 implements IStFileListDownloadListener {
    final BaseAiOrderRecordActivity this$0;
    final ArrayList val$fileList;
    
    BaseAiOrderRecordActivity$59(final BaseAiOrderRecordActivity this$0, final ArrayList val$fileList) {
        this.this$0 = this$0;
        this.val$fileList = val$fileList;
    }
    
    @Override
    public void onStart() {
        this.this$0.showUploadOrDownloadDialog("文件下载中...");
    }
    
    @Override
    public void onProgress(final int i, final int i2) {
        // The dialog is shown again on every progress tick, not only in onStart.
        this.this$0.showUploadOrDownloadDialog("文件下载中...");
        // i over i2 as a percentage: 3 and 4 give 75. If both are 0, NaN casts to 0.
        this.this$0.updateUploadOrDownloadDialog((int)((float)i / (float)i2 * 100.0f));
    }
    
    @Override
    public void onSuccess() {
        this.this$0.closeUploadOrDownloadDialog();
        this.this$0.readyToRecordVideo();
    }
    
    @Override
    public void onFailure(final long taskId, final String msg) {
        this.this$0.closeUploadOrDownloadDialog();
        this.this$0.showConfirmDialog("温馨提示", "文件下载失败，请选择录制方式（重新下载资源成功后将使用本地资源、否则使用网络资源）", "直接开始录制", "重新下载资源",
                new BaseAiOrderRecordActivity$59$1(this), new BaseAiOrderRecordActivity$59$2(this));
    }
}
