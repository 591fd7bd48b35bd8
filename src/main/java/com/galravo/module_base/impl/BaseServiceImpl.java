/*
 * Base for service classes: holds a Context and a static API root URL shared by all instances. The
 * download methods hand the work to an HTTP utility class, and reportEventLog turns events into a
 * JSON array posted to the root URL plus eventLog/record, then parses the reply into an
 * EventLogReportResult.
 */
package com.galravo.module_base.impl;

import android.content.Context;

import com.galravo.base.listener.IStProgressListener;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.net.DownOrderHttpUtils;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.result.EventLogReportResult;
import com.galravo.module_base.util.JsonParser;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseServiceImpl {
    /**
     * Set from getBaseUrl when the class loads; every request path is appended to it, so it ends
     * with a slash.
     */
    protected static String url = getBaseUrl();

    protected final Context context;


    public BaseServiceImpl(Context context) {
        this.context = context;
    }


    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        // Replaces the root URL only when isOnline() returns false.
        if (!isOnline()) {
            BaseServiceImpl.url = url;
        }
    }


    public static String getBaseUrl() {
        return "https://api.example/cl/";
    }

    /**
     * 是否为在线环境
     */
    public static boolean isOnline() {
        return true;
    }

    /**
     * Hands the work to HttpUtils and returns its success flag.
     */
    public boolean downloadFile(File file, String url, IStProgressListener listener) {
        HttpUtils httpUtils = new HttpUtils(context);
        return httpUtils.downloadFile(file, url, listener);
    }

    /**
     * Same as downloadFile but through DownOrderHttpUtils.
     */
    public boolean downloadFileByShortTimeout(File file, String url, IStProgressListener listener) {
        DownOrderHttpUtils httpUtils = new DownOrderHttpUtils(context);
        return httpUtils.downloadFile(file, url, listener);
    }

    /**
     * 埋点上报
     *
     * @param eventInfoList 上传内容
     * @return 操作结果
     */
    public EventLogReportResult reportEventLog(List<EventInfo> eventInfoList) {
        // One object per event with five keys; an empty list sends "[]".
        final JSONArray eventLogs = new JSONArray();
        try {
            for (EventInfo eventInfo : eventInfoList
            ) {
                eventLogs.put(new JSONObject()
                        .put("eventId", eventInfo.getEventId())
                        .put("eventContent", eventInfo.getEventContent())
                        .put("eventTime", eventInfo.getEventTime())
                        .put("eventType", eventInfo.getEventType())
                        .put("traceId", eventInfo.getTraceId())
                );
            }
            final String url = BaseServiceImpl.url + "eventLog/record";
            String data = eventLogs.toString();
            HttpUtils httpUtils = new HttpUtils(context);
            // The JSON reply is filled into a fresh EventLogReportResult by JsonParser and cast
            // back to that type.
            EventLogReportResult eventLogReportResult = (EventLogReportResult) JsonParser.json2Result(new EventLogReportResult(), httpUtils.postJsonRequest(url, data));
            return eventLogReportResult;
        } catch (JSONException e) {
            // A JSONException while building the body returns null, so callers must check for
            // null.
            return null;
        }
    }
}
