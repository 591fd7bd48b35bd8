/*
 * Fetches the cards already uploaded for the current user, using the same config, addListener,
 * call sequence. idCardAndLicenseDownLoad posts START, runs the service call on the shared thread
 * pool, then posts FAILURE for a null result or COMPLETION carrying the result. onCompletion sorts
 * that result three ways: code 0 hands the whole IdCardLicenseResult to onSuccess, the
 * login-timeout code goes to onLoginTimeout, and anything else goes to onFailure.
 */
package com.galravo.module_syrevex.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_syrevex.impl.CardServiceImpl;
import com.galravo.module_syrevex.result.IdCardLicenseResult;

/**
 * 查询销售人员已上传的证件（query/certFile）
 */
public final class LicenseDownloadHelper extends BaseHelper {
    private IBaseResultListener<IdCardLicenseResult> mListener;

    private LicenseDownloadHelper(Context context) {
        super(context);
    }

    public static LicenseDownloadHelper config(Context context) {
        return new LicenseDownloadHelper(context);
    }

    public LicenseDownloadHelper addListener(IBaseResultListener<IdCardLicenseResult> listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        // With no listener attached, the result is dropped without any callback.
        if (mListener != null) {
            IdCardLicenseResult r = (IdCardLicenseResult) result;
            if (0L == r.getCode()) {
                mListener.onSuccess(r);
            } else if (RootResult.RESULT_LOGIN_TIMEOUT == r.getCode()) {
                mListener.onLoginTimeout();
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void idCardAndLicenseDownLoad() {
        // No network means no START and no later message from this method.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                IdCardLicenseResult result = new CardServiceImpl(context).idCardAndLicenseDownloadResult();
                // Null from the service carries no code, so it can only be signalled as a plain
                // FAILURE.
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
