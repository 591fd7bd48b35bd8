/*
 * Uploads a set of cards through the service and reports the server's certFlag on success. The
 * flow matches the other helpers: config, addListener, then cardsAndLicenseUpload, which posts
 * START, runs licenseUploadV2 on the shared thread pool and posts FAILURE for null or COMPLETION
 * with the result. onCompletion sends code 0 to onSuccess with only the certFlag, the
 * login-timeout code to onLoginTimeout, and all other codes to onFailure.
 */
package com.galravo.module_syrevex.helper;

import android.content.Context;
import android.util.SparseArray;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.impl.CardServiceImpl;
import com.galravo.module_syrevex.result.LicenseUploadResult;

/**
 * 提交销售人员证件（upload/certFile），成功时回调服务端返回的 certFlag
 */
public final class LicenseUploadHelper extends BaseHelper {
    /**
     * Typed as Integer because success delivers just the certFlag, not the whole result.
     */
    private IBaseResultListener<Integer> mListener;

    private LicenseUploadHelper(Context context) {
        super(context);
    }

    public static LicenseUploadHelper config(Context context) {
        return new LicenseUploadHelper(context);
    }

    public LicenseUploadHelper addListener(IBaseResultListener<Integer> listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            LicenseUploadResult r = (LicenseUploadResult) result;
            if (0L == r.getCode()) {
                mListener.onSuccess(r.getCertFlag());
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * cardList is read on the pool thread after this method returns, so changes the caller makes
     * to it in the meantime are seen by the upload.
     */
    public void cardsAndLicenseUpload(SparseArray<CardInfo> cardList) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                LicenseUploadResult result = new CardServiceImpl(context).licenseUploadV2(cardList);
                // A null result becomes a FAILURE without code or message.
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
