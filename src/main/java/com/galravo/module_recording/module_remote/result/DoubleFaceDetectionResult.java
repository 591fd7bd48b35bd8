/*
 * Enum of the two remote same-frame detection outcomes, each carrying its int code, read through
 * getValue.
 */
package com.galravo.module_recording.module_remote.result;

/**
 * 远程同框检测结果：1同框 0不同框
 */
public enum DoubleFaceDetectionResult {
    RESULT_NON_EXIST(0),
    RESULT_EXIST(1);

    private final int value;

    DoubleFaceDetectionResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
