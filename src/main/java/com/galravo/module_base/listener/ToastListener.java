/*
 * Both defaults pass the listener itself to ToastActions, so overriding either one drops that
 * call.
 */
package com.galravo.module_base.listener;

import base.download.ToastActions;

/**
 * 识别结果Toast的显示与消失回调
 */
public interface ToastListener {
    default void onShow() {
        ToastActions.showToast(this);
    }

    default void onCancel() {
        ToastActions.hideToast(this);
    }
}
