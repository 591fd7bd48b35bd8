/*
 * Both defaults forward this listener to LicenseManageActions, so implementers override only the
 * outcomes they handle; forceLogout passes through unchanged.
 */
package com.galravo.module_syrevex.listener;

import com.galravo.module_syrevex.entity.CardManageStatus;

import syrevex.license.LicenseManageActions;

/**
 * 机构证件管理状态回调
 */
public interface OnLicenseManageListener {
    default void onSuccess(CardManageStatus status) {
        LicenseManageActions.notifyCardManageStatus(this, status);
    }

    default void onFailure(int code, String message, boolean forceLogout) {
        LicenseManageActions.notifyLicenseManageResult(this, code, message, forceLogout);
    }
}
