/*
 * Receives the result of a local face-pairing request for one identity step and drives the
 * recording activity from it. The identity number and face photo are fixed at construction, and
 * every result callback except onStart first compares that number with the activity's current
 * phase. On a pass it hides the face area and the next-step button and shows a success toast whose
 * FacePairToastListener advances the flow. On a failure it sets result code 2 and machine flag 1
 * and calls facePairFailed with false.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.graphics.Bitmap;
import android.view.View;

import com.galravo.base.log.CLog;
import com.galravo.module_recording.module_videoRecordBase.listener.IFacePairListener;

class FacePairResultListener implements IFacePairListener {
    final BaseAiOrderRecordActivity activity;
    final int identityNum;
    final Bitmap facePhoto;

    FacePairResultListener(BaseAiOrderRecordActivity recordActivity, int identity, Bitmap photo) {
        activity = recordActivity;
        identityNum = identity;
        facePhoto = photo;
    }

    @Override
    public void onFailure(long code, String msg) {
        // A callback from an earlier step carries an older identity number, and returning here
        // keeps it from changing the current phase or dialogs.
        if (identityNum != activity.littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        CLog.e("人脸识别失败");
        // Only this error path stores the code; a result of false in onSuccess leaves
        // facePairFailedCode as it was.
        activity.facePairFailedCode = code;
        activity.littlePhase.setLittlePhaseResultCode(2);
        activity.littlePhase.setPassedByMachine(1);
        activity.facePairFailed(facePhoto, false);
    }

    @Override
    public void onLoginTimeout() {
        if (identityNum != activity.littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        activity.closeLoadingDialog();
        activity.showLoginTimeoutDialog();
    }

    @Override
    public void onStart() {
        activity.tvFacePairTip.setText("识别中，请稍后...");
    }

    @Override
    public void onSuccess(boolean result, String judgeInfo, String message) {
        if (identityNum != activity.littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        if (result) {
            activity.ll_face_center.setVisibility(View.GONE);
            activity.hideAndDisAbleButtonOfNextStep();
            activity.showClassifySuccessToast("识别通过", new FacePairToastListener(this));
        } else {
            activity.littlePhase.setLittlePhaseResultCode(2);
            activity.littlePhase.setPassedByMachine(1);
            activity.facePairFailed(facePhoto, false);
        }
    }
}
