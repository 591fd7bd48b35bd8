package com.galravo.module_createorder.bq.listener;

import com.galravo.base.db.entity.FormBean;
import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.bq.bean.BQRootBean;

/**
 * Callbacks for the BQ flow, one each for form config loaded, order created and detail loaded.
 */
public interface BQListener extends IStBaseListener {

    void onBQFormSuccess(FormBean bean);

    void onBQCreateSuccess(Order order);

    void onBQDetailSuccess(BQRootBean rootBean);

}
