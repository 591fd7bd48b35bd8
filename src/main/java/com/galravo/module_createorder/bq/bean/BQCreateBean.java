/*
 * Plain mutable holder with no logic. Until set, code is 0 and msg and order are null, so a reply
 * without an order leaves getOrder returning null.
 */
package com.galravo.module_createorder.bq.bean;

import com.galravo.module_base.entity.Order;

/**
 * order/addQuota 的返回：服务端 code、msg 及新建（或已存在）的订单
 */
public class BQCreateBean {
    private int code;
    private String msg;
    private Order order;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
