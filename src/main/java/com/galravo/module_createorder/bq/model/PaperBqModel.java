/*
 * quotaDetail forwards the request body to the shared API service and returns its Observable as
 * is, leaving subscription, threading and error handling to the caller.
 */
package com.galravo.module_createorder.bq.model;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_createorder.bq.bean.BQRootBean;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;

/**
 * 纸质保全：保单详情查询
 */
public class PaperBqModel implements IBaseModel {
    public Observable<HttpResBean<BQRootBean>> quotaDetail(RequestBody body) {
        return ApiServiceUtils.getApiService().quotaDetail(body);
    }
}
