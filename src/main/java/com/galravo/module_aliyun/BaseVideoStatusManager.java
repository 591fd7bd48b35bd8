/*
 * Each key maps to one JSON string in the video_upload_status preferences, holding status,
 * progress, interrupted flag, file id and error message. Writers read the stored object, change
 * some fields and write it back, so fields a call does not name survive. config returns a new
 * instance each time, but all instances share one preferences file through the application
 * context.
 */
package com.galravo.module_aliyun;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传状态：按 orderRecordId_videoIndex 保存在本地，上传中断后据此继续上传（跳过已上传的文件）
 */
public class BaseVideoStatusManager {
    /*未开始上传*/
    public static final int STATUS_NONE = 0;
    /*视频已上传*/
    public static final int STATUS_VIDEO_UPLOADED = 1;
    /*封面已上传*/
    public static final int STATUS_COVER_UPLOADED = 2;

    private static final String PREFS_NAME = "video_upload_status";
    private static final String STATUS = "status";
    private static final String INTERRUPTED = "interrupted";
    private static final String PROGRESS = "progress";
    private static final String FILE_ID = "fileId";
    private static final String ERROR_MESSAGE = "errorMessage";

    private final SharedPreferences preferences;

    private BaseVideoStatusManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static BaseVideoStatusManager config(Context context) {
        return new BaseVideoStatusManager(context);
    }

    /**
     * Missing or unparsable data yields an empty object. The getters then return STATUS_NONE,
     * progress 0, interrupted false and empty strings.
     */
    private JSONObject read(String key) {
        try {
            return new JSONObject(preferences.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void write(String key, JSONObject value) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(key, value.toString()).apply();
    }

    /**
     * 重新录制或提交成功后清除上传状态
     */
    public void resetOrderVideoUploadStatus(String key) {
        preferences.edit().remove(key).apply();
    }

    public int getOrderVideoUploadStatus(String key) {
        return read(key).optInt(STATUS, STATUS_NONE);
    }

    public String getUploadedFileId(String key) {
        return read(key).optString(FILE_ID);
    }

    public boolean isUploadInterrupted(String key) {
        return read(key).optBoolean(INTERRUPTED);
    }

    public int getUploadProgress(String key) {
        return read(key).optInt(PROGRESS);
    }

    public String getErrorMessage(String key) {
        return read(key).optString(ERROR_MESSAGE);
    }

    /**
     * 某个文件上传完成
     */
    public void setOrderVideoUploadStatus(String key, int status, String fileId, int progress) {
        try {
            // Clears the interrupted flag but keeps any stored error message. A null fileId keeps
            // the earlier id.
            JSONObject value = read(key).put(STATUS, status).put(PROGRESS, progress).put(INTERRUPTED, false);
            if (fileId != null) {
                value.put(FILE_ID, fileId);
            }
            write(key, value);
        } catch (JSONException ignored) {
            //ignored
        }
    }

    /**
     * 上传中断：记录进度与原因，已上传的文件保持不变
     */
    public void setUploadInterrupted(String key, int progress, String errorMessage) {
        try {
            // Status and file id are untouched. After status 1 with an id, a call with progress 60
            // leaves status 1 and the id, and sets interrupted and progress 60. A null
            // errorMessage removes the stored message, because org.json put with null deletes the
            // key.
            write(key, read(key).put(INTERRUPTED, true).put(PROGRESS, progress).put(ERROR_MESSAGE, errorMessage));
        } catch (JSONException ignored) {
            //ignored
        }
    }
}
