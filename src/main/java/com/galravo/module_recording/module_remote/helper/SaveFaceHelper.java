/*
 * Uploads a face-comparison record and reports the server's reply through ISaveFaceDataListener.
 * The record holds the ID card number, the order record, the face image in Base64, a result code,
 * the similarity and a message. After addListener, saveFaceData checks network, posts START and
 * sends the request on the shared thread pool. It then posts FAILURE for a null result or
 * COMPLETION with it, and onCompletion splits the code into success, login timeout or failure.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.ISaveFaceDataListener;
import com.galravo.module_recording.module_remote.result.RemoteCommonResult;

/**
 * 保存人脸比对数据
 */
public class SaveFaceHelper extends BaseHelper {
    /**
     * Null until addListener runs; onCompletion then does nothing.
     */
    private ISaveFaceDataListener mListener;

    private SaveFaceHelper(Context context) {
        super(context);
    }

    public static SaveFaceHelper config(Context context) {
        return new SaveFaceHelper(context);
    }

    public SaveFaceHelper addListener(ISaveFaceDataListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        RemoteCommonResult result = (RemoteCommonResult) rootResult;
        // Only code 0 counts as saved; the login-timeout code is kept apart from other failures so
        // the caller can send the user back to log in.
        if (0 == result.getCode()) {
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * All six values are forwarded unchecked; similarity travels as a string, not a number.
     */
    public void saveFaceData(String idCardNumber, long orderRecordId, String faceBase64, int resultCode, String similarity, String resultMsg) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            RemoteCommonResult result = new RemoteImpl(context).saveFaceData(idCardNumber, orderRecordId, faceBase64, resultCode, similarity, resultMsg);
            if (result == null) {
                // A null result means the request or the parsing threw inside RemoteImpl, and no
                // code or message is available.
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
