package com.galravo.module_recording.module_remote.impl;

import android.content.Context;

import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_signatureAndComment.result.GetSignResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程双录相关接口
 */
public class RemoteImpl extends BaseServiceImpl {

    public RemoteImpl(Context context) {
        super(context);
    }

    /**
     * 签名初始化：取签名页地址与 OCR 地址
     */
    public GetSignResult getSignInit(String orderRecordId) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", orderRecordId);
            String result = new HttpUtils(context).postJsonRequestWithVersion(url + "signature/getSign", params.toString());
            return (GetSignResult) JsonParser.json2Result(new GetSignResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
