/*
 * Performs the two contract network calls synchronously through HttpUtils and turns the JSON
 * envelope into beans. Each call reads code and result from the response and parses result with
 * Gson only when code is 0. Any other code or any exception returns null, which ContractHelper
 * reports as its null-result message.
 */
package com.galravo.module_createorder.contract.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galravo.base.db.entity.FormBean;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.service.ContractService;

import org.json.JSONObject;

/**
 * @Desc：签单接口实现
 * @========================
 */
public class ContractImpl extends BaseServiceImpl implements ContractService {
    public ContractImpl(Context context) {
        super(context);
    }

    /**
     * 获取表单信息
     *
     * @param md5
     * @param type
     * @return
     */
    @Override
    public FormBean getContractFormInformation(String md5, String type) {
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            // Values are concatenated as given; for example, type "1" and md5 "ab12" give
            // "?type=1&md5=ab12&platformType=1". platformType is fixed at 1.
            String result = httpUtils.getRequestWithVersion(url + "formconf/form", "?type=" + type + "&md5=" + md5 + "&platformType=1");
            JSONObject object = new JSONObject(result);
            // optInt returns 0 when code is absent or not numeric, so such a response is treated
            // as success and its result is parsed.
            int code = object.optInt("code");
            // optString turns a nested result object into its JSON text, which Gson then parses.
            result = object.optString("result");
            if (code == 0) {
                FormBean formBean = new Gson().fromJson(result, FormBean.class);
                return formBean;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Transport and parsing errors end here as null, so callers can't tell them apart from
            // a nonzero code.
            return null;
        }
    }

    /**
     * 获取签单信息
     *
     * @param orderRecordId
     * @return
     */
    @Override
    public PaperOrderInfoBean getContractReviewInformation(long orderRecordId) {
        try {
            Gson gson = new Gson();
            JsonObject object = new JsonObject();
            // Sends a body such as {"orderRecordId":42}; the id is the only field.
            object.addProperty("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "order/hand/info", object.toString());
            JSONObject object1 = new JSONObject(result);
            int code = object1.optInt("code");
            result = object1.optString("result");
            if (code == 0) {
                PaperOrderInfoBean paperOrderInfoBean = gson.fromJson(result, PaperOrderInfoBean.class);
                return paperOrderInfoBean;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
