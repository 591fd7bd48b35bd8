/*
 * Reads supportOfflineTts from the result object, only when code is 0 and a JSON body exists.
 */
package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 离线 TTS 黑名单查询：supportOfflineTts 为 false 表示本机在黑名单中，改用在线 TTS
 */
public class QueryOfflineTtsBlackListResult extends BaseResult {
    private boolean supportOfflineTts;

    @Override
    protected void onJsonParsed() {
        if (code == 0 && json != null) {
            org.json.JSONObject result = json.optJSONObject("result");
            // A missing result object or key counts as false, the same as a blacklisted device.
            supportOfflineTts = result != null && result.optBoolean("supportOfflineTts");
        }
    }

    public boolean isSupportOfflineTts() {
        return supportOfflineTts;
    }
}
