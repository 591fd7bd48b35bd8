/*
 * Static entry points pairing a BQListener with an order, form bean or BQ root bean; none of them
 * reads or changes either argument.
 */
package app.alreza;

import com.galravo.base.db.entity.FormBean;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.bq.bean.BQRootBean;
import com.galravo.module_createorder.bq.listener.BQListener;

// No-op hooks for BQListener events.
public final class BqListenerActions {
    /**
     * The body is empty, so a null listener or order is accepted without error.
     */
    public static void handleOrder(BQListener listener, Order order) {
    }

    public static void handleFormBean(BQListener listener, FormBean formBean) {
    }

    public static void handleBqRoot(BQListener listener, BQRootBean bqRootBean) {
    }
}
