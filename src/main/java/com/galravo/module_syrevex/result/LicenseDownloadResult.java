/*
 * Reads ossUrl and localOcrFlag from the result object of a successful response; when the code is
 * non-zero they stay null and 0.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseDownloadResult extends BaseResult {
    private int localOcrFlag;
    private String ossUrl;

    @Override
    protected void onJsonParsed() {
        if (code != 0L) {
            return;
        }
        try {
            // 取result
            JSONObject result = json.getJSONObject("result");
            this.ossUrl = result.optString("ossUrl");
            this.localOcrFlag = result.optInt("localOcrFlag");

        } catch (JSONException e) {
            // A code-0 response without a result object ends parsing by rethrowing its
            // JSONException.
            throw sneakyThrow(e);
        }
    }

    public int getLocalOcrFlag() {
        return localOcrFlag;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
