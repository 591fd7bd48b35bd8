/*
 * Fetches the current user's sales license address and stores it in shared preferences under
 * SALES_LICENSE_URL for later reads. request reads the username on the calling thread, then
 * queries the server on the shared thread pool. No handler message or listener is involved, so the
 * caller gets no notice of success or failure.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.result.SalesLicenseResult;

/**
 * 请求业务员销售从业证，地址存入偏好（SALES_LICENSE_URL）供录制时展示
 */
public class SalesLicenseHelper extends BaseHelper {
    /**
     * Preference key, public so that code reading the address uses the same string.
     */
    public static final String SALES_LICENSE_URL = "SALES_LICENSE_URL";

    private SalesLicenseHelper(Context context) {
        super(context);
    }

    public static SalesLicenseHelper config(Context context) {
        return new SalesLicenseHelper(context);
    }

    public void request() {
        if (!checkNetwork()) {
            return;
        }
        // The username is read before the hand-off, so the query uses the user current at call
        // time.
        String username = SharedPreferenceUtil.getInstance(context).getUsr();
        StThreadPoolUtil.getInstance().execute(() -> {
            SalesLicenseResult result = new RemoteImpl(context).querySalesLicense(username);
            // Only a non-null result with code 0 overwrites the stored address; any other outcome
            // leaves the previous value in place.
            if (result != null && result.getCode() == 0) {
                SharedPreferenceUtil.getInstance(context).setString(SALES_LICENSE_URL, result.getSalesLicenseUrl());
            }
        });
    }
}
