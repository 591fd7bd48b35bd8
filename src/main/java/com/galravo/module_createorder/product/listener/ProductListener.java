/*
 * Callback for the product tab fetch; it adds a success method alongside the base listener's
 * onFailure.
 */
package com.galravo.module_createorder.product.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_createorder.product.bean.TabInformationBean;

public interface ProductListener extends IStBaseListener {

    void onProductTab(TabInformationBean tabInformationBean);
}
