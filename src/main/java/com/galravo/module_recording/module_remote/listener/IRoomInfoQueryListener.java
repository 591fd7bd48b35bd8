/*
 * Callback for the remote room query; success hands over roomId, userId, userSig, privateMapKey,
 * rciId and weChatUrl, else a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 远程房间信息查询
 */
public interface IRoomInfoQueryListener extends IStBaseListener {
    void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId, String weChatUrl);

    void onLoginTimeout();
}
