/*
 * Immutable name and code pair. AddMainInsuranceInfoPresenter.refreshProductInfo copies both onto
 * the tapped row's form item and shows the name.
 */
package com.galravo.module_createorder.contract.entity;

import java.io.Serializable;

/**
 * 选择的产品（事件 2005 带回）
 */
public class ProductInfo implements Serializable {
    private String productName;
    private String productCode;

    public ProductInfo(String productName, String productCode) {
        this.productName = productName;
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }
}
