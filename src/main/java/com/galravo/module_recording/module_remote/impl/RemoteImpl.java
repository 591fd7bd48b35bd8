package com.galravo.module_recording.module_remote.impl;

import android.content.Context;

import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.result.BaseResult;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_recording.module_remote.result.AiOrderRecordDetailQueryResult;
import com.galravo.module_recording.module_remote.result.AppSupportRemoteResult;
import com.galravo.module_recording.module_remote.result.RemoteFacePairResult;
import com.galravo.module_recording.module_remote.result.RoomInfoQueryResult;
import com.galravo.module_recording.module_remote.result.SalesLicenseResult;
import com.galravo.module_recording.module_remote.result.SelectSceneResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程双录接口
 */
public class RemoteImpl extends BaseServiceImpl {

    public RemoteImpl(Context context) {
        super(context);
    }

    private BaseResult post(String path, JSONObject json, BaseResult result) {
        try {
            String response = new HttpUtils(context).postJsonRequestWithVersion(url + path, json.toString());
            return JsonParser.json2Result(result, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 业务员是否支持远程双录
     */
    public AppSupportRemoteResult appSupportRemote(String username) {
        try {
            JSONObject json = new JSONObject().put("username", username);
            return (AppSupportRemoteResult) post("remote/app/support", json, new AppSupportRemoteResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 订单话术（大阶段/小阶段），isLocal 现场双录 true
     */
    public AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime, boolean isLocal) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId)
                    .put("recordingBeginTime", recordingBeginTime)
                    .put("isLocal", isLocal);
            return (AiOrderRecordDetailQueryResult) post("order/phase/content/v3", json, new AiOrderRecordDetailQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 人脸比对：现场照与姓名、身份证号（公安二要素）
     */
    public RemoteFacePairResult facePair(String faceImageBase64, int role, long orderRecordId, String name, String cardId) {
        try {
            JSONObject json = new JSONObject().put("faceImageBase64", faceImageBase64)
                    .put("role", role)
                    .put("orderRecordId", orderRecordId)
                    .put("name", name)
                    .put("cardId", cardId);
            return (RemoteFacePairResult) post("order/face-pair/twoElements", json, new RemoteFacePairResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 业务员销售从业证
     */
    public SalesLicenseResult querySalesLicense(String username) {
        try {
            JSONObject json = new JSONObject().put("username", username);
            return (SalesLicenseResult) post("agent/salesLicense", json, new SalesLicenseResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 确认录制场景，mustSelect 1 强制终止录制中的双录
     */
    public SelectSceneResult selectScene(long orderRecordId, int scene, int mustSelect) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderRecordId", orderRecordId)
                    .put("scene", scene)
                    .put("mustSelect", mustSelect);
            return (SelectSceneResult) post("remote/scene/select", json, new SelectSceneResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 代理人进入的房间信息
     */
    public RoomInfoQueryResult queryRoomInfo(long orderRecordId) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (RoomInfoQueryResult) post("remote/room/info", json, new RoomInfoQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 同一房间的第二个用户签名
     */
    public RoomInfoQueryResult getRemoteUserSig(long orderRecordId, int roomId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderRecordId", orderRecordId)
                    .put("roomId", roomId);
            return (RoomInfoQueryResult) post("remote/room/userSig", json, new RoomInfoQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }
}
