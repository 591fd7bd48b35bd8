/*
 * Holds process-wide settings for the HTTP layer in a single lazily created instance. The settings
 * are the base URL, token, cache name, device and phone identifiers, a logging interceptor, a
 * network error listener and the Application context. Each setter returns the same instance so
 * calls can be chained, starting from getInstance().init(application). The fields are plain,
 * unsynchronised references that the getters read back.
 */
package com.galreza.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galreza.http.interceptor.NetErrorListener;

import okhttp3.Interceptor;

public class StHttp {
    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private NetErrorListener netErrorListener;
    private Interceptor loggingInterceptor;
    private String cacheName;
    private String baseUrl;

    public Handler getmHandler() {
        return mHandler;
    }

    public NetErrorListener getNetErrorListener() {
        return netErrorListener;
    }

    public Interceptor getLoggingInterceptor() {
        return loggingInterceptor;
    }


    public String getCacheName() {
        return cacheName;
    }
    public StHttp addNetErrorListener(NetErrorListener netErrorListener) {
        this.netErrorListener = netErrorListener;
        return this;
    }

    public StHttp addLoggingInterceptor(Interceptor loggingInterceptor) {
        this.loggingInterceptor = loggingInterceptor;
        return this;
    }

    public StHttp setCacheName(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }

    public StHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getToken() {
        return token;
    }

    public StHttp setToken(String token) {
        this.token = token;
        return this;
    }

    private String token;

    private Application mContext;



    public StHttp init(Application application) {
        this.mContext = application;
        return this;
    }

    public Context getContext() {
        // Fails at once with an explanatory message when init has not been called, instead of
        // returning null.
        if (mContext == null) {
            throw new NullPointerException("please call StHttp.getInstance().init() first in application!");
        }
        return mContext;
    }



    /**
     * The JVM initialises this holder class only on the first getInstance call and does so once
     * under its class-initialisation lock, so exactly one StHttp is created.
     */
    private static class StHttpHolder{
        private static StHttp holder = new StHttp();
    }

    public static StHttp getInstance(){
        return StHttpHolder.holder;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private StHttp() {
    }

    private String device;

    private String deviceNum;

    private String phoneNum;

    public StHttp setDevice(String device){
        this.device = device;
        return this;
    }

    public StHttp setDeviceNum(String deviceNum){
        this.deviceNum = deviceNum;
        return this;
    }

    public StHttp setPhoneNum(String phoneNum){
        this.phoneNum = phoneNum;
        return this;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }


}
