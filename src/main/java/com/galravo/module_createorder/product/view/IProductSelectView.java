/*
 * The view contract for the product picker; the implementation receives the product the user chose
 * through onProductClick.
 */
package com.galravo.module_createorder.product.view;

import com.galravo.base.mvp.IBaseView;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;

/**
 * 产品选择页
 */
public interface IProductSelectView extends IBaseView {

    void onProductClick(InsuranceProduct product);
}
