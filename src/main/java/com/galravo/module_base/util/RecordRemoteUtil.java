package com.galravo.module_base.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.galravo.module_base.service.RecordRemoteService;

/**
 * 远程双录期间以前台服务保活，退到后台时音视频不被系统回收
 */
public class RecordRemoteUtil {
    public void start(Activity activity) {
        ContextCompat.startForegroundService(activity, new Intent(activity, RecordRemoteService.class));
    }

    public void stop(Activity activity) {
        activity.stopService(new Intent(activity, RecordRemoteService.class));
    }
}
