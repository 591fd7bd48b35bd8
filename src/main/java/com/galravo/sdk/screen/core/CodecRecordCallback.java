package com.galravo.sdk.screen.core;

/**
 * Receives log, activity, error and saved-video events from recording.
 */
public interface CodecRecordCallback {

    /**
     * 日志回调
     * @param str
     */
    void onLog(String str);

    /**
     * 有音频、视频在进行的状态
     */
    void onActive();

    /**
     * 录制出错的回调
     * @param str
     */
    void onError(String str);

    /**
     * 保存录制完成的视频的回调
     */
    void onVideoSaved();
}
