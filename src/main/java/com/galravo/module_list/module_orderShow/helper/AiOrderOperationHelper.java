/*
 * Runs a single order operation for a caller. Each public method hands a service call to run,
 * which checks the network and posts START. It then executes the call on the shared thread pool
 * against a new OrderShowServiceImpl, posting FAILURE when the call returns null and COMPLETION
 * carrying the result otherwise. onCompletion receives the completed result and routes it by code
 * to the listener stored by addListener, so a caller builds with config, then addListener, then
 * calls one operation.
 */
package com.galravo.module_list.module_orderShow.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_list.module_orderShow.impl.OrderShowServiceImpl;

import java.io.File;
import java.util.function.Function;

/**
 * 单个订单的操作：详情、驳回原因、删除、提交。结果经主线程回调 listener（code 0 成功，2909 登录超时）
 *
 * @param <T> 该操作的结果类型
 */
public class AiOrderOperationHelper<T extends RootResult> extends BaseHelper {

    /**
     * Kept beside the base listener with its type parameter so onCompletion can hand over a typed
     * result; while it is null, completed results are dropped.
     */
    private IBaseResultListener<T> resultListener;

    private AiOrderOperationHelper(Context context) {
        super(context);
    }

    public static <T extends RootResult> AiOrderOperationHelper<T> config(Context context) {
        return new AiOrderOperationHelper<>(context);
    }

    /**
     * The same listener is registered with the base helper for its own notifications and kept here
     * for typed success, timeout and failure calls.
     */
    public AiOrderOperationHelper<T> addListener(IBaseResultListener<T> listener) {
        super.setListener(listener);
        this.resultListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCompletion(RootResult rootResult) {
        if (resultListener == null) {
            return;
        }
        // Code 0 is success, RootResult.RESULT_LOGIN_TIMEOUT goes to onLoginTimeout, and every
        // other code goes to onFailure with the server message.
        if (0 == rootResult.getCode()) {
            // T must be the result class of the operation called, for example AiOrderDeleteResult
            // for deleteAiOrder; the cast is not checked here, so a mismatch only fails inside the
            // listener.
            resultListener.onSuccess((T) rootResult);
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == rootResult.getCode()) {
            resultListener.onLoginTimeout();
        } else {
            resultListener.onFailure(rootResult.getCode(), rootResult.getMsg());
        }
    }

    /**
     * The call gets a service created on the worker thread for this request; a null return is
     * reported as FAILURE, which the service returns on any exception.
     */
    private void run(Function<OrderShowServiceImpl, RootResult> call) {
        // Without a network this returns before START is posted and before any work is queued.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            RootResult result = call.apply(new OrderShowServiceImpl(context));
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }

    /**
     * 订单详情，结果为 AiOrderDetailQueryResult
     */
    public void queryAiOrderDetail(long orderRecordId) {
        run(service -> service.queryAiOrderDetail(orderRecordId));
    }

    /**
     * 驳回原因，结果为 AiOrderRejectedDetailQueryResult
     */
    public void queryAiOrderRejectedDetail(long orderRecordId) {
        run(service -> service.queryAiOrderRejectedDetail(orderRecordId));
    }

    /**
     * 删除订单，结果为 AiOrderDeleteResult
     */
    public void deleteAiOrder(long orderRecordId) {
        run(service -> service.deleteAiOrder(orderRecordId));
    }

    /**
     * 视频与封面上传后提交订单，结果为 AiOrderSubmitResult
     */
    public void submitAiOrder(File videoFile, File coverFile, String fileId, long orderRecordId) {
        // Only the files, fileId and record id come from the caller; qServerCosFileId is empty
        // text, uploadQServerCos is false, and both switches and the location verification status
        // are sent as 0.
        run(service -> service.submitAiOrder(videoFile, coverFile, fileId, "", false, 0, 0, 0, orderRecordId));
    }
}
