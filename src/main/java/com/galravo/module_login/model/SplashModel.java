/*
 * Two splash-screen request wrappers: tokenVerify posts a body and yields a SinosigToken, while
 * checkToken sends only the given header map. Both return the service Observable for the caller to
 * subscribe to.
 */
package com.galravo.module_login.model;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.insurance.adaptationlayer.entity.SinosigToken;
import com.galravo.insurance.http.api.ApiServiceUtils;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;

/**
 * 启动页请求：中间层 token 校验、本地 token 校验
 */
public class SplashModel implements IBaseModel {

    public Observable<HttpResBean<SinosigToken>> tokenVerify(RequestBody body) {
        return ApiServiceUtils.getApiService().tokenVerify(body);
    }

    public Observable<HttpResBean<Object>> checkToken(Map<String, String> headers) {
        return ApiServiceUtils.getApiService().checkToken(headers);
    }
}
