/*
 * Holds one tracking event as plain fields: an id, content, a time kept as text, an int type and a
 * trace id. Each setter returns the same instance, so an event is built in one chained call. No
 * field is checked or defaulted, so unset strings stay null and eventType stays 0.
 */
package com.galravo.module_base.entity;

/**
 * 埋点事件
 */
public class EventInfo {
    private String eventId;
    private String eventContent;
    private String eventTime;
    private int eventType;
    private String traceId;

    public String getEventId() {
        return eventId;
    }

    public EventInfo setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getEventContent() {
        return eventContent;
    }

    public EventInfo setEventContent(String eventContent) {
        this.eventContent = eventContent;
        return this;
    }

    public String getEventTime() {
        return eventTime;
    }

    public EventInfo setEventTime(String eventTime) {
        this.eventTime = eventTime;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public EventInfo setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public String getTraceId() {
        return traceId;
    }

    public EventInfo setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }
}
