/*
 * A request model with setters only; it reaches the server as JSON. QrCodeScanActivity fills an
 * inner instance with the text, source and scan time, and an outer one with the source and the
 * inner JSON.
 */
package com.galravo.module_createorder.qrcode.entity;

/**
 * 扫码/输入出单的请求参数（order/or/code）；外层的 data 为内层同类对象的JSON
 */
public class QrOrderInfoRequestBean {
    private String systemSource;
    private String data;
    private String agentNo;
    private String scanTime;
    private String orderSource;

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}
