/*
 * A new bean starts with an empty main map and an empty rider list, so reads need no null check
 * unless a setter stores null. LinkedHashMap keeps insertion order, so fields are iterated and
 * serialized in the order they were put.
 */
package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 险种信息：一个主险及其附加险
 */
public class InsuranceBean implements Serializable {
    //主险
    private LinkedHashMap<String, Object> mainInsurance = new LinkedHashMap<>();
    //附加险
    private List<LinkedHashMap<String, Object>> additionalInsurance = new ArrayList<>();

    public LinkedHashMap<String, Object> getMainInsurance() {
        return mainInsurance;
    }

    public void setMainInsurance(LinkedHashMap<String, Object> mainInsurance) {
        this.mainInsurance = mainInsurance;
    }

    public List<LinkedHashMap<String, Object>> getAdditionalInsurance() {
        return additionalInsurance;
    }

    public void setAdditionalInsurance(List<LinkedHashMap<String, Object>> additionalInsurance) {
        this.additionalInsurance = additionalInsurance;
    }
}
