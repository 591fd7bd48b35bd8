/*
 * Opens the awaiting-inspection screen: a static launcher starts it, and its overrides hand the
 * base list activity the "待质检" title and STATUS_WAIT_AUDIT.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

/**
 * 待质检订单列表
 */
public class Wait2AuditListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, Wait2AuditListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "待质检";
    }

    @Override
    protected int getOrderStatus() {
        return STATUS_WAIT_AUDIT;
    }
}
