/*
 * Receives the local quality and the list of remote qualities, passed on unchanged from each TRTC
 * network quality report.
 */
package com.galravo.rtc2.listener;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * 网络质量变化回调
 */
public interface IQualityChangeListener {
    void onQualityChange(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);
}
