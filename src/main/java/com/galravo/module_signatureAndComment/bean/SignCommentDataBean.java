/*
 * Holds two strings that can only be read back through getters; either one stays null when the
 * payload leaves it out.
 */
package com.galravo.module_signatureAndComment.bean;

import java.io.Serializable;

/**
 * H5 签名页通过 messageHandlers.onSignatureSuccess 交回的数据：data 为页面的签名数据，base64 为签名图片
 */
public class SignCommentDataBean implements Serializable {
    private String data;
    private String base64;

    public String getData() {
        return data;
    }

    public String getBase64() {
        return base64;
    }
}
