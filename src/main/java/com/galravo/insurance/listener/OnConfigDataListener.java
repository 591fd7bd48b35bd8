package com.galravo.insurance.listener;

/**
 * 全局配置回调
 */
public interface OnConfigDataListener {
    /**
     * 配置加载成功
     */
    default void onGlobalConfig() {
    }

    /**
     * 加载失败但已有本地配置
     */
    default void otherAction() {
    }
}
