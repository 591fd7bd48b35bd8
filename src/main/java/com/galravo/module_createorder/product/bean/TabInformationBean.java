/*
 * Models the product/types response; because result is a TreeMap, product type codes iterate in
 * ascending order.
 */
package com.galravo.module_createorder.product.bean;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * product/types 的完整响应：result 为 产品类型 -> 类型名称
 */
public class TabInformationBean implements Serializable {
    private int code;
    private String msg;
    private TreeMap<Integer, String> result = new TreeMap<>();

    public TreeMap<Integer, String> getResult() {
        return result;
    }
}
