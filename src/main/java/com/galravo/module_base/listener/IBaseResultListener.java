/*
 * Typed success and login-timeout callbacks default to no-ops, so implementers override only those
 * they need.
 */
package com.galravo.module_base.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 带结果对象的回调
 */
public interface IBaseResultListener<T> extends IStBaseListener {
    default void onSuccess(T result) {
    }

    /**
     * 登录超时（code 2909）
     */
    default void onLoginTimeout() {
    }
}
