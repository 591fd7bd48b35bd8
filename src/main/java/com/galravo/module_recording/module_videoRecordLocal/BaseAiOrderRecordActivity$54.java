package com.galravo.module_recording.module_videoRecordLocal;

import com.galreza.asr.IAsrResultListener;
import com.galravo.ai.R;

/**
 * ASR listener for one phase: a positive reply advances to nextStepIndex, and a negative reply
 * asks whether to stop or replay retryIndex.
 */
class BaseAiOrderRecordActivity$54 implements IAsrResultListener {
    final BaseAiOrderRecordActivity this$0;
    final int val$nextStepIndex;
    final int val$retryIndex;

    BaseAiOrderRecordActivity$54(final BaseAiOrderRecordActivity this$0, final int val$nextStepIndex, final int val$retryIndex) {
        this.this$0 = this$0;
        this.val$nextStepIndex = val$nextStepIndex;
        this.val$retryIndex = val$retryIndex;
    }

    @Override
    public void isAsrPositive(final int i, final String s) {
        // A positive result while in the background is dropped, with no toast and no step advance.
        if (!this.this$0.isBackGround) {
            this.this$0.hideAndDisAbleButtonOfNextStep();
            this.this$0.showClassifySuccessToast("识别通过", new BaseAiOrderRecordActivity$54$1(this, s));
        }
    }

    @Override
    public void isAsrNegative(final int i, final String s) {
        this.this$0.showConfirmDialog(this.this$0.getString(R.string.tip), "检测到否定回复，是否终止录制？", "终止", "继续",
                new BaseAiOrderRecordActivity$54$2(this), new BaseAiOrderRecordActivity$54$3(this));
    }

    /**
     * Timeouts and errors do nothing here.
     */
    @Override
    public void isOutOfTime() {
    }

    @Override
    public void onError() {
    }
}
