// Stand-in for the Aliyun OSS Android SDK: a failure on the client side (file, network, canceled).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    private final boolean canceled;

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public Boolean isCanceledException() {
        return canceled;
    }
}
