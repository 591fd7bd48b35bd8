package com.galravo.module_createorder.contract.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 主险信息列表
 */
public interface IMainInsuranceInfoView extends IBaseView {
}
