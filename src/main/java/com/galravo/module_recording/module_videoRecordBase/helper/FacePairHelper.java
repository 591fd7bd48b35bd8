/*
 * Sends an ID card image and a head image, with order and person details, to the service for face
 * comparison and reports the outcome to a listener. facePair first reads a global flag, then
 * checks the network and posts message 1, and validates the inputs and calls the service on a pool
 * thread. onCompletion turns code 0 into onSuccess with the verify flag, similarity and message,
 * code 2909 into onLoginTimeout, and any other code into onFailure.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_videoRecordBase.impl.VideoRecordCommonServiceImpl;
import com.galravo.module_recording.module_videoRecordBase.listener.IFacePairListener;
import com.galravo.module_recording.module_videoRecordBase.result.FacePairResult;

public final class FacePairHelper extends BaseHelper {
    private IFacePairListener mFacePairListener;

    private FacePairHelper(Context context) {
        super(context);
    }

    public static FacePairHelper config(Context context) {
        return new FacePairHelper(context);
    }

    public FacePairHelper addListener(IFacePairListener listener) {
        super.setListener(listener);
        mFacePairListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mFacePairListener != null) {
            FacePairResult r = (FacePairResult) result;
            if (0L == r.getCode()) {
                // Code 0 means the call itself succeeded; the verify flag and similarity are
                // passed on as they are, so a false flag still arrives through onSuccess, not
                // onFailure.
                mFacePairListener.onSuccess(r.isVerifyResult(), r.getSimilarity(), r.getMsg());
            } else if (2909L == r.getCode()) {
                mFacePairListener.onLoginTimeout();
            } else {
                mFacePairListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void facePair(String idCardImage, String headImage, long orderId, int type,String name,String idCard,String phone) {
        // Read on the calling thread before checkNetwork, so the worker uses the value as it was
        // at call time even if the config changes later.
        boolean getRemoteIdCardImage = MainApplication.getGlobalConfig().isGetRemoteIdCardImage();
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // && binds tighter than ||, so message 7 posts when headImage is empty, or when
                // the flag is off and idCardImage is empty. With the flag on, an empty idCardImage
                // passes: idCardImage "" with a non-empty headImage reaches the service.
                if (!getRemoteIdCardImage && TextUtils.isEmpty(idCardImage) || TextUtils.isEmpty(headImage)) {
                    handler.obtainMessage(7).sendToTarget();
                } else {
                    VideoRecordCommonServiceImpl service = new VideoRecordCommonServiceImpl(context);
                    // With the flag on, the card image is replaced by an empty string, so whatever
                    // the caller passed is not sent.
                    FacePairResult result = service.facePair(getRemoteIdCardImage ? "" : idCardImage, headImage, orderId, type,name,idCard,phone);
                    // A null result posts message 4; otherwise message 6 carries the result for
                    // the code check in onCompletion.
                    if (result == null) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(6, result).sendToTarget();
                    }
                }
            });
        }
    }
}
