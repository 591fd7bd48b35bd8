/*
 * Serializable holder for one form: its scense, a numeric form ID, an md5 string and the ordered
 * list of FormListVo components that make up the form. The four-argument constructor or the
 * setters fill the fields as plain values, and nothing here checks them or computes the md5.
 */
package com.galravo.base.db.entity;

import java.io.Serializable;
import java.util.List;

public class FormBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized FormBean data readable across compatible changes
     * to this class.
     */
    private static final long serialVersionUID = -4573544361635290696L;

    private String scense;//什么场景 出单 保全
    private int formId;//表单ID
    private String md5;//校验值
    /**
     * The component list is stored by reference, and its order is the order in which components
     * appear in the list.
     */
    private List<FormListVo> list;

    public FormBean(String scense, int formId, String md5, List<FormListVo> list) {
        this.scense = scense;
        this.formId = formId;
        this.md5 = md5;
        this.list = list;
    }

    public int getFormId() {
        return formId;
    }

    public List<FormListVo> getList() {
        return list;
    }

    public String getMd5() {
        return md5;
    }

    public String getScense() {
        return scense;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setList(List<FormListVo> list) {
        this.list = list;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setScense(String scense) {
        this.scense = scense;
    }

    public FormBean() {
    }
}
