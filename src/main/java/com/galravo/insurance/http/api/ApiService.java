package com.galravo.insurance.http.api;

import com.galreza.http.bean.HttpResBean;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.GlobalConfigBean;
import com.galravo.insurance.adaptationlayer.entity.SinosigToken;
import com.galravo.insurance.http.HttpInterface;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;
import com.galravo.module_createorder.qrcode.entity.QrCreateOrderBean;
import com.galravo.module_login.entity.AccountUnbindBean;
import com.galravo.module_syrevex.entity.CardManageStatus;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit 接口，路径见 HttpInterface
 */
public interface ApiService {

    /**
     * 全局配置，body 为配置键名列表
     */
    @POST(HttpInterface.Login.GLOBAL_CONFIG)
    Observable<HttpResBean<List<GlobalConfigBean>>> getGlobalConfig(@Body RequestBody body);

    /**
     * 检测token，token 放在请求头 X-Auth-Token
     */
    @POST(HttpInterface.Login.CHECK_TOKEN)
    Observable<HttpResBean<Object>> checkToken(@HeaderMap Map<String, String> headers);

    /**
     * 中间层验证token
     */
    @POST(HttpInterface.Layer.TOKEN_VERIFY)
    Observable<HttpResBean<SinosigToken>> tokenVerify(@Body RequestBody body);

    /**
     * 证件管理状态
     */
    @POST(HttpInterface.Login.LICENSE_MANAGE_BY_ORG)
    Observable<HttpResBean<CardManageStatus>> licenseManageByOrg();

    /**
     * 解绑
     */
    @POST(HttpInterface.Me.ACCOUNT_UNBIND)
    Observable<HttpResBean<AccountUnbindBean>> accountUnbind(@Body RequestBody body);

    /**
     * 表单配置，body 为 {md5, type}；表单未变化时 result 无 list
     */
    @POST(HttpInterface.Login.FORM)
    Observable<HttpResBean<FormBean>> getForm(@Body RequestBody body);

    /**
     * 纸质单创建双录任务，body 为 PaperOrderInfoBean 的 JSON
     */
    @POST(HttpInterface.Order.CREATE_RECORD_TASK)
    Observable<HttpResBean<QrCreateOrderBean>> createRecordTask(@Body RequestBody body);

    /**
     * 纸质单更新双录任务（文件不变）
     */
    @POST(HttpInterface.Order.UPDATE_RECORD_TASK)
    Observable<HttpResBean<QrCreateOrderBean>> updateRecordTask(@Body RequestBody body);

    /**
     * 产品列表，body 为 {productType, insuranceType, productCategory}
     */
    @POST("product/list")
    Observable<HttpResBean<List<InsuranceProduct>>> getProductList(@Body RequestBody body);

    /**
     * 短信验证码，body 为 {phoneNum, type}
     */
    @POST(HttpInterface.Login.VERIFICATION_CODE)
    Observable<HttpResBean<Object>> sendSmsCode(@Body RequestBody body);

    /**
     * 账号激活，body 为 {phoneNum, smsCode, password}
     */
    @POST(HttpInterface.Login.ACCOUNT_ACTIVATION)
    Observable<HttpResBean<Object>> accountActivate(@Body RequestBody body);

    /**
     * 重置密码，body 为 {phoneNum, smsCode, password}
     */
    @POST(HttpInterface.Login.RESET_PASSWORD)
    Observable<HttpResBean<Object>> resetPassword(@Body RequestBody body);

    /**
     * 二维码订单信息
     */
    @POST(HttpInterface.Order.QR_ORDER_INFO)
    Observable<HttpResBean<QrCreateOrderBean>> getQrOrderInfo(@Body RequestBody body);
}
