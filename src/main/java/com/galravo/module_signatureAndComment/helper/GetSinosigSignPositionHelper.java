/*
 * Gets the fixed signature position parameters for a transaction through
 * SignatureAndCommentImpl.getSinosigSignPosition, delivering a GetSinosigSignPositionBean.
 * getSinosigSignPosition checks the network and posts message 1. It then runs the query on
 * StThreadPoolUtil's pool and posts message 4 for no result or message 6 with the bean.
 * onCompletion decides success by a code of 0.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.GetSinosigSignPositionBean;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.GetSinosigSignPositionListener;

/*******
 * 获取固定签名位置的参数信息
 */
public class GetSinosigSignPositionHelper extends BaseHelper {
    /**
     * The only listener onCompletion notifies.
     */
    private GetSinosigSignPositionListener mListener;

    private GetSinosigSignPositionHelper(Context context) {
        super(context);
    }

    public static GetSinosigSignPositionHelper config(Context context) {
        return new GetSinosigSignPositionHelper(context);
    }

    /**
     * Sets the listener in both the base class and this field; calling it again replaces the
     * earlier listener.
     */
    public GetSinosigSignPositionHelper addListener(GetSinosigSignPositionListener listener) {
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            // Relies on receiving the bean posted with message 6; any other type would throw
            // ClassCastException.
            GetSinosigSignPositionBean result = (GetSinosigSignPositionBean) data;
            if (0L == result.getCode()) {
                // A zero code delivers the whole bean, while for example a code of 1 sends only
                // that code and the message to onFailure.
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void getSinosigSignPosition(String trxId) {
        // If the network check fails, nothing is posted and no thread-pool task is queued.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // The remote call has no try/catch, so an exception here leaves without posting
                // message 4 or 6.
                GetSinosigSignPositionBean result = new SignatureAndCommentImpl(context).getSinosigSignPosition(trxId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
