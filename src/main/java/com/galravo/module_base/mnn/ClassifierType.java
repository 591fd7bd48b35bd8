/*
 * Selects which checks MnnHelperManager runs on a frame. The two face values share a single face
 * pass, and values 3 to 7 double as result codes.
 */
package com.galravo.module_base.mnn;

/**
 * 分类器类型
 */
public enum ClassifierType {
    DOUBLE_FACE_DETECTION(1),
    FACE_RECOGNIZE(2),
    ID_CARD_FRONT(3),
    ID_CARD_BACK(4),
    LICENSE_FRONT(5),
    LICENSE_BACK(6),
    FILE_SHOW(7);

    private final int value;

    ClassifierType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
