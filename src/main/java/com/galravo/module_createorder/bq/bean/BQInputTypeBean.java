/*
 * Pairs a row type with an optional form field for an input list; its codes run 1 to 3 and differ
 * from those in BQAdditionalInsuranceInputTypeBean, so the two sets can't be mixed.
 */
package com.galravo.module_createorder.bq.bean;

import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;

/**
 * 投保信息填写的类型
 */
public class BQInputTypeBean implements Serializable {

    public static final int TYPE_EDIT = 1;

    public static final int TYPE_SELECT = 2;

    public static final int TYPE_BOTTOM = 3;

    private FormListVo data;

    private int type;

    /**
     * Leaves data null until setData is called.
     */
    public BQInputTypeBean(int type) {
        this.type = type;
    }

    public FormListVo getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(FormListVo data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BQInputTypeBean(int type, FormListVo data) {
        this.type = type;
        this.data = data;
    }
}
