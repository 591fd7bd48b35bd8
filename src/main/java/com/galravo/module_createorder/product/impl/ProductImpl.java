/*
 * Requests the product type list from the service's product/types endpoint and maps a successful
 * response onto TabInformationBean.
 */
package com.galravo.module_createorder.product.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_createorder.product.bean.TabInformationBean;
import com.galravo.module_createorder.product.service.ProductService;

import org.json.JSONObject;

public class ProductImpl extends BaseServiceImpl implements ProductService {

    public ProductImpl(Context context) {
        super(context);
    }

    @Override
    public TabInformationBean getProductList() {
        String methodUrl = url + "product/types";
        String response;
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            response = httpUtils.getRequestWithVersion(methodUrl, "");
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            jsonObject.optString("result");
            // Only a response whose code field is 0 is mapped, and the whole body goes to Gson,
            // not just its result field. Any other code, or any exception from the request or from
            // JSON parsing, yields null, which ProductHelper handles as its null case.
            if (code == 0) {
                return new Gson().fromJson(response, TabInformationBean.class);
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }
}
