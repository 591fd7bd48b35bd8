/*
 * Parses a response string into the inherited json, code and msg fields and then calls the
 * onJsonParsed hook. Any failure, including a checked JSONException, is rethrown unchecked.
 */
package com.galravo.module_base.result;

import org.json.JSONObject;

public abstract class BaseResult extends RootResult {

    public void fromJsonString(String json) {
        JSONObject jsonObject = null;
        try {
            this.json = jsonObject = new JSONObject(json);
            code = jsonObject.optLong(CODE_STR);
            msg = jsonObject.optString(MSG_STR);
            onJsonParsed();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs after json, code and msg are set, so subclasses can read them from the stored
     * JSONObject.
     */
    protected abstract void onJsonParsed();

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
