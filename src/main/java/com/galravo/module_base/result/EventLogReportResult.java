package com.galravo.module_base.result;

/**
 * 埋点上报结果，只看 code 与 msg
 */
public class EventLogReportResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
