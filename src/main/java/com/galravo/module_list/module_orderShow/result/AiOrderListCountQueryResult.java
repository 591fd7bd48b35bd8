/*
 * Parses the batch order-count response. When the status code is 0, it copies the per-status
 * counts and a list of order IDs to delete from the nested result object; otherwise every field
 * keeps its default. Parsing runs in the onJsonParsed hook, and the getters expose the values
 * afterwards. The upload count is not read from JSON; it is supplied only through its chained
 * setter.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量订单数量查询
 */
public class AiOrderListCountQueryResult extends BaseResult {
    /*待直播数量*/
    private int wait2RecordCount;
    /*待上传数量*/
    private int wait2UploadCount;
    /*待审核数量*/
    private int wait2AuditCount;
    /*打回数量*/
    private int rejectedCount;
    /*已完成数量*/
    private int completedCount;
    /*已取消数量*/
    private int cancelledCount;
    /*要删除的订单Id*/
    private List<Long> needDelList = new ArrayList<>();

    @Override
    protected void onJsonParsed() {
        try {
            if (code == 0) {
                JSONObject result = json.getJSONObject("result");
                wait2RecordCount = result.optInt("wait2RecordCount");
                // The server key is wait2QualityAuditCount, not wait2AuditCount, so if that key is
                // absent the field stays 0.
                wait2AuditCount = result.optInt("wait2QualityAuditCount");
                rejectedCount = result.optInt("rejectedCount");
                completedCount = result.optInt("completedCount");
                cancelledCount = result.optInt("cancelledCount");
                // getJSONObject and getJSONArray throw when their key is absent, unlike the optInt
                // reads; that exception is passed to sneakyThrow.
                JSONArray array = result.getJSONArray("needDelList");
                for (int i = 0; i < array.length(); i++) {
                    needDelList.add(array.optLong(i));
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public int getCancelledCount() {
        return cancelledCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * Returns the internal list itself, so changes made by callers are seen here.
     */
    public List<Long> getNeedDelList() {
        return needDelList;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public int getWait2AuditCount() {
        return wait2AuditCount;
    }

    public int getWait2RecordCount() {
        return wait2RecordCount;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public AiOrderListCountQueryResult setWait2UploadCount(int wait2UploadCount) {
        this.wait2UploadCount = wait2UploadCount;
        return this;
    }

    public int getWait2UploadCount() {
        return wait2UploadCount;
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
