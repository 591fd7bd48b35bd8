/*
 * Holds one big phase and its ordered little phases, and converts it to and from JSON. json2Phase
 * parses the phase fields and builds each LittlePhase with its position, a last flag and a running
 * identity number. It then stores the next free identity number on the result. phase2JsonObject
 * writes the same keys back. Sequence, status, last-one, additional-record and view id are not
 * part of the JSON, so the caller must set them through the chained setters.
 */
package com.galravo.module_base.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大阶段
 */

public class BigPhase implements Serializable {

    private static final String BIG_PHASE_BEGIN_TIME_STR = "bigPhaseBeginTime";
    private static final String BIG_PHASE_END_TIME_STR = "bigPhaseEndTime";
    private static final String OSBP_ID_STR = "osbpId";
    private static final String BIG_PHASE_NAME_STR = "bigPhaseName";
    private static final String BIG_PHASE_NUM_STR = "bigPhaseNum";
    private static final String RECTIFY_FLAG = "rectifyFlag";
    private static final String LITTLE_PHASE_LIST_STR = "littlePhaseList";

    private int bigPhaseSequence;//大阶段顺序
    private int bigPhaseNum;//大阶段号
    private int bigPhaseBeginTime;//大阶段开始时间
    private int bigPhaseEndTime;//大阶段结束时间
    private int bigPhaseStatus;//大阶段当前状态
    /**
     * json2Phase sets this to one past the last identity number it gave to this phase's little
     * phases.
     */
    private int littlePhaseIdentityNum;//下一个小阶段的标识号
    private int rectifyFlag;//整改标记
    private String bigPhaseName;//大阶段名称
    private String osbpId;//大阶段id
    private List<LittlePhase> littlePhaseList;
    public Integer bigPhaseViewId;//质检结果列表中该行对应的大阶段（顺序号）

    private boolean isAdditionalRecord = false;//是否为补录阶段

    private boolean isLastOne;//是否为最后一个大阶段

    /**
     * phaseIdentityNum is the first identity number to hand out, and each little phase takes one
     * in list order. Example: starting at 5 with three entries gives them 5, 6 and 7, and
     * littlePhaseIdentityNum becomes 8. Their sequences are 0, 1 and 2, and only the third is
     * marked last.
     */
    public static BigPhase json2Phase(String phaseJson, int phaseIdentityNum) {
        try {
            JSONObject jObject = new JSONObject(phaseJson);
            List<LittlePhase> littlePhases = new ArrayList<>();
            // getString throws when the littlePhaseList key is absent, and that ends the whole
            // parse. When the key is present, its text is parsed again as a JSONArray; an empty
            // string leaves the list empty but not null.
            if (!TextUtils.isEmpty(jObject.getString(LITTLE_PHASE_LIST_STR))) {
                JSONArray phaseJsonArray = new JSONArray(jObject.getString(LITTLE_PHASE_LIST_STR));
                for (int i = 0; i < phaseJsonArray.length(); i++) {
                    LittlePhase childPhase = LittlePhase.json2ChildPhase(phaseJsonArray.getString(i));
                    // Every parsed little phase gets status 11, overriding whatever
                    // json2ChildPhase set.
                    childPhase.setLittlePhaseStatus(11);
                    childPhase.setLittlePhaseSequence(i);
                    childPhase.setLastOne(i == phaseJsonArray.length() - 1);
                    childPhase.setIdentityNum(phaseIdentityNum++);
                    littlePhases.add(childPhase);
                }
            }
            // optInt and optString turn missing keys into 0 and empty strings instead of failing.
            return new BigPhase()
                    .setBigPhaseBeginTime(jObject.optInt(BIG_PHASE_BEGIN_TIME_STR))
                    .setBigPhaseEndTime(jObject.optInt(BIG_PHASE_END_TIME_STR))
                    .setOsbpId(jObject.optString(OSBP_ID_STR))
                    .setBigPhaseName(jObject.optString(BIG_PHASE_NAME_STR))
                    .setBigPhaseNum(jObject.optInt(BIG_PHASE_NUM_STR))
                    .setLittlePhaseList(littlePhases)
                    .setRectifyFlag(jObject.optInt(RECTIFY_FLAG))
                    .setLittlePhaseIdentityNum(phaseIdentityNum);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchanged and undeclared, so callers meet it
            // at runtime without a throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * The little phase list must be non-null, and its entries are written in list order. A
     * JSONException skips the return inside the try and ends at the null return below.
     */
    public static JSONObject phase2JsonObject(BigPhase phase) {
        try {
            List<LittlePhase> littlePhases = phase.getLittlePhaseList();
            JSONArray phaseJsonArray = new JSONArray();
            for (int i = 0; i < littlePhases.size(); i++) {
                JSONObject tempPhase = LittlePhase.childPhase2JsonObject(littlePhases.get(i));
                phaseJsonArray.put(tempPhase);
            }
            return new JSONObject()
                    .put(BIG_PHASE_BEGIN_TIME_STR, phase.getBigPhaseBeginTime())
                    .put(BIG_PHASE_END_TIME_STR, phase.getBigPhaseEndTime())
                    .put(OSBP_ID_STR, phase.getOsbpId())
                    .put(BIG_PHASE_NAME_STR, phase.getBigPhaseName())
                    .put(BIG_PHASE_NUM_STR, phase.getBigPhaseNum())
                    .put(RECTIFY_FLAG, phase.getRectifyFlag())
                    .put(LITTLE_PHASE_LIST_STR, phaseJsonArray);
        } catch (JSONException ignored) {
            //ignored
        }
        return null;
    }

    public int getBigPhaseBeginTime() {
        return bigPhaseBeginTime;
    }

    public int getBigPhaseEndTime() {
        return bigPhaseEndTime;
    }

    public String getBigPhaseName() {
        return bigPhaseName;
    }

    public int getBigPhaseNum() {
        return bigPhaseNum;
    }

    public int getBigPhaseSequence() {
        return bigPhaseSequence;
    }

    public int getBigPhaseStatus() {
        return bigPhaseStatus;
    }

    public int getLittlePhaseIdentityNum() {
        return littlePhaseIdentityNum;
    }

    public List<LittlePhase> getLittlePhaseList() {
        return littlePhaseList;
    }

    /**
     * 获得下个大阶段顺序
     */
    public int getNextPhaseSequence() {
        // For the last big phase the sequence stays put. Example: sequence 2 gives 3, or 2 when
        // isLastOne is set.
        return isLastOne ? bigPhaseSequence : bigPhaseSequence + 1;
    }

    public String getOsbpId() {
        return osbpId;
    }

    public int getPreviousPhaseSequence() {
        // Never goes below zero: sequence 3 gives 2, and sequence 0 gives 0.
        return bigPhaseSequence != 0 ? bigPhaseSequence - 1 : bigPhaseSequence;
    }

    public int getRectifyFlag() {
        return rectifyFlag;
    }

    public boolean isAdditionalRecord() {
        return isAdditionalRecord;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public BigPhase setAdditionalRecord(boolean additionalRecord) {
        isAdditionalRecord = additionalRecord;
        return this;
    }

    public BigPhase setBigPhaseBeginTime(int bigPhaseBeginTime) {
        this.bigPhaseBeginTime = bigPhaseBeginTime;
        return this;
    }

    public BigPhase setBigPhaseEndTime(int bigPhaseEndTime) {
        this.bigPhaseEndTime = bigPhaseEndTime;
        return this;
    }

    public BigPhase setBigPhaseName(String bigPhaseName) {
        this.bigPhaseName = bigPhaseName;
        return this;
    }

    public BigPhase setBigPhaseNum(int bigPhaseNum) {
        this.bigPhaseNum = bigPhaseNum;
        return this;
    }

    public BigPhase setBigPhaseSequence(int bigPhaseSequence) {
        this.bigPhaseSequence = bigPhaseSequence;
        return this;
    }

    public BigPhase setBigPhaseStatus(int bigPhaseStatus) {
        this.bigPhaseStatus = bigPhaseStatus;
        return this;
    }

    public BigPhase setLastOne(boolean lastOne) {
        isLastOne = lastOne;
        return this;
    }

    public BigPhase setLittlePhaseIdentityNum(int littlePhaseIdentityNum) {
        this.littlePhaseIdentityNum = littlePhaseIdentityNum;
        return this;
    }

    public BigPhase setLittlePhaseList(List<LittlePhase> littlePhaseList) {
        this.littlePhaseList = littlePhaseList;
        return this;
    }

    public BigPhase setOsbpId(String osbpId) {
        this.osbpId = osbpId;
        return this;
    }

    public BigPhase setRectifyFlag(int rectifyFlag) {
        this.rectifyFlag = rectifyFlag;
        return this;
    }

    /**
     * 不声明受检异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts throwing a
        // checked exception here. The cast is unchecked and does nothing at runtime. The return
        // type exists only so callers can write throw before the call.
        throw (T) thrown;
    }
}
