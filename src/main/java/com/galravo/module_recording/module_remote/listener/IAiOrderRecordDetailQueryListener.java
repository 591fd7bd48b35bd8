/*
 * Callbacks for the stage script query: success hands over one Video, and login timeout has its
 * own method.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_base.entity.Video;

/**
 * 话术（大小阶段）查询回调
 */
public interface IAiOrderRecordDetailQueryListener extends IStBaseListener {
    void onSuccess(Video video);

    void onLoginTimeout();
}
