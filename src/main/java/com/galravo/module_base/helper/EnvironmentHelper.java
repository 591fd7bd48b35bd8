/*
 * Static access to the environment flag and host kept by BaseServiceImpl; the class cannot be
 * instantiated.
 */
package com.galravo.module_base.helper;

import com.galravo.module_base.impl.BaseServiceImpl;

/**
 * 环境助手类
 */
public final class EnvironmentHelper {
    private EnvironmentHelper() {
    }

    /**
     * 是否是线上环境
     *
     * @return true:线上环境
     */
    public static boolean isOnline() {
        return BaseServiceImpl.isOnline();
    }

    /**
     * 设置地址
     *
     * @param host 地址
     */
    public static void setUrl(String host) {
        BaseServiceImpl.setUrl(host);
    }

    /**
     * 获取地址
     *
     * @return 地址
     */
    public static String getUrl() {
        // Returns a fixed literal held here, not a value read from BaseServiceImpl.
        return "https://dr.service.example/cl/";
    }
}
