/*
 * Fetches per-status order counts on a worker thread and reports them to an
 * IAiOrderListCountQueryListener. queryAiOrderListCount sends the ids of the user's locally stored
 * orders and deletes the local order directories the server names in its delete list. It then
 * replaces the wait-to-upload count with the number of local orders that remain. It posts START,
 * then either FAILURE or COMPLETION with the result, and onCompletion turns the result code into a
 * success, login-timeout or failure callback. Call config, then addListener, then the query.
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
import com.galravo.module_list.module_orderShow.listener.IAiOrderListCountQueryListener;
import com.galravo.module_list.module_orderShow.result.AiOrderListCountQueryResult;

import java.util.List;

/**
 * 订单数量查询
 */
public class AiOrderListCountQueryHelper extends BaseHelper {

    private IAiOrderListCountQueryListener iAiOrderListCountQueryListener;

    private AiOrderListCountQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderListCountQueryHelper config(Context context) {
        return new AiOrderListCountQueryHelper(context);
    }

    /**
     * Registers the listener with the base helper and also keeps the typed reference that
     * onCompletion calls.
     */
    public AiOrderListCountQueryHelper addListener(IAiOrderListCountQueryListener listener) {
        super.setListener(listener);
        this.iAiOrderListCountQueryListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        // With no listener set, the result is dropped.
        if (iAiOrderListCountQueryListener == null) {
            return;
        }
        // The cast expects the result object that queryAiOrderListCount posts.
        AiOrderListCountQueryResult result = (AiOrderListCountQueryResult) rootResult;
        if (0 == result.getCode()) {
            iAiOrderListCountQueryListener.onSuccess(result.getWait2RecordCount(), result.getWait2UploadCount(),
                    result.getWait2AuditCount(), result.getRejectedCount(), result.getCompletedCount(), result.getCancelledCount());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            iAiOrderListCountQueryListener.onLoginTimeout();
        } else {
            iAiOrderListCountQueryListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * 查询各状态订单数；待上传数为本地已录制的订单数，服务端要求删除的本地订单先删除
     */
    public void queryAiOrderListCount() {
        // Without a network, nothing is posted and no callback is made from here.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // Reading the user and the local orders inside the task keeps file access off the
            // calling thread.
            String usr = SharedPreferenceUtil.getInstance(context).getUsr();
            List<Order> localOrders = AiOrderFileManager.getInstance().queryAiOrderList(usr);
            long[] orderRecordIds = new long[localOrders.size()];
            for (int i = 0; i < orderRecordIds.length; i++) {
                orderRecordIds[i] = localOrders.get(i).getOrderRecordId();
            }
            AiOrderListCountQueryResult result = new OrderShowServiceImpl(context).queryAiOrderListCount(orderRecordIds);
            // A null response is posted as FAILURE without a result object.
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                return;
            }
            if (0 == result.getCode()) {
                // Example: 5 local orders and a delete list naming 2 of them plus 1 unknown id
                // give a count of 3; unknown ids delete nothing.
                int wait2UploadCount = orderRecordIds.length;
                for (Long orderRecordId : result.getNeedDelList()) {
                    for (long localId : orderRecordIds) {
                        // The comparison unboxes the Long, and the break stops at the first
                        // matching local id.
                        if (localId == orderRecordId) {
                            AiOrderFileManager.getInstance().deleteAiOrderDir(usr, String.valueOf(localId));
                            wait2UploadCount--;
                            break;
                        }
                    }
                }
                // Replaces the server's figure with the local count computed above; on a non-zero
                // code the result is passed on unchanged.
                result.setWait2UploadCount(wait2UploadCount);
            }
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        });
    }
}
