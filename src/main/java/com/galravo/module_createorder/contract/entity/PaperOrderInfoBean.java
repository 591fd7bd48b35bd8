/*
 * Holds one paper contract record as returned in the result of order/hand/info, which ContractImpl
 * parses with Gson and ContractHelper hands to the listener. The free-form sections (order, agent,
 * applicant and each insured) are string-keyed maps that keep insertion order, while insurance
 * entries use InsuranceBean. The getters return the live objects, so edits made through them
 * change this bean directly.
 */
package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 纸质单签单信息
 */
public class PaperOrderInfoBean implements Serializable {
    //支持平台，1：安卓设备生成，2-IOS设备生成，不传默认为1
    private String platformType = "1";
    //md5  表单数据来源md5，来源于线上接口录入的produce信息中使用的md5，否则为空
    private String md5;
    //表单类型，投保单、收据、被保人影像件、投保人影像件、医疗告知(1/2/3/4/5)，默认投保单
    //1 投保单; 2 收据; 3 被保人影像件; 4 投保人影像件；5 医疗告知(报备性产品);6电子保单下发
    private String type;
    //签单基本信息
    private LinkedHashMap<String, Object> order = new LinkedHashMap<>();
    // 业务员信息
    private LinkedHashMap<String, Object> agent = new LinkedHashMap<>();
    //投保人信息
    private LinkedHashMap<String, Object> applicant = new LinkedHashMap<>();

    //被保人信息
    private List<LinkedHashMap<String, Object>> insureds = new ArrayList<>();
    //险种信息
    private List<InsuranceBean> insurance = new ArrayList<>();

    /**
     * Only md5 and type are set here; platformType keeps "1" and the maps and lists start empty.
     * Gson can't call this constructor because it takes arguments, so it creates instances without
     * running the field initializers, and keys missing from the JSON leave those fields null.
     */
    public PaperOrderInfoBean(String md5, String type) {
        this.md5 = md5;
        this.type = type;
    }

    public LinkedHashMap<String, Object> getAgent() {
        return agent;
    }

    public LinkedHashMap<String, Object> getApplicant() {
        return applicant;
    }

    public List<InsuranceBean> getInsurance() {
        return insurance;
    }

    public List<LinkedHashMap<String, Object>> getInsureds() {
        return insureds;
    }

    public String getMd5() {
        return md5;
    }

    public LinkedHashMap<String, Object> getOrder() {
        return order;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters replace the stored reference outright; a null passed in is kept and later returned
     * by the matching getter.
     */
    public void setAgent(LinkedHashMap<String, Object> agent) {
        this.agent = agent;
    }

    public void setApplicant(LinkedHashMap<String, Object> applicant) {
        this.applicant = applicant;
    }

    public void setInsurance(List<InsuranceBean> insurance) {
        this.insurance = insurance;
    }

    public void setInsureds(List<LinkedHashMap<String, Object>> insureds) {
        this.insureds = insureds;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOrder(LinkedHashMap<String, Object> order) {
        this.order = order;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
