/*
 * Tells the server a remote recording has started and passes back, through IStartRecordListener,
 * whether the recording came from the app. startRecord checks network, posts START, calls
 * RemoteImpl.startRecord on the shared thread pool, then posts FAILURE or COMPLETION. onCompletion
 * casts the result to StartRecordResult and chooses the callback by code.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IStartRecordListener;
import com.galravo.module_recording.module_remote.result.StartRecordResult;

/**
 * 通知服务端开始录制
 */
public class StartRecordHelper extends BaseHelper {
    /**
     * Null until addListener; onCompletion then ignores the reply.
     */
    private IStartRecordListener mListener;

    private StartRecordHelper(Context context) {
        super(context);
    }

    public static StartRecordHelper config(Context context) {
        return new StartRecordHelper(context);
    }

    public StartRecordHelper addListener(IStartRecordListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        StartRecordResult result = (StartRecordResult) rootResult;
        if (0 == result.getCode()) {
            // isComeFromApp is read only when the code is 0; a timeout or failure carries no such
            // flag to the listener.
            mListener.onSuccess(result.isComeFromApp());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void startRecord(int rciId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // RemoteImpl adds a fixed source value to the rci ID, so only rciId varies between
            // calls.
            StartRecordResult result = new RemoteImpl(context).startRecord(rciId);
            if (result == null) {
                // A null here means the request or the parsing threw inside RemoteImpl.
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
