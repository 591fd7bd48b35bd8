/*
 * Writes a message to logcat at the level chosen by a CLog type code, splitting long messages into
 * chunks of 4000 characters.
 */
package com.galravo.base.log;

import android.util.Log;

/**
 * CLog的普通级别输出：超长内容按段输出（logcat单条长度有限）
 */
public class BaseLog {

    private static final int MAX_LENGTH = 4000;

    private BaseLog() {
    }

    public static void printDefault(int type, String tag, String msg) {
        int length = msg.length();
        // For a 9000-character message the chunks are 0-4000, 4000-8000 and 8000-9000.
        for (int start = 0; start < length; start += MAX_LENGTH) {
            printSub(type, tag, msg.substring(start, Math.min(length, start + MAX_LENGTH)));
        }
        // The loop skips an empty message, so an empty message is logged once here and still
        // leaves a visible line.
        if (length == 0) {
            printSub(type, tag, msg);
        }
    }

    private static void printSub(int type, String tag, String sub) {
        switch (type) {
            case CLog.V:
                Log.v(tag, sub);
                break;
            case CLog.D:
                Log.d(tag, sub);
                break;
            case CLog.I:
                Log.i(tag, sub);
                break;
            case CLog.W:
                Log.w(tag, sub);
                break;
            case CLog.A:
                Log.wtf(tag, sub);
                break;
            // Any type code not matched above is logged at error level.
            default:
                // E and F
                Log.e(tag, sub);
                break;
        }
    }
}
