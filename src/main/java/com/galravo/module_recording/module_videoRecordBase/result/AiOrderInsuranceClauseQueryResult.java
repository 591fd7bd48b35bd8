/*
 * Builds the order script Video from the result field via Video.json2Video, only when code is 0;
 * otherwise video stays null.
 */
package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.entity.Video;
import com.galravo.module_base.result.BaseResult;

/**
 * 保险责任条款查询：result 为订单话术 Video
 */
public class AiOrderInsuranceClauseQueryResult extends BaseResult {
    private Video video;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            video = Video.json2Video(json.optString(RESULT_STR));
        }
    }

    public Video getVideo() {
        return video;
    }
}
