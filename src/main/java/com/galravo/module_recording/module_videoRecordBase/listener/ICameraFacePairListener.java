/*
 * Narrows IFacePairListener to a no-argument onSuccess: result, judgeInfo and message are dropped,
 * and login timeouts are ignored by default.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

/**
 * 人脸比对请求结束即继续流程的回调：比对结果不区分，请求完成即 onSuccess
 */
public interface ICameraFacePairListener extends IFacePairListener {
    void onSuccess();

    @Override
    default void onSuccess(boolean result, String judgeInfo, String message) {
        onSuccess();
    }

    @Override
    default void onLoginTimeout() {
    }
}
