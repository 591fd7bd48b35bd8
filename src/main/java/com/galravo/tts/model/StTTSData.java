/*
 * Holds one synthesis request, its input text and output path, plus the result fields the library
 * fills in: error code and message and the elapsed time. It also carries an extra object owned by
 * the caller.
 */
package com.galravo.tts.model;

/**
 * @Description: TTS 数据模型
 */
public class StTTSData {

    private String text;

    private String path;

    private int errorCode;

    private String errorMsg;

    private Object extra;

    private long useTimeMilliseconds;

    public static StTTSData createInput(String text, String path) {
        return new StTTSData(text, path);
    }

    public StTTSData() {
    }

    public StTTSData(String text, String path) {
        this.text = text;
        this.path = path;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getExtra() {
        return extra;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public long getUseTimeMilliseconds() {
        return useTimeMilliseconds;
    }


    /**
     * 0 matches StTTSCode.TTS_SUCCESS, and an int field defaults to 0, so a new object reads as
     * successful until an error code is set.
     */
    public boolean isOutPutSuccess() {
        return this.errorCode == 0;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Sets the code along with the message, so the two stay consistent.
     */
    public void setErrorMsg(int code, String errorMsg) {
        this.errorCode = code;
        this.errorMsg = errorMsg;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set only when timing is enabled in the builder; otherwise it stays 0.
     */
    public void setUseTimeMilliseconds(long useTimeMilliseconds) {
        this.useTimeMilliseconds = useTimeMilliseconds;
    }
}
