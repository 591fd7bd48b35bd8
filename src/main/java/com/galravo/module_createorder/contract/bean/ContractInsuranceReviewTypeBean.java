/*
 * One row of an insurance review list: type selects one of five row kinds, optionally with a title
 * and a MainInsuranceAndAdditionalInsuranceBean. The three constructors fill increasing subsets of
 * these fields, and any field not given stays null, or 0 for type.
 */
package com.galravo.module_createorder.contract.bean;

import java.io.Serializable;

public class ContractInsuranceReviewTypeBean implements Serializable {

    /**
     * Row-kind codes 1 to 5 held in type. The class does not check that type matches one of them.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_CLICK = 3;
    public static final int TYPE_REVIEW = 4;
    public static final int TYPE_BOTTOM = 5;


    private int type;
    private MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean;
    private String title;

    public ContractInsuranceReviewTypeBean(){

    }

    /**
     * Type only; both title and the insurance bean stay null.
     */
    public ContractInsuranceReviewTypeBean(int type){
        this.type = type;
    }

    /**
     * Type and title; the insurance bean stays null, so callers must not read it from rows built
     * this way.
     */
    public ContractInsuranceReviewTypeBean(int type, String title){
        this.type = type;
        this.title = title;
    }

    /**
     * Fills all three fields. The insurance bean is kept by reference, so later changes to it show
     * through this row.
     */
    public ContractInsuranceReviewTypeBean(int type, MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean, String title){
        this.type = type;
        this.mainInsuranceAndAdditionalInsuranceBean = mainInsuranceAndAdditionalInsuranceBean;
        this.title = title;
    }


    public MainInsuranceAndAdditionalInsuranceBean getMainInsuranceAndAdditionalInsuranceBean() {
        return mainInsuranceAndAdditionalInsuranceBean;
    }

    public int getType() {
        return type;
    }


    public void setMainInsuranceAndAdditionalInsuranceBean(MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean) {
        this.mainInsuranceAndAdditionalInsuranceBean = mainInsuranceAndAdditionalInsuranceBean;
    }


    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
