/*
 * Holds the business id, channel and encryption mode returned by the sign-position call. The
 * fields have getters but no setters, so only reflective parsing, such as a JSON parser, can fill
 * them.
 */
package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

import java.io.Serializable;

/**
 * signature/getSignPosition 的 result：签名业务号、渠道与加密方式
 */
public class GetSignPositionBean extends RootResult implements Serializable {
    private String businessId;
    private String channel;
    private String encryptionMode;

    public String getBusinessId() {
        return businessId;
    }

    public String getChannel() {
        return channel;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }
}
