/*
 * Lazily creates one process-wide wrapper over a private SharedPreferences file. It offers typed
 * get/set pairs plus named accessors for a few fixed keys. Every write goes through apply, which
 * updates memory at once and reaches disk asynchronously. Readers in the same process therefore
 * see the new value right after the call.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置存取
 * <p>
 * Keys read by the named getters: "usr" (login account), "salesman" (SalesmanInfo json),
 * "token", "address"; they are written with setString.
 */
public class SharedPreferenceUtil {

    private static final String SP_NAME = "st_sp";
    private static final String KEY_USR = "usr";
    private static final String KEY_SALESMAN = "salesman";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ADDRESS = "address";

    private static volatile SharedPreferenceUtil instance;

    private final SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        // Uses the application context so that the singleton does not keep an activity alive.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once. The context
     * passed to any later call is ignored.
     */
    public static SharedPreferenceUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferenceUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferenceUtil(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 当前登录账号，未登录时为""
     */
    public String getUsr() {
        // Returns "" rather than null when the key was never written.
        return sp.getString(KEY_USR, "");
    }

    /**
     * 当前业务员信息（SalesmanInfo的json），未登录时为""
     */
    public String getSalesmanJson() {
        return sp.getString(KEY_SALESMAN, "");
    }

    /**
     * Removes the token entry, so later reads of that key get the caller's default.
     */
    public void clearToken() {
        sp.edit().remove(KEY_TOKEN).apply();
    }

    public String getAddress() {
        return sp.getString(KEY_ADDRESS, "");
    }

    public void setAddress(String address) {
        sp.edit().putString(KEY_ADDRESS, address).apply();
    }

    /**
     * Removes only the address entry and leaves all other keys in place.
     */
    public void clearAddress() {
        sp.edit().remove(KEY_ADDRESS).apply();
    }
}
