/*
 * Builds JSON bodies for login, logout and the version check, and posts them through HttpUtils to
 * the inherited url plus the endpoint path constants, on the caller's thread. The helpers call it
 * from the thread pool. login and checkUpdate parse the reply with JsonParser into their result
 * types, while logout only reads code and message.
 */
package com.galravo.module_login.impl;

import android.content.Context;

import com.galravo.insurance.http.HttpInterface;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_login.result.LoginResult;
import com.galravo.module_login.result.VersionUpdateResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、登出与版本检查请求。请求或解析失败时返回null
 */
public class LoginServiceImpl extends BaseServiceImpl {
    public LoginServiceImpl(Context context) {
        super(context);
    }

    public LoginResult login(String username, String password, String deviceId) {
        try {
            // The body carries username, password and the device id under its parameter key.
            JSONObject json = new JSONObject()
                    .put("username", username)
                    .put("password", password)
                    .put(HttpInterface.ParamKeys.DEVICE_ID, deviceId);
            String response = new HttpUtils(context).postJsonRequest(url + HttpInterface.Login.LOGIN, json.toString());
            return (LoginResult) JsonParser.json2Result(new LoginResult(), response);
        } catch (JSONException e) {
            // Only a failure while building the JSON ends here; callers treat null as a failed
            // request.
            return null;
        }
    }

    public RootResult logout() {
        String response = new HttpUtils(context).postJsonRequest(url + HttpInterface.Login.LOGIN_OUT, "{}");
        // A null or empty reply gives null; LogoutHelper ignores the return value either way.
        if (response == null || response.isEmpty()) {
            return null;
        }
        RootResult result = new RootResult();
        result.buildCodeMsg(response);
        return result;
    }

    public VersionUpdateResult checkUpdate(String versionName) {
        try {
            JSONObject json = new JSONObject()
                    .put("versionName", versionName)
                    .put(HttpInterface.ParamKeys.PLATFORM_TYPE, "android");
            String response = new HttpUtils(context).postJsonRequest(url + HttpInterface.Login.CHECK_UPDATE, json.toString());
            return (VersionUpdateResult) JsonParser.json2Result(new VersionUpdateResult(), response);
        } catch (JSONException e) {
            return null;
        }
    }
}
