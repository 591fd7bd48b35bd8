/*
 * Enum of the two same-frame face detection outcomes, each with an int code exposed by getValue.
 */
package com.galravo.module_recording.module_videoRecordBase.constant;

/**
 * 同框检测结果：1同框 0不同框
 */
public enum FacesInSameFrameDetectionResult {
    RESULT_NON_EXIST(0),
    RESULT_EXIST(1);

    private final int value;

    FacesInSameFrameDetectionResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
