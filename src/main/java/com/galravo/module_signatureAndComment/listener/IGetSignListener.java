/*
 * Success callback carrying two URL strings: the signing page address and the OCR address.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 获取签名链接回调
 */
public interface IGetSignListener extends IStBaseListener {
    void onSuccess(String url, String ocrUrl);
}
