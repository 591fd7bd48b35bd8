/*
 * Single wrapper that posts the unbind body and returns the service Observable; AccountUnbindBean
 * has no fields, so only success matters.
 */
package com.galravo.module_login.model;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_login.entity.AccountUnbindBean;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;

/**
 * 个人中心请求：账号解绑
 */
public class UserCenterModel implements IBaseModel {

    public Observable<HttpResBean<AccountUnbindBean>> accountUnbind(RequestBody body) {
        return ApiServiceUtils.getApiService().accountUnbind(body);
    }
}
