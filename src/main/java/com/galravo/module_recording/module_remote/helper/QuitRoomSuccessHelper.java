/*
 * Tells the server that the user has left a remote room and reports its reply through
 * IQuitRoomSuccessListener. A caller builds it with config, attaches a listener with addListener,
 * then calls quitRoomSuccess. The request runs on the shared thread pool and posts START, then
 * FAILURE or COMPLETION with the result to handler. onCompletion sorts a completed result by its
 * code into one of three callbacks.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IQuitRoomSuccessListener;
import com.galravo.module_recording.module_remote.result.RemoteCommonResult;

/**
 * 通知服务端已退出房间
 */
public class QuitRoomSuccessHelper extends BaseHelper {
    /**
     * Kept next to the base class's listener so onCompletion can reach the quit-specific
     * callbacks; stays null until addListener is called.
     */
    private IQuitRoomSuccessListener mListener;

    private QuitRoomSuccessHelper(Context context) {
        super(context);
    }

    public static QuitRoomSuccessHelper config(Context context) {
        return new QuitRoomSuccessHelper(context);
    }

    public QuitRoomSuccessHelper addListener(IQuitRoomSuccessListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        // With no listener the server reply is simply dropped.
        if (mListener == null) {
            return;
        }
        RemoteCommonResult result = (RemoteCommonResult) rootResult;
        // Code 0 is success and the login-timeout code has its own callback; any other code goes
        // to onFailure with the server message.
        if (0 == result.getCode()) {
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void quitRoomSuccess(int rciId, int quitType, int roomId) {
        // Without network no START message is posted and no request is sent.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            RemoteCommonResult result = new RemoteImpl(context).quitRoomSuccess(rciId, quitType, roomId);
            // RemoteImpl returns null when the request or the parsing throws, and that case posts
            // FAILURE without a result.
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
