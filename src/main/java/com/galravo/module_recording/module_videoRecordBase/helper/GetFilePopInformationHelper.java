/*
 * Fetches popup information for an order and hands the whole result object to a generic
 * IBaseResultListener. Unlike the other helpers this class is not final, and the listener receives
 * the result itself rather than one field of it. getFilePopInformation checks the network, posts
 * message 1 and runs the service call on a pool thread, posting message 4 for a null result or
 * message 6 with the result.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;

public class GetFilePopInformationHelper extends BaseHelper {
    /**
     * Generic over GetFilePopInformationResult; null until addListener is called, in which case
     * onCompletion does nothing.
     */
    private IBaseResultListener<GetFilePopInformationResult> mListener;

    private GetFilePopInformationHelper(Context context) {
        super(context);
    }

    public static GetFilePopInformationHelper config(Context context) {
        return new GetFilePopInformationHelper(context);
    }

    public GetFilePopInformationHelper addListener(IBaseResultListener<GetFilePopInformationResult> listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            // The cast would throw ClassCastException if another RootResult subtype arrived.
            GetFilePopInformationResult r = (GetFilePopInformationResult) result;
            // Code 0 passes the entire result to onSuccess; other codes go to onFailure with the
            // code and message, and there is no login-timeout branch.
            if (0L == r.getCode()) {
                mListener.onSuccess(r);
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * 弹窗
     *
     * @orderId 订单ID
     */
    public void getFilePopInformation(final long orderId) {
        // Returns without posting anything when checkNetwork is false.
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                GetFilePopInformationResult result = service.getFilePopInformation(orderId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(6, result).sendToTarget();
                }
            });
        }
    }
}
