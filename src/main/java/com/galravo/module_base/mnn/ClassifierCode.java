/*
 * Numbers a classification outcome. Codes 3 to 7 match the ClassifierType values, so
 * MnnHelperManager stores a type's value directly as the result code.
 */
package com.galravo.module_base.mnn;

/**
 * 分类结果码（0 表示未识别到任何目标）
 */
public enum ClassifierCode {
    GESTURE_UP(1),
    GESTURE_DOWN(2),
    ID_CARD_FRONT(3),
    ID_CARD_BACK(4),
    LICENSE_FRONT(5),
    LICENSE_BACK(6),
    FILE_SHOW(7);

    private final int value;

    ClassifierCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
