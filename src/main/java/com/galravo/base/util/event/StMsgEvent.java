/*
 * An event carrying a type code plus either a text payload or an object payload. No setters exist,
 * so none of it changes after construction.
 */
package com.galravo.base.util.event;

/**
 * 页面间通过EventBus传递的消息：type区分消息，message携带文本（如json），msg携带对象
 */
public class StMsgEvent {

    private final int type;
    private String message;
    private Object msg;

    public StMsgEvent(int type) {
        this.type = type;
    }

    /**
     * Each constructor sets at most one payload; the getter for the other returns null.
     */
    public StMsgEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public StMsgEvent(int type, Object msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Object getMsg() {
        return msg;
    }
}
