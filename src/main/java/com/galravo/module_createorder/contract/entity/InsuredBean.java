/*
 * The insured map can only be set through the constructor; checked starts false and selectName
 * starts null. insureds starts as an empty list, which
 * AddMainInsuranceInfoPresenter.refreshInsuredInfo treats as no selection and ignores. Because the
 * class is Serializable, every value stored in its maps must also be serializable for Java
 * serialization to succeed.
 */
package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 被保人：列表中的一行（insured），或选择结果（insureds + 首个被选中者的姓名）
 */
public class InsuredBean implements Serializable {
    private LinkedHashMap<String, Object> insured;
    private boolean checked;
    private String selectName;
    private List<LinkedHashMap<String, Object>> insureds = new ArrayList<>();

    public InsuredBean(LinkedHashMap<String, Object> insured) {
        this.insured = insured;
    }

    public LinkedHashMap<String, Object> getInsured() {
        return insured;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public List<LinkedHashMap<String, Object>> getInsureds() {
        return insureds;
    }

    public void setInsureds(List<LinkedHashMap<String, Object>> insureds) {
        this.insureds = insureds;
    }
}
