/*
 * Receives each local or remote I420 frame, with isLocalStream telling which side produced it.
 */
package com.galravo.rtc2.listener;

import com.tencent.trtc.TRTCCloudDef;

/**
 * 视频帧回调（本地与远端）
 */
public interface IVideoRenderListener {
    void onRenderVideoFrame(boolean isLocalStream, String userId, int streamType, TRTCCloudDef.TRTCVideoFrame videoFrame);
}
