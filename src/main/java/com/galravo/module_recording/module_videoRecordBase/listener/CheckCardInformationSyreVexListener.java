/*
 * Callback that receives the list of AiOrderFile entries for card information files; it declares
 * no login-timeout method.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;

import java.util.List;

/**
 * 证件信息文件列表查询回调
 */
public interface CheckCardInformationSyreVexListener extends IStBaseListener {
    void onSuccess(List<AiOrderFile> fileList);
}
