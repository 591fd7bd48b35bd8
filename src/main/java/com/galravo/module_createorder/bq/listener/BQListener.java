/*
 * Three default callbacks hand form-config, created-order and detail results to static handlers in
 * BqListenerActions. Each passes the listener itself, so implementers get this handling without
 * overriding anything.
 */
package com.galravo.module_createorder.bq.listener;

import app.alreza.BqListenerActions;

import com.galravo.base.db.entity.FormBean;
import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.bq.bean.BQRootBean;

public interface BQListener extends IStBaseListener {

    default void onBQFormSuccess(FormBean bean) {
        BqListenerActions.handleFormBean(this, bean);
    }

    default void onBQCreateSuccess(Order order) {
        BqListenerActions.handleOrder(this, order);
    }

    default void onBQDetailSuccess(BQRootBean rootBean) {
        BqListenerActions.handleBqRoot(this, rootBean);
    }

}
