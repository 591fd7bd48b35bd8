package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.result.BaseResult;

/**
 * Built by VideoRecordCommonServiceImpl; the fields its recording helpers read come with those helpers.
 */
public class ReportOfflineTtsBlackListResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
