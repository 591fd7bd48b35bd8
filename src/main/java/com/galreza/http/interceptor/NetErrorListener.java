/*
 * Hook that HttpReqHelper calls with a live Activity when a request fails for network reasons.
 */
package com.galreza.http.interceptor;

import android.app.Activity;

/**
 * 网络异常回调，由应用决定如何提示
 */
public interface NetErrorListener {
    void onNetError(Activity activity);
}
