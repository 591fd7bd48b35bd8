/*
 * Callback for the start-recording notice, with a boolean on success and a separate login-timeout
 * outcome.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 通知服务端开始录制
 */
public interface IStartRecordListener extends IStBaseListener {
    /** @param isRecording 是否由APP发起 */
    void onSuccess(boolean isRecording);

    void onLoginTimeout();
}
