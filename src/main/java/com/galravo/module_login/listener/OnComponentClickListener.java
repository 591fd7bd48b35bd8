/*
 * Callback interface for form components. Every method has a default that forwards to a static
 * dispatch method on ComponentClickActions, passing the listener itself plus any arguments.
 * Implementers override only the callbacks they handle, and the rest fall through to the
 * dispatcher.
 */
package com.galravo.module_login.listener;

import com.galravo.module_createorder.widget.InsuredInfoChildLayout;
import com.galravo.module_createorder.widget.InsuredInfoLayout;
import com.galravo.module_createorder.widget.MainInsuredInfoLayout;

import createorder.callback.ComponentClickActions;

/**
 * 表单组件的点击回调
 */
public interface OnComponentClickListener {
    default void componentClick() {
        ComponentClickActions.dispatchClick(this);
    }

    default void smsCodeClick() {
        // Forwards to dispatchRefreshClick.
        ComponentClickActions.dispatchRefreshClick(this);
    }

    default void refreshUI() {
        ComponentClickActions.dispatchDefaultClick(this);
    }

    default void copyFromApplicant(String title) {
        ComponentClickActions.dispatchClickNamed(this, title);
    }

    default void refreshLinkUI(String id) {
        ComponentClickActions.dispatchClickWithText(this, id);
    }

    /**
     * 选择类组件被点击
     */
    default void pickerClick(InsuredInfoChildLayout childLayout) {
        ComponentClickActions.dispatchChildClick(this, childLayout);
    }

    /**
     * 删除主险下的一份附加险
     */
    default void delAddtionInsuranceInfo(MainInsuredInfoLayout parent, InsuredInfoChildLayout child) {
        ComponentClickActions.dispatchMainInsuredClick(this, parent, child);
    }

    /**
     * 删除一份被保人信息
     */
    default void delInsuranceInfo(InsuredInfoLayout parent, InsuredInfoChildLayout child) {
        ComponentClickActions.dispatchInsuredClick(this, parent, child);
    }
}
