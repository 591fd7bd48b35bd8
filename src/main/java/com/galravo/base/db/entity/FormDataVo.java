/*
 * Serializable entry of four plain strings (an ID, a key, a value and a property), held in the
 * data list of a FormListVo. The constructor or the setters fill the fields, and nothing here
 * checks them.
 */
package com.galravo.base.db.entity;

import java.io.Serializable;

public class FormDataVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized entries readable across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 3954921961921039698L;

    private String formDataId;
    private String key;
    private String value;
    private String property;

    /**
     * All four parameters are Strings in the order id, key, value, property, so swapping two of
     * them still compiles and silently stores the wrong field.
     */
    public FormDataVo(String formDataId, String key, String value, String property) {
        this.formDataId = formDataId;
        this.key = key;
        this.value = value;
        this.property = property;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public String getKey() {
        return key;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormDataVo() {
    }

}
