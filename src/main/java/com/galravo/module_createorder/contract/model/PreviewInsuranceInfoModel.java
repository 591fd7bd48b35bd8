/*
 * createRecordTask picks the endpoint from isEcho: true sends the body to updateRecordTask and
 * false sends it to createRecordTask. Both yield the same response type, and the Observable is
 * returned unsubscribed.
 */
package com.galravo.module_createorder.contract.model;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_createorder.qrcode.entity.QrCreateOrderBean;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;

/**
 * 投保信息预览：创建（或回显时更新）双录任务
 */
public class PreviewInsuranceInfoModel implements IBaseModel {

    public Observable<HttpResBean<QrCreateOrderBean>> createRecordTask(boolean isEcho, RequestBody body) {
        return isEcho ? ApiServiceUtils.getApiService().updateRecordTask(body)
                : ApiServiceUtils.getApiService().createRecordTask(body);
    }
}
