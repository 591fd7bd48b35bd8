/*
 * Holds one configuration record as twelve plain fields: ID, timestamps, name, key, value, flags,
 * business type and link fields. Unlike the form classes it does not implement Serializable. The
 * twelve-argument constructor or the setters fill it, and nothing here checks, parses or links any
 * value; ConfigBean collects these records in a map.
 */
package com.galravo.base.db.entity;

public class GlobalConfigBean {
    private int configId;//主键
    /**
     * createTime and updateTime are kept as raw strings, so nothing here parses, compares or
     * orders them.
     */
    private String createTime;//创建时间
    private String updateTime;//更新时间
    private String extraInfo;//扩展信息
    private String configName;//配置名称
    private String configKey;//配置键名
    private String configValue;//配置值
    /**
     * delete and switchFlag are plain ints with no range check, so any value, including ones other
     * than 0 or 1, is stored as given.
     */
    private int delete;//是否删除
    private int switchFlag;//功能开关
    private String businessType;//业务类型
    /**
     * linkConfigId is meant to hold another record's configId, but nothing here looks it up or
     * checks it exists. It reads 0 when never set.
     */
    private int linkConfigId;//关联配置项ID
    private int linkType;//关联动作

    /**
     * The twelve parameters follow field order. Neighbouring Strings (the timestamps, name, key
     * and value) and neighbouring ints (delete, switchFlag, then linkConfigId and linkType) share
     * types, so a misordered call compiles and silently stores values in the wrong fields.
     */
    public GlobalConfigBean(int configId, String createTime, String updateTime, String extraInfo, String configName, String configKey, String configValue, int delete, int switchFlag, String businessType, int linkConfigId, int linkType) {
        this.configId = configId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.extraInfo = extraInfo;
        this.configName = configName;
        this.configKey = configKey;
        this.configValue = configValue;
        this.delete = delete;
        this.switchFlag = switchFlag;
        this.businessType = businessType;
        this.linkConfigId = linkConfigId;
        this.linkType = linkType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getConfigId() {
        return configId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelete() {
        return delete;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getLinkConfigId() {
        return linkConfigId;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getSwitchFlag() {
        return switchFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLinkConfigId(int linkConfigId) {
        this.linkConfigId = linkConfigId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every String null and every int 0 until the setters are called.
     */
    public GlobalConfigBean() {
    }
}
