/*
 * Adds to IBaseView one call for closing the screen.
 */
package com.galravo.module_createorder.bq.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 纸质保全投保信息预览
 */
public interface IPreviewBqInsuranceInfoView extends IBaseView {
    void finishActivity();
}
