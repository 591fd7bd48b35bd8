/*
 * Builds explicit Intents for activities and a service in other modules by class-name string, so
 * this module needs no compile-time link to them. Each method fixes the extra keys the target
 * reads. A misspelled or moved class name still compiles and only fails when the Intent is
 * started. A key renamed on only one side quietly yields a missing extra.
 */
package com.galravo.constants;

import android.content.Context;
import android.content.Intent;

import com.galravo.module_base.entity.Order;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import java.util.ArrayList;

/**
 * 跨模块页面跳转的 Intent 构建。
 */
public final class STIntentHelper {
    /**
     * The private constructor leaves only the static factory methods.
     */
    private STIntentHelper() {
    }

    /**
     * 新契约录入
     */
    public static Intent getContractInputActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInputActivity");
    }

    /**
     * 新契约：填写主险信息
     */
    public static Intent getContractInsuranceReviewActivityIntent(Context context, String requestParams, String previewInformation, String policyType) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInsuranceReviewActivity")
                .putExtra("requestParams", requestParams)
                .putExtra("previewInformation", previewInformation)
                .putExtra("policyType", policyType);
    }

    /**
     * 新契约：主险信息录入；insuranceJson 为空时新增，否则编辑
     */
    public static Intent getContractInsuranceInputActivityIntent(Context context, String formBeanJson, String policyType, String requestParams, String insuranceJson, int position) {
        // position is attached in both add and edit modes, so only an empty insuranceJson marks
        // add mode.
        return new Intent().setClassName(context, "com.galravo.module_createorder.contract.ContractInsuranceInputActivity")
                .putExtra("formBeanJson", formBeanJson)
                .putExtra("policyType", policyType)
                .putExtra("requestParams", requestParams)
                .putExtra("insuranceJson", insuranceJson)
                .putExtra("position", position);
    }

    /**
     * 保全录入
     */
    public static Intent getBQInputActivityIntent(Context context) {
        return new Intent().setClassName(context, "com.galravo.module_createorder.bq.BQInputActivity");
    }

    /**
     * 保全新增附加险录入；extras 与 BQAdditionalInsuranceInputActivity 读取的键一致
     */
    public static Intent getBQAdditionalInsuranceInputActivityIntent(Context context, String policyType, String requestParam, String previewInfo) {
        // This intent uses the key requestParam, not the requestParams used by the contract
        // intents, so readers of both must use the differing keys.
        return new Intent().setClassName(context, "com.galravo.module_createorder.bq.BQAdditionalInsuranceInputActivity")
                .putExtra("policyType", policyType)
                .putExtra("requestParam", requestParam)
                .putExtra("previewInfo", previewInfo);
    }

    /**
     * 本地录制（AiOrderRecordScreenActivity）：rate 为语速档位 75/100/150，ttsSpeedRate 为对应的播放倍速
     */
    public static Intent getLocalRecordActivityIntent(Context context, Order order, int ttsSpeed, boolean isFirstRecord,
                                                      boolean isRejected2ReRecord, ArrayList<AiOrderFile> pdfInfoList) {
        // ttsSpeedRate is derived as ttsSpeed / 100f: 150 gives 1.5f and 75 gives 0.75f. Float
        // division keeps the fraction that integer division would drop (75 / 100 would be 0).
        // pdfInfoList goes through the Serializable putExtra overload because ArrayList is
        // Serializable.
        return new Intent().setClassName(context, "com.galravo.module_recording.module_videoRecordLocal.AiOrderRecordScreenActivity")
                .putExtra("order", order)
                .putExtra("rate", ttsSpeed)
                .putExtra("ttsSpeedRate", ttsSpeed / 100f)
                .putExtra("isFirstRecord", isFirstRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord)
                .putExtra("pdfInfoList", pdfInfoList);
    }

    /**
     * 录屏服务：resultCode/data 为录屏授权结果，videoFilePath 分段文件，mainVideoFilePath 主文件；
     * withAudio 麦克风声音录入视频，segmentEnabled 同时写分段文件
     */
    public static Intent getSTCodecRecordService(Context context, int resultCode, Intent data, String videoFilePath,
                                                 String mainVideoFilePath, boolean withAudio, boolean segmentEnabled) {
        // This targets a service, so it is for startService or startForegroundService rather than
        // startActivity. data travels as a Parcelable extra alongside resultCode.
        return new Intent().setClassName(context, "com.galravo.sdk.screen.service.STCodecRecordService")
                .putExtra("resultCode", resultCode)
                .putExtra("data", data)
                .putExtra("videoFilePath", videoFilePath)
                .putExtra("mainVideoFilePath", mainVideoFilePath)
                .putExtra("withAudio", withAudio)
                .putExtra("segmentEnabled", segmentEnabled);
    }

    /**
     * 远程录制（RemoteVideoRoomActivity）：situation 为所选场景下标
     */
    public static Intent getRemoteRecordActivityIntent(Context context, Order order, int ttsSpeed, RemoteRoomInfo remoteRoomInfo,
                                                       int recordScene, boolean isFirstRecord, boolean isRejected2ReRecord,
                                                       ArrayList<AiOrderFile> pdfInfoList) {
        // Unlike the local record intent, this one attaches only the raw rate with no
        // ttsSpeedRate, and it stores recordScene under the key situation.
        return new Intent().setClassName(context, "com.galravo.module_recording.module_remote.activity.RemoteVideoRoomActivity")
                .putExtra("order", order)
                .putExtra("rate", ttsSpeed)
                .putExtra("remoteRoomInfo", remoteRoomInfo)
                .putExtra("situation", recordScene)
                .putExtra("isFirstRecord", isFirstRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord)
                .putExtra("pdfInfoList", pdfInfoList);
    }
}
