/*
 * Joins a real-time audio and video call room together with an IM group that has the same id, and
 * passes the SDK events on to one room listener plus optional quality and frame listeners. The
 * calls must come in order: the constructor, then initRemoteVideoRoom to bind the shared
 * TRTCCloud, the layout manager and the IM message listener, then enterRoom, which logs into IM,
 * joins the group and only then enters the TRTC room. Remote users get a window from the layout
 * manager when they join and give it back when they leave, and every local and remote frame is
 * also sent out as an I420 byte array. Commands travel as group text messages, and sending a start
 * or stop record command also flips isTakingVideo. exitRoom leaves the call and the group;
 * onDestroy then frees the shared instance and drops all listeners.
 */
package com.galravo.rtc2.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.log.CLog;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.listener.IQualityChangeListener;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.galravo.rtc2.listener.IVideoRenderListener;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程双录房间：TRTC 音视频 + IM 群组消息（命令同步）
 */
public class RemoteVideoRoomManager {

    /** 背景音播放结束 */
    public interface OnCompletionListener {
        /**
         * Runs on the main thread, because playBGM posts it through mainHandler when the music
         * finishes.
         */
        void onCompletion();
    }

    /**
     * The same music id is used by the playBGM observer, by its AudioMusicParam and by
     * stopPlayMusic in onDestroy, so destroy stops exactly the track that playBGM started.
     */
    private static final int BGM_ID = 1;

    /**
     * Stored here and only read when enterTrtcRoom builds the room params.
     */
    private final int sdkAppId;
    /**
     * Lets the BGM completion callback reach the caller on the main thread, whatever thread the
     * SDK calls onComplete from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in initRemoteVideoRoom and cleared in onDestroy; the public methods that check it for
     * null do nothing outside that window.
     */
    private TRTCCloud trtcCloud;
    private RemoteRoomInfo roomInfo;
    /**
     * Optional. Every use is null-checked, and without it no views are bound, but frames still
     * reach videoRenderListener.
     */
    private TRTCVideoLayoutManager layoutManager;
    private IRemoteVideoRoomListener roomListener;
    private IQualityChangeListener qualityChangeListener;
    private IVideoRenderListener videoRenderListener;
    private boolean frontCamera = true;
    private boolean isAgent;
    private boolean isAClientAsrOpen;
    /**
     * Volatile because sendGroupMessage writes it and isTakingVideo() may read it from another
     * thread.
     */
    private volatile boolean isTakingVideo;
    private String currentUserId;

    /**
     * Every new IM message first goes whole to onTICReceiveMessage, then each text element goes to
     * onReceiveGroupTextMessage with the sender, so a message with two text elements gives two
     * command callbacks. No conversation or group id is checked here. It returns false on both
     * paths, so the SDK is never told the messages were consumed.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            if (roomListener == null) {
                return false;
            }
            for (TIMMessage message : msgs) {
                roomListener.onTICReceiveMessage(message);
                for (int i = 0; i < message.getElementCount(); i++) {
                    TIMElem elem = message.getElement(i);
                    if (elem instanceof TIMTextElem) {
                        roomListener.onReceiveGroupTextMessage(message.getSender(), ((TIMTextElem) elem).getText());
                    }
                }
            }
            return false;
        }
    };

    /**
     * Ignores the userId the SDK passes and reports getLocalUserId() with isLocalStream true.
     * remoteRender below keeps the SDK's userId and passes false.
     */
    private final TRTCCloudListener.TRTCVideoRenderListener localRender = (userId, streamType, frame) -> {
        if (videoRenderListener != null) {
            videoRenderListener.onRenderVideoFrame(true, getLocalUserId(), streamType, frame);
        }
    };

    private final TRTCCloudListener.TRTCVideoRenderListener remoteRender = (userId, streamType, frame) -> {
        if (videoRenderListener != null) {
            videoRenderListener.onRenderVideoFrame(false, userId, streamType, frame);
        }
    };

    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            if (roomListener == null) {
                return;
            }
            // Only a positive result counts as success. Zero or a negative value goes to onError
            // instead, for example -1 becomes onError(-1, ...).
            if (result > 0) {
                roomListener.onEnterRoom(result);
            } else {
                roomListener.onError((int) result, "进入房间失败");
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (roomListener != null) {
                roomListener.onExitRoom(reason);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, android.os.Bundle extraInfo) {
            if (roomListener != null) {
                roomListener.onError(errCode, errMsg);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Reuses a window this user already owns, for example after rejoining, and otherwise
            // asks for a new one. With no layout manager, or if no window is given, no view is
            // started.
            TXCloudVideoView view = layoutManager == null ? null : layoutManager.findCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            if (view == null && layoutManager != null) {
                view = layoutManager.allocCloudVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
            if (view != null) {
                trtcCloud.startRemoteView(userId, view);
            }
            // Registered even when there is no view, so the user's frames still reach
            // videoRenderListener as I420 byte arrays.
            trtcCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                    TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, remoteRender);
            if (roomListener != null) {
                roomListener.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Stops the stream and detaches the frame listener first, so no frames arrive for a
            // user who has left. Then the window's role info is turned off and the window goes
            // back to the layout manager.
            trtcCloud.stopRemoteView(userId);
            trtcCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                    TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, null);
            if (layoutManager != null) {
                layoutManager.updateRoleInfo(userId, false);
                layoutManager.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
            if (roomListener != null) {
                roomListener.onUserExit(userId, reason);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (layoutManager != null) {
                layoutManager.updateVideoStatus(userId, available);
            }
            if (roomListener != null) {
                roomListener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            // The local entry is keyed by getLocalUserId() and each remote entry by its own
            // userId. With no layout manager the qualities are only forwarded.
            if (layoutManager != null) {
                layoutManager.updateNetworkQuality(getLocalUserId(), localQuality.quality);
                for (TRTCCloudDef.TRTCQuality q : remoteQuality) {
                    layoutManager.updateNetworkQuality(q.userId, q.quality);
                }
            }
            if (qualityChangeListener != null) {
                qualityChangeListener.onQualityChange(localQuality, remoteQuality);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (roomListener != null) {
                // The byte payload is decoded with the platform default charset. SEI data in
                // onRecvSEIMsg is decoded the same way.
                roomListener.onReceiveCustomCmdMsg(userId, cmdID, seq, new String(message));
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            if (roomListener != null) {
                roomListener.onReceiveSEIMsg(userId, new String(data));
            }
        }
    };

    /**
     * Only stores the app id; no SDK object exists until initRemoteVideoRoom.
     */
    public RemoteVideoRoomManager(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    /**
     * 准备房间：本地画面占第一个小窗
     *
     * @param isAgent     是否为业务员（A端）
     * @param frontCamera 是否使用前置摄像头
     */
    public void initRemoteVideoRoom(Context context, boolean isAgent, RemoteRoomInfo roomInfo, boolean frontCamera,
                                    TRTCVideoLayoutManager layoutManager, IRemoteVideoRoomListener listener) {
        this.isAgent = isAgent;
        this.roomInfo = roomInfo;
        this.frontCamera = frontCamera;
        this.layoutManager = layoutManager;
        this.roomListener = listener;
        // currentUserId starts as the room user and can later be replaced through
        // setCurrentUserId.
        this.currentUserId = roomInfo.getUserId();
        // The application context is used so the process-wide shared instance does not hold on to
        // the caller's Activity.
        trtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        // Set here, before enterRoom, so that onEnterRoom and user events reach trtcListener.
        trtcCloud.setListener(trtcListener);
        if (layoutManager != null) {
            // Tells the layout manager which user id is the local one, the same id startLocalView
            // looks up.
            layoutManager.setMySelfUserId(roomInfo.getUserId());
        }
        // Removed only in onDestroy, so IM messages are relayed from this point until destroy,
        // even before enterRoom.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 登录 IM、加入群组（群号即房间号），再进入 TRTC 房间并打开摄像头与麦克风
     */
    public void enterRoom() {
        // The group id is the room id as a decimal string, e.g. room 1234 gives "1234".
        // sendGroupMessage and exitRoom build it the same way, so the three must stay in step.
        final String groupId = String.valueOf(roomInfo.getRoomId());
        // The nested callbacks force the order login, then join group, then enter TRTC. A failure
        // at either IM step goes to onError with the IM code, and the TRTC room is never entered.
        TIMManager.getInstance().login(roomInfo.getUserId(), roomInfo.getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (roomListener != null) {
                    roomListener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (roomListener != null) {
                            roomListener.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        enterTrtcRoom();
                    }
                });
            }
        });
    }

    /**
     * Camera preview, the local frame listener and the microphone start right after the enterRoom
     * request, without waiting for onEnterRoom.
     */
    private void enterTrtcRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = roomInfo.getUserId();
        params.userSig = roomInfo.getUserSig();
        params.roomId = roomInfo.getRoomId();
        params.privateMapKey = roomInfo.getPrivateMapKey();
        // The video-call scene is used, with the user signature and privateMapKey taken as they
        // are from roomInfo.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        startLocalView();
        trtcCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, localRender);
        trtcCloud.startLocalAudio();
    }

    /**
     * Uses the same find-or-allocate step as remote users, so calling it again, as
     * restartLocalView does, reuses the local window. With no layout manager the view passed is
     * null.
     */
    private void startLocalView() {
        TXCloudVideoView view = null;
        if (layoutManager != null) {
            view = layoutManager.findCloudViewView(getLocalUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            if (view == null) {
                view = layoutManager.allocCloudVideoView(getLocalUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        }
        trtcCloud.startLocalPreview(frontCamera, view);
    }

    /**
     * 退出房间（录制状态保留，供调用方判断退出类型）
     */
    public void exitRoom() {
        // Does nothing before initRemoteVideoRoom or after onDestroy.
        if (trtcCloud == null) {
            return;
        }
        // Local capture stops before the room is left. isTakingVideo is left unchanged so callers
        // can still read it afterwards.
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        trtcCloud.exitRoom();
        // quitGroup and logout get null callbacks, so their results are not reported to anyone.
        TIMGroupManager.getInstance().quitGroup(String.valueOf(roomInfo.getRoomId()), null);
        TIMManager.getInstance().logout(null);
    }

    /**
     * Call exitRoom first if the room should be left, because trtcCloud is null after this and
     * exitRoom then returns at once.
     */
    public void onDestroy() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        if (trtcCloud != null) {
            trtcCloud.getAudioEffectManager().stopPlayMusic(BGM_ID);
            // The listener is detached before the shared instance is destroyed, so no TRTC
            // callbacks reach this object while it is torn down.
            trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
            trtcCloud = null;
        }
        roomListener = null;
        qualityChangeListener = null;
        videoRenderListener = null;
    }

    /**
     * 发送群组命令；开始/结束录制命令同时改变录制状态
     */
    public void sendGroupMessage(String msg) {
        // The flag changes before sending and whether or not the send succeeds. A failed send is
        // only logged.
        if (MsgFactory.isMsgStartRecord(msg)) {
            isTakingVideo = true;
        } else if (MsgFactory.isMsgStopRecord(msg)) {
            isTakingVideo = false;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        message.addElement(elem);
        // The message is sent to the group conversation whose id is the room id string joined in
        // enterRoom.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(roomInfo.getRoomId()))
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        // The code, the description and the original text are logged. The room
                        // listener is not told and nothing is retried.
                        CLog.e("群消息发送失败：" + code + " " + desc + " " + msg);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                    }
                });
    }

    public String getLocalUserId() {
        // Returns an empty string before initRemoteVideoRoom.
        return roomInfo == null ? "" : roomInfo.getUserId();
    }

    public boolean isTakingVideo() {
        return isTakingVideo;
    }

    /** 业务员端语音识别是否打开 */
    public void openAClientAsr(boolean open) {
        isAClientAsrOpen = open;
    }

    public void setQualityChangeListener(IQualityChangeListener listener) {
        this.qualityChangeListener = listener;
    }

    public void setVideoRenderListener(IVideoRenderListener listener) {
        this.videoRenderListener = listener;
    }

    /** 主画面显示的用户 */
    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    /**
     * Does nothing when no layout manager was given.
     */
    public void setRoleInfo(String userId, RoleInfo roleInfo) {
        if (layoutManager != null) {
            layoutManager.setRoleInfo(userId, roleInfo);
        }
    }

    /** 本地画面异常（绿屏/黑屏）时重启预览 */
    public void restartLocalView() {
        // Stopping first and then running the find-or-allocate step again restarts the camera into
        // the same local window.
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.stopLocalPreview();
        startLocalView();
    }

    /** 远端画面异常时重新拉流 */
    public void restartRemoteView(String userId) {
        // Null ids and the local id are ignored, since only remote users have a remote stream.
        if (trtcCloud == null || userId == null || userId.equals(getLocalUserId())) {
            return;
        }
        trtcCloud.stopRemoteView(userId);
        // The stream is restarted only if the user still has a window. Otherwise it stays stopped
        // after this call.
        TXCloudVideoView view = layoutManager == null ? null : layoutManager.findCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (view != null) {
            trtcCloud.startRemoteView(userId, view);
        }
    }

    public void startAudioRecording(String filePath) {
        if (trtcCloud == null) {
            return;
        }
        // Only the file path is set, so every other recording option keeps the SDK default.
        // stopRecordAudio ends the recording.
        TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
        params.filePath = filePath;
        trtcCloud.startAudioRecording(params);
    }

    public void stopRecordAudio() {
        if (trtcCloud != null) {
            trtcCloud.stopAudioRecording();
        }
    }

    /**
     * 播放背景音（推送到房间），结束时在主线程回调
     */
    public void playBGM(String filePath, OnCompletionListener listener) {
        // The observer is registered before playback starts, so completion is not missed. Each
        // call replaces the observer for BGM_ID. The listener is posted whatever errCode
        // onComplete reports.
        if (trtcCloud == null) {
            return;
        }
        TXAudioEffectManager manager = trtcCloud.getAudioEffectManager();
        manager.setMusicObserver(BGM_ID, new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onStart(int id, int errCode) {
            }

            @Override
            public void onPlayProgress(int id, long curPtsMS, long durationMS) {
            }

            @Override
            public void onComplete(int id, int errCode) {
                if (listener != null) {
                    mainHandler.post(listener::onCompletion);
                }
            }
        });
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(BGM_ID, filePath);
        // publish true sends the music into the room as well as playing it locally.
        param.publish = true;
        manager.startPlayMusic(param);
    }
}
