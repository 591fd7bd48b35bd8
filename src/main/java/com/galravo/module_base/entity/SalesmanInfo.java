/*
 * Holds a salesman's profile and rebuilds it from a JSON string through GsonUtils in toObject.
 * Chained setters, each returning this, fill a profile in one expression, and only the name has a
 * getter here.
 */
package com.galravo.module_base.entity;

import android.text.TextUtils;

import com.galravo.base.util.GsonUtils;

/**
 * 业务员信息，以 json 存于 SharedPreferences
 */
public class SalesmanInfo {
    private String name;
    private String usr;
    private String channel;
    private String organization;
    private String idType;
    private int reset;
    private String idNum;
    private String subBranchName;
    private String licensed;
    private String marketingChannel;

    /**
     * 空串或无法解析时返回空对象
     */
    public static SalesmanInfo toObject(String json) {
        // info stays null unless Gson both succeeds and returns an object, so the single fallback
        // at the end covers the empty-string, exception and null-result cases alike.
        SalesmanInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only RuntimeException is caught, so any other Throwable from parsing still
                // propagates to the caller.
                info = GsonUtils.getInstance().fromJson(json, SalesmanInfo.class);
            } catch (RuntimeException ignored) {
                // 格式错误按未登录处理
            }
        }
        // The caller therefore never receives null: on failure it gets a fresh object whose string
        // fields are all null and whose reset is 0, and can test a field such as name instead of
        // null-checking the result.
        return info == null ? new SalesmanInfo() : info;
    }

    public String getName() {
        return name;
    }

    public SalesmanInfo setName(String name) {
        this.name = name;
        return this;
    }

    public SalesmanInfo setUsr(String usr) {
        this.usr = usr;
        return this;
    }

    public SalesmanInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SalesmanInfo setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public SalesmanInfo setIdType(String idType) {
        this.idType = idType;
        return this;
    }

    public SalesmanInfo setReset(int reset) {
        this.reset = reset;
        return this;
    }

    public SalesmanInfo setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public SalesmanInfo setSubBranchName(String subBranchName) {
        this.subBranchName = subBranchName;
        return this;
    }

    public SalesmanInfo setLicensed(String licensed) {
        this.licensed = licensed;
        return this;
    }

    public SalesmanInfo setMarketingChannel(String marketingChannel) {
        this.marketingChannel = marketingChannel;
        return this;
    }
}
