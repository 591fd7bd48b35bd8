// Stand-in for the Aliyun OSS Android SDK: source of the credentials sent with each request.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getAccessKeyId();

    String getSecurityToken();
}
