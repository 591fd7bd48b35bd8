package com.galravo.module_signatureAndComment.data.dto;

import java.io.Serializable;

/**
 * 签名/批注任务参数
 */
public class SignatureAndCommentDTO implements Serializable {
    private long orderRecordId;
    private int signatureObject;
    private int signatureType;
    private int userRole;
    private String fullName;
    private String idCardNum;
    private String bjcaSignatureSecretString;
    private int signNum;

    public long getOrderRecordId() {
        return orderRecordId;
    }

    /**
     * 签署文件
     */
    public int getSignatureObject() {
        return signatureObject;
    }

    /**
     * 1 签名，其他为批注
     */
    public int getSignatureType() {
        return signatureType;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getBjcaSignatureSecretString() {
        return bjcaSignatureSecretString;
    }

    /**
     * 批量上传前需要集齐的签名数
     */
    public int getSignNum() {
        return signNum;
    }
}
