/*
 * Tells the server, on a pool thread, that the room was entered for the given rciId, and reports
 * plain success, login timeout or failure. enterRoomSuccess does nothing when checkNetwork fails.
 * Otherwise START is posted first, and the reply is posted as FAILURE when null or as COMPLETION
 * carrying a RemoteCommonResult. onCompletion casts to that type and sorts by code.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IEnterRoomSuccessListener;
import com.galravo.module_recording.module_remote.result.RemoteCommonResult;

/**
 * 通知服务端已进入房间
 */
public class EnterRoomSuccessHelper extends BaseHelper {
    private IEnterRoomSuccessListener mListener;

    private EnterRoomSuccessHelper(Context context) {
        super(context);
    }

    public static EnterRoomSuccessHelper config(Context context) {
        return new EnterRoomSuccessHelper(context);
    }

    public EnterRoomSuccessHelper addListener(IEnterRoomSuccessListener listener) {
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
        // Code 0 is success, the login-timeout code is checked next, and all other codes go to
        // onFailure with the server message.
        if (0 == result.getCode()) {
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void enterRoomSuccess(int rciId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // A new RemoteImpl is built for each call; a null return is posted as FAILURE without
            // a payload.
            RemoteCommonResult result = new RemoteImpl(context).enterRoomSuccess(rciId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
