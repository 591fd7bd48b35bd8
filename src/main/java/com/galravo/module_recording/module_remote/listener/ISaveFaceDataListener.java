/*
 * Callback for saving face comparison data: success or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 保存人脸比对数据
 */
public interface ISaveFaceDataListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
