/*
 * Fetches global configuration over HTTP. The requested key list is sent as a JSON array, the
 * reply is parsed into a ConfigResult, and only a parsed reply with the OK code is returned.
 */
package com.galravo.insurance.config.impl;

import android.content.Context;

import com.galravo.base.util.GsonUtils;
import com.galravo.insurance.config.result.ConfigResult;
import com.galravo.insurance.http.HttpInterface;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;

import java.util.List;

/**
 * 全局配置
 */
public class ConfigServiceImpl extends BaseServiceImpl {

    public ConfigServiceImpl(Context context) {
        super(context);
    }

    /**
     * 请求体为配置键名数组；失败（含非0返回码）返回 null
     */
    public ConfigResult getAppGlobalConfig(List<String> params) {
        // postJsonRequest returns the body as a string, so this method waits for the reply.
        // context and url come from BaseServiceImpl.
        String response = new HttpUtils(context).postJsonRequest(url + HttpInterface.Login.GLOBAL_CONFIG,
                GsonUtils.getInstance().toJson(params));
        ConfigResult result = (ConfigResult) JsonParser.json2Result(new ConfigResult(), response);
        if (result == null || result.getCode() != ConfigResult.RESULT_OK) {
            return null;
        }
        return result;
    }
}
