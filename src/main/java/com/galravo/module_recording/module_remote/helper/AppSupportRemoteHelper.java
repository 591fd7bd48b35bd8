/*
 * Asks the server whether a user may use remote recording and, on code 0, gives the whole result
 * to the listener. request runs only after checkNetwork passes and posts START. It then calls
 * RemoteImpl.appSupportRemote on a pool thread and posts FAILURE for a null reply or COMPLETION
 * with the result. onCompletion has no separate login-timeout branch.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IAppSupportRemoteListener;
import com.galravo.module_recording.module_remote.result.AppSupportRemoteResult;

/**
 * 查询业务员是否支持远程双录
 */
public class AppSupportRemoteHelper extends BaseHelper {
    private IAppSupportRemoteListener mListener;

    private AppSupportRemoteHelper(Context context) {
        super(context);
    }

    public static AppSupportRemoteHelper config(Context context) {
        return new AppSupportRemoteHelper(context);
    }

    public AppSupportRemoteHelper addListener(IAppSupportRemoteListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        AppSupportRemoteResult result = (AppSupportRemoteResult) rootResult;
        // Every code other than 0 goes to onFailure with the server message.
        if (0 == result.getCode()) {
            // The full result object is passed on, so the listener reads whichever support fields
            // it needs.
            mListener.onSuccess(result);
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void request(String username) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // The username is passed to the request unchanged, with no check for null or blank
            // values.
            AppSupportRemoteResult result = new RemoteImpl(context).appSupportRemote(username);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
