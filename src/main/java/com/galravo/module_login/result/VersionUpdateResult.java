/*
 * Parses an update-check reply: with code 0 it copies the version name, download link, file MD5
 * and description out of the "result" object for the getters; otherwise all four stay null.
 */
package com.galravo.module_login.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

import lombok.Lombok;

/**
 * 版本更新获取返回的数据
 */
public class VersionUpdateResult extends BaseResult {

    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 安装包下载链接
     */
    private String apkDownloadLink;
    /**
     * 安装文件MD5
     */
    private String apkFileMd5;
    /**
     * 版本更新描述
     */
    private String description;

    @Override
    protected void onJsonParsed() {
        try {
            if (code == 0) {
                JSONObject resultJson = json.getJSONObject("result");
                // getString, unlike optString, throws when a key is absent, so one missing field
                // ends the parse through sneakyThrow, leaving the fields read before it set and
                // the rest null.
                versionName = resultJson.getString("versionName");
                apkDownloadLink = resultJson.getString("fileUrl");
                apkFileMd5 = resultJson.getString("fileMd5");
                description = resultJson.getString("description");
            }
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    public String getApkDownloadLink() {
        return apkDownloadLink;
    }

    public String getApkFileMd5() {
        return apkFileMd5;
    }

    public String getDescription() {
        return description;
    }

    public String getVersionName() {
        return versionName;
    }
}
