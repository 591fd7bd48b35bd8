package com.galravo.module_list.record;

import android.content.Context;
import android.content.Intent;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;

import java.util.List;

/**
 * 待上传订单列表：本地已录制完成的订单
 */
public class Wait2UploadListActivity extends BaseRecordListActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, Wait2UploadListActivity.class));
    }

    @Override
    protected String getListTitle() {
        return "待上传";
    }

    @Override
    protected int getOrderStatus() {
        // 待上传的订单只在本地，不向服务端查询
        return -1;
    }

    @Override
    protected void queryOrderList() {
        final String usr = getUsr();
        StThreadPoolUtil.getInstance().execute(() -> {
            List<Order> orderList = AiOrderFileManager.getInstance().queryAiOrderList(usr);
            runOnUiThread(() -> {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setOrderList(orderList);
            });
        });
    }
}
