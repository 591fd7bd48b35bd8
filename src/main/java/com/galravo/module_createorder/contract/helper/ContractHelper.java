/*
 * Runs the two contract requests off the main thread and reports their results to a
 * ContractListener. A caller builds it with config, attaches a listener with addListener, then
 * starts a request. Each request records its kind in requestType, checks the network, posts
 * message 1 to the inherited handler and runs the ContractImpl call on the StThreadPoolUtil pool.
 * It then posts 4 on a null result, or 8 carrying the result. onComplete picks the listener method
 * according to requestType.
 */
package com.galravo.module_createorder.contract.helper;

import android.content.Context;

import com.galravo.base.db.entity.FormBean;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.impl.ContractImpl;
import com.galravo.module_createorder.contract.listener.ContractListener;
import com.galravo.module_createorder.contract.service.ContractService;

/**
 * @Desc：签单捕获
 * @========================
 */
public class ContractHelper extends BaseHelper {
    /**
     * Kept alongside the base class's copy so onComplete can call the contract-specific success
     * methods without casting.
     */
    private ContractListener contractListener;
    /**
     * 获取表单信息
     */
    private static final int GET_CONTRACT_FORM_INFORMATION = 1;
    /**
     * 获取签单信息
     */
    private static final int GET_CONTRACT_REVIEW_INFORMATION = 2;
    //当前是什么请求
    private int requestType;

    protected ContractHelper(Context context) {
        super(context);
    }

    /**
     * Each call returns a new helper, so requestType is never shared between helpers.
     */
    public static ContractHelper config(Context context) {
        return new ContractHelper(context);
    }

    /**
     * Returns this so a request call can be chained after config.
     */
    public ContractHelper addListener(ContractListener listener) {
        super.setListener(listener);
        this.contractListener = listener;
        return this;
    }

    /**
     * 请求成功
     *
     * @param result
     */
    @Override
    protected void onComplete(Object result) {
        // With no listener attached, the result is dropped silently.
        if (contractListener == null) return;

        // requestType holds whichever request was started last on this helper, so with two
        // requests in flight the earlier result is cast using the later type; keep one request
        // running per helper.
        if (requestType == GET_CONTRACT_REVIEW_INFORMATION) {
            contractListener.onContractPreviewInformationSuccess((PaperOrderInfoBean) result);
        } else if (requestType == GET_CONTRACT_FORM_INFORMATION) {
            contractListener.onContractFormSuccess((FormBean) result);
        } else {
            // Reached only if onComplete runs before any request has set requestType, which is
            // still 0 then.
            contractListener.onFailure(0, "数据有误");
        }
    }

    /**
     * 获取表单信息
     *
     * @param formType
     */
    public void getContractFormInformation(final String md5, final String formType) {
        this.requestType = GET_CONTRACT_FORM_INFORMATION;
        // If checkNetwork returns false, nothing is posted and no listener method here is called,
        // though requestType has already changed.
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // A new ContractImpl is built for each request on the worker thread, because its
                // network call blocks.
                ContractService contractService = new ContractImpl(context);
                FormBean formBean = contractService.getContractFormInformation(md5, formType);
                if (formBean == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(8, formBean).sendToTarget();
                }
            });
        }
    }

    /**
     * 获取签单信息
     *
     * @param orderRecordId
     */
    public void getContractReviewInformation(long orderRecordId) {
        this.requestType = GET_CONTRACT_REVIEW_INFORMATION;
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                ContractService contractService = new ContractImpl(context);
                PaperOrderInfoBean paperOrderInfoBean = contractService.getContractReviewInformation(orderRecordId);
                if (paperOrderInfoBean == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(8, paperOrderInfoBean).sendToTarget();
                }
            });
        }
    }
}
