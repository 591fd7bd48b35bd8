package com.galravo.module_recording.module_finish.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 视频检查监听
 */
public interface IVideoInspectionListener extends IStBaseListener {
    /**
     * 视频有效
     */
    void onVideoValid();

    /**
     * 视频无效
     *
     * @param msg 无效原因
     */
    void onVideoInvalid(String msg);
}
