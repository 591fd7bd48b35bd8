/*
 * Sets up the application process. An intercept object built in the constructor acts in
 * attachBaseContext, can end onCreate early, and gets a final onInit call once setup is done.
 * Without interception, onCreate stores the static instance, loads GlobalConfig from the bundled
 * config.json, and then configures the X5 web engine, logging, statistics, activity lifecycle
 * tracking, the database and the HTTP client in that order. The lifecycle callbacks keep
 * StActivityManager in step with activities; after each stop they check on an idle queue whether
 * the process has left the foreground, and they refresh the app config when an activity starts
 * again.
 */
package com.galravo.module_launcher.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galreza.http.StHttp;
import com.galreza.http.interceptor.CustomLogInterceptor;
import com.galreza.http.interceptor.NetErrorListener;
import com.galravo.base.CommonApplication;
import com.galravo.base.db.DBHelper;
import com.galravo.base.db.entity.User;
import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.constants.GlobalConfig;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.statistics.StatisticsHelper;
import com.galravo.module_launcher.listener.IApplicationIntercept;
import com.galravo.module_launcher.util.MainAppUtil;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.UserEncryptionHelper;
import com.galravo.module_login.ui.LoginActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.List;

public class MainApplication extends CommonApplication {
    private static MainApplication instance;
    /**
     * Set by parseBackground and cleared in onActivityStarted, so each return to the foreground
     * triggers one config refresh.
     */
    private boolean mAppIsBackground = false;

    /**
     * Stays null if config.json yields empty content or if onCreate was intercepted.
     */
    private static GlobalConfig globalConfig;

    private final IApplicationIntercept intercept;

    public MainApplication() {
        // Built in the constructor, which finishes before attachBaseContext calls into the
        // intercept.
        intercept = MainAppUtil.build(this);
    }

    /**
     * Handed to StHttp in initHttp, which calls it with an activity to show the network error
     * dialog.
     */
    private NetErrorListener netErrorListener = new NetErrorListener() {
        @Override
        public void onNetError(Activity activity) {
            StAppUtil.showNetErrorDialog(activity);
        }
    };

    private GlobalConfig getConfigFromFile() {
        String configJson = StFileUtil.getFromAssets(this, "config.json");
        // Empty asset content returns null without attempting to parse it.
        if (TextUtils.isEmpty(configJson)) return null;
        return GsonUtils.getInstance().fromJson(configJson, GlobalConfig.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (intercept != null) {
            intercept.attachIntercept();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //使用拦截器拦截
        if (intercept != null && intercept.onCreateIntercept()) {
            // When the intercept claims onCreate, instance and globalConfig stay null and none of
            // the setup below runs.
            return;
        }
        instance = this;
        globalConfig=getConfigFromFile();
        initialization();
    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * 初始化
     */
    private void initialization() {
        // The X5 settings map is applied before initX5Environment so that loading uses it;
        // downloading the engine core is also allowed without Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> settingsMap = new HashMap<>();
        settingsMap.put("use_speedy_classloader", true);
        settingsMap.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(settingsMap);
        QbSdk.initX5Environment(this, null);

        //  关闭sdk日志打印
        CLog.init(false);
        StatisticsHelper.config(this).init();

        registerActivityLifecycle();

        //  初始化数据库
        initDB(false);
        //  初始化网络请求模块
        initHttp();

        if (intercept != null) {
            // onInit runs last, after the database and the HTTP client have been set up.
            intercept.onInit();
        }
    }

    /**
     * Marks the app as backgrounded when the running process whose name equals the package reports
     * any importance other than foreground, then posts a notice toast to the UI thread.
     */
    private void parseBackground(@NonNull Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(activity.getPackageName()) && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                mAppIsBackground = true;
                StAppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StToastUtil.showShort(getInstance(), "温馨提示：示例双录已切换至后台运行");
                        CLog.e("温馨提示：示例双录已切换至后台运行");
                    }
                });
            }
        }
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                //  加入管理
                StActivityManager.getInstance().add(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                //  移除管理
                StActivityManager.getInstance().remove(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                //  设置当前页
                StActivityManager.getInstance().setTopActivity(activity, activity instanceof HomeActivity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                StActivityManager.getInstance().saveInstance(activity, outState);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                StActivityManager.getInstance().onStarted();

                // This is the first start after a background stop was detected; clearing the flag
                // makes the config refresh below run once per return.
                if (mAppIsBackground) {
                    mAppIsBackground = false;
                    CLog.e("温馨提示：示例双录已切换至前台运行");
                    ConfigDataHelper.getInstance().getAppGlobalConfig(instance);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                StActivityManager.getInstance().onStopped();
                // Looper.getQueue exists only from API 23, so older versions use myQueue, the main
                // thread's queue, because lifecycle callbacks run on the main thread.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Android 6.0以下
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            parseBackground(activity);
                            // Returning false removes the handler after it runs once, so each stop
                            // triggers a single background check.
                            return false;
                        }
                    });
                } else {
                    // Android 6.0及以上
                    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            parseBackground(activity);
                            return false;
                        }
                    });
                }

            }
        });
    }

    /**
     * 初始化网络请求模块
     */
    private void initHttp() {
        // A one-time migration guarded by the isEncryption flag: every stored User is encrypted
        // and written back, then the flag is set so that later launches skip this step.
        if (!SharedPreferenceUtil.getInstance(this).getBoolean("isEncryption", false)) {
            List<User> userList = DBHelper.getInstance().queryAll(User.class);
            if (userList != null && !userList.isEmpty()) {
                for (User user : userList) {
                    User encryptionUser = UserEncryptionHelper.encryptionUserInfo(user);
                    DataHelper.getInstance().updateUserInfo(encryptionUser);
                }
            }
            SharedPreferenceUtil.getInstance(this).setBoolean("isEncryption", true);
        }


        User user = DataHelper.getInstance().getUserInfo();
        // With no logged-in user, the token and phone number are sent as empty strings; a null or
        // empty username is also turned into "".
        String token = user == null ? "" : user.getToken();
        String deviceNum = new StUuidFactory(this).getDeviceUuid().toString();
        String phoneNum = user == null ? "" : user.getUsername();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }
        String url = SharedPreferenceUtil.getInstance(this).getString("BASE_URL", "");
        CLog.i("base_url------" + url);
        //  设置请求地址
        if (EnvironmentHelper.isOnline()) {
            url = "";
        }
        // Request logging is set to BODY outside the online environment and NONE inside it; the
        // device string joins brand, model and release with slashes.
        StHttp.getInstance().init(this)
                .addNetErrorListener(netErrorListener)
                .setBaseUrl(TextUtils.isEmpty(url) ? "https://dr.service.example/cl/" : url)
                .setCacheName(StAppUtil.getPackageName(this))
                .setToken(token)
                .setDeviceNum(deviceNum)
                .setPhoneNum(phoneNum)
                .setDevice(String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE))
                .addLoggingInterceptor(new CustomLogInterceptor().setLevel(EnvironmentHelper.isOnline() ? CustomLogInterceptor.Level.NONE : CustomLogInterceptor.Level.BODY));
    }


    /**
     * 返回登录页面
     */
    @Override
    public void backToLogin(Context context) {
        LoginActivity.startActivity(context);
    }

    /**
     * Returns null before onCreate has run or when onCreate was intercepted.
     */
    public static MainApplication getInstance() {
        return instance;
    }
}
