/*
 * Used two ways. As one entered main insurance, insurance holds the request data and preInsurance
 * holds one preview map per group, main first and then each rider, and the bean is sent as JSON
 * with event 2003. As one row of the main insurance list, title, subTitle and dividLine describe
 * the row; these three have no setters, so only the four-argument constructor sets them.
 */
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
    /**
     * Starts empty; MainInsuranceInfoPresenter.parseEcho adds to it directly through the getter.
     */
    private List<LinkedHashMap<String, String>> preInsurance = new ArrayList<>();
    //第几个主险（从1开始）
    private int position;
    //作为主险列表的一行：显示文字、是否副标题、是否显示分割线
    private String title;
    private boolean subTitle;
    private boolean dividLine;

    public MainInsuranceBean() {
    }

    public MainInsuranceBean(String title, boolean subTitle, boolean dividLine, int position) {
        this.title = title;
        this.subTitle = subTitle;
        this.dividLine = dividLine;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSubTitle() {
        return subTitle;
    }

    public boolean isDividLine() {
        return dividLine;
    }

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
