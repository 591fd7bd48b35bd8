package com.galravo.tts.utils;

import android.util.Log;

import com.galravo.tts.StTTSManager;

/**
 * @function: 日志工具类
 */
public class StTTSLog {
    /**
     * Every message shares this one tag.
     */
    private static final String LOG_TAG = "StTTSLog";


    /**
     * @function： debug log
     * @param message log
     */
    public static void logD(String message) {
        if (showLog()) {
            Log.d(LOG_TAG, message);
        }
    }

    /**
     * @function： error log
     * @param message log
     */
    public static void logE(String message) {
        if (showLog()) {
            Log.e(LOG_TAG, message);
        }
    }

    /**
     * @function： 判断是否打印日志
     * @return true 显示 false 不显示
     */
    private static boolean showLog(){
        // Checked on every call, so a change to the manager's flag takes effect immediately. When
        // it is false, messages are built but not emitted.
        return StTTSManager.isShowLog();
    }

    /**
     * @function： error log（异常Exception）
     * @param msg log
     * @param e Throwable
     */
    public static void logE(String msg, Throwable e) {
        if (showLog()) {
            Log.e(LOG_TAG, msg, e);
        }
    }
}
