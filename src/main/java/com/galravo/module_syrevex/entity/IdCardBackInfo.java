/*
 * Carries what was read from the emblem side of an ID card: the agency and two date strings,
 * validDate and endDate, kept as received, with chaining setters.
 */
package com.galravo.module_syrevex.entity;

/**
 * 身份证国徽面OCR信息
 */
public class IdCardBackInfo {
    private String agency;
    private String validDate;
    private String endDate;

    public IdCardBackInfo setAgency(String agency) {
        this.agency = agency;
        return this;
    }

    public String getValidDate() {
        return validDate;
    }

    public IdCardBackInfo setValidDate(String validDate) {
        this.validDate = validDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public IdCardBackInfo setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }
}
