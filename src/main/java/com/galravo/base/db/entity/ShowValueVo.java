/*
 * Serializable record of one display rule, made of five strings: an ID, a parent key, a key, a
 * condition and a value. FormListVo holds these in a list of lists. The condition is kept only as
 * text, and nothing here evaluates it or checks the other fields.
 */
package com.galravo.base.db.entity;

import java.io.Serializable;

public class ShowValueVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized rules readable across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 8792973407514356339L;

    private String showValueId;
    // 父key
    private String parentKey;
    // key
    private String key;
    // 显示规则
    private String condition;
    //值
    private String value;

    /**
     * All five parameters are Strings in the order id, parentKey, key, condition, value, so
     * swapping any two still compiles and silently stores them in the wrong fields.
     */
    public ShowValueVo(String showValueId, String parentKey, String key, String condition, String value) {
        this.showValueId = showValueId;
        this.parentKey = parentKey;
        this.key = key;
        this.condition = condition;
        this.value = value;
    }

    public String getCondition() {
        return condition;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getShowValueId() {
        return showValueId;
    }

    public String getValue() {
        return value;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setShowValueId(String showValueId) {
        this.showValueId = showValueId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves all five fields null until the setters are called.
     */
    public ShowValueVo() {
    }

}
