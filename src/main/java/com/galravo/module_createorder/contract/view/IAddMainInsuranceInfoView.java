/*
 * Callbacks the main insurance entry screen provides: closing, showing and labelling the add-rider
 * button, and reporting that rendering is done.
 */
package com.galravo.module_createorder.contract.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 主险信息录入
 */
public interface IAddMainInsuranceInfoView extends IBaseView {
    void finishActivity();

    /**
     * 添加附加险按钮的显示与文字（文字为空时不变）
     */
    void refreshAddInsuredInfo(int visibility, String text);

    /**
     * 表单渲染完成
     */
    void renderComplete();
}
