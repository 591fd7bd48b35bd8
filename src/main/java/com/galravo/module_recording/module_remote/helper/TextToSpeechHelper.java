/*
 * Has the server turn each small stage's script into speech and downloads the zip to a local file,
 * reporting to up to two listeners. textToSpeech posts message 1. On the shared thread pool it
 * then calls VideoRecordCommonServiceImpl.downloadAiOrderInsuranceClauseMp3, relaying each
 * progress value as message 2, and posts 3 on success or 4 otherwise. The overrides fan events
 * out: ITextToSpeechListener gets plain progress and success, and IStTextToSpeechListener gets
 * calls with a fixed 100 and a status text.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_recording.module_remote.listener.IStTextToSpeechListener;
import com.galravo.module_recording.module_remote.listener.ITextToSpeechListener;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;

import java.io.File;

/**
 * 服务端把各小阶段话术合成语音，打包为 zip 下载到本地
 */
public final class TextToSpeechHelper extends BaseHelper {
    /**
     * Registered with the base class through the first addListener as well as kept here.
     */
    private ITextToSpeechListener mListener;
    /**
     * Set only through the second addListener, which does not register it with the base class, so
     * this class's overrides are its only route.
     */
    private IStTextToSpeechListener mStListener;

    private TextToSpeechHelper(Context context) {
        super(context);
    }

    public static TextToSpeechHelper config(Context context) {
        return new TextToSpeechHelper(context);
    }

    public TextToSpeechHelper addListener(ITextToSpeechListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    public TextToSpeechHelper addListener(IStTextToSpeechListener listener) {
        mStListener = listener;
        return this;
    }

    @Override
    protected void notifyNetworkFailure() {
        if (mStListener != null) {
            // When this listener is set, a network failure goes only to it and the base handling
            // is skipped, so ITextToSpeechListener is not told.
            mStListener.onFailure(100, 0, "话术下载失败，请重试");
        } else {
            super.notifyNetworkFailure();
        }
    }

    @Override
    protected void onProgress(int progress) {
        // Both listeners may be set at once, and each then gets every progress value.
        if (mListener != null) {
            mListener.onProgress(progress);
        }
        if (mStListener != null) {
            mStListener.onProgress(100, progress, "话术下载中...");
        }
    }

    @Override
    protected void onSuccess() {
        if (mListener != null) {
            // onSuccess is followed at once by onCompletion, so this listener sees both on a
            // single success.
            mListener.onSuccess();
            mListener.onCompletion();
        }
        if (mStListener != null) {
            mStListener.onSuccess();
        }
    }

    /**
     * @param recordingBeginTime 本次录制开始时间
     * @param rate               语速档位
     * @param zipFile            语音包保存位置
     */
    public void textToSpeech(long orderRecordId, long recordingBeginTime, int rate, File zipFile) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(1).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // A null zipFile short-circuits the download, so ok is false and message 4 follows
            // message 1.
            boolean ok = zipFile != null && new VideoRecordCommonServiceImpl(context).downloadAiOrderInsuranceClauseMp3(
                    orderRecordId, recordingBeginTime, rate, zipFile,
                    progress -> handler.obtainMessage(2, progress).sendToTarget());
            handler.obtainMessage(ok ? 3 : 4).sendToTarget();
        });
    }
}
