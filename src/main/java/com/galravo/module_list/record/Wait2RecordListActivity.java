/*
 * Opens the awaiting-recording screen: a static launcher starts it, and its overrides hand the
 * base list activity the "待录制" title and STATUS_WAIT_RECORD.
 */
package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

/**
 * 待录制订单列表
 */
public class Wait2RecordListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, Wait2RecordListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "待录制";
    }

    @Override
    protected int getOrderStatus() {
        return STATUS_WAIT_RECORD;
    }
}
