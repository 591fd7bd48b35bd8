package com.galravo.module_createorder.product.service;

import com.galravo.module_createorder.product.bean.TabInformationBean;

/**
 * 产品接口
 */
public interface ProductService {

    /**
     * 产品类型（选择页的标签）
     */
    TabInformationBean getProductList();
}
