/*
 * Plain holder for one entry of a card query: its type code, image URL, number and local OCR flag.
 * Its setters return void, unlike the chaining setters of CardInfo.
 */
package com.galravo.module_syrevex.result;

/**
 * 证件查询结果中的单个证件
 */
public class CardQueryResult {
    private String certType;
    private String certUrl;
    private String certNo;
    /**
     * An int, so an entry whose flag is never set reports 0 rather than an absent value.
     */
    private int localOcrFlag;

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertUrl() {
        return certUrl;
    }

    public void setCertUrl(String certUrl) {
        this.certUrl = certUrl;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public int getLocalOcrFlag() {
        return localOcrFlag;
    }

    public void setLocalOcrFlag(int localOcrFlag) {
        this.localOcrFlag = localOcrFlag;
    }
}
