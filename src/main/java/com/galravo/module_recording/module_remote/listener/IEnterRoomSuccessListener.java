/*
 * Callback for the enter-room notice, with separate outcomes for success and for a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 通知服务端已进入房间
 */
public interface IEnterRoomSuccessListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
