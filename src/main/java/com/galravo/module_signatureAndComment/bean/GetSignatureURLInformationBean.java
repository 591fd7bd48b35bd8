/*
 * Holds the sign page URL and the OCR URL read from a response's "result" object;
 * SignCommentControl passes getUrl() to the URL builder as its base URL.
 */
package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.BaseResult;

import java.io.Serializable;

import org.json.JSONObject;

public class GetSignatureURLInformationBean extends BaseResult implements Serializable {

    private final static String URL = "url";
    private final static String OCRURL = "ocrUrl";
    private String url;
    private String ocrUrl;

    public String getOcrUrl() {
        return ocrUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onJsonParsed() {
        JSONObject jsonObject = json.optJSONObject("result");
        // Without "result" both fields stay null; a key missing inside it gives an empty string.
        if (jsonObject == null) return;

        this.url = jsonObject.optString(URL);
        this.ocrUrl = jsonObject.optString(OCRURL);
    }
}
