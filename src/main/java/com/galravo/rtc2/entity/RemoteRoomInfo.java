/*
 * Room details for a remote session: user id, numeric room id, user signature, private map key,
 * rciId, a share URL and an optional nested tempInfo of the same type. Setters return this for
 * chaining. Serializable, so any tempInfo is serialized along with the outer object.
 */
package com.galravo.rtc2.entity;

import java.io.Serializable;

/**
 * 远程双录房间信息；tempInfo 为同步远程模式下同一房间的第二个用户
 */
public class RemoteRoomInfo implements Serializable {
    private String userId;
    /**
     * An int that stays 0 if never set, so 0 cannot be told apart from a missing room id.
     */
    private int roomId;
    private String userSig;
    private String privateMapKey;
    private int rciId;
    private String weChatUrl;
    /**
     * Null when no second user is present; otherwise it is another full RemoteRoomInfo with its
     * own credentials.
     */
    private RemoteRoomInfo tempInfo;

    public String getUserId() {
        return userId;
    }

    public RemoteRoomInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public RemoteRoomInfo setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public RemoteRoomInfo setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public RemoteRoomInfo setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
        return this;
    }

    public int getRciId() {
        return rciId;
    }

    public RemoteRoomInfo setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public String getWeChatUrl() {
        return weChatUrl;
    }

    public RemoteRoomInfo setWeChatUrl(String weChatUrl) {
        this.weChatUrl = weChatUrl;
        return this;
    }

    public RemoteRoomInfo getTempInfo() {
        return tempInfo;
    }

    /**
     * Stores the given reference, not a copy, so later changes to the nested object show through
     * this one.
     */
    public RemoteRoomInfo setTempInfo(RemoteRoomInfo tempInfo) {
        this.tempInfo = tempInfo;
        return this;
    }
}
