/*
 * Runs the three quota requests on a shared thread pool and routes their results back through
 * BaseHelper's handler to a BQListener. Each request method records its kind in requestType, posts
 * message 1, then calls BQImpl off the main thread and posts 4, 8 or 9 depending on the outcome.
 * onComplete later reads requestType to choose the listener callback and the cast to apply, so a
 * helper should carry one request at a time.
 */
package com.galravo.module_createorder.bq.helper;

import android.content.Context;

import com.galravo.base.db.entity.FormBean;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_createorder.bq.bean.BQCreateBean;
import com.galravo.module_createorder.bq.bean.BQRootBean;
import com.galravo.module_createorder.bq.bean.BQRootBeanResult;
import com.galravo.module_createorder.bq.impl.BQImpl;
import com.galravo.module_createorder.bq.listener.BQListener;

public class BQHelper extends BaseHelper {

    private static final int GET_BQ_FORM_INFORMATION = 1;
    private static final int GET_BQ_DETAIL_INFORMATION = 2;
    private static final int ADD_BQ = 3;

    /**
     * Kept beside the base listener so the typed callbacks can be called; null until addListener.
     */
    private BQListener bqListener;

    /**
     * Holds the kind of the most recent request; onComplete reads it rather than inspecting the
     * data.
     */
    private int requestType;

    protected BQHelper(Context context) {
        super(context);
    }

    public static BQHelper config(Context context) {
        return new BQHelper(context);
    }

    /**
     * Returns this so config(context).addListener(l) can be chained before a request method.
     */
    public BQHelper addListener(BQListener listener) {
        super.setListener(listener);
        bqListener = listener;
        return this;
    }

    /**
     * Returns quietly with no listener; otherwise casts data to match what each request method
     * posts with 8: BQRootBean, FormBean, or a BQCreateBean whose Order is forwarded.
     */
    @Override
    protected void onComplete(Object data) {
        if (bqListener == null) {
            return;
        }
        if (requestType == GET_BQ_DETAIL_INFORMATION) {
            bqListener.onBQDetailSuccess((BQRootBean) data);
        } else if (requestType == GET_BQ_FORM_INFORMATION) {
            bqListener.onBQFormSuccess((FormBean) data);
        } else if (requestType == ADD_BQ) {
            BQCreateBean bqCreate = (BQCreateBean) data;
            Order order = bqCreate.getOrder();
            bqListener.onBQCreateSuccess(order);
        } else {
            // Reached only while requestType is still 0, meaning no request method has run.
            bqListener.onFailure(0L, "数据有误");
        }
    }

    public void createAlreZa(String params) {
        requestType = ADD_BQ;
        // When checkNetwork returns false, this method posts no message and starts no work.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                BQCreateBean data = new BQImpl(context).addAlreZa(params);
                // A null result covers every exception in addAlreZa and is posted as 4 with no
                // text. A nonzero server code posts the server msg under 9.
                if (data == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else if (data.getCode() != 0) {
                    handler.obtainMessage(9, data.getMsg()).sendToTarget();
                } else {
                    handler.obtainMessage(8, data).sendToTarget();
                }
            });
        }
    }

    @Override
    protected void onFailed(String msg) {
        bqListener.onFailure(0L, msg);
    }

    public void getBQDetailInformation(String bizIdentififier, String orderType) {
        requestType = GET_BQ_DETAIL_INFORMATION;
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                BQRootBeanResult data = new BQImpl(context).getBQDetailInformation(bizIdentififier, orderType);
                // Unlike createAlreZa, a null result posts 9 with a fixed text, so the failure
                // path carries a message.
                if (data == null) {
                    handler.obtainMessage(9, "数据源异常").sendToTarget();
                } else if (data.getCode() != 0) {
                    handler.obtainMessage(9, data.getMsg()).sendToTarget();
                } else {
                    handler.obtainMessage(8, data.getBqRootBean()).sendToTarget();
                }
            });
        }
    }

    public void getBQFormInformation(String productMD5, String orderType) {
        requestType = GET_BQ_FORM_INFORMATION;
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                FormBean data = new BQImpl(context).getBQFormInformation(productMD5, orderType);
                // BQImpl returns null both on exceptions and on a nonzero server code, so both
                // cases post 4.
                if (data == null) {
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(8, data).sendToTarget();
                }
            });
        }
    }

}
