package com.galravo.module_createorder.bq.model;

import com.galravo.base.mvp.IBaseModel;

/**
 * 纸质保全附加险信息录入（表单由 FormDataHelper 获取，无其他请求）
 */
public class AddtionalInsuranceInfoModel implements IBaseModel {
}
