/*
 * Sends caller-supplied report data to the server on the shared thread pool, with a
 * brand/model/release string and the device UUID. A null service result posts message 4, and any
 * other result goes with message 6. onCompletion casts it and calls onSuccess when the code is 0,
 * otherwise onFailure with the code and message.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;
import android.os.Build;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IReportOfflineTtsBlackListListener;
import com.galravo.module_recording.module_videoRecordBase.result.ReportOfflineTtsBlackListResult;

/**
 * 上报离线TTS黑名单帮助类
 */
public final class ReportOfflineTtsBlackListHelper extends BaseHelper {

    private IReportOfflineTtsBlackListListener mOfflineTtsBlackListListener;

    public static ReportOfflineTtsBlackListHelper config(Context context) {
        return new ReportOfflineTtsBlackListHelper(context);
    }

    private ReportOfflineTtsBlackListHelper(Context context) {
        super(context);
    }

    public ReportOfflineTtsBlackListHelper addListener(IReportOfflineTtsBlackListListener reportOfflineTtsBlackListListener) {

        super.setListener(reportOfflineTtsBlackListListener);

        mOfflineTtsBlackListListener = reportOfflineTtsBlackListListener;

        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        // Without a listener the result is dropped.
        if (mOfflineTtsBlackListListener == null) {
            return;
        }

        // The cast needs a ReportOfflineTtsBlackListResult; another type throws
        // ClassCastException.
        ReportOfflineTtsBlackListResult reportOfflineTtsBlackListResult = (ReportOfflineTtsBlackListResult) result;

        if (0L == reportOfflineTtsBlackListResult.getCode()) {

            mOfflineTtsBlackListListener.onSuccess();

        } else {

            mOfflineTtsBlackListListener.onFailure(reportOfflineTtsBlackListResult.getCode(), reportOfflineTtsBlackListResult.getMsg());

        }
    }

    public void reportOfflineTtsBlackList(String reportData) {
        // When checkNetwork fails, the method returns before posting any message.
        if (!checkNetwork()) {
            return;
        }

        handler.obtainMessage(1).sendToTarget();

        StThreadPoolUtil.getInstance().execute(() -> {

            VideoRecordCommonServiceImpl videoRecordCommonService = new VideoRecordCommonServiceImpl(context);

            //获取设备信息
            String deviceInfo = Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;

            StUuidFactory stUuidFactory = new StUuidFactory(context);

            // The device string, the UUID string and reportData go to the service in one call.
            ReportOfflineTtsBlackListResult reportOfflineTtsBlackListResult = videoRecordCommonService.reportOfflineTtsBlackList(deviceInfo, stUuidFactory.getDeviceUuid().toString(), reportData);

            // A null result is reported through message 4 with no payload.
            if (reportOfflineTtsBlackListResult == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, reportOfflineTtsBlackListResult).sendToTarget();
            }
        });
    }
}
