/*
 * Serializable holder for one selectable product: its name, code, numeric type and type display
 * name. Being Serializable, it can be put into an Intent or Bundle as a whole. The existing note
 * on productType gives the meaning of 0.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.entity;

import java.io.Serializable;

/**
 * 可选产品
 */
public class InsuranceProduct implements Serializable {
    private String productName;
    private String productCode;
    //产品类型，对应 product/types 的键；0 表示未分类
    private int productType;
    private String productTypeName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }
}
