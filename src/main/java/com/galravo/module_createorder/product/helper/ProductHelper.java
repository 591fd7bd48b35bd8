/*
 * Fetches the product category tabs on a pool thread and reports them to a ProductListener.
 * Callers chain config(context).addListener(listener).getTabInformation(). The listener has to be
 * added before the fetch because onComplete and onFailed both read it, and addListener also
 * registers it with BaseHelper through setListener.
 */
package com.galravo.module_createorder.product.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_createorder.product.bean.TabInformationBean;
import com.galravo.module_createorder.product.impl.ProductImpl;
import com.galravo.module_createorder.product.listener.ProductListener;

public class ProductHelper extends BaseHelper {

    private ProductListener bqListener;

    protected ProductHelper(Context context) {
        super(context);
    }

    public static ProductHelper config(Context context) {
        return new ProductHelper(context);
    }

    public ProductHelper addListener(ProductListener bqListener) {
        super.setListener(bqListener);
        this.bqListener = bqListener;
        return this;
    }

    @Override
    protected void onComplete(Object object) {
        if (bqListener != null) {
            bqListener.onProductTab((TabInformationBean) object);
        }
    }

    @Override
    protected void onFailed(String msg) {
        bqListener.onFailure(0, msg);
    }

    public void getTabInformation() {
        if (!checkNetwork()) {
            return;
        }
        // Posts one message before the background request starts. Afterwards it sends a message
        // with no payload when the fetch returned null, or otherwise a message carrying the bean.
        handler.obtainMessage(1).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            ProductImpl productModel = new ProductImpl(context);
            TabInformationBean tabInformation = productModel.getProductList();
            if (tabInformation == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(8, tabInformation).sendToTarget();
            }
        });
    }
}
