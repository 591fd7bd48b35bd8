// Stand-in for Umeng UMConfigure (com.umeng.umsdk:common, served from Umeng's own repository, not
// Maven Central). Only the members StatisticsHelper calls; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean processEvent;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in init, appKey " + appKey + ", channel " + channel);
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }
}
