/*
 * Fetches, for one order record, the watermark setting and the area level from the server and
 * hands both values to the listener. The request runs on the shared thread pool, a null reply is
 * posted as FAILURE, and otherwise COMPLETION carries the result to onCompletion. That method
 * splits the result into success, login timeout and other codes. Call config, then addListener,
 * then the query.
 */
package com.galravo.module_list.module_orderShow.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_list.module_orderShow.impl.OrderShowServiceImpl;
import com.galravo.module_list.module_orderShow.listener.GetLocationVerificationAndWatermarkInformationListener;
import com.galravo.module_list.module_orderShow.result.GetLocationVerificationAndWatermarkInformationResult;

/**
 * 查询地址水印开关与签约区域级别
 */
public class GetLocationVerificationAndWatermarkInformationHelper extends BaseHelper {

    /**
     * Stays null until addListener; onCompletion then ignores results.
     */
    private GetLocationVerificationAndWatermarkInformationListener mListener;

    private GetLocationVerificationAndWatermarkInformationHelper(Context context) {
        super(context);
    }

    public static GetLocationVerificationAndWatermarkInformationHelper config(Context context) {
        return new GetLocationVerificationAndWatermarkInformationHelper(context);
    }

    public GetLocationVerificationAndWatermarkInformationHelper addListener(GetLocationVerificationAndWatermarkInformationListener listener) {
        super.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        // The cast holds because the COMPLETION this helper posts carries the result of
        // getLocationVerificationANdWatermarkInformation.
        GetLocationVerificationAndWatermarkInformationResult result = (GetLocationVerificationAndWatermarkInformationResult) rootResult;
        if (0 == result.getCode()) {
            // The two fields are read only on code 0 and passed on exactly as parsed.
            mListener.onSuccess(result.getWatermark(), result.getAreaLevel());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void getLocationVerificationANdWatermarkInformation(long orderRecordId) {
        if (!checkNetwork()) {
            return;
        }
        // START is posted on the caller's thread before the worker task is queued, so the start
        // notice comes ahead of the outcome.
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            GetLocationVerificationAndWatermarkInformationResult result =
                    new OrderShowServiceImpl(context).getLocationVerificationANdWatermarkInformation(orderRecordId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
