/*
 * Reads url and ocrUrl from the response's result object. If that object is absent, both fields
 * stay null; if a key is missing, optString yields an empty string.
 */
package com.galravo.module_signatureAndComment.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 签名初始化结果：签名页地址与 OCR 地址
 */
public class GetSignResult extends BaseResult {
    private String url;
    private String ocrUrl;

    public String getUrl() {
        return url;
    }

    public String getOcrUrl() {
        return ocrUrl;
    }

    @Override
    protected void onJsonParsed() {
        JSONObject result = json.optJSONObject(RESULT_STR);
        if (result == null) return;
        url = result.optString("url");
        ocrUrl = result.optString("ocrUrl");
    }
}
