/*
 * Asks the server to initialise signing for an order and reports success, login timeout or
 * failure. initSign runs only when checkNetwork passes and posts message 1. It then calls
 * RemoteImpl.getSignInit on a pool thread and posts 4 for a null reply or 6 with the
 * GetSignResult. onCompletion casts to GetSignResult, so message 6 must carry that type.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_signatureAndComment.result.GetSignResult;

/**
 * 签名组件初始化：向服务端确认本单可签名
 */
public class InitSignHelper extends BaseHelper {
    private IInitSignListener mListener;

    private InitSignHelper(Context context) {
        super(context);
    }

    public static InitSignHelper config(Context context) {
        return new InitSignHelper(context);
    }

    public InitSignHelper addListener(IInitSignListener listener) {
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            GetSignResult result = (GetSignResult) data;
            // Only the code is read; nothing else from GetSignResult reaches the listener.
            if (0L == result.getCode()) {
                mListener.onSuccess();
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void initSign(String orderRecordId) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                GetSignResult result = new RemoteImpl(context).getSignInit(orderRecordId);
                if (result == null) {
                    // The early return stops a null reply from also being posted as message 6.
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
