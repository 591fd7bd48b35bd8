/*
 * Three request wrappers for account activation and password reset. Each forwards a prepared
 * RequestBody to the matching ApiServiceUtils service method and returns its Observable, so the
 * caller builds the body and subscribes.
 */
package com.galravo.module_login.model;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.insurance.http.api.ApiServiceUtils;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;

/**
 * 账号激活 / 忘记密码请求：短信验证码、激活、重置密码
 */
public class ResetpasswordModel implements IBaseModel {

    public Observable<HttpResBean<Object>> sendSmsCode(RequestBody body) {
        return ApiServiceUtils.getApiService().sendSmsCode(body);
    }

    public Observable<HttpResBean<Object>> accountActivate(RequestBody body) {
        return ApiServiceUtils.getApiService().accountActivate(body);
    }

    public Observable<HttpResBean<Object>> resetPassword(RequestBody body) {
        return ApiServiceUtils.getApiService().resetPassword(body);
    }
}
