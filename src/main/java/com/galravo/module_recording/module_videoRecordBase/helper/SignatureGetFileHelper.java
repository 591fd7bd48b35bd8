/*
 * Fetches a signature file for a given status on the shared thread pool through RemoteImpl. It
 * posts message 4 for a null result, or message 6 carrying the result, and onCompletion sorts that
 * result into a success, a login-timeout or a failure callback. config hands back a
 * SignConfirmHelper instance typed as this class.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.result.SignatureUploadResult;
import com.galravo.module_recording.module_videoRecordBase.listener.ISignConfirmListener;
import com.galravo.module_videoRecordBase.helper.SignConfirmHelper;

public class SignatureGetFileHelper extends BaseHelper {

    /**
     * 签字确认回调
     */
    private ISignConfirmListener iSignConfirmListener;

    protected SignatureGetFileHelper(Context context) {
        super(context);
    }

    /**
     * The returned object is a SignConfirmHelper from another package; the protected constructor
     * lets such subclasses exist.
     */
    public static SignatureGetFileHelper config(Context context) {
        return new SignConfirmHelper(context);
    }

    public SignatureGetFileHelper addListener(ISignConfirmListener listener) {
        super.setListener(listener);

        iSignConfirmListener = listener;

        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (iSignConfirmListener == null) {
            return;
        }

        // The cast needs a SignatureUploadResult; another type throws ClassCastException.
        SignatureUploadResult getFileResult = (SignatureUploadResult) result;

        // Success needs both code 0 and non-null file info. Code 0 with null info falls through to
        // onFailure, and code 2909 goes to onLoginTimeout.
        if (0L == getFileResult.getCode()
                && getFileResult.getLittlePhaseFileInfoBO() != null) {

            iSignConfirmListener.onSuccess(getFileResult.getFilePath(), getFileResult.getLittlePhaseFileInfoBO().getUrl(), getFileResult.getLittlePhaseFileInfoBO().getTotal());

        } else if (2909L == getFileResult.getCode()) {

            iSignConfirmListener.onLoginTimeout();

        } else {

            iSignConfirmListener.onFailure(getFileResult.getCode(), getFileResult.getMsg());

        }

    }

    /**
     * Only status reaches the remote call; when checkNetwork fails, the method returns before
     * posting any message.
     */
    public void getSignatureFile(long status, String bizNo, String type, int term) {
        if (!checkNetwork()) {
            return;
        }

        handler.obtainMessage(1).sendToTarget();

        StThreadPoolUtil.getInstance().execute(() -> {
            RemoteImpl remote = new RemoteImpl(context);

            SignatureUploadResult signatureUploadResult = remote.getSignatureFile(status);

            // A null result is reported through message 4 with no payload.
            if (signatureUploadResult == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, signatureUploadResult).sendToTarget();
            }
        });
    }

}
