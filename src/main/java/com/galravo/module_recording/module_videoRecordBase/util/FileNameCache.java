/*
 * Builds snapshot file names for each recording step by joining the given parts with underscores
 * and adding .jpg. Successful shot names go through put, which records each distinct name once;
 * failed recognitions go through putFailure, which appends a running index so repeats stay
 * distinct. The failure list and its index can be cleared per step with resetFailureNameIndex,
 * while reset clears everything, including the CA counter shared by signature and comment shots.
 */
package com.galravo.module_recording.module_videoRecordBase.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制过程中截图的文件名：按环节信息生成，记入列表；识别失败的截图另记一份失败列表（带序号）
 */
public class FileNameCache {
    private static final String SUFFIX = ".jpg";
    private static final String UNDERLINE = "_";

    private final List<String> nameList = new ArrayList<>();
    private final List<String> failureNameList = new ArrayList<>();
    /**
     * Counts failures since the last reset; the first failure is numbered 1.
     */
    private int failureNameIndex = 0;
    /**
     * Shared by the CA signature and comment names, so they never reuse a number, e.g. signature
     * 1, comment 2, signature 3.
     */
    private int caIndex = 0;

    private String put(String... parts) {
        String name = String.join(UNDERLINE, parts) + SUFFIX;
        // Duplicate names are returned but not added again, so retaking the same step does not
        // grow the list.
        if (!nameList.contains(name)) {
            nameList.add(name);
        }
        return name;
    }

    private String putFailure(String... parts) {
        // Pre-increment makes the first failure end in failure1, e.g. parts idCardBack, 123, 10
        // give idCardBack_123_10_failure1.jpg.
        failureNameIndex++;
        String name = String.join(UNDERLINE, parts) + UNDERLINE + "failure" + failureNameIndex + SUFFIX;
        failureNameList.add(name);
        return name;
    }

    private static String flags(boolean typeResult, boolean clearlyResult) {
        // 类型/清晰度识别结果：1通过 0未通过
        return (typeResult ? "1" : "0") + (clearlyResult ? "1" : "0");
    }

    public String putFacePhotoNameInList(String idCardNum, int userRole, int idCardType, int identityNum, int executeTimes) {
        // E.g. id 123, role 1, type 0, identity 2, attempt 3 give face_123_1_0_2_3.jpg.
        return put("face", idCardNum, String.valueOf(userRole), String.valueOf(idCardType), String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    public String putFacePhotoFailureNameInList(String idCardNum) {
        return putFailure("face", idCardNum);
    }

    public String putIdCardFrontPhotoNameInList(String idCardNum, int userRole, int executeTimes) {
        return put("idCardFrontPhoto", idCardNum, String.valueOf(userRole), String.valueOf(executeTimes));
    }

    /**
     * 与putIdCardFrontPhotoNameInList同名，但不记入列表
     */
    public String getIdCardFrontPhotoNameInList(String idCardNum, int userRole, int executeTimes) {
        // Keep this format in step with putIdCardFrontPhotoNameInList so both yield the same name.
        return String.join(UNDERLINE, "idCardFrontPhoto", idCardNum, String.valueOf(userRole), String.valueOf(executeTimes)) + SUFFIX;
    }

    public String putIdCardFrontPhotoFailureNameInList(String idCardNum, boolean typeResult, boolean clearlyResult) {
        return putFailure("idCardFront", idCardNum, flags(typeResult, clearlyResult));
    }

    /**
     * Identity number comes before the card number here, unlike the front photo name.
     */
    public String putIdCardBackPhotoNameInList(int identityNum, String idCardNum, int executeTimes) {
        return put("idCardBack", String.valueOf(identityNum), idCardNum, String.valueOf(executeTimes));
    }

    public String putIdCardBackPhotoFailureNameInList(String idCardNum, boolean typeResult, boolean clearlyResult) {
        return putFailure("idCardBack", idCardNum, flags(typeResult, clearlyResult));
    }

    public String putAgentLicenseFrontPhotoNameInList(int identityNum, int executeTimes) {
        return put("licenseFront", String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    public String putAgentLicenseFrontPhotoFailureNameInList(boolean typeResult, boolean clearlyResult) {
        return putFailure("licenseFront", flags(typeResult, clearlyResult));
    }

    public String putAgentLicenseBackPhotoNameInList(int identityNum, int executeTimes) {
        return put("licenseBack", String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    public String putAgentLicenseBackPhotoFailureNameInList(boolean typeResult, boolean clearlyResult) {
        return putFailure("licenseBack", flags(typeResult, clearlyResult));
    }

    public String putElecLicensePhotoNameInList(int bigPhaseSequence, int littlePhaseSequence, int executeTimes) {
        return put("elecLicense", String.valueOf(bigPhaseSequence), String.valueOf(littlePhaseSequence), String.valueOf(executeTimes));
    }

    public String putFileShowScreenShotPhotoNameInList(int bigPhaseSequence, int littlePhaseSequence, int executeTimes) {
        return put("fileShow", String.valueOf(bigPhaseSequence), String.valueOf(littlePhaseSequence), String.valueOf(executeTimes));
    }

    public String putFileShowPhotoFailureNameInList(int bigPhaseSequence, int littlePhaseSequence, boolean typeResult, boolean clearlyResult) {
        return putFailure("fileShow", String.valueOf(bigPhaseSequence), String.valueOf(littlePhaseSequence), flags(typeResult, clearlyResult));
    }

    public String putH5FilePopScreenShotPhotoNameInList(int identityNum, int executeTimes) {
        return put("h5FilePop", String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    public String putSignShowScreenShotPhotoNameInList(int identityNum, int executeTimes) {
        return put("signShow", String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    public String putQRCodeSignatureScreenShotPhotoNameInList(int identityNum, int executeTimes) {
        return put("qrCodeSignature", String.valueOf(identityNum), String.valueOf(executeTimes));
    }

    /**
     * CA签名截图，每次调用序号加1
     */
    public String putCaOfSignaturePhotoNameInList() {
        // Pre-increment makes the first name caSignature_1.jpg.
        return put("caSignature", String.valueOf(++caIndex));
    }

    public String putCaOfCommentPhotoNameInList() {
        return put("caComment", String.valueOf(++caIndex));
    }

    /**
     * 当前环节识别失败的截图名
     */
    public List<String> getRecognizePhotoFailureNameList() {
        // Returns a copy, so callers can keep it across resetFailureNameIndex and cannot alter the
        // internal list.
        return new ArrayList<>(failureNameList);
    }

    public void resetFailureNameIndex() {
        // Restarting at 0 means names from a later step reuse failure1, failure2 and so on.
        failureNameIndex = 0;
        failureNameList.clear();
    }

    public void reset() {
        nameList.clear();
        caIndex = 0;
        // Also clears failures, so one call fully restarts naming.
        resetFailureNameIndex();
    }
}
