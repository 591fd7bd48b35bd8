/*
 * Callback for the signing-done notice; success carries a string, recvStr, and a login timeout has
 * its own method.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 通知服务端签名完成
 */
public interface INotifySignSuccessListener extends IStBaseListener {
    void onSuccess(String recvStr);

    void onLoginTimeout();
}
