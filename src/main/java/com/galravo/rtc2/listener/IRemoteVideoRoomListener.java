/*
 * Callback interface for RemoteVideoRoomManager: room entry, exit and errors, remote user and
 * video changes, IM group messages, and custom command and SEI payloads already decoded to
 * strings. An entry result of zero or below arrives through onError rather than onEnterRoom.
 */
package com.galravo.rtc2.listener;

import android.graphics.Bitmap;

import com.tencent.imsdk.TIMMessage;

import rtc.room.RemoteRoomActions;

/**
 * 远程房间事件回调
 */
public interface IRemoteVideoRoomListener {
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onError(int errorCode, String errorMsg);

    void onUserEnter(String userId);

    void onUserExit(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    /** 群组文本消息（命令） */
    void onReceiveGroupTextMessage(String userId, String msg);

    /** 群组的全部消息（文本、图片） */
    void onTICReceiveMessage(TIMMessage message);

    void onReceiveCustomCmdMsg(String userId, int cmdID, int seq, String msg);

    void onReceiveSEIMsg(String userId, String msg);

    void onBoardInit();

    void onGoToPage(int pageIndex, int clickType);

    void onSnapshotLocalView(Bitmap bmp);

    void onSnapshotRemoteView(Bitmap bmp);

    /** 是否正在录制 */
    boolean isRecording();

    /**
     * The default passes this listener to RemoteRoomActions.isRemoteVideoRoomReady; implementers
     * may override it.
     */
    default boolean isRemoteVideoRoomReady() {
        return RemoteRoomActions.isRemoteVideoRoomReady(this);
    }
}
