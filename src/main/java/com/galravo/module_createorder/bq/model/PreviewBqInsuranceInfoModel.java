package com.galravo.module_createorder.bq.model;

import com.galravo.base.mvp.IBaseModel;

/**
 * 纸质保全投保信息预览（创建任务经 BQHelper 请求 order/addQuota）
 */
public class PreviewBqInsuranceInfoModel implements IBaseModel {
}
