/*
 * Callback for the location and watermark query: onSuccess delivers both switch values, and
 * onLoginTimeout reports an expired login.
 */
package com.galravo.module_list.module_orderShow.listener;

import com.galravo.base.listener.IStBaseListener;

public interface GetLocationVerificationAndWatermarkInformationListener extends IStBaseListener {
    void onSuccess(int watermarkConfigSwitch, int userLocationInformationConfigSwitch);

    void onLoginTimeout();
}
