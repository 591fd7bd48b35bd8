/*
 * Sends the logout request on the shared thread pool and discards its result; no listener is
 * attached and nothing is posted to the handler. When checkNetwork fails the request is not sent.
 */
package com.galravo.module_login.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_login.impl.LoginServiceImpl;

/**
 * 退出登录（auth/logout），结果不回调
 */
public final class LogoutHelper extends BaseHelper {

    private LogoutHelper(Context context) {
        super(context);
    }

    public static LogoutHelper config(Context context) {
        return new LogoutHelper(context);
    }

    public void logout() {
        if (checkNetwork()) {
            StThreadPoolUtil.getInstance().execute(() -> new LoginServiceImpl(context).logout());
        }
    }
}
