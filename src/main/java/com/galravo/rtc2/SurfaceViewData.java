/*
 * Immutable snapshot of one video frame and its metadata: whether the source is local, the raw
 * bytes, size, rotation and stream type. The fields are final, but the byte array is stored and
 * returned as the same reference. Whoever holds that array can still change the frame that readers
 * see.
 */
package com.galravo.rtc2;

/**
 * 某一路视频的最新一帧（I420）
 */
public class SurfaceViewData {
    private final boolean isLocal;
    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private final int streamType;

    public SurfaceViewData(boolean isLocal, byte[] data, int width, int height, int rotation, int streamType) {
        this.isLocal = isLocal;
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.streamType = streamType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getStreamType() {
        return streamType;
    }
}
