/*
 * Converts a recording's metadata and phase tree to and from JSON by hand with org.json, handing
 * each phase to BigPhase for its own part. json2Video also assigns each phase its sequence index,
 * last flag and a running little-phase identity number as it reads them. The remaining helpers
 * walk the BigPhase to LittlePhase tree to find, fill or check card-show and sign steps;
 * insertPopInformation and checkOcrFlag change LittlePhase objects in place. No state is shared
 * beyond the lists these methods are given or this video holds.
 */
package com.galravo.module_base.entity;

import android.text.TextUtils;

import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频信息：流程（大阶段列表）与本次录制的元数据。
 * json2Video / video2Json 与服务端录制详情、本地 video txt 使用同一格式；
 * 三个文件路径只在内存中传递，不写入 json。
 */
public class Video implements Serializable {

    /**
     * JSON keys shared by json2Video and video2Json; renaming one changes the stored format, and
     * text written under the old key would then read back as a default value.
     */
    private static final String ORDER_RECORD_ID_STR = "orderRecordId";
    private static final String VIDEO_INDEX_STR = "videoIndex";
    private static final String VIDEO_DURATION_STR = "videoDuration";
    private static final String VIDEO_BEGIN_TIME_STR = "videoBeginTime";
    private static final String VIDEO_END_TIME_STR = "videoEndTime";
    private static final String VIDEO_COMPLETED_STR = "videoCompleted";
    private static final String VIDEO_SIZE_STR = "videoSize";
    private static final String RCI_ID_STR = "rciId";
    private static final String REMOTE_VIDEO_STR = "remoteVideo";
    private static final String FIRST_RECORD_STR = "firstRecord";
    private static final String REJECTED_2_RE_RECORD_STR = "rejected2ReRecord";
    private static final String A_START_TIME_STR = "aStartTime";
    private static final String B_START_TIME_STR = "bStartTime";
    private static final String AI_AUDIT_RESULT_STR = "aiAuditResult";
    private static final String TTS_OPENED_STR = "ttsOpened";
    private static final String DOUBLE_FACE_DETECTION_LIST_STR = "doubleFaceDetectionList";
    private static final String BIG_PHASE_LIST_STR = "bigPhaseList";

    private long orderRecordId;//订单记录id
    private long videoIndex;//视频序号
    private long videoDuration;//视频时长(秒)
    private long videoBeginTime;//录制开始时间
    private long videoEndTime;//录制结束时间
    private boolean videoCompleted;//是否录制完成
    private String videoSize;//视频大小(MB)
    private int rciId;//远程房间id
    private boolean remoteVideo;//是否远程录制
    private boolean firstRecord;//是否首次录制
    private boolean rejected2ReRecord;//是否驳回重录
    private int aStartTime;//远程A端进房到开始录制的秒数
    private int bStartTime;//远程B端进房到开始录制的秒数
    private int aiAuditResult;//智能审核结果 1:通过 2:不通过
    private boolean ttsOpened;//是否开启TTS
    /**
     * Starts empty; video2Json wraps it with new JSONArray(list) as the doubleFaceDetectionList
     * array.
     */
    private List<String> doubleFaceDetectionList = new ArrayList<>();//同框检测结果
    /**
     * video2Json and checkOcrFlag iterate this list directly, so it starts empty rather than null.
     */
    private List<BigPhase> bigPhaseList = new ArrayList<>();

    /**
     * A Video produced by json2Video has all three of these null.
     */
    private String audioFilePath;
    private String screenRecordFilePath;
    private String outputVideoFilePath;

    /**
     * 解析失败返回 null。小阶段标识号在整个视频内从0连续编号。
     */
    public static Video json2Video(String json) {
        // Null or empty text returns null at once, the same value as a parse failure, so callers
        // check for a single failure value.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Only the top-level object must parse; each field below uses an opt getter, so a
            // missing key yields 0, false or an empty string instead of an error.
            JSONObject object = new JSONObject(json);
            List<BigPhase> bigPhases = new ArrayList<>();
            // A missing phase list is not an error; the video simply gets an empty list.
            JSONArray phaseArray = object.optJSONArray(BIG_PHASE_LIST_STR);
            if (phaseArray != null) {
                // identityNum is the running counter: each phase is parsed starting from it, and
                // the value that phase then reports through getLittlePhaseIdentityNum becomes the
                // start for the next one. Example: if the first phase ends with the value 3, the
                // second phase is parsed starting at 3.
                int identityNum = 0;
                for (int i = 0; i < phaseArray.length(); i++) {
                    // Phases are handed to json2Phase as text in array order, which the running
                    // identity counter depends on.
                    BigPhase bigPhase = BigPhase.json2Phase(phaseArray.getString(i), identityNum);
                    identityNum = bigPhase.getLittlePhaseIdentityNum();
                    // Sequence is the array index and only the final element is flagged last, so
                    // the order in the JSON defines the phase order.
                    bigPhase.setBigPhaseSequence(i).setLastOne(i == phaseArray.length() - 1);
                    bigPhases.add(bigPhase);
                }
            }
            List<String> faceList = new ArrayList<>();
            JSONArray faceArray = object.optJSONArray(DOUBLE_FACE_DETECTION_LIST_STR);
            if (faceArray != null) {
                for (int i = 0; i < faceArray.length(); i++) {
                    // optString turns each entry into text, so a non-string entry is kept in its
                    // string form instead of failing the parse.
                    faceList.add(faceArray.optString(i));
                }
            }
            // videoSize comes from optString and so is never null after parsing, unlike a Video
            // made with new, whose videoSize starts null.
            return new Video()
                    .setOrderRecordId(object.optLong(ORDER_RECORD_ID_STR))
                    .setVideoIndex(object.optLong(VIDEO_INDEX_STR))
                    .setVideoDuration(object.optLong(VIDEO_DURATION_STR))
                    .setVideoBeginTime(object.optLong(VIDEO_BEGIN_TIME_STR))
                    .setVideoEndTime(object.optLong(VIDEO_END_TIME_STR))
                    .setVideoCompleted(object.optBoolean(VIDEO_COMPLETED_STR))
                    .setVideoSize(object.optString(VIDEO_SIZE_STR))
                    .setRciId(object.optInt(RCI_ID_STR))
                    .setRemoteVideo(object.optBoolean(REMOTE_VIDEO_STR))
                    .setFirstRecord(object.optBoolean(FIRST_RECORD_STR))
                    .setRejected2ReRecord(object.optBoolean(REJECTED_2_RE_RECORD_STR))
                    .setaStartTime(object.optInt(A_START_TIME_STR))
                    .setbStartTime(object.optInt(B_START_TIME_STR))
                    .setAiAuditResult(object.optInt(AI_AUDIT_RESULT_STR))
                    .setTtsOpened(object.optBoolean(TTS_OPENED_STR))
                    .setDoubleFaceDetectionList(faceList)
                    .setBigPhaseList(bigPhases);
        } catch (Exception e) {
            // Any exception here, from org.json or from json2Phase, discards the partly built
            // phase list and returns null; no partial Video is returned.
            return null;
        }
    }

    /**
     * Builds the phase array first, then writes every metadata field under its key. A
     * JSONException returns an empty string, which json2Video reads back as null. A null video or
     * a null phase list throws NullPointerException, which the JSONException catch does not stop.
     */
    public static String video2Json(Video video) {
        try {
            JSONArray phaseArray = new JSONArray();
            for (BigPhase bigPhase : video.getBigPhaseList()) {
                // Each phase is converted by BigPhase.phase2JsonObject and put in list order, so
                // json2Video later sees the phases in the same sequence.
                phaseArray.put(BigPhase.phase2JsonObject(bigPhase));
            }
            return new JSONObject()
                    .put(ORDER_RECORD_ID_STR, video.orderRecordId)
                    .put(VIDEO_INDEX_STR, video.videoIndex)
                    .put(VIDEO_DURATION_STR, video.videoDuration)
                    .put(VIDEO_BEGIN_TIME_STR, video.videoBeginTime)
                    .put(VIDEO_END_TIME_STR, video.videoEndTime)
                    .put(VIDEO_COMPLETED_STR, video.videoCompleted)
                    .put(VIDEO_SIZE_STR, video.videoSize)
                    .put(RCI_ID_STR, video.rciId)
                    .put(REMOTE_VIDEO_STR, video.remoteVideo)
                    .put(FIRST_RECORD_STR, video.firstRecord)
                    .put(REJECTED_2_RE_RECORD_STR, video.rejected2ReRecord)
                    .put(A_START_TIME_STR, video.aStartTime)
                    .put(B_START_TIME_STR, video.bStartTime)
                    .put(AI_AUDIT_RESULT_STR, video.aiAuditResult)
                    .put(TTS_OPENED_STR, video.ttsOpened)
                    .put(DOUBLE_FACE_DETECTION_LIST_STR, new JSONArray(video.doubleFaceDetectionList))
                    .put(BIG_PHASE_LIST_STR, phaseArray)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 流程中是否有销售弹屏身份证的证件展示环节
     */
    public boolean isHaveCardShowAndCardPop(List<BigPhase> bigPhases) {
        // Stops at the first little phase whose isIdCartFrontBackPop is true; a null list, or one
        // with no such phase, gives false. It reads only the list passed in, not this video's own
        // bigPhaseList.
        if (bigPhases == null) {
            return false;
        }
        for (BigPhase bigPhase : bigPhases) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                if (littlePhase.isIdCartFrontBackPop()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把销售证件弹屏图片填入证件展示环节：行驶证/从业证环节取从业证图片，弹屏身份证正反面取对应面
     */
    public static void insertPopInformation(GetFilePopInformationResult result, List<BigPhase> bigPhases) {
        // Does nothing when either argument is null; otherwise it changes the LittlePhase objects
        // in place and returns nothing.
        if (result == null || bigPhases == null) {
            return;
        }
        for (BigPhase bigPhase : bigPhases) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                // Only CARD_SHOW steps are touched; steps of any other type keep their URLs.
                if (littlePhase.getLittlePhaseType() != LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()) {
                    continue;
                }
                // Three card types are handled. Other card types keep their current URLs, while a
                // handled one takes the result's URL as is, even when that URL is null.
                int cardType = littlePhase.getLittlePhaseIdCardType();
                if (cardType == LittlePhase.ID_TYPE.LICENSE_ELEC.getValue()) {
                    littlePhase.setSalesLicenseUrl(result.getSalesLicenseUrl());
                } else if (cardType == LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue()) {
                    // Front and back write the same field, so each step holds one side, chosen by
                    // its card type.
                    littlePhase.setIdCardFrontBackUrl(result.getIdCardFrontUrl());
                } else if (cardType == LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue()) {
                    littlePhase.setIdCardFrontBackUrl(result.getIdCardBackUrl());
                }
            }
        }
    }

    /**
     * 合并签名中非首个的环节已在首个环节签署，跳过录制
     */
    public boolean isSignSkip(LittlePhase littlePhase) {
        // Uses no field of this Video. The first step of a merged group and any unmerged SIGN step
        // give false.
        return littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue()
                && (littlePhase.isMiddleMergedPhase() || littlePhase.isLastMergedPhase());
    }

    /**
     * 需要OCR的证件展示环节若未记录OCR标记：投被保人证件号一致记1，否则记0（被保人）
     */
    public void checkOcrFlag() {
        // Walks this video's own bigPhaseList and changes it in place. Flags already set to 0 or 1
        // are kept, so only steps still at -1 are filled and repeated calls change nothing.
        for (BigPhase bigPhase : bigPhaseList) {
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                if (littlePhase.getLittlePhaseType() == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()
                        && littlePhase.getLittlePhaseIdCardOcrSwitch() == 1
                        && littlePhase.getLocalOcrFlag() == -1) {
                    // A null or empty IdCardNum counts as different, so it gives 0 even when the
                    // applicant ID is empty too. Example: IdCardNum "A1" with applicant "A1" gives
                    // 1; "" with "" gives 0.
                    boolean same = !TextUtils.isEmpty(littlePhase.getIdCardNum())
                            && TextUtils.equals(littlePhase.getIdCardNum(), littlePhase.getApplicantIdCard());
                    littlePhase.setLocalOcrFlag(same ? 1 : 0);
                }
            }
        }
    }

    public List<BigPhase> getBigPhaseList() {
        return bigPhaseList;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through; json2Video
     * sets it only after numbering every phase.
     */
    public Video setBigPhaseList(List<BigPhase> bigPhaseList) {
        this.bigPhaseList = bigPhaseList;
        return this;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public Video setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public long getVideoIndex() {
        return videoIndex;
    }

    public Video setVideoIndex(long videoIndex) {
        this.videoIndex = videoIndex;
        return this;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public Video setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public long getVideoBeginTime() {
        return videoBeginTime;
    }

    public Video setVideoBeginTime(long videoBeginTime) {
        this.videoBeginTime = videoBeginTime;
        return this;
    }

    public Video setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
        return this;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    public Video setVideoCompleted(boolean videoCompleted) {
        this.videoCompleted = videoCompleted;
        return this;
    }

    public Video setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public Video setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public Video setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
        return this;
    }

    public Video setFirstRecord(boolean firstRecord) {
        this.firstRecord = firstRecord;
        return this;
    }

    public Video setRejected2ReRecord(boolean rejected2ReRecord) {
        this.rejected2ReRecord = rejected2ReRecord;
        return this;
    }

    public Video setaStartTime(int aStartTime) {
        this.aStartTime = aStartTime;
        return this;
    }

    public Video setbStartTime(int bStartTime) {
        this.bStartTime = bStartTime;
        return this;
    }

    public Video setAiAuditResult(int aiAuditResult) {
        this.aiAuditResult = aiAuditResult;
        return this;
    }

    public boolean isTtsOpened() {
        return ttsOpened;
    }

    public Video setTtsOpened(boolean ttsOpened) {
        this.ttsOpened = ttsOpened;
        return this;
    }

    public Video setDoubleFaceDetectionList(List<String> doubleFaceDetectionList) {
        this.doubleFaceDetectionList = doubleFaceDetectionList;
        return this;
    }

    public Video setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
        return this;
    }

    public Video setScreenRecordFilePath(String screenRecordFilePath) {
        this.screenRecordFilePath = screenRecordFilePath;
        return this;
    }

    public Video setOutputVideoFilePath(String outputVideoFilePath) {
        this.outputVideoFilePath = outputVideoFilePath;
        return this;
    }
}
