/*
 * Progress-aware callback for script audio downloads; progress and failure both report total,
 * current and a message.
 */
package com.galravo.module_recording.module_remote.listener;

/**
 * 话术语音包下载回调（带进度）
 */
public interface IStTextToSpeechListener {
    void onSuccess();

    void onProgress(long total, long current, String message);

    void onFailure(long total, long current, String message);
}
