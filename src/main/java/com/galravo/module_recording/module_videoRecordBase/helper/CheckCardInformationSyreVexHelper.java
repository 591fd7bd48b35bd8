/*
 * Queries an order's upload file list and reports it to a CheckCardInformationSyreVexListener. It
 * follows the same steps as AiOrderFileListQueryHelper: config, then addListener, then
 * queryAiOrderFileList on a pool thread. The service call, the result type and the success/failure
 * split in onCompletion all match that helper; only the listener type differs.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.CheckCardInformationSyreVexListener;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderFileListQueryResult;

/**
 * 文件名称：AI订单文件查询
 */
public final class CheckCardInformationSyreVexHelper extends BaseHelper {
    /**
     * The field holds a CheckCardInformationSyreVexListener.
     */
    private CheckCardInformationSyreVexListener mAiOrderFileListListener;

    /**
     * Private constructor, so instances come only from config.
     */
    private CheckCardInformationSyreVexHelper(Context context) {
        super(context);
    }

    public static CheckCardInformationSyreVexHelper config(Context context) {
        return new CheckCardInformationSyreVexHelper(context);
    }

    /**
     * Sets both the base listener and the typed field; skipping this call leaves onCompletion with
     * nothing to call.
     */
    public CheckCardInformationSyreVexHelper addListener(CheckCardInformationSyreVexListener listener) {
        super.setListener(listener);
        mAiOrderFileListListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mAiOrderFileListListener != null) {
            // The result is read as an AiOrderFileListQueryResult, so onSuccess receives the same
            // list type that AiOrderFileListQueryHelper delivers, and any other result type throws
            // ClassCastException.
            AiOrderFileListQueryResult r = (AiOrderFileListQueryResult) result;
            // Code 0 hands over the list; any other code reaches onFailure with the code and
            // message.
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
        // With no network the method returns early and posts no message.
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                AiOrderFileListQueryResult result = service.queryAiOrderFileList(orderId);
                // Posts message 4 for a null service result; otherwise message 6 carries the
                // result.
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(6, result).sendToTarget();
                }
            });
        }
    }
}
