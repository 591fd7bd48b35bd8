/*
 * Script audio download callback whose four methods all default to no-ops, so implementers
 * override only the events they need.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 话术语音包下载回调
 */
public interface ITextToSpeechListener extends IStBaseListener {
    default void onSuccess() {
    }

    default void onCompletion() {
    }

    default void onProgress(int progress) {
    }

    default void onLoginTimeout() {
    }
}
