/*
 * Lookup that maps a user id to that user's RoleInfo in the room.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.rtc2.entity.RoleInfo;

/**
 * 按用户id取房间内角色
 */
public interface IRemoteRoleListener {
    RoleInfo getRole(String userId);
}
