/*
 * Fills a BaseResult supplied by the caller from a server JSON string and returns that same
 * object, or null for an empty string or any parse exception.
 */
package com.galravo.module_base.util;

import android.text.TextUtils;

import com.galravo.base.log.CLog;
import com.galravo.module_base.result.BaseResult;

public final class JsonParser {

    private JsonParser() {
    }

    /**
     * 解析服务返回的json，获取解析结果
     */
    public static BaseResult json2Result(BaseResult result, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            // Logs the whole response at error level before parsing.
            CLog.e("response - " + jsonStr);
            result.fromJsonString(jsonStr);
            return result;
        } catch (Exception e) {
            // fromJsonString rethrows JSONException without declaring it
            return null;
        }
    }


}
