/*
 * Sets up Bugly crash reporting and Umeng analytics, then records user sign-in, sign-out and
 * events through them. config builds a new instance around the given context on each call. init
 * picks keys, channel and Bugly debug mode from EnvironmentHelper.isOnline.
 */
package com.galravo.module_base.statistics;

import android.content.Context;

import com.galravo.base.log.CLog;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class StatisticsHelper {

    private Context mContext;

    public static StatisticsHelper config(Context context) {
        return new StatisticsHelper(context);
    }

    private StatisticsHelper(Context context) {
        mContext = context;
    }

    public void init() {
        // Online builds pass false for Bugly's debug flag and the "online" channel to Umeng; other
        // environments pass debug true and the "dev" channel.
        if (EnvironmentHelper.isOnline()) {
            //初始化腾讯bugly
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID_ONLINE", false);
            //初始化友盟统计
            UMConfigure.init(mContext, "YOUR_UMENG_APP_KEY_ONLINE", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            //初始化腾讯bugly
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID_DEV", true);
            //初始化友盟统计
            UMConfigure.init(mContext, "YOUR_UMENG_APP_KEY_DEV", "dev", UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    public void login(String userName) {
        //配置友盟统计
        MobclickAgent.onProfileSignIn(userName);
        //配置腾讯bugly
        CrashReport.putUserData(mContext, "username", userName);
        //清理不需要的日志记录
        CLog.deleteLogFilesWhichOutOfSpecifiedDays(3);
    }

    public void logout() {
        // Only Umeng is signed off; the username given to Bugly at login stays set.
        MobclickAgent.onProfileSignOff();
    }

    public void report(String eventId, HashMap<String, Object> params) {
        MobclickAgent.onEventObject(mContext.getApplicationContext(), eventId, params);

    }
}
