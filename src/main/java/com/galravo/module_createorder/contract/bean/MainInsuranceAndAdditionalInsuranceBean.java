/*
 * Groups one main insurance with its additional insurances, each kept both as key-value maps and
 * as lists of FormListVo, plus a list of preview entries. Every list and map starts out empty
 * rather than null. The getters return the live collections, so callers that modify them change
 * this bean. The setters replace the stored reference, so a collection fetched before a setter
 * call no longer reflects the bean. A setter given null leaves that field null.
 */
package com.galravo.module_createorder.contract.bean;

import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MainInsuranceAndAdditionalInsuranceBean implements Serializable {

    /**
     * Main insurance as ordered key-value pairs; LinkedHashMap keeps insertion order when
     * iterated.
     */
    private LinkedHashMap<String, Object> mainInsurance = new LinkedHashMap<>();//主险

    /**
     * One ordered map per additional insurance.
     */
    private List<LinkedHashMap<String, Object>> additionalInsurance = new ArrayList<>();//附加险

    /**
     * Preview entries, each an ordered map with string keys and values.
     */
    private List<LinkedHashMap<String, String>> previewInformationList = new ArrayList<>();//预览信息

    private List<FormListVo> mainInsuranceVoList = new ArrayList<>();// 主险接收到的VO数据

    /**
     * One inner FormListVo list per entry; this class does not tie these entries to the maps in
     * additionalInsurance.
     */
    private List<List<FormListVo>> additionalInsuranceVoList = new ArrayList<>();// 附加险接收到的VO数据


    public MainInsuranceAndAdditionalInsuranceBean(){

    }

    public List<LinkedHashMap<String, Object>> getAdditionalInsurance() {
        return additionalInsurance;
    }

    public List<List<FormListVo>> getAdditionalInsuranceVoList() {
        return additionalInsuranceVoList;
    }

    public LinkedHashMap<String, Object> getMainInsurance() {
        return mainInsurance;
    }

    public List<FormListVo> getMainInsuranceVoList() {
        return mainInsuranceVoList;
    }

    public List<LinkedHashMap<String, String>> getPreviewInformationList() {
        return previewInformationList;
    }

    public void setAdditionalInsurance(List<LinkedHashMap<String, Object>> additionalInsurance) {
        this.additionalInsurance = additionalInsurance;
    }

    public void setAdditionalInsuranceVoList(List<List<FormListVo>> additionalInsuranceVoList) {
        this.additionalInsuranceVoList = additionalInsuranceVoList;
    }

    public void setMainInsurance(LinkedHashMap<String, Object> mainInsurance) {
        this.mainInsurance = mainInsurance;
    }

    public void setMainInsuranceVoList(List<FormListVo> mainInsuranceVoList) {
        this.mainInsuranceVoList = mainInsuranceVoList;
    }

    public void setPreviewInformationList(List<LinkedHashMap<String, String>> previewInformationList) {
        this.previewInformationList = previewInformationList;
    }
}
