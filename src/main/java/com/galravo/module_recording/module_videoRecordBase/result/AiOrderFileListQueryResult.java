/*
 * Turns a file list response into AiOrderFile objects. Parsing runs only for code 0, and a missing
 * result or fileList leaves the list empty; the list is created once and returned directly, not
 * copied.
 */
package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.result.BaseResult;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流程文件列表：result.fileList[{fileName, fileMd5, ossUrl}]
 */
public class AiOrderFileListQueryResult extends BaseResult {
    private final List<AiOrderFile> aiOrderFileList = new ArrayList<>();

    @Override
    protected void onJsonParsed() {
        if (code != 0) {
            return;
        }
        JSONObject result = json.optJSONObject(RESULT_STR);
        JSONArray array = result == null ? null : result.optJSONArray("fileList");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Each field falls back to an empty string when absent; the local File is left unset.
            aiOrderFileList.add(new AiOrderFile()
                    .setFileName(o.optString("fileName"))
                    .setFileMd5(o.optString("fileMd5"))
                    .setOssUrl(o.optString("ossUrl")));
        }
    }

    public List<AiOrderFile> getAiOrderFileList() {
        return aiOrderFileList;
    }
}
