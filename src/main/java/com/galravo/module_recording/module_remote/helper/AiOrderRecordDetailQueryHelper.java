/*
 * Fetches an order's big-phase and little-phase script as a Video and reports it to the listener.
 * After the network check passes, the query runs on a pool thread. Message codes 1, 4 and 6 go to
 * the inherited handler, and only 6 carries the result. onCompletion then decides between success,
 * login timeout and failure.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.module_recording.module_remote.result.AiOrderRecordDetailQueryResult;

/**
 * 查询订单话术（大阶段/小阶段），结果解析为 Video
 */
public final class AiOrderRecordDetailQueryHelper extends BaseHelper {
    private IAiOrderRecordDetailQueryListener mListener;

    private AiOrderRecordDetailQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderRecordDetailQueryHelper config(Context context) {
        return new AiOrderRecordDetailQueryHelper(context);
    }

    public AiOrderRecordDetailQueryHelper addListener(IAiOrderRecordDetailQueryListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener == null) {
            return;
        }
        AiOrderRecordDetailQueryResult r = (AiOrderRecordDetailQueryResult) result;
        // Success needs both code 0 and a non-null Video; a zero code with no Video does not reach
        // onSuccess and is judged by the branches that follow.
        if (0L == r.getCode() && r.getVideo() != null) {
            mListener.onSuccess(r.getVideo());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(r.getCode(), r.getMsg());
        }
    }

    /**
     * @param recordingBeginTime 本次录制开始时间
     * @param isLocal            现场双录 true，远程双录 false
     */
    public void queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime, boolean isLocal) {
        if (!checkNetwork()) {
            return;
        }
        // Message 1 is sent on the calling thread before the request is queued.
        handler.obtainMessage(1).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            AiOrderRecordDetailQueryResult result = new RemoteImpl(context).queryAiOrderRecordDetail(orderRecordId, recordingBeginTime, isLocal);
            if (result == null) {
                // A null reply sends 4 with no payload, so no null object is ever posted for the
                // cast in onCompletion.
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, result).sendToTarget();
            }
        });
    }
}
