package com.galravo.constants;

import android.content.Context;
import android.content.Intent;

/**
 * 跨模块页面跳转的 Intent 构建。
 */
public final class STIntentHelper {
    private STIntentHelper() {
    }

    /**
     * 新契约录入
     */
    public static Intent getContractInputActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInputActivity");
    }

    /**
     * 新契约：填写主险信息
     */
    public static Intent getContractInsuranceReviewActivityIntent(Context context, String requestParams, String previewInformation, String policyType) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInsuranceReviewActivity")
                .putExtra("requestParams", requestParams)
                .putExtra("previewInformation", previewInformation)
                .putExtra("policyType", policyType);
    }

    /**
     * 新契约：主险信息录入；insuranceJson 为空时新增，否则编辑
     */
    public static Intent getContractInsuranceInputActivityIntent(Context context, String formBeanJson, String policyType, String requestParams, String insuranceJson, int position) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInsuranceInputActivity")
                .putExtra("formBeanJson", formBeanJson)
                .putExtra("policyType", policyType)
                .putExtra("requestParams", requestParams)
                .putExtra("insuranceJson", insuranceJson)
                .putExtra("position", position);
    }

    /**
     * 保全录入
     */
    public static Intent getBQInputActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.bq.BQInputActivity");
    }
}
