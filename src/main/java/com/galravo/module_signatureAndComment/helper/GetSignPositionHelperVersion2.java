/*
 * Requests the fixed signature position for a transaction through the second-version call,
 * SignatureAndCommentImpl.getSignPositionVersion2, and reports a GetSignPositionBeanVersion2.
 * getSignPosition posts message 1 and then queries the service on the thread pool. It posts
 * message 4 if nothing came back, or message 6 with the bean. onCompletion passes the bean to
 * onSuccess when its code is 0, and otherwise passes code and message to onFailure.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.GetSignPositionListenerVersion2;

/*******
 * 获取固定签名位置逻辑
 */
public class GetSignPositionHelperVersion2 extends BaseHelper {
    /**
     * Read by onCompletion; a helper with no listener added silently drops its result there.
     */
    private GetSignPositionListenerVersion2 mListener;


    private GetSignPositionHelperVersion2(Context context) {
        super(context);
    }

    public static GetSignPositionHelperVersion2 config(Context context) {
        return new GetSignPositionHelperVersion2(context);
    }

    public GetSignPositionHelperVersion2 addListener(GetSignPositionListenerVersion2 listener) {
        // Registers the same listener with the base class and keeps a typed reference here,
        // returning this for chained calls.
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            // Casting to the Version2 bean ties this helper to the Version2 listener; results of
            // the first version's bean type would fail this cast.
            GetSignPositionBeanVersion2 result = (GetSignPositionBeanVersion2) data;
            // Code 0 delivers the full bean; for example a code of 500 instead goes to onFailure
            // as 500 with the message.
            if (0L == result.getCode()) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void getSignPosition(String trxId) {
        // Without network this call does nothing further in this method, so no message 1 is
        // posted.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                GetSignPositionBeanVersion2 result = new SignatureAndCommentImpl(context).getSignPositionVersion2(trxId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
