/*
 * One-shot login request. config creates a fresh helper per call, addListener attaches the typed
 * result listener, and login runs LoginServiceImpl on the shared thread pool. The calling thread
 * posts START; the worker only posts FAILURE or COMPLETION to the inherited handler and never
 * calls the listener itself. A COMPLETION message ends in onCompletion, which sorts the result by
 * code.
 */
package com.galravo.module_login.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_login.impl.LoginServiceImpl;
import com.galravo.module_login.result.LoginResult;

/**
 * 登录（auth/login）
 */
public final class LoginHelper extends BaseHelper {
    private IBaseResultListener<LoginResult> mListener;

    private LoginHelper(Context context) {
        super(context);
    }

    public static LoginHelper config(Context context) {
        return new LoginHelper(context);
    }

    public LoginHelper addListener(IBaseResultListener<LoginResult> listener) {
        // Registered with the base class, and also kept here with its concrete type for
        // onCompletion.
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            LoginResult r = (LoginResult) result;
            // Code 0 is success, RESULT_LOGIN_TIMEOUT goes to onLoginTimeout, and any other code
            // goes to onFailure with the server message.
            if (0L == r.getCode()) {
                mListener.onSuccess(r);
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void login(String username, String password, String deviceId) {
        // When checkNetwork fails, this method posts no message and starts no request.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                LoginResult result = new LoginServiceImpl(context).login(username, password, deviceId);
                // A null result, from a failed request or JSON build, is posted as FAILURE without
                // a result object.
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
