/*
 * Asks the service to synthesize and download speech for an order, config and type, then reports
 * the returned info to a listener. The work runs on a pool thread through
 * textToSpeechAndDownloadV4, with message 1 posted first and message 4 or 6 posted afterwards.
 * onCompletion passes getAiOrderTtsInfo to onSuccess for code 0, and passes the code and message
 * to onFailure otherwise.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IAiOrderTtsQueryListener;
import com.galravo.module_recording.module_videoRecordBase.result.AIOrderTtsQueryResult;

/**
 * 文件名称： AI订单tts语音合成查询
 */
public final class AiOrderTtsQueryHelper extends BaseHelper {
    /**
     * Typed listener kept alongside the base registration; while it is null, results are dropped.
     */
    private IAiOrderTtsQueryListener mAiOrderTtsQueryListener;

    private AiOrderTtsQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderTtsQueryHelper config(Context context) {
        return new AiOrderTtsQueryHelper(context);
    }

    public AiOrderTtsQueryHelper addListener(IAiOrderTtsQueryListener listener) {
        super.setListener(listener);
        mAiOrderTtsQueryListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mAiOrderTtsQueryListener != null) {
            // The cast assumes the result posted from queryAndDownloadTts. There is no separate
            // branch for code 2909 here, so that code ends in onFailure.
            AIOrderTtsQueryResult r = (AIOrderTtsQueryResult) result;
            if (0L == r.getCode()) {
                mAiOrderTtsQueryListener.onSuccess(r.getAiOrderTtsInfo());
            } else {
                mAiOrderTtsQueryListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * type is passed through unchanged to the service, and no range is checked here.
     */
    public void queryAndDownloadTts(final long orderId, final long configId, int type) {
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                AIOrderTtsQueryResult result = service.textToSpeechAndDownloadV4(orderId, configId, type);
                // A null result posts message 4 with no object. A non-null result posts message 6
                // whatever its code, because the code is inspected only in onCompletion.
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(6, result).sendToTarget();
                }
            });
        }
    }
}
