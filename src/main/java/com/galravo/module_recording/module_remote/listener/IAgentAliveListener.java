/*
 * Callbacks for the agent heartbeat: success carries a forced-offline flag, and login timeout is
 * separate.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 业务员心跳
 */
public interface IAgentAliveListener extends IStBaseListener {
    /** @param isLoseConnection 是否被强制下线（重复登录） */
    void onSuccess(boolean isLoseConnection);

    void onLoginTimeout();
}
