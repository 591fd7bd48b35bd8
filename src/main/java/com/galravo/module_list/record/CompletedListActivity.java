/*
 * Opens the completed-orders screen: a static launcher starts it, and its overrides hand the base
 * list activity the "已完成" title and STATUS_COMPLETED.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

/**
 * 已完成订单列表
 */
public class CompletedListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CompletedListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "已完成";
    }

    @Override
    protected int getOrderStatus() {
        return STATUS_COMPLETED;
    }
}
