/*
 * Wraps each remote recording endpoint in a typed call: every public method builds a JSON body,
 * sends it through the private post method and casts the parsed result to its own type. post joins
 * the base url with a relative path and sends the body with HttpUtils.postJsonRequestWithVersion.
 * It then fills the empty result object passed in using JsonParser.json2Result. Every failure ends
 * in null: a JSONException while building the body, or any exception while requesting or parsing.
 * The helpers above therefore treat null as a failed request, and they call these methods on the
 * shared thread pool.
 */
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
import com.galravo.module_recording.module_remote.result.AgentAliveResult;
import com.galravo.module_recording.module_remote.result.FaceAuthHashResult;
import com.galravo.module_recording.module_remote.result.NotifySignSuccessResult;
import com.galravo.module_recording.module_remote.result.RemoteCommonResult;
import com.galravo.module_recording.module_remote.result.StartRecordResult;
import com.galravo.module_signatureAndComment.result.GetSignResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 远程双录接口
 */
public class RemoteImpl extends BaseServiceImpl {

    public RemoteImpl(Context context) {
        super(context);
    }

    /**
     * Takes the result instance to fill, so one method serves every endpoint; each caller's cast
     * assumes the parsed result is of the type it passed in.
     */
    private BaseResult post(String path, JSONObject json, BaseResult result) {
        try {
            // The paths carry no leading slash, so url has to end with one for the joined address
            // to be valid.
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
            // The username is the only field in the body.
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
            // recordingBeginTime goes out as a raw long and isLocal as a JSON boolean.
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
            // The photo is sent as a Base64 string under faceImageBase64, while getFaceAuthHash
            // and saveFaceData use the key faceImage.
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
            // SalesLicenseHelper stores the address from this result only when the code is 0.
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
            // The values are not checked here; SelectSceneHelper's caller has already shifted the
            // scene index by 2.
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
            // Same result type as queryRoomInfo, so one parser and one helper serve both
            // endpoints.
            return (RoomInfoQueryResult) post("remote/room/userSig", json, new RoomInfoQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 已进入房间
     */
    public RemoteCommonResult enterRoomSuccess(int rciId) {
        try {
            // Only the rci ID identifies the room entry; no room ID is sent, unlike
            // quitRoomSuccess.
            return (RemoteCommonResult) post("remote/room/enter", new JSONObject().put("rciId", rciId), new RemoteCommonResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 已退出房间，quitType 1 录制中途退出 2 未录制退出 3 录制完成退出
     */
    public RemoteCommonResult quitRoomSuccess(int rciId, int quitType, int roomId) {
        try {
            // quitType goes out as given; under the codes above, a user who leaves before
            // recording starts sends 2.
            JSONObject json = new JSONObject()
                    .put("rciId", rciId)
                    .put("quitType", quitType)
                    .put("roomId", roomId);
            return (RemoteCommonResult) post("remote/room/quit", json, new RemoteCommonResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 开始录制
     */
    public StartRecordResult startRecord(int rciId) {
        try {
            // source is fixed at 1, so every start request from this client carries the same tag
            // and only rciId varies.
            JSONObject json = new JSONObject().put("rciId", rciId).put("source", 1);
            return (StartRecordResult) post("remote/record/start", json, new StartRecordResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 结束录制
     */
    public RemoteCommonResult stopRecord(int rciId) {
        try {
            return (RemoteCommonResult) post("remote/record/stop", new JSONObject().put("rciId", rciId), new RemoteCommonResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 业务员心跳，roleTypes 为房间内各角色类型
     */
    public AgentAliveResult agentAlive(int rciId, long orderRecordId, List<Integer> roleTypes, int roomId) {
        try {
            JSONObject json = new JSONObject()
                    .put("rciId", rciId)
                    .put("orderRecordId", orderRecordId)
                    .put("roleTypes", new JSONArray(roleTypes))
                    .put("roomId", roomId);
            return (AgentAliveResult) post("remote/agent/alive", json, new AgentAliveResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 签名人脸认证参数
     */
    public FaceAuthHashResult getFaceAuthHash(int role, String faceBase64, String orderRecordId) {
        try {
            // orderRecordId is a String here, as in notifySignSuccess and getSignInit, while most
            // other calls send it as a long.
            JSONObject json = new JSONObject()
                    .put("role", role)
                    .put("faceImage", faceBase64)
                    .put("orderRecordId", orderRecordId);
            return (FaceAuthHashResult) post("remote/face/hash", json, new FaceAuthHashResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 签名完成
     */
    public NotifySignSuccessResult notifySignSuccess(String orderRecordId, String envId) {
        try {
            // Both ids are strings and are sent without checks.
            JSONObject json = new JSONObject()
                    .put("orderRecordId", orderRecordId)
                    .put("envId", envId);
            return (NotifySignSuccessResult) post("remote/sign/notify", json, new NotifySignSuccessResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 保存人脸比对数据，resultCode 1 通过 2 未通过 3 非身份证
     */
    public RemoteCommonResult saveFaceData(String idCardNumber, long orderRecordId, String faceBase64, int resultCode,
                                           String similarity, String resultMsg) {
        try {
            // similarity keeps the string type the caller gave, so a value of "0.92" goes out as
            // text rather than as a number.
            JSONObject json = new JSONObject()
                    .put("idCardNumber", idCardNumber)
                    .put("orderRecordId", orderRecordId)
                    .put("faceImage", faceBase64)
                    .put("resultCode", resultCode)
                    .put("similarity", similarity)
                    .put("resultMsg", resultMsg);
            return (RemoteCommonResult) post("remote/face/save", json, new RemoteCommonResult());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 签名初始化：取签名页地址与 OCR 地址
     */
    public GetSignResult getSignInit(String orderRecordId) {
        try {
            // The result type comes from the signature module but is parsed through the same post
            // as every other call.
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (GetSignResult) post("signature/getSign", json, new GetSignResult());
        } catch (JSONException e) {
            return null;
        }
    }
}
