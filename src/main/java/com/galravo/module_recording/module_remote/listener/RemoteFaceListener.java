/*
 * Narrows IRemoteFacePairListener to one no-argument onSuccess: the three-argument result is
 * dropped before forwarding, and login timeouts are ignored by default.
 */
package com.galravo.module_recording.module_remote.listener;

/**
 * 人脸比对请求结束即继续流程的回调：比对结果（通过与否）不区分，请求完成即 onSuccess
 */
public interface RemoteFaceListener extends IRemoteFacePairListener {
    void onSuccess();

    @Override
    default void onSuccess(boolean isPassed, String similarity, String resultMsg) {
        onSuccess();
    }

    @Override
    default void onLoginTimeout() {
    }
}
