/*
 * Starts recording straight from the download-failure dialog, using no local files, but only while
 * the device is held in landscape.
 */
package com.galravo.module_recording.module_remote.activity;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;

class RecordNowClickListener extends OnNonDoubleClickListener {
    final RemoteFileDownloadListener parent;

    RecordNowClickListener(RemoteFileDownloadListener remoteFileDownloadListener) {
        parent = remoteFileDownloadListener;
    }

    public void onNonDoubleClick(View view) {
        // An orientation of 90 or 270 degrees counts as landscape. Any other value, such as 0,
        // closes the loading dialog and shows a keep-the-screen-horizontal toast instead of
        // recording.
        if (parent.activity.mDeviceOrientation == 90 || parent.activity.mDeviceOrientation == 270) {
            parent.activity.readyToRecordVideo();
            return;
        }
        parent.activity.closeLoadingDialog();
        StToastUtil.showShort(parent.activity, "请保持屏幕水平方向来录制视频");
    }
}
