/*
 * Loads the data needed to confirm a signature picture for an order, either for a customer signer
 * with paging or for the SITU side. It returns a SignConfirmPictureInformation to a
 * GetSignaturePictureInformationListener. Both request methods follow one path: they check the
 * network, post message 1 and run the remote call on StThreadPoolUtil's pool. A null result posts
 * message 4, otherwise message 6 carries the result. onCompletion then routes by code, where 0
 * means success.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.GetSignaturePictureInformationListener;

public class GetSignaturePictureInformationHelper extends BaseHelper {
    /**
     * Shared by both request methods, so onCompletion cannot tell a customer reply from a SITU
     * reply.
     */
    private GetSignaturePictureInformationListener mListener;


    private GetSignaturePictureInformationHelper(Context context) {
        super(context);
    }

    public static GetSignaturePictureInformationHelper config(Context context) {
        return new GetSignaturePictureInformationHelper(context);
    }

    public GetSignaturePictureInformationHelper addListener(GetSignaturePictureInformationListener listener) {
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            SignConfirmPictureInformation result = (SignConfirmPictureInformation) data;
            if (0L == result.getCode()) {
                // Success hands over the whole information object; a non-zero code reports only
                // the code and message.
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * The page and size values are passed through unchanged to the remote call, for example page 1
     * and size 10 to ask for the first ten entries.
     */
    public void getCustomerSignConfirmInformation(long orderId, String token, String signerId, int page, int size) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // Starts as null so that an exception thrown by the remote call leaves it null and
                // falls into the message-4 branch below.
                SignConfirmPictureInformation result = null;
                try {
                    result = new SignatureAndCommentImpl(context).getCustomerSignConfirmInformation(orderId,
                            token, signerId, page, size);
                } catch (Exception e) {
                    // The exception is only printed; the caller learns of it solely through
                    // message 4, with no error details.
                    e.printStackTrace();
                }
                // Covers both a null reply and a caught exception.
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    /**
     * Same flow as the customer request, with only the order id and token sent and no signer or
     * paging.
     */
    public void getSITUSignConfirmInformation(long orderId, String token) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                SignConfirmPictureInformation result = null;
                try {
                    // Any exception here is caught like the customer call, turning it into message
                    // 4 rather than escaping the pool thread.
                    result = new SignatureAndCommentImpl(context).getSITUSignConfirmInformation(orderId, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

}
