/*
 * Reads supportRemote and username from the result object of a successful response; with a nonzero
 * code they keep their defaults, 0 and null.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSupportRemoteResult extends BaseResult {

    private int supportRemote;
    private String username;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                // This local json shadows the inherited field, so the next two reads target the
                // nested result object rather than the whole response.
                JSONObject json = this.json.getJSONObject("result");
                // getInt and getString throw JSONException on a missing key; if username fails,
                // supportRemote has already been assigned.
                supportRemote = json.getInt("supportRemote");
                username = json.getString("username");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public int getSupportRemote() {
        return supportRemote;
    }

    public String getUsername() {
        return username;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
