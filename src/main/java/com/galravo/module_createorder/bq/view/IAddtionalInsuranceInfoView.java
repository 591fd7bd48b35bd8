/*
 * Adds to IBaseView one call that the presenter uses to close the screen.
 */
package com.galravo.module_createorder.bq.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 纸质保全附加险信息录入
 */
public interface IAddtionalInsuranceInfoView extends IBaseView {
    void finishActivity();
}
