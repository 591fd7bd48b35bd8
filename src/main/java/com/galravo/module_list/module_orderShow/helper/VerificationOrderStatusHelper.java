/*
 * Asks the server whether one order record's policy status passes verification. The listener only
 * learns pass (code 0), login timeout, or failure with the server's code and message. Work runs on
 * the shared thread pool, and a null reply is posted as FAILURE.
 */
package com.galravo.module_list.module_orderShow.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_list.module_orderShow.impl.OrderShowServiceImpl;
import com.galravo.module_list.module_orderShow.listener.VerificationOrderStatusListener;
import com.galravo.module_list.module_orderShow.result.VerificationOrderStatusResult;

/**
 * 保单状态校验
 */
public class VerificationOrderStatusHelper extends BaseHelper {

    private VerificationOrderStatusListener mListener;

    private VerificationOrderStatusHelper(Context context) {
        super(context);
    }

    public static VerificationOrderStatusHelper config(Context context) {
        return new VerificationOrderStatusHelper(context);
    }

    public VerificationOrderStatusHelper addListener(VerificationOrderStatusListener listener) {
        super.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        if (0 == rootResult.getCode()) {
            // No fields are read from the result; success carries no data.
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == rootResult.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(rootResult.getCode(), rootResult.getMsg());
        }
    }

    /**
     * A listener must be added first to hear any outcome; with no network this returns before
     * START is posted.
     */
    public void verificationOrderStatus(long orderRecordId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            VerificationOrderStatusResult result = new OrderShowServiceImpl(context).verificationOrderStatus(orderRecordId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
