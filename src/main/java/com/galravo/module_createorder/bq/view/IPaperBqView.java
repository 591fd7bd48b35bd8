/*
 * Adds to IBaseView calls for closing the screen and for reporting that the form has rendered.
 */
package com.galravo.module_createorder.bq.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 纸质保全基本信息录入
 */
public interface IPaperBqView extends IBaseView {
    void finishActivity();

    /**
     * 表单渲染完成
     */
    void renderComplete();
}
