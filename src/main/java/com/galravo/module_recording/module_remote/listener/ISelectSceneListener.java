/*
 * Callback for confirming the remote recording scene: success or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 确认远程录制场景
 */
public interface ISelectSceneListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
