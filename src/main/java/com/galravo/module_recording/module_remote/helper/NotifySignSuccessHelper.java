/*
 * Tells the server, on a pool thread, that signing finished for an order and envId, and passes the
 * outcome to the listener. notifySignSuccess returns early when checkNetwork fails. Otherwise
 * START is posted and RemoteImpl.notifySignSuccess runs in the background; FAILURE is posted for a
 * null reply and COMPLETION with the result otherwise. onCompletion casts to
 * NotifySignSuccessResult.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.INotifySignSuccessListener;
import com.galravo.module_recording.module_remote.result.NotifySignSuccessResult;

/**
 * 通知服务端签名完成
 */
public class NotifySignSuccessHelper extends BaseHelper {
    private INotifySignSuccessListener mListener;

    private NotifySignSuccessHelper(Context context) {
        super(context);
    }

    public static NotifySignSuccessHelper config(Context context) {
        return new NotifySignSuccessHelper(context);
    }

    public NotifySignSuccessHelper addListener(INotifySignSuccessListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        NotifySignSuccessResult result = (NotifySignSuccessResult) rootResult;
        if (0 == result.getCode()) {
            // Even on code 0, the reply's errorMsg is passed to onSuccess, apart from the getMsg
            // used on failure, so a successful reply can still carry a message for the listener.
            mListener.onSuccess(result.getErrorMsg());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * Both ids are strings passed to the request unchanged.
     */
    public void notifySignSuccess(String orderRecordId, String envId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            NotifySignSuccessResult result = new RemoteImpl(context).notifySignSuccess(orderRecordId, envId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
