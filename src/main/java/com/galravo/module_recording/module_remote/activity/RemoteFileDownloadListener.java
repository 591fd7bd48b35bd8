/*
 * Follows the file-list download and drives the activity's progress dialog. On success it starts
 * recording if the device is in landscape. On failure it offers two choices: record now with
 * network resources, or download again.
 */
package com.galravo.module_recording.module_remote.activity;

import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.listener.IStFileListDownloadListener;

import java.util.ArrayList;

class RemoteFileDownloadListener implements IStFileListDownloadListener {
    final RemoteVideoRoomActivity activity;
    /**
     * Raw list kept so that the re-download button can request exactly the same files again.
     */
    final ArrayList fileList;

    RemoteFileDownloadListener(RemoteVideoRoomActivity activity, ArrayList arrayList) {
        this.activity = activity;
        fileList = arrayList;
    }

    public void onFailure(long code, String msg) {
        activity.closeUploadOrDownloadDialog();
        activity.showConfirmDialog("温馨提示", "文件下载失败，请选择录制方式（重新下载资源成功后将使用本地资源、否则使用网络资源）", "直接开始录制", "重新下载资源", new RecordNowClickListener(this), new RedownloadClickListener(this));
    }

    public void onProgress(int current, int total) {
        // The dialog is shown on every progress tick before its value is updated.
        activity.showUploadOrDownloadDialog("文件下载中...");
        // The percent is current/total*100, truncated: 3 of 4 gives 75. With total 0, float
        // division gives NaN when current is 0, which casts to 0. When current is positive it
        // gives Infinity, which casts to Integer.MAX_VALUE.
        activity.updateUploadOrDownloadDialog((int) ((((float) current) / ((float) total)) * 100.0f));
    }

    public void onStart() {
        activity.showUploadOrDownloadDialog("文件下载中...");
    }

    public void onSuccess() {
        activity.closeUploadOrDownloadDialog();
        // Same landscape check as RecordNowClickListener: 90 or 270 records, any other angle only
        // warns.
        if (activity.mDeviceOrientation == 90 || activity.mDeviceOrientation == 270) {
            activity.readyToRecordVideo();
            return;
        }
        activity.closeLoadingDialog();
        StToastUtil.showShort(activity, "请保持屏幕水平方向来录制视频");
    }
}
