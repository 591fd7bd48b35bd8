/*
 * Static methods pairing a ContractListener with a form bean or paper order info bean; both bodies
 * are empty and read nothing.
 */
package app.contract.paper;

import com.galravo.base.db.entity.FormBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.listener.ContractListener;

// No-op hooks for ContractListener events.
public final class ContractListenerActions {
    public static void handleFormBean(ContractListener listener, FormBean formBean) {
    }

    public static void handlePaperOrder(ContractListener listener, PaperOrderInfoBean paperOrderInfoBean) {
    }
}
