package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * Built by VideoRecordCommonServiceImpl (order/face-pair): whether the live face matches the card photo,
 * and the similarity the server gives.
 */
public class FacePairResult extends BaseResult {
    private boolean verifyResult;
    private String similarity;

    @Override
    protected void onJsonParsed() {
        JSONObject result = json == null ? null : json.optJSONObject("result");
        if (code == 0 && result != null) {
            verifyResult = result.optBoolean("verifyResult");
            similarity = result.optString("similarity");
        }
    }

    public boolean isVerifyResult() {
        return verifyResult;
    }

    public String getSimilarity() {
        return similarity;
    }
}
