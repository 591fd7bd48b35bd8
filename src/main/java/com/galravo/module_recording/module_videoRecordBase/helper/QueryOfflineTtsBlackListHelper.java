/*
 * Asks the server, on the shared thread pool, whether this device supports offline TTS. It sends a
 * brand/model/release string and the device UUID. A null service result posts message 4, and any
 * other result travels with message 6. onCompletion then casts it and calls the listener with the
 * support flag when the code is 0, or with the code and message otherwise.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;
import android.os.Build;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IQueryOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.result.QueryOfflineTtsBlackListResult;

/**
 * 查询离线tts帮助类
 */
public final class QueryOfflineTtsBlackListHelper extends BaseHelper {

    private IQueryOfflineTtsBlackListListener mQueryOfflineTtsBlackListListener;

    public static QueryOfflineTtsBlackListHelper config(Context context) {
        return new QueryOfflineTtsBlackListHelper(context);
    }

    private QueryOfflineTtsBlackListHelper(Context context) {
        super(context);
    }

    public QueryOfflineTtsBlackListHelper addListener(IQueryOfflineTtsBlackListListener queryOfflineTtsBlackListListener) {

        super.setListener(queryOfflineTtsBlackListListener);

        mQueryOfflineTtsBlackListListener = queryOfflineTtsBlackListListener;

        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        // Without a listener the result is dropped.
        if (mQueryOfflineTtsBlackListListener == null) {
            return;
        }

        // The cast needs the result to be a QueryOfflineTtsBlackListResult; any other type throws
        // ClassCastException.
        QueryOfflineTtsBlackListResult queryOfflineTtsBlackListResult = (QueryOfflineTtsBlackListResult) result;

        if (0L == queryOfflineTtsBlackListResult.getCode()) {

            mQueryOfflineTtsBlackListListener.onSuccess(queryOfflineTtsBlackListResult.isSupportOfflineTts());

        } else {

            mQueryOfflineTtsBlackListListener.onFailure(queryOfflineTtsBlackListResult.getCode(), queryOfflineTtsBlackListResult.getMsg());

        }

    }

    public void queryOfflineTtsBlackList() {

        // When checkNetwork fails, the method returns before posting any message and the listener
        // gets no call from it.
        if (!checkNetwork()) {
            return;
        }

        handler.obtainMessage(1).sendToTarget();

        StThreadPoolUtil.getInstance().execute(() -> {

            VideoRecordCommonServiceImpl videoRecordCommonService = new VideoRecordCommonServiceImpl(context);

            //获取设备信息
            String deviceInfo = Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;

            StUuidFactory stUuidFactory = new StUuidFactory(context);

            // The UUID comes from StUuidFactory and goes as a string together with the device
            // string.
            QueryOfflineTtsBlackListResult queryOfflineTtsBlackListResult = videoRecordCommonService.queryOfflineTtsBlackList(deviceInfo, stUuidFactory.getDeviceUuid().toString());

            // A null result is reported through message 4 with no payload.
            if (queryOfflineTtsBlackListResult == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, queryOfflineTtsBlackListResult).sendToTarget();
            }
        });
    }
}
