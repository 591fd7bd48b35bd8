package com.galravo.ai;

/**
 * AI资源初始化回调，均在主线程
 */
public interface IAiInitListener {
    void onStart();

    void onSuccess();

    void onFailure(long errorCode, String errorMsg);
}
