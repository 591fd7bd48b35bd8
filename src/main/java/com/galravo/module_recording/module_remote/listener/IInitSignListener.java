/*
 * Callback for signing component initialization: a plain success or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 签名组件初始化回调
 */
public interface IInitSignListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
