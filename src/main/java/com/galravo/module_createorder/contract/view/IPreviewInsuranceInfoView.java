/*
 * Callbacks for the preview screen to close itself and report that its content has been rendered.
 */
package com.galravo.module_createorder.contract.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 投保信息预览页
 */
public interface IPreviewInsuranceInfoView extends IBaseView {

    void finishActivity();

    /**
     * 预览内容已渲染
     */
    void renderComplete();
}
