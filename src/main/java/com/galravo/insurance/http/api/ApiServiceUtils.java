/*
 * Lazily builds one shared Retrofit ApiService and rebuilds it whenever StHttp reports a different
 * base URL. Every request passes through an interceptor that reads StHttp at send time, so token
 * and device headers follow the latest values without a rebuild.
 */
package com.galravo.insurance.http.api;

import android.text.TextUtils;

import com.galreza.http.StHttp;
import com.galravo.insurance.http.HttpInterface;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务，地址、token 与设备信息取自 StHttp
 */
public final class ApiServiceUtils {
    /**
     * volatile, so the unsynchronized first check sees a fully built service published by another
     * thread.
     */
    private static volatile ApiService apiService;
    private static String serviceBaseUrl;

    private ApiServiceUtils() {
    }

    /**
     * 地址变更时重建
     */
    public static ApiService getApiService() {
        String baseUrl = StHttp.getInstance().getBaseUrl();
        // The outer test skips locking on the usual path. The inner test stops two threads that
        // both saw a stale URL from each building a service.
        if (apiService == null || !TextUtils.equals(baseUrl, serviceBaseUrl)) {
            synchronized (ApiServiceUtils.class) {
                if (apiService == null || !TextUtils.equals(baseUrl, serviceBaseUrl)) {
                    // Interceptors run in the order they are added, so the logging interceptor,
                    // when present, sees requests after the common headers are set.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(headerInterceptor());
                    Interceptor logging = StHttp.getInstance().getLoggingInterceptor();
                    if (logging != null) {
                        builder.addInterceptor(logging);
                    }
                    // Retrofit rejects a base URL without a trailing slash, so the StHttp value
                    // must end in one.
                    apiService = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(builder.build())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .build()
                            .create(ApiService.class);
                    // Recorded only after a successful build. If building throws, the mismatch
                    // remains and the next call tries again.
                    serviceBaseUrl = baseUrl;
                }
            }
        }
        return apiService;
    }

    /**
     * 公共请求头；请求自带 X-Auth-Token 时（如 checkToken）不覆盖
     */
    private static Interceptor headerInterceptor() {
        return chain -> {
            StHttp stHttp = StHttp.getInstance();
            Request.Builder builder = chain.request().newBuilder();
            // header() replaces any existing value, so this check is what keeps a token set by the
            // caller. The device headers are always overwritten.
            if (chain.request().header(HttpInterface.ParamKeys.TOKEN) == null) {
                addHeader(builder, HttpInterface.ParamKeys.TOKEN, stHttp.getToken());
            }
            addHeader(builder, HttpInterface.ParamKeys.DEVICE_ID, stHttp.getDeviceNum());
            addHeader(builder, HttpInterface.ParamKeys.PHOTONUM, stHttp.getPhoneNum());
            addHeader(builder, HttpInterface.ParamKeys.DEVICE_TYPE, stHttp.getDevice());
            return chain.proceed(builder.build());
        };
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        // A null or empty value adds no header at all rather than an empty one.
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
