/*
 * Wraps one row of the insurance input list: a type code from the four constants plus either a
 * form field or a result string, chosen by which constructor is used.
 */
package com.galravo.module_createorder.bq.bean;

import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;

/**
 * 投保信息填写的类型
 */
public class BQAdditionalInsuranceInputTypeBean implements Serializable {

    public static final int TYPE_TITLE = 1;

    public static final int TYPE_EDIT = 2;

    public static final int TYPE_CLICK = 3;

    public static final int TYPE_BOTTOM = 4;

    private FormListVo data;

    private String result;

    private int type;

    /**
     * Leaves type at 0, which matches none of the constants until setType is called.
     */
    public BQAdditionalInsuranceInputTypeBean() {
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

    public BQAdditionalInsuranceInputTypeBean(int type, FormListVo data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Sets result and leaves data null, unlike the other two-argument constructor.
     */
    public BQAdditionalInsuranceInputTypeBean(int type, String result) {
        this.type = type;
        this.result = result;
    }
}
