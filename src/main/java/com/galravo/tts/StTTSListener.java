package com.galravo.tts;

import com.galravo.tts.model.StTTSData;

/**
 * 离线语音合成回调（主线程）
 */
public interface StTTSListener {
    /**
     * 引擎初始化失败（资源、授权）
     */
    void onInitError(int errorCode);

    /**
     * 单条合成结束，成功与否见 data.isOutPutSuccess()
     */
    void onResult(StTTSData data);

    /**
     * 队列中的任务全部结束
     */
    void onCompleted();
}
