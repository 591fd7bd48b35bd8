/*
 * Reads certFlag from the result object of a successful upload response and leaves it at 0 when
 * the code is non-zero.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseUploadResult extends BaseResult {
    private int certFlag;

    @Override
    protected void onJsonParsed() {
        if (code != 0L) {
            return;
        }
        try {
            // 取result
            JSONObject result = json.getJSONObject("result");
            // 取证件验证结果
            this.certFlag = result.optInt("certFlag");

        } catch (JSONException e) {
            // A code-0 response without a result object rethrows the JSONException unchecked.
            throw sneakyThrow(e);
        }
    }

    public int getCertFlag() {
        return certFlag;
    }

    /**
     * Lets a caller replace the flag read from the response.
     */
    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
