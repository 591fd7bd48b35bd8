/*
 * Handles speech-recognition verdicts for an ask step of the recording activity. A positive answer
 * hides the next-step button and shows a success toast whose listener records the result and
 * advances to nextStepIndex. A negative answer asks whether to stop, handing the choices to
 * AskStopListener and AskRetryListener. Timeout and error do nothing.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galreza.asr.IAsrResultListener;
import com.galravo.ai.R;

class AskAnswerListener implements IAsrResultListener {
    final BaseAiOrderRecordActivity activity;
    final int nextStepIndex;
    final int retryIndex;

    AskAnswerListener(final BaseAiOrderRecordActivity activity, final int nextStepIndex, final int retryIndex) {
        this.activity = activity;
        this.nextStepIndex = nextStepIndex;
        this.retryIndex = retryIndex;
    }

    @Override
    public void isAsrPositive(final int i, final String s) {
        // In the background, a positive answer neither shows the toast nor advances the step.
        if (!this.activity.isBackGround) {
            this.activity.hideAndDisAbleButtonOfNextStep();
            this.activity.showClassifySuccessToast("识别通过", new AskPassedToastListener(this, s));
        }
    }

    @Override
    public void isAsrNegative(final int i, final String s) {
        this.activity.showConfirmDialog(this.activity.getString(R.string.tip), "检测到否定回复，是否终止录制？", "终止", "继续",
                new AskStopListener(this), new AskRetryListener(this));
    }

    @Override
    public void isOutOfTime() {
    }

    @Override
    public void onError() {
    }
}
