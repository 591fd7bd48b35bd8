/*
 * Sends a request to cover or cancel an existing order task on a pool thread and reports the
 * outcome to a listener. config makes a new helper for each call. addListener must be called
 * before coverOrCancelCreateAiOrder, because onCompletion returns early when there is no listener.
 * The worker posts START, then FAILURE when the service returns null, or COMPLETION carrying the
 * result. onCompletion sends code 0 to onSuccess with the parsed order, the login-timeout code to
 * onLoginTimeout, and any other code to onFailure with the server message.
 */
package com.galravo.module_createorder.module_orderCreateBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_createorder.module_orderCreateBase.impl.AiOrderCreateBaseServiceImpl;
import com.galravo.module_createorder.module_orderCreateBase.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.module_createorder.module_orderCreateBase.result.AiOrderCoverOrCancelCreateResult;

/**
 * 任务已存在时：覆盖（1）或撤销（2）
 */
public class AiOrderCoverOrCancelCreateHelper extends BaseHelper {
    private IAiOrderCoverOrCancelCreateListener mListener;

    private AiOrderCoverOrCancelCreateHelper(Context context) {
        super(context);
    }

    public static AiOrderCoverOrCancelCreateHelper config(Context context) {
        return new AiOrderCoverOrCancelCreateHelper(context);
    }

    public AiOrderCoverOrCancelCreateHelper addListener(IAiOrderCoverOrCancelCreateListener listener) {
        // The listener is handed to the base class and also kept here as the typed listener that
        // onCompletion calls.
        super.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        AiOrderCoverOrCancelCreateResult result = (AiOrderCoverOrCancelCreateResult) rootResult;
        if (0 == result.getCode()) {
            mListener.onSuccess(result.getOrder());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * @param type 1：覆盖创建 2：撤销
     */
    public void coverOrCancelCreateAiOrder(long orderRecordId, int type) {
        // Without a network connection, no message is posted and no request is made.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            AiOrderCoverOrCancelCreateResult result = new AiOrderCreateBaseServiceImpl(context).coverOrCancelCreateAiOrder(orderRecordId, type);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
