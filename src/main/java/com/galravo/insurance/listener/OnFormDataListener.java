/*
 * Form-config callbacks whose methods all default to no-ops, so implementers override only the
 * outcomes they handle.
 */
package com.galravo.insurance.listener;

import com.galravo.base.db.entity.FormBean;

/**
 * 表单配置回调
 */
public interface OnFormDataListener {
    default void onSuccess(FormBean formBean, String md5) {
    }

    default void onFailure() {
    }

    default void otherAction() {
    }
}
