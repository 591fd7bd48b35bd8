/*
 * Opens the revoked-orders screen: a static launcher starts it, and its overrides hand the base
 * list activity the "已撤销" title and STATUS_REVOKED.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

/**
 * 已撤销订单列表
 */
public class RevokedListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RevokedListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "已撤销";
    }

    @Override
    protected int getOrderStatus() {
        return STATUS_REVOKED;
    }
}
