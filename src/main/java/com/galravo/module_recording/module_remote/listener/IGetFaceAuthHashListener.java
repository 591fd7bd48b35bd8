/*
 * Callback that delivers the env id and face hash for the signer's face check, or reports a login
 * timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 获取签名人脸认证参数
 */
public interface IGetFaceAuthHashListener extends IStBaseListener {
    void onSuccess(String envId, String faceHash);

    void onLoginTimeout();
}
