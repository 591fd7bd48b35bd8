/*
 * Tells the server a remote recording has ended and reports its reply through IStopRecordListener.
 * stopRecord checks network, posts START, calls RemoteImpl.stopRecord on the shared thread pool,
 * then posts FAILURE or COMPLETION with the result. onCompletion casts the result to
 * RemoteCommonResult and picks success, login timeout or failure by code.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IStopRecordListener;
import com.galravo.module_recording.module_remote.result.RemoteCommonResult;

/**
 * 通知服务端结束录制
 */
public class StopRecordHelper extends BaseHelper {
    /**
     * Null until addListener; onCompletion then drops the reply.
     */
    private IStopRecordListener mListener;

    private StopRecordHelper(Context context) {
        super(context);
    }

    public static StopRecordHelper config(Context context) {
        return new StopRecordHelper(context);
    }

    public StopRecordHelper addListener(IStopRecordListener listener) {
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
        // Success carries no data; only the code decides which callback runs.
        if (0 == result.getCode()) {
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void stopRecord(int rciId) {
        // Without network nothing is posted and the server is not told.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            RemoteCommonResult result = new RemoteImpl(context).stopRecord(rciId);
            if (result == null) {
                // A null result means sending or parsing failed inside RemoteImpl.
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
