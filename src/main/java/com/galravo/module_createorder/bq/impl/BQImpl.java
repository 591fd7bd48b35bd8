/*
 * Calls the three quota endpoints over HttpUtils and turns their JSON replies into beans. Every
 * method wraps its whole body in one try block and returns null on any exception, so callers see
 * null for network, parse and mapping failures alike. Replies are read with org.json's opt
 * methods, so a missing code reads as 0.
 */
package com.galravo.module_createorder.bq.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galravo.base.db.entity.FormBean;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_createorder.bq.bean.BQCreateBean;
import com.galravo.module_createorder.bq.bean.BQRootBean;
import com.galravo.module_createorder.bq.bean.BQRootBeanResult;
import com.galravo.module_createorder.bq.service.BQService;

import org.json.JSONObject;

public class BQImpl extends BaseServiceImpl implements BQService {

    public BQImpl(Context context) {
        super(context);
    }

    @Override
    public BQCreateBean addAlreZa(String params) {
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            String json = httpUtils.postJsonRequestWithVersion(url + "order/addQuota", params);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            String result = jsonObject.optString("result");
            // The bean keeps the server code and msg even when code is nonzero, letting BQHelper
            // show the server's message.
            BQCreateBean bqCreateBean = new BQCreateBean();
            bqCreateBean.setMsg(msg);
            bqCreateBean.setCode(code);
            // Parsed regardless of code; if json2Order throws, the whole call returns null.
            Order order = Order.json2Order(result);
            bqCreateBean.setOrder(order);
            return bqCreateBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public BQRootBeanResult getBQDetailInformation(String bizIdentififier, String orderType) {
        try {
            JsonObject foo = new JsonObject();
            foo.addProperty("identifier", bizIdentififier);
            // businessType is 1 only when orderType equals that exact literal; any other value,
            // including null, sends 2.
            int type = TextUtils.equals(orderType, "新增附加险") ? 1 : 2;
            foo.addProperty("businessType", String.valueOf(type));
            HttpUtils httpUtils = new HttpUtils(context);
            // The body is the small JSON object built above, e.g.
            // {"identifier":"X","businessType":"1"}.
            String json = httpUtils.postJsonRequestWithVersion(url + "order/quotaDetail", foo.toString());
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            String result = jsonObject.optString("result");
            // Parsed before code is checked, so the result wrapper is built even for a failing
            // response.
            BQRootBean orderDetailWholeBean = new Gson().fromJson(result, BQRootBean.class);
            return new BQRootBeanResult(msg, code, orderDetailWholeBean);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public FormBean getBQFormInformation(String productMD5, String orderType) {
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            // The query is built by plain concatenation: orderType "A" and md5 "m" give
            // ?type=A&md5=m&platformType=1.
            String json = httpUtils.getRequestWithVersion(url + "formconf/form", "?type=" + orderType + "&md5=" + productMD5 + "&platformType=1");
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String result = jsonObject.optString("result");
            // A nonzero code returns null, which the caller can't tell apart from an exception.
            if (code != 0) {
                return null;
            }
            return new Gson().fromJson(result, FormBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
