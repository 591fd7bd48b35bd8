/*
 * Sends a role's face image as base64, together with its order, to the server on a pool thread and
 * returns the signed envId and faceHash to the listener. getFaceAuthHash stops early if
 * checkNetwork fails. Otherwise START is posted and RemoteImpl.getFaceAuthHash runs in the
 * background; a null reply is posted as FAILURE and any other reply as COMPLETION. onCompletion
 * separates code 0, login timeout and all other codes.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IGetFaceAuthHashListener;
import com.galravo.module_recording.module_remote.result.FaceAuthHashResult;

/**
 * 签名人脸认证参数
 */
public class GetFaceAuthHashHelper extends BaseHelper {
    private IGetFaceAuthHashListener mListener;

    private GetFaceAuthHashHelper(Context context) {
        super(context);
    }

    public static GetFaceAuthHashHelper config(Context context) {
        return new GetFaceAuthHashHelper(context);
    }

    public GetFaceAuthHashHelper addListener(IGetFaceAuthHashListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        FaceAuthHashResult result = (FaceAuthHashResult) rootResult;
        if (0 == result.getCode()) {
            // The two values are passed as separate strings, not as a FaceHash object.
            mListener.onSuccess(result.getEnvId(), result.getFaceHash());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * Here orderRecordId is a String, while the heartbeat and script requests in this package take
     * it as a long.
     */
    public void getFaceAuthHash(int role, String faceBase64, String orderRecordId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // The base64 image goes to the request as given, so the size of that string sets the
            // size of the background call.
            FaceAuthHashResult result = new RemoteImpl(context).getFaceAuthHash(role, faceBase64, orderRecordId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
