/*
 * Fetches signature parameters that come back as GetSignatureURLInformationBean. One request is
 * built from a transaction id, a defined type, an order user id and a notify URL; the other needs
 * only a transaction id. Both post message 1 and then run the matching SignatureAndCommentImpl
 * call on the thread pool. A null result posts message 4, otherwise message 6 carries the bean.
 * onCompletion reports the bean to one GetSignatureURLInformationListener whichever request
 * produced it.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.GetSignatureURLInformationBean;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.GetSignatureURLInformationListener;

public class GetSignatureURLInformationHelper extends BaseHelper {

    /**
     * One listener serves both requests; when both run on the same helper, results arrive without
     * any tag saying which call they answer.
     */
    private GetSignatureURLInformationListener mListener;

    private GetSignatureURLInformationHelper(Context context) {
        super(context);
    }

    public static GetSignatureURLInformationHelper config(Context context) {
        return new GetSignatureURLInformationHelper(context);
    }

    public GetSignatureURLInformationHelper addListener(GetSignatureURLInformationListener listener) {
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            GetSignatureURLInformationBean result = (GetSignatureURLInformationBean) data;
            // Code 0 passes the bean to onSuccess, and any other value goes to onFailure with the
            // code and message.
            if (0L == result.getCode()) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * Calls getFDDSignatureInformation on the service, so the data comes from that call even
     * though the method name mentions a position.
     */
    public void getFDDSignPosition(String transactionId, int definedType, String orderUserId, String notifyUrl) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // No try/catch here: an exception from this call leaves the method without posting
                // message 4 or 6.
                GetSignatureURLInformationBean result = new SignatureAndCommentImpl(context).getFDDSignatureInformation(transactionId,
                        definedType, orderUserId, notifyUrl);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    // 获取签名的参数信息
    public void getSinosigSignatureInformation(String trxId) {
        // Same network check and message sequence as the other request.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // Takes only the transaction id.
                GetSignatureURLInformationBean result = new SignatureAndCommentImpl(context)
                        .getSinosigSignatureInformation(trxId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
