/*
 * Callback for order status verification: onSuccess carries no data, and onLoginTimeout signals an
 * expired login.
 */
package com.galravo.module_list.module_orderShow.listener;

import com.galravo.base.listener.IStBaseListener;

public interface VerificationOrderStatusListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
