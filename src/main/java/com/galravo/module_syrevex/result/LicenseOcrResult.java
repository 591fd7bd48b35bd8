/*
 * Reads the licence OCR fields after base parsing: name and licenseNo are taken from the "result"
 * object only when the code is 0.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 执业证OCR结果：姓名与执业证号
 */
public class LicenseOcrResult extends BaseResult {
    private String name;
    private String licenseNo;

    @Override
    protected void onJsonParsed() {
        // A non-zero code leaves both fields null.
        if (code != 0L) {
            return;
        }
        JSONObject result = json.optJSONObject("result");
        // Without a "result" object both getters return null; with the object but a missing key,
        // optString gives an empty string instead.
        if (result != null) {
            this.name = result.optString("name");
            this.licenseNo = result.optString("licenseNo");
        }
    }

    public String getName() {
        return name;
    }

    public String getLicenseNo() {
        return licenseNo;
    }
}
