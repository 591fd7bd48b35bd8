package com.galravo.module_syrevex.entity;

/**
 * 机构证件管理状态：saler_idcard_management 为 "0" 不校验，"1" 身份证，"2" 执业证，"3" 身份证和执业证
 */
public class CardManageStatus {
    private String saler_idcard_management;

    public String getSaler_idcard_management() {
        return saler_idcard_management;
    }
}
