/*
 * Holds a face comparison outcome (similarity, a verify flag and a message), parsed from the
 * result object when code is 0 and otherwise settable through the public setters.
 */
package com.galravo.module_recording.module_remote.result;

import android.text.TextUtils;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFacePairResult extends BaseResult {

    private String similarity;
    private boolean verifyResult;
    private String msg;//失败msg

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                JSONObject result = json.getJSONObject("result");
                similarity = result.getString("similarity");
                // verifyResult is read leniently and falls back to false when absent, while
                // similarity and msg use getString and throw JSONException if missing.
                verifyResult = result.optBoolean("verifyResult");
                msg = result.getString("msg");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        // Substitutes a single space for a null or empty msg so callers always get a non-empty
        // string; for example, an empty msg from the server yields " ".
        return TextUtils.isEmpty(msg)?" ":msg;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setVerifyResult(boolean verifyResult) {
        this.verifyResult = verifyResult;
    }

    public boolean isVerifyResult() {
        return verifyResult;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
