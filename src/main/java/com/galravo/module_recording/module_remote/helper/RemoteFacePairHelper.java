/*
 * Checks a live photo against a name and ID card number on the server and hands the verdict,
 * similarity and message to IRemoteFacePairListener. facePair posts message 1 to handler. On the
 * shared thread pool it then compresses the bitmap to Base64 and calls RemoteImpl.facePair. It
 * posts message 7 for a null bitmap, 4 when no result came back, and 6 with the result otherwise.
 * onCompletion casts that result and picks the callback by its code.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IRemoteFacePairListener;
import com.galravo.module_recording.module_remote.result.RemoteFacePairResult;

/**
 * 人脸比对：现场照 + 姓名 + 身份证号，无需证件照
 */
public final class RemoteFacePairHelper extends BaseHelper {
    private IRemoteFacePairListener mListener;

    private RemoteFacePairHelper(Context context) {
        super(context);
    }

    public static RemoteFacePairHelper config(Context context) {
        return new RemoteFacePairHelper(context);
    }

    public RemoteFacePairHelper addListener(IRemoteFacePairListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener == null) {
            return;
        }
        RemoteFacePairResult r = (RemoteFacePairResult) result;
        // A code of 0 only means the request succeeded; whether the faces matched is carried by
        // isVerifyResult, so a failed match still arrives through onSuccess.
        if (0L == r.getCode()) {
            mListener.onSuccess(r.isVerifyResult(), r.getSimilarity(), r.getMsg());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(r.getCode(), r.getMsg());
        }
    }

    public void facePair(Bitmap faceBitmap, int role, long orderRecordId, String name, String cardId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(1).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // The null check runs on the worker after message 1 was already posted, so a null
            // bitmap yields message 1 followed by message 7.
            if (faceBitmap == null) {
                handler.obtainMessage(7).sendToTarget();
                return;
            }
            // Compression and Base64 encoding happen on the pool thread, before the request is
            // built.
            RemoteFacePairResult result = new RemoteImpl(context).facePair(
                    StImageUtil.compressImage2Base64(faceBitmap, false), role, orderRecordId, name, cardId);
            if (result == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, result).sendToTarget();
            }
        });
    }
}
