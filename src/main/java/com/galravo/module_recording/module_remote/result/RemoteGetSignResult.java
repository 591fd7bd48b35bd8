/*
 * Takes an image URL from the plain result string of a successful response; imgUrl stays null when
 * code is nonzero.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;

public class RemoteGetSignResult extends BaseResult {

    private String imgUrl;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                // Here result is read as a string, not an object; a missing result key throws
                // JSONException.
                imgUrl = json.getString("result");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
