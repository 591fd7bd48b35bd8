/*
 * Determines from the result object of a successful response whether recording was started from
 * the app, exposed through isComeFromApp.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordResult extends BaseResult {
    //根据source字段，区分是否从APP调用的开始录制操作
    private boolean comeFromApp;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                JSONObject result = json.getJSONObject("result");
                // Only a source of exactly 1 sets the flag; a missing or non-numeric source reads
                // as 0 and gives false, and source 2 also gives false.
                comeFromApp = (1 == result.optInt("source"));
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public boolean isComeFromApp() {
        return comeFromApp;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
