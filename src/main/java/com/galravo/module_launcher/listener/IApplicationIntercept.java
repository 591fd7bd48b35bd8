package com.galravo.module_launcher.listener;

/**
 * Application 生命周期拦截
 */
public interface IApplicationIntercept {
    /**
     * attachBaseContext 之后
     */
    void attachIntercept();

    /**
     * onCreate 开始时；返回 true 则跳过应用初始化
     */
    boolean onCreateIntercept();

    /**
     * 应用初始化完成后
     */
    void onInit();
}
