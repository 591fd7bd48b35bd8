/*
 * Adds the two success callbacks that ContractHelper.onComplete chooses between, on top of
 * IStBaseListener, which supplies the onFailure it also calls. Each default forwards this listener
 * and the parsed bean to ContractListenerActions, so implementers override a method only to
 * replace that handling.
 */
package com.galravo.module_createorder.contract.listener;

import com.galravo.base.db.entity.FormBean;
import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;

import app.contract.paper.ContractListenerActions;

/**
 * @Desc：签单请求回调
 * @========================
 */
public interface ContractListener extends IStBaseListener {

    /**
     * 获取表单信息成功
     *
     * @param formBean
     */
    default void onContractFormSuccess(FormBean formBean) {
        ContractListenerActions.handleFormBean(this, formBean);
    }
    /**
     * 获取签单信息成功
     *
     * @param paperOrderInfoBean
     */
    default void onContractPreviewInformationSuccess(PaperOrderInfoBean paperOrderInfoBean) {
        ContractListenerActions.handlePaperOrder(this, paperOrderInfoBean);
    }
}
