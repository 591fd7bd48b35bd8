// Stand-in for Tencent X5 (TBS) QbSdk: the X5 web kernel is downloaded from Tencent at runtime and
// is not on Maven Central. Only the members MainApplication calls; the kernel is never loaded, so
// web views stay on the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final String TAG = "QbSdk";
    private static boolean downloadWithoutWifi;
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void setDownloadWithoutWifi(boolean enable) {
        downloadWithoutWifi = enable;
    }

    public static void initTbsSettings(Map<String, Object> map) {
        if (map != null) {
            settings.putAll(map);
        }
    }

    /**
     * No X5 kernel here: reports the core as ready and the view as not X5.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.i(TAG, "X5 stand-in: system WebView in use (settings " + settings + ", downloadWithoutWifi " + downloadWithoutWifi + ")");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
