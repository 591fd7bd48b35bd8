/*
 * Requests a signing link for a user and reports the outcome to an IGetSignListener. getSign
 * checks the network and posts message 1 to the inherited handler. It then runs
 * RemoteImpl.getSignInit on the StThreadPoolUtil pool, posting message 4 for a null result or
 * message 6 carrying the result. onCompletion casts whatever result it receives to GetSignResult
 * and routes it by its code.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_signatureAndComment.listener.IGetSignListener;
import com.galravo.module_signatureAndComment.result.GetSignResult;

/**
 * 获取签名链接逻辑
 */

public class GetSignHelper extends BaseHelper {
    /**
     * Typed copy of the listener that onCompletion reads; if addListener was never called,
     * onCompletion reports nothing.
     */
    private IGetSignListener listener;

    protected GetSignHelper(Context context) {
        super(context);
    }

    public static GetSignHelper config(Context context) {
        return new GetSignHelper(context);
    }

    public GetSignHelper addListener(IGetSignListener listener) {
        // The listener is stored both in the base class and here, and the helper is returned so
        // config(...).addListener(...).getSign(...) can be chained.
        this.setListener(listener);
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (listener != null) {
            GetSignResult getSignResult = (GetSignResult) data;
            // A code of 0 calls onSuccess with both the link and the OCR link; any other code, for
            // example 1002, calls onFailure with that code and the message.
            if (0L == getSignResult.getCode()) {
                listener.onSuccess(getSignResult.getUrl(), getSignResult.getOcrUrl());
            } else {
                listener.onFailure(getSignResult.getCode(), getSignResult.getMsg());
            }
        }
    }

    public void getSign(String userId) {
        // When checkNetwork returns false, this method posts no message and starts no background
        // work.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                GetSignResult result = new RemoteImpl(context).getSignInit(userId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
