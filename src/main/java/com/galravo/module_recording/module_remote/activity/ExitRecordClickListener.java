/*
 * Handles the exit button of the signature-failure dialog. It leaves the remote room, logs the
 * click, then finishes the activity that the parent sign listener holds.
 */
package com.galravo.module_recording.module_remote.activity;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;

class ExitRecordClickListener extends OnNonDoubleClickListener {
    final RemoteSignListener parent;

    ExitRecordClickListener(RemoteSignListener remoteSignListener) {
        parent = remoteSignListener;
    }

    public void onNonDoubleClick(View view) {
        parent.activity.exitRoom();
        AsyncLogger.Logging("远程双录", "签字失败点击退出录制按钮");
        parent.activity.finish();
    }
}
