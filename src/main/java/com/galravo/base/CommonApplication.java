/*
 * Base Application class that installs MultiDex, keeps the current instance in a static field for
 * getInstance, and holds the main theme colour in memory with a shared-preference fallback.
 * Subclasses supply backToLogin, and initDB passes the debug flag to the DBHelper singleton.
 */
package com.galravo.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.galravo.base.db.DBHelper;
import com.galravo.base.util.SharedPreferenceUtil;

public abstract class CommonApplication extends Application {
    // 主框架颜色
    private int mainColor = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate and any
        // other code of the application runs.
        MultiDex.install(this);
    }

    public int getMainColor() {
        // Zero means no colour has been set in memory, so the colour stored under
        // sp_main_theme_color is read instead, again defaulting to 0; the stored value is not
        // cached here, so it is re-read on each call until setMainColor gives a non-zero colour.
        if (mainColor == 0) {
            return SharedPreferenceUtil.getInstance(this).getInt("sp_main_theme_color", 0);
        }
        return mainColor;
    }

    public void initDB(boolean debug) {
        DBHelper.getInstance().init(debug);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is only set here, so getInstance returns null for anything that runs
        // before onCreate.
        instance = this;
    }

    public void setMainColor(int color) {
        this.mainColor = color;
    }

    public abstract void backToLogin(Context context);

    /**
     * 当前Application实例对象
     */
    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }
}
