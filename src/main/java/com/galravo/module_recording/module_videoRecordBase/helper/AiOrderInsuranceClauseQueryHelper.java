/*
 * Looks up an order's clause data for a given config id and reports the video part of the result
 * to a listener. config creates a helper and addListener registers the listener.
 * queryAiOrderInsuranceClause then runs the service query on a pool thread, posting message 4 for
 * a null result or message 6 with the result. onCompletion sorts the result by its code into
 * success, login timeout or failure.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IAiOrderInsuranceClauseQueryListener;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderInsuranceClauseQueryResult;

/**
 * 文件名称： 获取AI订单保险责任条款信息查询
 */
public final class AiOrderInsuranceClauseQueryHelper extends BaseHelper {
    /**
     * Null until addListener is called; without it, onCompletion ignores every result.
     */
    private IAiOrderInsuranceClauseQueryListener mAiOrderInsuranceClauseQueryListener;

    private AiOrderInsuranceClauseQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderInsuranceClauseQueryHelper config(Context context) {
        return new AiOrderInsuranceClauseQueryHelper(context);
    }

    public AiOrderInsuranceClauseQueryHelper addListener(IAiOrderInsuranceClauseQueryListener listener) {
        super.setListener(listener);
        mAiOrderInsuranceClauseQueryListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mAiOrderInsuranceClauseQueryListener != null) {
            // The cast fails with ClassCastException if any other RootResult subtype is delivered.
            AiOrderInsuranceClauseQueryResult r = (AiOrderInsuranceClauseQueryResult) result;
            // Code 0 passes getVideo to onSuccess, and code 2909 gets its own argument-free
            // onLoginTimeout call. Every other code, for example 500, reaches onFailure with the
            // code and message.
            if (0L == r.getCode()) {
                mAiOrderInsuranceClauseQueryListener.onSuccess(r.getVideo());
            } else if (2909L == r.getCode()) {
                mAiOrderInsuranceClauseQueryListener.onLoginTimeout();
            } else {
                mAiOrderInsuranceClauseQueryListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

        /**
     *
     * @param orderId 订单id
     * @param configId 配置id
     * 视频
     */
    public void queryAiOrderInsuranceClause(final long orderId, final long configId) {
        // If checkNetwork is false, the call returns without posting anything or touching the
        // pool.
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // A new service object is created on each call from the helper's context.
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                AiOrderInsuranceClauseQueryResult result = service.queryAiOrderInsuranceClause(orderId, configId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(6, result).sendToTarget();
                }
            });
        }
    }
}
