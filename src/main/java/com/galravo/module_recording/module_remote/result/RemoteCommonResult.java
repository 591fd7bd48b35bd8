/*
 * Result type with an empty parse hook, so only what BaseResult itself parses is available.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 只需 code/msg 的远程接口结果（进/退房间、结束录制、保存人脸）
 */
public class RemoteCommonResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
