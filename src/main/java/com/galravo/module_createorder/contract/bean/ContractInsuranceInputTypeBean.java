/*
 * One row of an insurance form list: type selects one of five row kinds, and the row carries
 * either a FormListVo or a result string, depending on the constructor used.
 */
package com.galravo.module_createorder.contract.bean;

import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;

public class ContractInsuranceInputTypeBean implements Serializable {

    /**
     * Row-kind codes 1 to 5 kept in type; the class itself does not validate type against them.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_CLICK = 3;
    public static final int TYPE_REVIEW = 4;
    public static final int TYPE_BOTTOM = 5;


    private int type;
    private FormListVo data;
    /**
     * Left null when the (type, result) constructor or setResult is used; result is likewise null
     * after the FormListVo constructor.
     */
    private String result;


    public ContractInsuranceInputTypeBean(){

    }

    public ContractInsuranceInputTypeBean(int type,String result){
        this.type = type;
        this.result = result;
    }


    public ContractInsuranceInputTypeBean(int type,FormListVo data){
        this.type = type;
        this.data = data;
    }

    public FormListVo getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public void setData(FormListVo data) {
        this.data = data;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }
}
