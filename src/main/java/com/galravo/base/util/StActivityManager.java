/*
 * Process-wide registry of live activities and of the current top one, with a count of started
 * activities that tells foreground from background. The list holds strong references until remove
 * is called, while the top activity is held only weakly. Every method is synchronized on the
 * single instance.
 */
package com.galravo.base.util;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理当前进程中的所有Activity（由Application的生命周期回调维护）
 */
public class StActivityManager {

    private static final String KEY_TOP_IS_HOME = "st_top_is_home";

    private static final StActivityManager INSTANCE = new StActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private WeakReference<Activity> topActivity;
    private boolean topIsHome;
    // Number of started (visible) activities; 0 means the app is in the background.
    private int startedCount;

    private StActivityManager() {
    }

    public static StActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
        // Removing the top activity also clears the home flag, so a stale value cannot be saved
        // later for another activity.
        if (topActivity != null && topActivity.get() == activity) {
            topActivity = null;
            topIsHome = false;
        }
    }

    /**
     * @param isHome 当前页是否为首页
     */
    public synchronized void setTopActivity(Activity activity, boolean isHome) {
        topActivity = new WeakReference<>(activity);
        topIsHome = isHome;
    }

    /**
     * Records in the saved state whether the saving activity was the home page on top.
     */
    public synchronized void saveInstance(Activity activity, Bundle outState) {
        // Writes true only when this activity is the recorded top and was flagged as home;
        // otherwise writes false.
        boolean isTop = topActivity != null && topActivity.get() == activity;
        outState.putBoolean(KEY_TOP_IS_HOME, isTop && topIsHome);
    }

    public synchronized void onStarted() {
        startedCount++;
    }

    public synchronized void onStopped() {
        // The count never drops below zero, even if stops outnumber starts.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    /**
     * @return 栈中最近加入的该类型Activity，没有时为null
     */
    public synchronized Activity requireActivity(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Matches the exact class, so subclasses of cls are not returned.
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有Activity
     */
    public synchronized void finishAllActivity() {
        // Iterates over a copy so that removals made while activities finish cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
