/*
 * Plain holder for one role's face authentication signature, made of an envId and a faceHash; the
 * setters return this, so both values can be set in one chained expression.
 */
package com.galravo.module_recording.module_remote.entity;

/**
 * 某角色的人脸认证签名参数
 */
public class FaceHash {
    private String envId;
    private String faceHash;

    public String getEnvId() {
        return envId;
    }

    public FaceHash setEnvId(String envId) {
        this.envId = envId;
        return this;
    }

    public String getFaceHash() {
        return faceHash;
    }

    public FaceHash setFaceHash(String faceHash) {
        this.faceHash = faceHash;
        return this;
    }
}
