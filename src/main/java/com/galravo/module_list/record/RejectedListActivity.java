/*
 * Opens the rejected-orders screen: a static launcher starts it, and its overrides hand the base
 * list activity the "被驳回" title and STATUS_REJECTED.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

/**
 * 被驳回订单列表
 */
public class RejectedListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RejectedListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "被驳回";
    }

    @Override
    protected int getOrderStatus() {
        return STATUS_REJECTED;
    }
}
