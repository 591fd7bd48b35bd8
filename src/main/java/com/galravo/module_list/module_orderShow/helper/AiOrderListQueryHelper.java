/*
 * Fetches the order list for a status and source on a worker thread and reports it to an
 * IAiOrderListQueryListener. queryAiOrderList sends along the ids of the user's locally stored
 * orders. It posts START before the request, then FAILURE for a null response or COMPLETION
 * carrying the result. onCompletion maps the result code to onSuccess with the list,
 * onLoginTimeout or onFailure. Unlike the count helper, it deletes no local files.
 */
package com.galravo.module_list.module_orderShow.helper;

import android.content.Context;

import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_list.module_orderShow.impl.OrderShowServiceImpl;
import com.galravo.module_list.module_orderShow.listener.IAiOrderListQueryListener;
import com.galravo.module_list.module_orderShow.result.AiOrderListQueryResult;

import java.util.List;

/**
 * 按状态查询订单列表
 */
public class AiOrderListQueryHelper extends BaseHelper {

    private IAiOrderListQueryListener iAiOrderListQueryListener;

    private AiOrderListQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderListQueryHelper config(Context context) {
        return new AiOrderListQueryHelper(context);
    }

    /**
     * Keeps the typed listener for onCompletion and also hands it to the base helper.
     */
    public AiOrderListQueryHelper addListener(IAiOrderListQueryListener listener) {
        super.setListener(listener);
        this.iAiOrderListQueryListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        // With no listener set, the result is ignored.
        if (iAiOrderListQueryListener == null) {
            return;
        }
        // The cast expects the result object that queryAiOrderList posts.
        AiOrderListQueryResult result = (AiOrderListQueryResult) rootResult;
        if (0 == result.getCode()) {
            iAiOrderListQueryListener.onSuccess(result.getOrderList());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            iAiOrderListQueryListener.onLoginTimeout();
        } else {
            iAiOrderListQueryListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * 查询订单列表；本地已录制（待上传）的订单id一并上送，服务端不再把它们列为待录制
     *
     * @param orderStatus 订单状态
     * @param orderSource 订单来源，0为全部
     */
    public void queryAiOrderList(int orderStatus, int orderSource) {
        // When the network check fails, no request is made and no START message is posted.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            String usr = SharedPreferenceUtil.getInstance(context).getUsr();
            List<Order> localOrders = AiOrderFileManager.getInstance().queryAiOrderList(usr);
            // Collects the local orders' record ids into a primitive array in the order the file
            // manager returns them; an empty local store sends an empty array.
            long[] orderRecordIds = new long[localOrders.size()];
            for (int i = 0; i < orderRecordIds.length; i++) {
                orderRecordIds[i] = localOrders.get(i).getOrderRecordId();
            }
            // The request runs on the pool thread, not the caller's, using the parameters captured
            // by the lambda.
            AiOrderListQueryResult result = new OrderShowServiceImpl(context).queryAiOrderList(orderStatus, orderSource, orderRecordIds);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
