/*
 * Finishes a passed local face pairing once its success toast goes away. onCancel resets the
 * restart counter, records result code 1 and machine flag 0, and advances the activity with the
 * identity number held by the parent FacePairResultListener.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.base.log.CLog;
import com.galravo.module_base.listener.ToastListener;

import base.download.ToastActions;

/**
 * 成功 toast弹出框
 */
class FacePairToastListener implements ToastListener {
    final FacePairResultListener listener;

    FacePairToastListener(FacePairResultListener parent) {
        listener = parent;
    }

    @Override
    public void onCancel() {
        CLog.e("人脸识别成功 toast消失");
        listener.activity.restartTimes = 0;
        listener.activity.littlePhase.setLittlePhaseResultCode(1);
        listener.activity.littlePhase.setPassedByMachine(0);
        listener.activity.executeNextStep(listener.identityNum);
    }

    @Override
    public void onShow() {
        ToastActions.hideToast(this);
    }
}
