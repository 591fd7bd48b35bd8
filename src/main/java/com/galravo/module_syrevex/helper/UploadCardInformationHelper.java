/*
 * Uploads the cards collected for one order before recording. The caller uses config, addListener,
 * then uploadCardInformation, which posts START, runs the service call on the shared thread pool
 * with orderId, obiId and the list, and posts FAILURE for null or COMPLETION with the result.
 * onCompletion passes the whole result to onSuccess on code 0, since that result parses no extra
 * fields. The login-timeout code goes to onLoginTimeout, and any other code goes to onFailure with
 * its message.
 */
package com.galravo.module_syrevex.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.impl.CardServiceImpl;
import com.galravo.module_syrevex.result.UploadCardInformationResult;

import java.util.List;

/**
 * 上传录制前采集的订单证件（certCheck/upload）
 */
public final class UploadCardInformationHelper extends BaseHelper {
    /**
     * Null until addListener is called; onCompletion then skips every callback.
     */
    private IBaseResultListener<UploadCardInformationResult> mListener;

    private UploadCardInformationHelper(Context context) {
        super(context);
    }

    public static UploadCardInformationHelper config(Context context) {
        return new UploadCardInformationHelper(context);
    }

    public UploadCardInformationHelper addListener(IBaseResultListener<UploadCardInformationResult> listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            UploadCardInformationResult r = (UploadCardInformationResult) result;
            if (0L == r.getCode()) {
                mListener.onSuccess(r);
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * orderId, obiId and cardInfoList are captured and read later on the pool thread, so changes
     * to the list before the upload runs are included.
     */
    public void uploadCardInformation(String orderId, long obiId, List<CardInfo> cardInfoList) {
        // No network: nothing is posted here and no callback follows from this call.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                UploadCardInformationResult result = new CardServiceImpl(context).uploadCardInformation(orderId, obiId, cardInfoList);
                // A null service result yields a plain FAILURE message.
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
