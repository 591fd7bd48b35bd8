/*
 * Enum of recording scenes with stable int codes from getValue; LOCAL is 1 and the remote scenes
 * run from 2 to 5.
 */
package com.galravo.module_recording.module_videoRecordBase.entity;

/**
 * 录制场景：本地录制，或远程的四种场景（场景下标 0~3 对应 REMOTE0~REMOTE3，取值为下标 + 2）
 */
public enum RecordScene {
    LOCAL(1),
    REMOTE0(2),
    REMOTE1(3),
    REMOTE2(4),
    REMOTE3(5);

    private final int value;

    RecordScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
