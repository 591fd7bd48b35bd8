package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.base.log.CLog;
import com.galravo.module_base.listener.ToastListener;

import base.download.ToastActions;

/**
 * Handles the toast shown after a passing ASR result.
 */
class BaseAiOrderRecordActivity$54$1 implements ToastListener {
    final BaseAiOrderRecordActivity$54 this$1;
    final String val$resultMsg;

    BaseAiOrderRecordActivity$54$1(final BaseAiOrderRecordActivity$54 baseAiOrderRecordActivity$54, final String val$resultMsg) {
        this.this$1 = baseAiOrderRecordActivity$54;
        this.val$resultMsg = val$resultMsg;
    }

    @Override
    public void onShow() {
        // The toast is hidden as soon as it shows; the result is recorded in onCancel, not here.
        ToastActions.hideToast(this);
    }

    @Override
    public void onCancel() {
        CLog.e("asr检测成功 toast消失");
        // 8 is View.GONE. The result fields are set before executeNextStep, so the phase is
        // complete when the flow advances.
        this.this$1.this$0.btnAskReplay.setVisibility(8);
        this.this$1.this$0.littlePhase.setLittlePhaseResultCode(1);
        this.this$1.this$0.littlePhase.setPassedByMachine(0);
        this.this$1.this$0.littlePhase.setLittlePhaseResultMsg(this.val$resultMsg);
        this.this$1.this$0.executeNextStep(this.this$1.val$nextStepIndex);
    }
}
