/*
 * Extracts an environment id and a face hash from the result object of a successful response; both
 * stay null if code is nonzero.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAuthHashResult extends BaseResult {

    private String envId;
    private String faceHash;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            try {
                JSONObject jsonObject = json.getJSONObject("result");
                envId = jsonObject.getString("envId");
                // The server key hashCodeStr is stored as faceHash; getString throws if either key
                // is missing, and envId may already be set when this line fails.
                faceHash = jsonObject.getString("hashCodeStr");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public String getEnvId() {
        return this.envId;
    }

    public String getFaceHash() {
        return this.faceHash;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
