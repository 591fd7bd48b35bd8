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
     * 保全录入
     */
    public static Intent getBQInputActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.bq.BQInputActivity");
    }

    /**
     * 保全新增附加险录入；extras 与 BQAdditionalInsuranceInputActivity 读取的键一致
     */
    public static Intent getBQAdditionalInsuranceInputActivityIntent(Context context, String policyType, String requestParam, String previewInfo) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.bq.BQAdditionalInsuranceInputActivity")
                .putExtra("policyType", policyType)
                .putExtra("requestParam", requestParam)
                .putExtra("previewInfo", previewInfo);
    }
}
