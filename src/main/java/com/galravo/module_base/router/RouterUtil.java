package com.galravo.module_base.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_login.ui.SplashActivity;

/**
 * 深链路由：把外部VIEW intent的data转成应用内的业务intent
 */
public final class RouterUtil {
    /**
     * 未登录时收到的业务intent，留待登录后打开
     */
    public static Intent startIntent;

    private RouterUtil() {
    }

    /**
     * data的查询参数（systemSource、data、agentNo、scanTime…）作为extras交给启动页，按外部出单处理；
     * 没有参数时为应用启动intent；没有data或data不是层级uri时为null
     */
    public static Intent buildBusinessIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        if (uri.getQueryParameterNames().isEmpty()) {
            return ContextUtil.getLaunch(context);
        }
        Intent business = new Intent(context, SplashActivity.class);
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                business.putExtra(name, value);
            }
        }
        return business;
    }

    /**
     * 是否是应用启动intent（MAIN + LAUNCHER）
     */
    public static boolean isMainIntent(Intent intent) {
        return TextUtils.equals(Intent.ACTION_MAIN, intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
