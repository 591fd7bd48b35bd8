/*
 * Fetches the fixed signature position for a transaction and hands the resulting
 * GetSignPositionBean to a GetSignPositionListener. Each config call builds a new helper.
 * addListener attaches the callback, and getSignPosition posts message 1 before running
 * SignatureAndCommentImpl.getSignPosition on a pool thread. A null reply becomes message 4 and a
 * non-null bean travels on message 6. onCompletion splits the bean into success or failure by its
 * code.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.GetSignPositionListener;

/*******
 * 获取固定签名位置逻辑
 */
public class GetSignPositionHelper extends BaseHelper {
    private GetSignPositionListener mListener;


    /**
     * Private, so config is the only way to get an instance, and each call yields a separate
     * helper with no listener yet.
     */
    private GetSignPositionHelper(Context context) {
        super(context);
    }

    public static GetSignPositionHelper config(Context context) {
        return new GetSignPositionHelper(context);
    }

    public GetSignPositionHelper addListener(GetSignPositionListener listener) {
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            // The cast assumes the base class passes back the bean posted on message 6; any other
            // RootResult type would throw ClassCastException here.
            GetSignPositionBean result = (GetSignPositionBean) data;
            // Only code 0 counts as success, and the whole bean is passed on; a non-zero code
            // sends just the code and message.
            if (0L == result.getCode()) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void getSignPosition(String trxId) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            // The remote call runs off the calling thread, so only messages on the handler carry
            // its outcome back.
            StThreadPoolUtil.getInstance().execute(() -> {
                GetSignPositionBean result = new SignatureAndCommentImpl(context).getSignPosition(trxId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
