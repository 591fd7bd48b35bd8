/*
 * Pulls an optional errorMsg from the result object of a successful response; getErrorMsg returns
 * null when code is nonzero.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySignSuccessResult extends BaseResult {

    private String errorMsg;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {

            try {
                JSONObject result = json.getJSONObject("result");
                // optString gives an empty string rather than null when errorMsg is absent, but a
                // missing result object still throws.
                errorMsg =result.optString("errorMsg");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
