/*
 * Receives the result of a remote face-pairing request for one identity step and works like the
 * local listener, except that failures call facePairFailed with true. The identity number and face
 * photo are fixed at construction. Every result callback apart from onStart compares that number
 * with the activity's current phase, so a late answer from a previous step is ignored. A pass
 * shows a success toast whose RemoteFacePairToastListener advances the flow, and a failure stores
 * result code 2 and machine flag 1.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;

import com.galravo.base.log.CLog;
import com.galravo.module_recording.module_remote.listener.IRemoteFacePairListener;

/**
 * 人脸识别接口回调
 */
class RemoteFacePairResultListener implements IRemoteFacePairListener {
    final BaseAiOrderRecordActivity activity;
    final int identityNum;
    final Bitmap facePhoto;

    RemoteFacePairResultListener(BaseAiOrderRecordActivity recordActivity, int identity, Bitmap photo) {
        activity = recordActivity;
        identityNum = identity;
        facePhoto = photo;
    }

    @Override
    public void onFailure(long code, String msg) {
        // Returning here keeps a stale result from changing the phase, dialogs or failure code of
        // the step that is now active.
        if (identityNum != activity.littlePhase.getIdentityNum()) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }
        CLog.e("人脸识别失败");
        activity.facePairFailedCode = code;
        activity.littlePhase.setLittlePhaseResultCode(2);
        activity.littlePhase.setPassedByMachine(1);
        activity.facePairFailed(facePhoto, true);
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
    @SuppressLint("UseCompatLoadingForDrawables")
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
            activity.showClassifySuccessToast("识别通过", new RemoteFacePairToastListener(this));
        } else {
            activity.littlePhase.setLittlePhaseResultCode(2);
            activity.littlePhase.setPassedByMachine(1);
            activity.facePairFailed(facePhoto, true);
        }
    }
}
