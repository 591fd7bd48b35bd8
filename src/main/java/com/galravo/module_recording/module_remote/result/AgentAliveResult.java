/*
 * Parses a force flag from the result object of a successful response, leaving it false when code
 * is nonzero; JSON errors escape unchecked through sneakyThrow.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;

public class AgentAliveResult extends BaseResult {

    private boolean force;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            try {
                // A missing result object or force key throws JSONException rather than defaulting
                // to false.
                force = json.getJSONObject("result").getBoolean("force");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public boolean isForce(){
        return this.force;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown unchanged, not
        // wrapped.
        throw (T) thrown;
    }
}
