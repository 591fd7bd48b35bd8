/*
 * One-shot version check with the same shape as LoginHelper: config makes a new helper,
 * addListener attaches a typed listener, and checkUpdate runs LoginServiceImpl.checkUpdate on the
 * thread pool. The worker posts FAILURE for a null result or COMPLETION with it, and onCompletion
 * splits the result by code. Unlike login, no START message is posted.
 */
package com.galravo.module_login.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_login.impl.LoginServiceImpl;
import com.galravo.module_login.result.VersionUpdateResult;

/**
 * 版本更新检查（system/app/version/update）
 */
public final class VersionUpdateHelper extends BaseHelper {
    private IBaseResultListener<VersionUpdateResult> mListener;

    private VersionUpdateHelper(Context context) {
        super(context);
    }

    public static VersionUpdateHelper config(Context context) {
        return new VersionUpdateHelper(context);
    }

    public VersionUpdateHelper addListener(IBaseResultListener<VersionUpdateResult> listener) {
        super.setListener(listener);
        // Kept with its concrete type so onCompletion can pass a VersionUpdateResult.
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            VersionUpdateResult r = (VersionUpdateResult) result;
            // Code 0 is success; the login-timeout code and every other code each have their own
            // callback.
            if (0L == r.getCode()) {
                mListener.onSuccess(r);
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void checkUpdate(String versionName) {
        if (checkNetwork()) {
            StThreadPoolUtil.getInstance().execute(() -> {
                VersionUpdateResult result = new LoginServiceImpl(context).checkUpdate(versionName);
                // A null result from the service is reported as FAILURE.
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
