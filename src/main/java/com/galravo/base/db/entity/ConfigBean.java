/*
 * Holds a scense string together with a map of GlobalConfigBean entries, set either all at once by
 * the two-argument constructor or step by step through the no-argument constructor and setters.
 */
package com.galravo.base.db.entity;

import java.util.Map;

public class ConfigBean {

    private String scense;
    /**
     * The map is kept by reference, so changes the caller makes to it later show up here.
     */
    private Map<String, GlobalConfigBean> configs;

    public ConfigBean(String scense, Map<String, GlobalConfigBean> configs) {
        this.scense = scense;
        this.configs = configs;
    }

    public Map<String, GlobalConfigBean> getConfigs() {
        return configs;
    }

    public String getScense() {
        return scense;
    }

    public void setConfigs(Map<String, GlobalConfigBean> configs) {
        this.configs = configs;
    }

    public void setScense(String scense) {
        this.scense = scense;
    }

    public ConfigBean() {
    }
}
