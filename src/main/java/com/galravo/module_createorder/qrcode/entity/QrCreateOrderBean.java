/*
 * The order returned by the QR create request. Only exist and confirmReplaceOrder have getters.
 * QrCreateOrderActivity reads the other fields by turning the whole bean back into JSON.
 */
package com.galravo.module_createorder.qrcode.entity;

/**
 * 出单返回的订单；字段名与 Order.json2Order 读取的JSON键一致，序列化后即可转为 Order
 */
public class QrCreateOrderBean {
    private long orderRecordId;
    private String orderId;
    private String policyNo;
    private String customerName;
    private String productName;
    private String createTime;
    private String systemSource;
    private String orderSource;
    private int orderNoType;
    private int orderType;
    private int businessType;
    private int signWay;
    private int systemType;
    private int sameCameraCount;
    /**
     * 1：任务已存在
     */
    private int exist;
    /**
     * When true and exist is 1, the user is asked before covering; when false, the existing task
     * is withdrawn without asking.
     */
    private boolean confirmReplaceOrder;

    public int getExist() {
        return exist;
    }

    public boolean isConfirmReplaceOrder() {
        return confirmReplaceOrder;
    }
}
