/*
 * Upload-status callback with start, success and failure hooks; the default toCreateOrder and
 * finishActivity pass this listener to LicenseStatusActions as valid and invalid notifications.
 */
package com.galravo.module_syrevex.listener;

import syrevex.license.LicenseStatusActions;

/**
 * 证件上传状态回调：onSuccess 收到 certFlag
 */
public interface ILicenseStatusListener {
    void onStart();

    void onSuccess(int certFlag);

    void onFailure(long errorCode, String message);

    default void toCreateOrder() {
        LicenseStatusActions.notifyLicenseValid(this);
    }

    default void finishActivity() {
        LicenseStatusActions.notifyLicenseInvalid(this);
    }
}
