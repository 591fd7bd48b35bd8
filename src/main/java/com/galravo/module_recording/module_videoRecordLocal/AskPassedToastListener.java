/*
 * Finishes a passed ask step when its success toast goes away. onShow asks ToastActions to hide
 * the toast as soon as it shows. onCancel hides the replay button, then marks the little phase
 * with result code 1, passed-by-machine 0 and the recognised text as message, then advances to the
 * step the AskAnswerListener holds.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.log.CLog;
import com.galravo.module_base.listener.ToastListener;

import base.download.ToastActions;

class AskPassedToastListener implements ToastListener {
    final AskAnswerListener listener;
    final String resultMsg;

    AskPassedToastListener(final AskAnswerListener listener, final String resultMsg) {
        this.listener = listener;
        this.resultMsg = resultMsg;
    }

    @Override
    public void onShow() {
        ToastActions.hideToast(this);
    }

    @Override
    public void onCancel() {
        CLog.e("asr检测成功 toast消失");
        // The result fields are set before executeNextStep, so the phase is complete when the
        // flow advances.
        this.listener.activity.btnAskReplay.setVisibility(View.GONE);
        this.listener.activity.littlePhase.setLittlePhaseResultCode(1);
        this.listener.activity.littlePhase.setPassedByMachine(0);
        this.listener.activity.littlePhase.setLittlePhaseResultMsg(this.resultMsg);
        this.listener.activity.executeNextStep(this.listener.nextStepIndex);
    }
}
