package com.galravo.module_createorder.product.model;

import com.galravo.base.mvp.IBaseModel;

/**
 * 产品选择页 Model（类型由 ProductHelper 获取）
 */
public class ProductSelectModel implements IBaseModel {
}
