// Stand-in for the TRTC SDK's constants and data classes (com.tencent.trtc.TRTCCloudDef):
// only the members the app and its room wrapper use.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_I420 = 1;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static final int TRTC_QUALITY_Excellent = 1;
    public static final int TRTC_QUALITY_Down = 6;

    /** 进房参数 */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
    }

    /** 网络质量：0 未知，1 最好 … 6 不可用 */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** 视频帧 */
    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
        public long timestamp;
    }

    /** 本地录音参数 */
    public static class TRTCAudioRecordingParams {
        public String filePath;
    }
}
