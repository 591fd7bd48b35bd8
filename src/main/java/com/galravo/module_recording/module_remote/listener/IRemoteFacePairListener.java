/*
 * Callback for remote face comparison by name and ID number: pass flag, similarity as a string and
 * a message, or a login timeout.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 人脸比对（姓名+身份证号）回调
 */
public interface IRemoteFacePairListener extends IStBaseListener {
    void onSuccess(boolean isPassed, String similarity, String resultMsg);

    void onLoginTimeout();
}
