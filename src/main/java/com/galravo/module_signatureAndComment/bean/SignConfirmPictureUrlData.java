/*
 * Wraps one image URL string, fixed at construction and read through getUrl.
 */
package com.galravo.module_signatureAndComment.bean;

import java.io.Serializable;

/**
 * 签名确认单图片地址
 */
public class SignConfirmPictureUrlData implements Serializable {
    private String url;

    public SignConfirmPictureUrlData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
