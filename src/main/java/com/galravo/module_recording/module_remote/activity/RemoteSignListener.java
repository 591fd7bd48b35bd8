/*
 * Reacts to the remote signature upload. A loading dialog shows while the upload runs. On success,
 * or when a small phase finishes, control returns through afterRemoteSign. On failure the user can
 * exit or retry, and both buttons reach the activity and the signed data through this object.
 */
package com.galravo.module_recording.module_remote.activity;

import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.module_signatureAndComment.listener.ISunlifeSignAndCommentsListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

class RemoteSignListener implements ISunlifeSignAndCommentsListener {
    final RemoteVideoRoomActivity activity;
    /**
     * Kept so that a retry uploads exactly the same signature data again.
     */
    final SignCommentDataBean signData;

    RemoteSignListener(RemoteVideoRoomActivity remoteVideoRoomActivity, SignCommentDataBean signCommentDataBean) {
        activity = remoteVideoRoomActivity;
        signData = signCommentDataBean;
    }

    public void onFailure(long code, String msg) {
        activity.closeLoadingDialog();
        // The failure message from the upload is shown as the dialog text.
        activity.showConfirmDialog("温馨提示", msg, "退出录制", "重试", new ExitRecordClickListener(this), new RetrySignUploadClickListener(this));
    }

    /**
     * Unlike onSuccess, this path does not close the loading dialog itself before afterRemoteSign.
     */
    public void onLittlePhaseFinish() {
        activity.afterRemoteSign();
    }

    public void onStart() {
        activity.showLoadingDialog("签字提交中请稍候...");
    }

    public void onSuccess(UploadSignAndCommentDataResult uploadSignAndCommentDataResult) {
        activity.closeLoadingDialog();
        activity.afterRemoteSign();
    }
}
