/*
 * Downloads the MP3 for an order's clause config into a given directory on a pool thread and
 * forwards progress and completion to a listener. It is built with config and addListener.
 * downloadAiOrderInsuranceClauseMp3 then checks the network, posts message 1 and runs the service
 * download. Progress values are posted as message 2 and the final outcome as message 3 or 4.
 * onProgress and onSuccess override BaseHelper hooks and pass the event on to the listener.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IAiOrderInsuranceClauseMp3DownloadListener;

import java.io.File;

/**
 * 文件名称： 获取AI订单保险责任条款MP3文件下载
 * 内容摘要： 异步下载
 */
public final class AiOrderInsuranceClauseMp3DownloadHelper extends BaseHelper {
    /**
     * Null until addListener is called; both overrides below check it and drop the event when it
     * is null.
     */
    private IAiOrderInsuranceClauseMp3DownloadListener mAiOrderInsuranceClauseMp3DownloadListener;

    private AiOrderInsuranceClauseMp3DownloadHelper(Context context) {
        super(context);
    }

    public static AiOrderInsuranceClauseMp3DownloadHelper config(Context context) {
        return new AiOrderInsuranceClauseMp3DownloadHelper(context);
    }

    public AiOrderInsuranceClauseMp3DownloadHelper addListener(IAiOrderInsuranceClauseMp3DownloadListener listener) {
        super.setListener(listener);
        mAiOrderInsuranceClauseMp3DownloadListener = listener;
        return this;
    }

    public void downloadAiOrderInsuranceClauseMp3(long orderId, long configId, int type, File saveDir) {
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                // The progress lambda runs on whatever thread the service calls it from, so each
                // value is posted to the handler as message 2, with the int boxed as the message
                // object.
                boolean status = service.downloadAiOrderInsuranceClauseMp3(orderId, configId, type, saveDir, progress -> handler.obtainMessage(2, progress).sendToTarget());
                // Success needs all three conditions: the service returned true, saveDir is
                // non-null, and saveDir exists afterwards. For example, a true status with a null
                // saveDir still posts message 4.
                if (status && saveDir != null && saveDir.exists()) {
                    handler.obtainMessage(3).sendToTarget();
                } else {
                    handler.obtainMessage(4).sendToTarget();
                }
            });
        }
    }

    @Override
    public void onProgress(int progress) {
        if (mAiOrderInsuranceClauseMp3DownloadListener != null) {
            mAiOrderInsuranceClauseMp3DownloadListener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess() {
        if (mAiOrderInsuranceClauseMp3DownloadListener != null) {
            mAiOrderInsuranceClauseMp3DownloadListener.onCompletion();
        }
    }
}
