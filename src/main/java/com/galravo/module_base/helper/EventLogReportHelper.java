/*
 * Uploads event logs off the main thread and reports the outcome to an IEventLogReportListener.
 * Both public entry points move onto a pool thread and call the private method. That method checks
 * the network, posts START, calls the service synchronously and retries once on a null result. The
 * result then reaches onCompletion through the main-thread handler.
 */
package com.galravo.module_base.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.listener.IEventLogReportListener;
import com.galravo.module_base.result.EventLogReportResult;
import com.galravo.module_base.result.RootResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件日志上报助手
 *
 */
public final class EventLogReportHelper extends BaseHelper {
    private IEventLogReportListener mEventLogReportListener;

    /**
     * 配置
     *
     * @param context 上下文
     * @return 返回事件日志上报助手
     */
    public static EventLogReportHelper config(Context context) {
        return new EventLogReportHelper(context);
    }

    /**
     * 设置
     *
     * @param context 上下文
     */
    private EventLogReportHelper(Context context) {
        super(context);
    }

    /**
     * 添加监听
     *
     * @param IEventLogReportListener 事件日志上报监听
     * @return 事件日志上报助手
     */
    public EventLogReportHelper addListener(IEventLogReportListener IEventLogReportListener) {
        // Registering with the base class as well lets checkNetwork and notifyNetworkFailure reach
        // the same listener.
        super.setListener(IEventLogReportListener);
        this.mEventLogReportListener = IEventLogReportListener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mEventLogReportListener != null) {
            // The cast holds because this class posts COMPLETION only with an
            // EventLogReportResult. A code of 0 counts as success; any other code is passed on
            // with the service's message.
            EventLogReportResult result = (EventLogReportResult) rootResult;
            if (0L == result.getCode()) {
                //按照预期上报都成功了
                mEventLogReportListener.onSuccess();
            } else {
                mEventLogReportListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 单条事件日志异步上报
     *
     * @param eventInfo 单条事件日志信息
     */
    public void reportEventLog(EventInfo eventInfo) {
        StThreadPoolUtil.getInstance().execute(() -> {
            List<EventInfo> eventInfoList = new ArrayList<>();
            // A one-element list lets a single event take the same path as a batch.
            eventInfoList.add(eventInfo);
            reportEventLog(true, eventInfoList);
        });
    }

    /**
     * 事件日志组批量异步上报
     *
     * @param eventInfoList 事件日志组
     */
    public void reportEventLog(List<EventInfo> eventInfoList) {
        StThreadPoolUtil.getInstance().execute(() -> reportEventLog(true, eventInfoList));
    }

    /**
     * 事件日志上报
     *
     * @param reTry         是否重试
     * @param eventInfoList 事件日志组
     */
    private void reportEventLog(boolean reTry, List<EventInfo> eventInfoList) {
        //网络判断
        if (!checkNetwork()) {
            // A failed check has already called the listener on this pool thread.
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();

        // Blocking call on the pool thread; null is treated as a failed request.
        EventLogReportResult eventLogReportResult = new BaseServiceImpl(context).reportEventLog(eventInfoList);
        if (eventLogReportResult == null) {
            // At most two attempts: the first call passes true and the retry passes false, each
            // posting START again. After a second null, FAILURE reports 9004 or 9001 by the
            // network state.
            if (reTry) {
                //再重试一次
                reportEventLog(false, eventInfoList);
            } else {
                //通知任务结果
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            }
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, eventLogReportResult).sendToTarget();
        }

    }
}
