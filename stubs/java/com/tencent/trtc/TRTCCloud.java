// Stand-in for the TRTC video-call SDK (com.tencent.trtc.TRTCCloud). No network: enterRoom opens a
// TRTCLocalRoom on this device whose simulated peers join, talk and send frames (see that class).
// Audio recording writes a WAV file of silence as long as the recording lasted.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;

    TRTCCloudListener listener;
    TRTCCloudListener.TRTCVideoRenderListener localRenderListener;
    final Map<String, TRTCCloudListener.TRTCVideoRenderListener> remoteRenderListeners = new HashMap<>();
    TXCloudVideoView localView;
    final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private String recordingPath;
    private long recordingStart;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            TRTCLocalRoom.close(instance);
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene and the credentials in params are ignored and no signature is checked, so entering
     * never fails here, unlike the SDK.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        TRTCLocalRoom.open(this, params);
    }

    public void exitRoom() {
        TRTCLocalRoom.close(this);
    }

    /**
     * No camera opens and frontCamera is ignored; the view only shows the local room's generated
     * frames.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    /**
     * Empty in this stub; the SDK starts microphone capture and sends it to the room.
     */
    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    /**
     * pixelFormat and bufferType are ignored, so frames always arrive as I420 byte arrays.
     */
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRenderListener = listener;
        return 0;
    }

    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        if (listener == null) {
            remoteRenderListeners.remove(userId);
        } else {
            remoteRenderListeners.put(userId, listener);
        }
        return 0;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        recordingPath = params.filePath;
        recordingStart = System.currentTimeMillis();
        return 0;
    }

    public void stopAudioRecording() {
        if (recordingPath == null) {
            return;
        }
        // 16 kHz mono 16-bit silence for the recorded duration
        int samples = (int) Math.max(0, (System.currentTimeMillis() - recordingStart) * 16);
        int dataLen = samples * 2;
        try (FileOutputStream out = new FileOutputStream(recordingPath)) {
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes()).put("fmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
            out.write(h.array());
            out.write(new byte[dataLen]);
        } catch (IOException ignored) {
        }
        recordingPath = null;
    }
}
