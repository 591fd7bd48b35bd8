// Stand-in for Tencent Bugly CrashReport (com.tencent.bugly:crashreport): the real SDK reports to
// Bugly's cloud. Only the members the app calls; it keeps the user data and logs caught exceptions.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "crash report stand-in init, appId " + appId + ", debug " + isDebug);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value == null ? "" : value);
    }

    public static void postCatchedException(Throwable thrown) {
        Log.w(TAG, "caught exception (user data " + userData + ")", thrown);
    }
}
