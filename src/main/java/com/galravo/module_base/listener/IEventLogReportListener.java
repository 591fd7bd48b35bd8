/*
 * Adds a no-argument success callback that does nothing unless overridden.
 */
package com.galravo.module_base.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 事件日志上报
 */
public interface IEventLogReportListener extends IStBaseListener {
    default void onSuccess() {
    }
}
