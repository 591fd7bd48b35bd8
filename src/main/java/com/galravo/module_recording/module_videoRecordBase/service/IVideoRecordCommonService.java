/*
 * Shared server calls of the recording module. Each method returns its parsed result directly
 * rather than through a callback, except the clause audio download, which returns a boolean and
 * reports progress through a listener.
 */
package com.galravo.module_recording.module_videoRecordBase.service;

import com.galravo.base.listener.IStProgressListener;
import com.galravo.module_recording.module_videoRecordBase.result.AIOrderTtsQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderFileListQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderInsuranceClauseQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.FacePairResult;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import com.galravo.module_recording.module_videoRecordBase.result.QueryOfflineTtsBlackListResult;
import com.galravo.module_recording.module_videoRecordBase.result.ReportOfflineTtsBlackListResult;

import java.io.File;

/**
 * 录制公共接口
 */
public interface IVideoRecordCommonService {

    /**
     * Compares an ID card image sent as Base64 with a face image for the given order and role;
     * name, cardId and oslpId identify the person.
     */
    FacePairResult facePair(String idCardImageBase64, String faceImage, long orderRecordId, int role,
                            String name, String cardId, String oslpId);

    AIOrderTtsQueryResult textToSpeechAndDownloadV4(long orderRecordId, long recordingBeginTime, int rate);

    /**
     * Writes into destDir and reports progress through the given listener.
     */
    boolean downloadAiOrderInsuranceClauseMp3(long orderRecordId, long recordingBeginTime, int rate, File destDir, IStProgressListener listener);

    AiOrderInsuranceClauseQueryResult queryAiOrderInsuranceClause(long orderRecordId, long recordingBeginTime);

    /**
     * Keyed by phone model and IMEI; the result says whether offline TTS may be used.
     */
    QueryOfflineTtsBlackListResult queryOfflineTtsBlackList(String phoneModel, String imei);

    ReportOfflineTtsBlackListResult reportOfflineTtsBlackList(String phoneModel, String imei, String logContent);

    AiOrderFileListQueryResult queryAiOrderFileList(long orderRecordId);

    /**
     * Takes obiId, not an order record id like the other order calls.
     */
    GetFilePopInformationResult getFilePopInformation(long obiId);
}
