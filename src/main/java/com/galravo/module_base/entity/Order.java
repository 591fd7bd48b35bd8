/*
 * Carries one order's fields, mostly integer codes, and converts the order to and from a flat JSON
 * string. json2Order reads every field with org.json's opt getters, so missing keys fall back to
 * defaults instead of failing. order2Json writes the fields back under the same key constants.
 * Several boolean checks compare a stored code with a fixed value, such as area 2, order type 3 or
 * sign way 3. The video list and the checked flag live only in memory and never appear in the
 * JSON.
 */
package com.galravo.module_base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单实体
 */
public class Order implements Serializable {

    /**
     * Keys used by both converters. A key must be the same in json2Order and order2Json, or a
     * value written by one is not read back by the other.
     */
    public static final String ORDER_ID_STR = "orderId";
    public static final String SELF_NO_STR = "selfNo";
    public static final String CUSTOMER_NAME_STR = "customerName";
    public static final String PRODUCT_NAME_STR = "productName";
    public static final String CREATE_TIME_STR = "createTime";
    public static final String ORDER_RECORD_ID_STR = "orderRecordId";
    public static final String SIGH_WAY_STR = "signWay";
    /**
     * The signPlace field travels under the avallSignPlace key, not under a key named signPlace.
     */
    public static final String SIGH_PLACE_STR = "avallSignPlace";
    public static final String AREA_STR = "area";
    public static final String RANGE_STR = "range";
    public static final String POLICY_NO_STR = "policyNo";
    public static final String ORDER_NO_TYPE_STR = "orderNoType";
    public static final String ORDER_TYPE_STR = "orderType";
    public static final String BUSINESS_TYPE_STR = "businessType";
    private static final String CONFIRM_REPLACE_ORDER_STR = "confirmReplaceOrder";
    private static final String COMBINED_SALES_STR = "combinedSales";
    private static final String EXIST_STR = "exist";
    /**
     * The second agent's name travels under the agentName2 key.
     */
    private static final String SECOND_STAFF_NAME_STR = "agentName2";
    /**
     * POSITIONING_STR and POSITION_STR hold the same key text, so json2Order fills both
     * openAddressWatermark and isNeed2Locate from one positioning value.
     */
    public static final String POSITIONING_STR = "positioning";
    public static final String POSITION_STR = "positioning";
    public static final String SHARE_FLAG_STR = "shareFlag";
    public static final String IS_ORDER_AVAILABLE_STR = "isOrderAvailable";
    public static final String ORG_HESITATE_STATUS_STR = "orgHesitateStatus";
    public static final String VERSION_CODE = "versionCode";
    public static final String SYSTEM_SOURCE = "systemSource";
    public static final String ORDER_SOURCE = "orderSource";
    public static final String SUPPORT_REMOTE_STR = "supportRemote";
    public static final String QUOTA_TYPE = "quotaType";
    public static final String SYSTEM_TYPE_STR = "systemType";
    public static final String APPLICATION_REMOTE_STR = "applicantRemoteFlag";
    /**
     * The manyInsuresFlag key feeds isSingleInsuredPerson, and the samePerson key feeds
     * isSamePerson.
     */
    public static final String MANY_INSURES_STR = "manyInsuresFlag";
    public static final String SAME_PERSON_STR = "samePerson";
    public static final String SAME_PERSON_FOR_INSURED = "samePersonForInsured";
    public static final String SAME_PERSON_FOR_APPNT = "samePersonForAppnt";
    public static final String SAME_CAMERA_COUNT = "sameCameraCount";

    private String orderId;//订单号
    private String customerName;//客户姓名
    private String selfNo;
    private String productName;//产品名字
    private String createTime;//订单创建的时间
    private String orderSource;//订单来源
    private String agentName2;//第二业务员名称
    private String policyNo;//保单号
    private String systemSource;//系统来源
    private String quotaType;//订单额度类型
    private String versionCode;//版本号
    private String signPlace;//签约地点
    private String range;//签约范围
    /**
     * Selection state kept only in memory. Neither converter reads or writes it, and its setter
     * returns void rather than this.
     */
    private boolean checked;//是否选中
    private boolean supportRemote;//是否支持远程
    private boolean confirmReplaceOrder;//是否确认替换订单
    /**
     * Holds the raw manyInsuresFlag code. Its getter returns the int, not a boolean.
     */
    private int isSingleInsuredPerson;//多被保险人标识
    /**
     * isSamePerson compares this with 1, and order2Json writes it back as 1 or 0. Any other stored
     * code, for example 5, goes out as 0.
     */
    private int isSamePerson;//是否同一人：1-是
    private boolean isOrderAvailable;//订单是否可用
    private int combinedSales;//组合销售标识
    /**
     * isCheckAddress is true for every value except 2, including the 0 that a missing key gives.
     */
    private int area;//签约区域，2-不校验地址
    private int openAddressWatermark;//是否开启地址水印
    private int orderNoType;//订单号类型：2-纸质单
    private int orderType;//订单类型：3-保全单
    /**
     * json2Order defaults this to 1 when the key is missing, so isOrgHesitateOpen reports open
     * unless the JSON sends another value.
     */
    private int orgHesitateStatus;//机构犹豫期开关：1-开
    private int businessType;//业务类型：1-电子投保
    private int signWay;//签约方式：3-远程
    private int exist;//是否存在这笔单据
    private int samePersonForAppnt;
    private int samePersonForInsured;
    private int sameCameraCount;
    /**
     * A missing key gives 0, and isNeed2Locate treats 0 as needing a location because only 2 turns
     * it off. order2Json writes this back collapsed to 1 or 2.
     */
    private int isNeed2Locate;//是否需要定位：2-不需要
    private int isApplicantRemoteSupported;//投保人是否支持远程
    /**
     * Read with optLong, so ids outside the int range are kept; a missing key gives 0.
     */
    private long orderRecordId;//订单记录id
    private int systemType;//系统类型
    /**
     * Starts as an empty list, so getVideoList returns a list rather than null until setVideoList
     * replaces it.
     */
    private List<Video> videoList = new ArrayList<>();//视频列表
    private String shareFlag;//分享标识


    /**
     * json -> Object
     */
    public static Order json2Order(String jsonStr) {
        // Returns null when the text cannot be parsed as a JSON object. Otherwise a missing key
        // yields an empty string, 0 or false, except orgHesitateStatus, which defaults to 1.
        // versionCode is never read here, so an order passed through order2Json and back has a
        // null versionCode.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each setter returns this and sets only its own field, so the whole order is built in
            // one chained expression whose call order does not change the result.
            return new Order()
                    .setCustomerName(jsonObject.optString(CUSTOMER_NAME_STR))
                    .setProductName(jsonObject.optString(PRODUCT_NAME_STR))
                    .setOrderId(jsonObject.optString(ORDER_ID_STR))
                    .setCreateTime(jsonObject.optString(CREATE_TIME_STR))
                    .setOrderRecordId(jsonObject.optLong(ORDER_RECORD_ID_STR))
                    .setOrderNoType(jsonObject.optInt(ORDER_NO_TYPE_STR))
                    .setSupportRemote(jsonObject.optBoolean(SUPPORT_REMOTE_STR, false))
                    .setOrgHesitateStatus(jsonObject.optInt(ORG_HESITATE_STATUS_STR, 1))
                    .setSignWay(jsonObject.optInt(SIGH_WAY_STR))
                    .setSignPlace(jsonObject.optString(SIGH_PLACE_STR))
                    .setOrderType(jsonObject.optInt(ORDER_TYPE_STR))
                    .setBusinessType(jsonObject.optInt(BUSINESS_TYPE_STR))
                    .setSelfNo(jsonObject.optString(SELF_NO_STR))
                    .setOpenAddressWatermark(jsonObject.optInt(POSITIONING_STR))
                    .setIsNeed2Locate(jsonObject.optInt(POSITIONING_STR))
                    .setRange(jsonObject.optString(RANGE_STR))
                    .setArea(jsonObject.optInt(AREA_STR))
                    .setShareFlag(jsonObject.optString(SHARE_FLAG_STR))
                    .setCombinedSales(jsonObject.optInt(COMBINED_SALES_STR))
                    .setExist(jsonObject.optInt(EXIST_STR))
                    .setConfirmReplaceOrder(jsonObject.optBoolean(CONFIRM_REPLACE_ORDER_STR))
                    .setAgentName2(jsonObject.optString(SECOND_STAFF_NAME_STR))
                    .setPolicyNo(jsonObject.optString(POLICY_NO_STR))
                    .setSystemSource(jsonObject.optString(SYSTEM_SOURCE))
                    .setOrderSource(jsonObject.optString(ORDER_SOURCE))
                    .setQuotaType(jsonObject.optString(QUOTA_TYPE))
                    .setSystemType(jsonObject.optInt(SYSTEM_TYPE_STR))
                    .setApplicantRemoteSupported(jsonObject.optInt(APPLICATION_REMOTE_STR))
                    .setSingleInsuredPerson(jsonObject.optInt(MANY_INSURES_STR))
                    .setSamePerson(jsonObject.optInt(SAME_PERSON_STR))
                    .setSamePersonForAppnt(jsonObject.optInt(SAME_PERSON_FOR_APPNT))
                    .setSamePersonForInsured(jsonObject.optInt(SAME_PERSON_FOR_INSURED))

                    .setSameCameraCount(jsonObject.optInt(SAME_CAMERA_COUNT))
                    .setOrderAvailable(jsonObject.optBoolean(IS_ORDER_AVAILABLE_STR));

        } catch (JSONException ignored) {
            //ignored
        }
        return null;
    }

    /**
     * Object -> json
     */
    public static String order2Json(Order order) {
        // Builds one JSON object and returns its text, or null if a put throws JSONException.
        // versionCode is included, but checked and videoList are not.
        try {
            // Most flags go out as JSON booleans or raw ints, but need2Locate is written as 1 or 2
            // and samePerson as 1 or 0. Any stored code other than 2, or other than 1,
            // respectively collapses into the other value.
            return new JSONObject()
                    .put(CUSTOMER_NAME_STR, order.getCustomerName())
                    .put(PRODUCT_NAME_STR, order.getProductName())
                    .put(ORDER_ID_STR, order.getOrderId())
                    .put(CREATE_TIME_STR, order.getCreateTime())
                    .put(ORDER_RECORD_ID_STR, order.getOrderRecordId())
                    .put(ORDER_NO_TYPE_STR, order.getOrderNoType())
                    .put(SUPPORT_REMOTE_STR, order.isSupportRemote())
                    .put(ORG_HESITATE_STATUS_STR, order.getOrgHesitateStatus())
                    .put(SIGH_WAY_STR, order.getSignWay())
                    .put(SIGH_PLACE_STR, order.getSignPlace())
                    .put(ORDER_TYPE_STR, order.getOrderType())
                    .put(BUSINESS_TYPE_STR, order.getBusinessType())
                    .put(SELF_NO_STR, order.getSelfNo())
                    .put(POSITIONING_STR, order.getOpenAddressWatermark())
                    .put(POSITION_STR, order.isNeed2Locate() ? 1 : 2)
                    .put(RANGE_STR, order.getRange())
                    .put(AREA_STR, order.getArea())
                    .put(SHARE_FLAG_STR, order.getShareFlag())
                    .put(COMBINED_SALES_STR, order.getCombinedSales())
                    .put(SECOND_STAFF_NAME_STR, order.getAgentName2())
                    .put(EXIST_STR, order.getExist())
                    .put(CONFIRM_REPLACE_ORDER_STR, order.isConfirmReplaceOrder())
                    .put(VERSION_CODE, order.getVersionCode())
                    .put(POLICY_NO_STR, order.getPolicyNo())
                    .put(SYSTEM_SOURCE, order.getSystemSource())
                    .put(ORDER_SOURCE, order.getOrderSource())
                    .put(QUOTA_TYPE, order.getQuotaType())
                    .put(SYSTEM_TYPE_STR, order.getSystemType())
                    .put(APPLICATION_REMOTE_STR, order.isApplicantRemoteSupported())
                    .put(MANY_INSURES_STR, order.isSingleInsuredPerson())
                    .put(SAME_PERSON_STR, order.isSamePerson() ? 1 : 0)
                    .put(IS_ORDER_AVAILABLE_STR, order.isOrderAvailable())
                    .put(SAME_PERSON_FOR_APPNT, order.isSamePersonForAppnt())
                    .put(SAME_PERSON_FOR_INSURED, order.isSamePersonForInsured())
                    .put(SAME_CAMERA_COUNT, order.getSameCameraCount())
                    .toString();

        } catch (JSONException ignored) {
            //ignored
        }
        return null;
    }

    public String getAgentName2() {
        return agentName2;
    }

    public int getArea() {
        return area;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getCombinedSales() {
        return combinedSales;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getExist() {
        return exist;
    }

    /**
     * 获得最近录制视频
     */
    public Video getLatestVideo() {
        // Sorts the order's own list in place by descending video index, then returns the first
        // entry. An empty list makes get(0) throw IndexOutOfBoundsException. Example: indexes 1,
        // 4, 2 become 4, 2, 1, and the video with index 4 is returned.
        List<Video> videoList = getVideoList();
        Collections.sort(videoList, (o1, o2) -> (int) (o2.getVideoIndex() - o1.getVideoIndex()));
        return videoList.get(0);
    }

    public int getOpenAddressWatermark() {
        return openAddressWatermark;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderNoType() {
        return orderNoType;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getOrgHesitateStatus() {
        return orgHesitateStatus;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuotaType() {
        return quotaType;
    }

    public String getRange() {
        return range;
    }

    public int getSameCameraCount() {
        return sameCameraCount;
    }

    public String getSelfNo() {
        return selfNo;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public String getSignPlace() {
        return signPlace;
    }

    public int getSignWay() {
        return signWay;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public int getSystemType() {
        return systemType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public List<Video> getVideoList() {
        // Returns the stored list itself, not a copy, and getLatestVideo reorders this same list.
        return videoList;
    }

    /**
     * Despite the is prefix this returns the raw int code, and order2Json writes it unchanged.
     */
    public int isApplicantRemoteSupported() {
        return isApplicantRemoteSupported;
    }

    public boolean isCheckAddress() {
        return area != 2;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isConfirmReplaceOrder() {
        return confirmReplaceOrder;
    }

    public boolean isEApp() {
        return businessType == 1;
    }

    public boolean isNeed2Locate() {
        return isNeed2Locate != 2;
    }

    public boolean isOrderAvailable() {
        return isOrderAvailable;
    }

    /**
     * 是否为保全单
     */
    public boolean isOrderOfBaoQuan() {
        return orderType == 3;
    }

    public boolean isOrgHesitateOpen() {
        return 1 == orgHesitateStatus;
    }

    /**
     * 是否是纸质单
     */
    public boolean isPaperOrder() {
        // A missing orderNoType key gives 0, so such an order never counts as paper.
        return orderNoType == 2;
    }

    public boolean isRemoteOrder() {
        // Only sign way 3 counts as remote. This is separate from supportRemote, which is its own
        // boolean read from the JSON.
        return signWay == 3;
    }

    public boolean isSamePerson() {
        return isSamePerson == 1;
    }

    /**
     * Returns the raw int code despite the is prefix, and order2Json writes it unchanged.
     */
    public int isSamePersonForAppnt() {
        return samePersonForAppnt;
    }

    public int isSamePersonForInsured() {
        return samePersonForInsured;
    }

    /**
     * Returns the raw manyInsuresFlag code despite the name, and order2Json writes it back under
     * that key unchanged.
     */
    public int isSingleInsuredPerson() {
        return isSingleInsuredPerson;
    }

    public boolean isSupportRemote() {
        return supportRemote;
    }

    public Order setAgentName2(String agentName2) {
        this.agentName2 = agentName2;
        return this;
    }

    public Order setApplicantRemoteSupported(int applicantRemoteSupported) {
        isApplicantRemoteSupported = applicantRemoteSupported;
        return this;
    }

    public Order setArea(int area) {
        this.area = area;
        return this;
    }

    public Order setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }

    /**
     * Unlike every other setter here, this returns nothing, so it cannot join the chained style
     * that json2Order uses.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Order setCombinedSales(int combinedSales) {
        this.combinedSales = combinedSales;
        return this;
    }

    public Order setConfirmReplaceOrder(boolean confirmReplaceOrder) {
        this.confirmReplaceOrder = confirmReplaceOrder;
        return this;
    }

    public Order setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public Order setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public Order setExist(int exist) {
        this.exist = exist;
        return this;
    }

    public Order setIsNeed2Locate(int need2Locate) {
        // Stores the raw code; isNeed2Locate checks only whether it equals 2.
        isNeed2Locate = need2Locate;
        return this;
    }

    public Order setOpenAddressWatermark(int openAddressWatermark) {
        this.openAddressWatermark = openAddressWatermark;
        return this;
    }

    public Order setOrderAvailable(boolean orderAvailable) {
        isOrderAvailable = orderAvailable;
        return this;
    }

    public Order setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Order setOrderNoType(int orderNoType) {
        this.orderNoType = orderNoType;
        return this;
    }

    public Order setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public Order setOrderSource(String orderSource) {
        this.orderSource = orderSource;
        return this;
    }

    public Order setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public Order setOrgHesitateStatus(int orgHesitateStatus) {
        this.orgHesitateStatus = orgHesitateStatus;
        return this;
    }

    public Order setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
        return this;
    }

    public Order setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Order setQuotaType(String quotaType) {
        this.quotaType = quotaType;
        return this;
    }

    public Order setRange(String range) {
        this.range = range;
        return this;
    }

    public Order setSameCameraCount(int sameCameraCount) {
        this.sameCameraCount = sameCameraCount;
        return this;
    }

    public Order setSamePerson(int samePerson) {
        isSamePerson = samePerson;
        return this;
    }

    public Order setSamePersonForAppnt(int samePersonForAppnt) {
        this.samePersonForAppnt = samePersonForAppnt;
        return this;
    }

    public Order setSamePersonForInsured(int samePersonForInsured) {
        this.samePersonForInsured = samePersonForInsured;
        return this;
    }

    public Order setSelfNo(String selfNo) {
        this.selfNo = selfNo;
        return this;
    }

    public Order setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
        return this;
    }

    public Order setSignPlace(String signPlace) {
        this.signPlace = signPlace;
        return this;
    }

    public Order setSignWay(int signWay) {
        this.signWay = signWay;
        return this;
    }

    public Order setSingleInsuredPerson(int singleInsuredPerson) {
        isSingleInsuredPerson = singleInsuredPerson;
        return this;
    }

    public Order setSupportRemote(boolean supportRemote) {
        this.supportRemote = supportRemote;
        return this;
    }

    public Order setSystemSource(String systemSource) {
        this.systemSource = systemSource;
        return this;
    }

    public Order setSystemType(int systemType) {
        this.systemType = systemType;
        return this;
    }

    public Order setVersionCode(String versionCode) {
        // This setter is the only way the field gets a value, since json2Order never fills it
        // while order2Json writes it out.
        this.versionCode = versionCode;
        return this;
    }

    public Order setVideoList(List<Video> videoList) {
        // Replaces the list reference without copying entries. Later changes by the caller show
        // through getVideoList, and getLatestVideo sorts the caller's list.
        this.videoList = videoList;
        return this;
    }
}
