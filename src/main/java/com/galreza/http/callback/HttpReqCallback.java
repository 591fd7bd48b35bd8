package com.galreza.http.callback;

/**
 * 网络请求回调，结果在主线程回调
 *
 * @param <T> 返回体 result 的类型
 */
public abstract class HttpReqCallback<T> {

    /**
     * 请求开始（订阅时，主线程）
     */
    public void onStart() {
    }

    public abstract void onSuccess(T t);

    /**
     * @param code           服务端返回码；网络或解析失败为 -1
     * @param msg            错误信息
     * @param isAlreadyToast 是否已提示过用户（登录超时弹窗、网络异常弹窗）
     */
    public abstract void onFailure(int code, String msg, boolean isAlreadyToast);
}
