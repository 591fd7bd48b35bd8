/*
 * Callback for the stop-recording notice: success or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 通知服务端结束录制
 */
public interface IStopRecordListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
