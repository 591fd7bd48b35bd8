/*
 * Receives either the temporary OSS credentials, bucket, endpoint and path list, or a
 * login-timeout signal.
 */
package com.galravo.module_aliyun.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * Aliyun OSS临时授权查询回调
 */
public interface IAliCloudOssStsListener extends IStBaseListener {
    void onSuccess(String accessKeyId, String accessKeySecret, String securityToken, String bucketName, String endpoint, String[] ossPathArray);

    void onLoginTimeout();
}
