/*
 * Carries every parameter the signature and comment pages need. It is built with chained setters
 * that each return this, for example new
 * SignatureAndCommentDTO().setIdentifyNumber(3).setOrderRecordId(42L). It is passed as a
 * Serializable Intent extra, so every non-null, non-transient field must also serialize, including
 * RemoteRoomInfo and both position beans. Fields that are never set keep Java defaults: null
 * strings, 0 numbers and false flags.
 */
package com.galravo.module_signatureAndComment.data.dto;

import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import java.io.Serializable;

/**
 * 签名/抄录所需参数，由录制页面组装后经 Intent 传给签名页面
 */
public class SignatureAndCommentDTO implements Serializable {
    private String faceHash;
    private boolean local;
    private String fullName;
    private String idCardNum;
    /**
     * An int, so an unset type reads as 0, which cannot be told apart from an explicit 0.
     */
    private int idCardType;
    private String originFileName;
    private String relativeFileName;
    private String policyNumber;
    /**
     * Sent with each upload and put in the result broadcast as IDENTIFY_NUMBER; if never set, the
     * broadcast carries 0.
     */
    private int identifyNumber;
    /**
     * A long, which uploads turn into a string with String.valueOf.
     */
    private long orderRecordId;
    /**
     * Uploaded in string form as the signature file value, so 2 becomes "2".
     */
    private int signatureObject;
    /**
     * Text that the signature page shows as its prompt.
     */
    private String signaturePrompt;
    private String signatureRiskPrompt;
    /**
     * 1 签名，其他 抄录风险提示语
     */
    private int signatureType;
    /**
     * Sent as the user role string in the upload request.
     */
    private int userRole;
    private String ipNumber;
    private String systemSource;
    private int signNum;
    private String customerName;
    private int signOcrType;
    /**
     * Where the signature page writes the JPEG after a successful upload; the success broadcast
     * carries the same path.
     */
    private String signatureTemporaryFilePath;
    /**
     * Path for comment images. The signature page does not use it and always sends an empty
     * comment path.
     */
    private String commentTemporaryFilePath;
    /**
     * A non-null value must be Serializable, or putting this DTO into an Intent fails when the
     * extras are written.
     */
    private RemoteRoomInfo remoteRoomInfo;
    /**
     * These three values match GetSignPositionBean's fields but are stored separately, so setting
     * the bean does not fill them.
     */
    private String businessId;
    private String channel;
    private String encryptionMode;
    private String destinationUrl;
    /**
     * False unless set, like every boolean field here.
     */
    private boolean needUploadTrajectory;
    private String bjcaSignatureSecretString;
    /**
     * Both position beans can be held at once; nothing in this class chooses between them.
     */
    private GetSignPositionBean getSignPositionBean;
    private GetSignPositionBeanVersion2 getSignPositionBeanVersion2;

    /**
     * Like every setter here, returns this so that calls can be chained.
     */
    public SignatureAndCommentDTO setFaceHash(String faceHash) {
        this.faceHash = faceHash;
        return this;
    }

    public SignatureAndCommentDTO setLocal(boolean local) {
        this.local = local;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public SignatureAndCommentDTO setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public SignatureAndCommentDTO setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
        return this;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public SignatureAndCommentDTO setIdCardType(int idCardType) {
        this.idCardType = idCardType;
        return this;
    }

    public SignatureAndCommentDTO setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
        return this;
    }

    public SignatureAndCommentDTO setRelativeFileName(String relativeFileName) {
        this.relativeFileName = relativeFileName;
        return this;
    }

    public SignatureAndCommentDTO setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
        return this;
    }

    public int getIdentifyNumber() {
        return identifyNumber;
    }

    public SignatureAndCommentDTO setIdentifyNumber(int identifyNumber) {
        this.identifyNumber = identifyNumber;
        return this;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public SignatureAndCommentDTO setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public int getSignatureObject() {
        return signatureObject;
    }

    public SignatureAndCommentDTO setSignatureObject(int signatureObject) {
        this.signatureObject = signatureObject;
        return this;
    }

    public String getSignaturePrompt() {
        return signaturePrompt;
    }

    public SignatureAndCommentDTO setSignaturePrompt(String signaturePrompt) {
        this.signaturePrompt = signaturePrompt;
        return this;
    }

    public String getSignatureRiskPrompt() {
        return signatureRiskPrompt;
    }

    public SignatureAndCommentDTO setSignatureRiskPrompt(String signatureRiskPrompt) {
        this.signatureRiskPrompt = signatureRiskPrompt;
        return this;
    }

    public int getSignatureType() {
        return signatureType;
    }

    public SignatureAndCommentDTO setSignatureType(int signatureType) {
        this.signatureType = signatureType;
        return this;
    }

    public int getUserRole() {
        return userRole;
    }

    public SignatureAndCommentDTO setUserRole(int userRole) {
        this.userRole = userRole;
        return this;
    }

    public SignatureAndCommentDTO setIpNumber(String ipNumber) {
        this.ipNumber = ipNumber;
        return this;
    }

    public SignatureAndCommentDTO setSystemSource(String systemSource) {
        this.systemSource = systemSource;
        return this;
    }

    public int getSignNum() {
        return signNum;
    }

    public SignatureAndCommentDTO setSignNum(int signNum) {
        this.signNum = signNum;
        return this;
    }

    public SignatureAndCommentDTO setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public SignatureAndCommentDTO setSignOcrType(int signOcrType) {
        this.signOcrType = signOcrType;
        return this;
    }

    public String getSignatureTemporaryFilePath() {
        return signatureTemporaryFilePath;
    }

    public SignatureAndCommentDTO setSignatureTemporaryFilePath(String signatureTemporaryFilePath) {
        this.signatureTemporaryFilePath = signatureTemporaryFilePath;
        return this;
    }

    public String getCommentTemporaryFilePath() {
        return commentTemporaryFilePath;
    }

    public SignatureAndCommentDTO setCommentTemporaryFilePath(String commentTemporaryFilePath) {
        this.commentTemporaryFilePath = commentTemporaryFilePath;
        return this;
    }

    public RemoteRoomInfo getRemoteRoomInfo() {
        return remoteRoomInfo;
    }

    public SignatureAndCommentDTO setRemoteRoomInfo(RemoteRoomInfo remoteRoomInfo) {
        this.remoteRoomInfo = remoteRoomInfo;
        return this;
    }

    public SignatureAndCommentDTO setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public SignatureAndCommentDTO setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SignatureAndCommentDTO setEncryptionMode(String encryptionMode) {
        this.encryptionMode = encryptionMode;
        return this;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public SignatureAndCommentDTO setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
        return this;
    }

    public boolean isNeedUploadTrajectory() {
        return needUploadTrajectory;
    }

    public SignatureAndCommentDTO setNeedUploadTrajectory(boolean needUploadTrajectory) {
        this.needUploadTrajectory = needUploadTrajectory;
        return this;
    }

    public String getBjcaSignatureSecretString() {
        return bjcaSignatureSecretString;
    }

    public SignatureAndCommentDTO setGetSignPositionBean(GetSignPositionBean getSignPositionBean) {
        this.getSignPositionBean = getSignPositionBean;
        return this;
    }

    public SignatureAndCommentDTO setGetSignPositionBeanVersion2(GetSignPositionBeanVersion2 getSignPositionBeanVersion2) {
        this.getSignPositionBeanVersion2 = getSignPositionBeanVersion2;
        return this;
    }
}
