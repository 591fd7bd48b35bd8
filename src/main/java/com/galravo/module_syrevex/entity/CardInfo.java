/*
 * Holds one captured identity or licence card as a mutable record: whose it is (role, name), which
 * document and side it is, its number, and where its image lives, either a local file path or
 * Base64 content from the server. Every setter returns the same instance, so a record can be
 * filled in one chained expression. isIdCard and isFront answer the two classification questions
 * from the string codes.
 */
package com.galravo.module_syrevex.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 证件信息：certType "1" 身份证人像面、"2" 国徽面、"3" 其它证件、"0" 执业证；idType "0" 身份证、"11" 其它证件、"12" 执业证；
 * cardFace "A" 正面、"B" 反面。localOcrFlag 0 本地识别通过、2 未通过
 */
public class CardInfo implements Serializable {
    private String id;
    private String imageId;
    private long obiId;
    private String certNo;
    private String idNum;
    /**
     * certType and idType use two separate code sets, so keep them consistent when filling a
     * record; isIdCard reads only idType, never certType.
     */
    private String certType;
    private String idType;
    private int userRole;
    private String name;
    private String roleName;
    private int roleType;
    private String cardFace;
    private long localFileSide;
    private String photoPath;
    /**
     * 服务端证件图片的Base64内容
     */
    private String bitmap;
    private int localOcrFlag;

    /**
     * TextUtils.equals treats null as unequal to "0", so a record whose idType was never set is
     * not an ID card.
     */
    public boolean isIdCard() {
        return TextUtils.equals(idType, "0");
    }

    /**
     * Also null-safe: an unset cardFace, or any value other than exactly "A" (for example
     * lowercase "a"), makes this false.
     */
    public boolean isFront() {
        return TextUtils.equals(cardFace, "A");
    }

    public String getId() {
        return id;
    }

    /**
     * Setters return this so calls chain, e.g. new CardInfo().setIdType("0").setCardFace("A")
     * gives a record for which isIdCard() and isFront() are both true.
     */
    public CardInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getImageId() {
        return imageId;
    }

    public CardInfo setImageId(String imageId) {
        this.imageId = imageId;
        return this;
    }

    public CardInfo setObiId(long obiId) {
        this.obiId = obiId;
        return this;
    }

    public String getCertNo() {
        return certNo;
    }

    public CardInfo setCertNo(String certNo) {
        this.certNo = certNo;
        return this;
    }

    public String getIdNum() {
        return idNum;
    }

    public CardInfo setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public String getCertType() {
        return certType;
    }

    public CardInfo setCertType(String certType) {
        this.certType = certType;
        return this;
    }

    public String getIdType() {
        return idType;
    }

    public CardInfo setIdType(String idType) {
        this.idType = idType;
        return this;
    }

    public int getUserRole() {
        return userRole;
    }

    public CardInfo setUserRole(int userRole) {
        this.userRole = userRole;
        return this;
    }

    public String getName() {
        return name;
    }

    public CardInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public CardInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public CardInfo setRoleType(int roleType) {
        this.roleType = roleType;
        return this;
    }

    public CardInfo setCardFace(String cardFace) {
        this.cardFace = cardFace;
        return this;
    }

    public long getLocalFileSide() {
        return localFileSide;
    }

    public CardInfo setLocalFileSide(long localFileSide) {
        this.localFileSide = localFileSide;
        return this;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public CardInfo setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    public String getBitmap() {
        return bitmap;
    }

    public CardInfo setBitmap(String bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public int getLocalOcrFlag() {
        return localOcrFlag;
    }

    public CardInfo setLocalOcrFlag(int localOcrFlag) {
        this.localOcrFlag = localOcrFlag;
        return this;
    }
}
