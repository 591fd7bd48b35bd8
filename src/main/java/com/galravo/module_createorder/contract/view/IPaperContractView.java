/*
 * Callbacks the paper-entry presenter uses to close the screen and report that form rendering is
 * done.
 */
package com.galravo.module_createorder.contract.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 纸质录入：投被保人信息
 */
public interface IPaperContractView extends IBaseView {
    void finishActivity();

    /**
     * 表单渲染完成
     */
    void renderComplete();
}
