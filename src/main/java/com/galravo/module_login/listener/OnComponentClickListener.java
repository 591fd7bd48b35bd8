package com.galravo.module_login.listener;

/**
 * 表单组件的点击回调
 */
public interface OnComponentClickListener {
    default void componentClick() {
    }

    default void smsCodeClick() {
    }

    default void refreshUI() {
    }

    default void copyFromApplicant(String title) {
    }

    default void refreshLinkUI(String id) {
    }
}
