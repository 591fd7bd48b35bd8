/*
 * Callback for ID photo versus live photo comparison: a result flag, judgeInfo and a message, or a
 * login timeout.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 人脸比对（证件照+现场照）回调
 */
public interface IFacePairListener extends IStBaseListener {
    void onSuccess(boolean result, String judgeInfo, String message);

    void onLoginTimeout();
}
