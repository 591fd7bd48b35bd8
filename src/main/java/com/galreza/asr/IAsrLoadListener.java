/*
 * Model-load callbacks, run on the main thread: start, then progress 50, then either progress 100
 * with success, or failure.
 */
package com.galreza.asr;

/**
 * 语音识别模型加载回调
 */
public interface IAsrLoadListener {
    void isAsrLoadStart();

    void asrLoadingProgress(int progress);

    void isAsrLoadSuccess();

    void isAsrLoadFailed();
}
