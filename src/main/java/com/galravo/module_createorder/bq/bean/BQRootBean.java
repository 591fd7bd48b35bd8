/*
 * Top-level detail record that Gson fills from the result field of the quota detail response,
 * carrying source markers, a task id and the ordered list of sections.
 */
package com.galravo.module_createorder.bq.bean;

import java.io.Serializable;
import java.util.List;

public class BQRootBean implements Serializable {


    private String systemSource;
    private int orderSource;
    private String taskId;
    /**
     * Left null if the JSON has no orderDetails field, so callers should check before iterating.
     */
    private List<BQBaseInformationBean> orderDetails;

    public List<BQBaseInformationBean> getOrderDetails() {
        return orderDetails;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setOrderDetails(List<BQBaseInformationBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
