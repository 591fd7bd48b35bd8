/*
 * Immutable holder for one script line's audio segment, with all timing kept as strings. Getters
 * are provided for duration and text.
 */
package com.galravo.module_recording.module_videoRecordBase.ktv.bean;

/**
 * 话术一行文字对应的音频片段：时长、起止时间（毫秒，字符串形式）与该行文字
 */
public class Mp3Bean {
    private final String duration;
    private final String startTime;
    private final String endTime;
    private final String text;

    public Mp3Bean(String duration, String startTime, String endTime, String text) {
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public String getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }
}
