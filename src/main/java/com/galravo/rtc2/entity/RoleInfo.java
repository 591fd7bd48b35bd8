/*
 * Describes one room participant's role: a type code with a label lookup, a display name, an
 * address, a location-watermark level, whether locating is needed, and a situation string listing
 * the roles the user covers. Setters chain, and the address and situation getters never return
 * null.
 */
package com.galravo.rtc2.entity;

/**
 * 房间内用户的角色信息
 */
public class RoleInfo {
    private int roleType;               // 1 销售人员 2 投保人 3 被保人 4 监护人
    private String roleName;
    private String address;
    private int locationWatermark;      // 1 详细地址 3 省市 4 省
    private boolean need2Locate;
    private String situation;           // 该用户承担的角色，如 "1,2"

    public int getRoleType() {
        return roleType;
    }

    public RoleInfo setRoleType(int roleType) {
        this.roleType = roleType;
        return this;
    }

    /**
     * Codes 1 to 4 map to fixed labels. 0 (never set) or any other value, e.g. 5, returns "未知角色".
     */
    public String getRoleTypeName() {
        switch (roleType) {
            case 1:
                return "销售人员";
            case 2:
                return "投保人";
            case 3:
                return "被保人";
            case 4:
                return "监护人";
            default:
                return "未知角色";
        }
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    /**
     * Null becomes "", so callers can concatenate or test the length without a null check;
     * setAddress still stores null as given.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public RoleInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public int getLocationWatermark() {
        return locationWatermark;
    }

    public RoleInfo setLocationWatermark(int locationWatermark) {
        this.locationWatermark = locationWatermark;
        return this;
    }

    public boolean isNeed2Locate() {
        return need2Locate;
    }

    public RoleInfo setNeed2Locate(boolean need2Locate) {
        this.need2Locate = need2Locate;
        return this;
    }

    public String getSituation() {
        // An unset situation reads as "". If callers split it on commas, "" gives one empty
        // element, not an empty array, while "1,2" gives "1" and "2".
        return situation == null ? "" : situation;
    }

    public RoleInfo setSituation(String situation) {
        this.situation = situation;
        return this;
    }
}
