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
}
