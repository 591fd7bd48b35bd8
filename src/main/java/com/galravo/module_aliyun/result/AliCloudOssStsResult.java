/*
 * Parses the OSS temporary-credential reply. On code 0 it copies the fields of the result object.
 * Otherwise the strings stay null and the path array stays empty.
 */
package com.galravo.module_aliyun.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阿里云OSS临时授权信息
 */
public class AliCloudOssStsResult extends BaseResult {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    private String endpoint;
    /**
     * Starts empty and is only ever replaced by a parsed array, so this getter never returns null.
     */
    private String[] ossPathArray = new String[0];

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject result = json.optJSONObject("result");
            if (result == null) {
                return;
            }
            // optString gives an empty string for a missing key, so once result is present these
            // fields are not null.
            accessKeyId = result.optString("accessKeyId");
            accessKeySecret = result.optString("accessKeySecret");
            securityToken = result.optString("securityToken");
            bucketName = result.optString("bucketName");
            endpoint = result.optString("endpoint");
            JSONArray array = result.optJSONArray("ossPathArray");
            if (array != null) {
                // Sized to the JSON array, so an empty ossPathArray in the reply gives a
                // zero-length array.
                ossPathArray = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    ossPathArray[i] = array.optString(i);
                }
            }
        }
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String[] getOssPathArray() {
        return ossPathArray;
    }
}
