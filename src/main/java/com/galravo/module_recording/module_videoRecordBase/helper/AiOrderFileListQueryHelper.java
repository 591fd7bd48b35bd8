/*
 * Asks the backend for the list of files an order needs uploaded and reports that list to a
 * listener. config builds a fresh helper, addListener registers the listener with BaseHelper and
 * keeps a typed copy, and then queryAiOrderFileList runs the service call on a pool thread.
 * Outcomes travel back as handler messages, and onCompletion turns a result into onSuccess or
 * onFailure according to its code.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IAiOrderFileListListener;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderFileListQueryResult;

/**
 * 文件名称：AI订单文件查询
 */
public final class AiOrderFileListQueryHelper extends BaseHelper {
    /**
     * Typed copy of the listener passed to addListener; while it is null, onCompletion delivers
     * nothing.
     */
    private IAiOrderFileListListener mAiOrderFileListListener;

    private AiOrderFileListQueryHelper(Context context) {
        super(context);
    }

    /**
     * Returns a new instance on each call, so separate helpers share no listener state.
     */
    public static AiOrderFileListQueryHelper config(Context context) {
        return new AiOrderFileListQueryHelper(context);
    }

    /**
     * Both registrations are needed: the base class receives the listener through setListener, and
     * this field lets onCompletion call the type-specific methods.
     */
    public AiOrderFileListQueryHelper addListener(IAiOrderFileListListener listener) {
        super.setListener(listener);
        mAiOrderFileListListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mAiOrderFileListListener != null) {
            // The cast assumes only an AiOrderFileListQueryResult arrives here; any other
            // RootResult subtype would throw ClassCastException.
            AiOrderFileListQueryResult r = (AiOrderFileListQueryResult) result;
            // Only code 0 hands the list to onSuccess; every other code goes to onFailure together
            // with the message.
            if (0L == r.getCode()) {
                mAiOrderFileListListener.onSuccess(r.getAiOrderFileList());
            } else {
                mAiOrderFileListListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * 查询订单需要上传的文件列表
     *
     * @orderId 订单ID
     */
    public void queryAiOrderFileList(final long orderId) {
        // When checkNetwork returns false, nothing is posted and no work is started.
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                AiOrderFileListQueryResult result = service.queryAiOrderFileList(orderId);
                // A null result from the service posts message 4 with no payload; otherwise
                // message 6 carries the result object.
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(6, result).sendToTarget();
                }
            });
        }
    }
}
