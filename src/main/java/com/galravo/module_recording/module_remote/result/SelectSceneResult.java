/*
 * Result with an empty parse hook; callers act on the inherited code alone.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 确认录制场景：只看 code（2908 订单录制中）
 */
public class SelectSceneResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
