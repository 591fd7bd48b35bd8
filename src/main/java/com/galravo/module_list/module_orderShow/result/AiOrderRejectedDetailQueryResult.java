/*
 * Parses a rejection reply, keeping the rejectReason text from the result object.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 驳回原因查询
 */
public class AiOrderRejectedDetailQueryResult extends BaseResult {
    private String rejectReason;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                // optString gives empty text when the key is missing; a missing result object or a
                // non-zero code leaves rejectReason null.
                rejectReason = result.optString("rejectReason");
            }
        }
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
