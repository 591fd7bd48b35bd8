/*
 * Each module holds ordered title-to-value maps, and every field starts as an empty collection.
 * MainInsuranceInfoPresenter.nextStepClick decodes this bean from JSON, replaces insurance with
 * one list per main insurance taken from each MainInsuranceBean's preInsurance, and encodes it
 * again for PaperContractPreviewActivity.
 */
package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预览信息：各模块 标题 -> 录入内容
 */
public class PreviewInfoBean implements Serializable {
    /**
     * Keys are field titles, so when two fields share a title only the later value is kept.
     */
    private LinkedHashMap<String, String> order = new LinkedHashMap<>();
    private LinkedHashMap<String, String> agent = new LinkedHashMap<>();
    private LinkedHashMap<String, String> applicant = new LinkedHashMap<>();
    private List<LinkedHashMap<String, String>> insureds = new ArrayList<>();
    //每个主险一组：第一个为主险，其后为附加险
    private List<List<LinkedHashMap<String, String>>> insurance = new ArrayList<>();

    public LinkedHashMap<String, String> getOrder() {
        return order;
    }

    public void setOrder(LinkedHashMap<String, String> order) {
        this.order = order;
    }

    public LinkedHashMap<String, String> getAgent() {
        return agent;
    }

    public void setAgent(LinkedHashMap<String, String> agent) {
        this.agent = agent;
    }

    public LinkedHashMap<String, String> getApplicant() {
        return applicant;
    }

    public void setApplicant(LinkedHashMap<String, String> applicant) {
        this.applicant = applicant;
    }

    public List<LinkedHashMap<String, String>> getInsureds() {
        return insureds;
    }

    public void setInsureds(List<LinkedHashMap<String, String>> insureds) {
        this.insureds = insureds;
    }

    public List<List<LinkedHashMap<String, String>>> getInsurance() {
        return insurance;
    }

    /**
     * nextStepClick replaces this list wholesale rather than merging into it.
     */
    public void setInsurance(List<List<LinkedHashMap<String, String>>> insurance) {
        this.insurance = insurance;
    }
}
