/*
 * Pretty-prints a message that is a JSON object or array, puts the header in front, and logs each
 * resulting line separately at debug level.
 */
package com.galravo.base.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CLog的json输出：格式化缩进后逐行输出
 */
public class JsonLog {

    private JsonLog() {
    }

    public static void printJson(String tag, String msg, String headString) {
        String message;
        try {
            // The parser is chosen by the first character. Text that starts with neither brace, or
            // that fails to parse, is logged unchanged.
            if (msg.startsWith("{")) {
                message = new JSONObject(msg).toString(CLog.JSON_INDENT);
            } else if (msg.startsWith("[")) {
                message = new JSONArray(msg).toString(CLog.JSON_INDENT);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }
        message = headString + CLog.LINE_SEPARATOR + message;
        for (String line : message.split(CLog.LINE_SEPARATOR)) {
            Log.d(tag, line);
        }
    }
}
