/*
 * Subscribes a request observable on the io scheduler and reports to an HttpReqCallback on the
 * main thread, passing the unwrapped result to onSuccess only when the envelope code is 0. Missing
 * network, IO errors and login timeouts are shown to the user here, through the registered
 * network-error listener, a timeout dialog or the login screen, and are reported with
 * isAlreadyToast true. Every other failure is left to the caller to show.
 */
package com.galreza.http.helper;

import android.app.Activity;
import android.content.Context;

import com.galreza.http.StHttp;
import com.galreza.http.bean.HttpResBean;
import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.interceptor.NetErrorListener;
import com.galreza.http.utils.NetWorkUtils;
import com.galravo.base.CommonApplication;
import com.galravo.base.activity.BaseActivity;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Retrofit 请求：io 线程请求，主线程回调，拆出 {code, msg, result} 的 result
 */
public final class HttpReqHelper {
    public static final int CODE_OK = 0;
    /**
     * Server code for an expired session; loginTimeout runs before the failure callback.
     */
    public static final int CODE_LOGIN_TIMEOUT = 2909;
    /**
     * 网络异常、响应无法解析
     */
    public static final int CODE_ERROR = -1;

    private HttpReqHelper() {
    }

    public static <T> void reqHttpResBean(Context context, Observable<HttpResBean<T>> observable, HttpReqCallback<T> callback) {
        // Checked on the calling thread before subscribing. onStart is still called first, so
        // callers see the same start-then-failure order as for a real request, but the observable
        // is never subscribed.
        if (!NetWorkUtils.isNetworkAvailable()) {
            callback.onStart();
            notifyNetError(context);
            callback.onFailure(CODE_ERROR, "网络不可用，请检查网络设置", true);
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResBean<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart();
                    }

                    @Override
                    public void onNext(HttpResBean<T> bean) {
                        if (bean.getCode() == CODE_OK) {
                            callback.onSuccess(bean.getResult());
                        } else if (bean.getCode() == CODE_LOGIN_TIMEOUT) {
                            loginTimeout(context);
                            callback.onFailure(bean.getCode(), bean.getMsg(), true);
                        } else {
                            callback.onFailure(bean.getCode(), bean.getMsg(), false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An IOException covers connection failures and becomes -1. An
                        // HttpException carries a non-2xx HTTP status, which becomes the failure
                        // code, e.g. 500. Anything else, such as a parse error, becomes -1 with
                        // the exception's message.
                        if (e instanceof IOException) {
                            notifyNetError(context);
                            callback.onFailure(CODE_ERROR, "网络连接失败，请稍后重试", true);
                        } else if (e instanceof HttpException) {
                            callback.onFailure(((HttpException) e).code(), "服务异常，请稍后重试", false);
                        } else {
                            callback.onFailure(CODE_ERROR, "数据解析失败：" + e.getMessage(), false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 登录超时：页面内弹窗，否则直接回登录页
     */
    private static void loginTimeout(Context context) {
        // A BaseActivity that is not finishing shows its own dialog. Any other context, including
        // a finishing activity or an application context, goes straight to the login screen.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                activity.showLoginTimeoutDialog();
                return;
            }
        }
        CommonApplication.getInstance().backToLogin(context);
    }

    private static void notifyNetError(Context context) {
        NetErrorListener listener = StHttp.getInstance().getNetErrorListener();
        // Only an Activity that is not finishing is passed to the listener. With no listener or
        // with a non-Activity context nothing is shown, although the failure is still reported as
        // already shown.
        if (listener != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            listener.onNetError((Activity) context);
        }
    }
}
