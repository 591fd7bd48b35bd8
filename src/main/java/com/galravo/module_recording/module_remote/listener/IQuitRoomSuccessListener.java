/*
 * Callback for the quit-room notice, reporting a plain success or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 通知服务端已退出房间
 */
public interface IQuitRoomSuccessListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
