package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 一个主险的录入结果：请求用的险种信息与预览信息
 */
public class MainInsuranceBean implements Serializable {
    private InsuranceBean insurance;
    private List<LinkedHashMap<String, String>> preInsurance = new ArrayList<>();

    public InsuranceBean getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceBean insurance) {
        this.insurance = insurance;
    }

    public List<LinkedHashMap<String, String>> getPreInsurance() {
        return preInsurance;
    }

    public void setPreInsurance(List<LinkedHashMap<String, String>> preInsurance) {
        this.preInsurance = preInsurance;
    }
}
