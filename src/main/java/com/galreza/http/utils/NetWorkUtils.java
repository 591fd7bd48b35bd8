/*
 * Reports whether an active, connected network exists, using the context held by StHttp.
 */
package com.galreza.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galreza.http.StHttp;

/**
 * 网络状态
 */
public final class NetWorkUtils {
    private NetWorkUtils() {
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) StHttp.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
