/*
 * Pulls salesLicenseUrl from the response's result object; it is set only when code is 0 and
 * result is present, else it stays null.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 业务员销售从业证：result.salesLicenseUrl
 */
public class SalesLicenseResult extends BaseResult {
    private String salesLicenseUrl;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject result = json.optJSONObject(RESULT_STR);
            if (result != null) {
                // A missing key gives an empty string.
                salesLicenseUrl = result.optString("salesLicenseUrl");
            }
        }
    }

    public String getSalesLicenseUrl() {
        return salesLicenseUrl;
    }
}
