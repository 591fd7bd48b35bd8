package com.galravo.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galravo.base.CommonApplication;
import com.galravo.base.db.entity.ConfigBean;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.GlobalConfigBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.db.entity.User;
import com.galravo.base.log.CLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：用户(user)、全局配置(config)、表单(form)三张表。
 * 每张表以一列为主键（用户名或场景），写入同主键时整行替换；嵌套的配置与表单项以 JSON 存一列。
 */
public class DBHelper {
    private static final String DB_NAME = "st_common.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_USER = "user";
    private static final String TABLE_CONFIG = "config";
    private static final String TABLE_FORM = "form";

    private static volatile DBHelper instance;

    private final Gson gson = new Gson();
    private SQLiteOpenHelper openHelper;
    private boolean debug;

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 打开数据库，debug 时打印每次读写
     */
    public void init(boolean debug) {
        this.debug = debug;
        if (openHelper == null) {
            openHelper = new OpenHelper(CommonApplication.getInstance());
        }
    }

    /**
     * 查询一张表的全部记录，按写入先后排列（最后写入的在末尾）
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = openHelper.getReadableDatabase()
                .query(tableOf(clazz), null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(clazz, cursor));
            }
        }
        log("queryAll " + tableOf(clazz) + " -> " + list.size());
        return list;
    }

    /**
     * 按主键查询：User 的用户名，ConfigBean / FormBean 的场景；没有时返回 null
     */
    public <T> T queryByKey(Class<T> clazz, String key) {
        T result = null;
        try (Cursor cursor = openHelper.getReadableDatabase()
                .query(tableOf(clazz), null, keyOf(clazz) + " = ?", new String[]{key}, null, null, null)) {
            if (cursor.moveToFirst()) {
                result = fromCursor(clazz, cursor);
            }
        }
        log("queryByKey " + tableOf(clazz) + " " + key + " -> " + (result != null));
        return result;
    }

    /**
     * 写入一条记录，主键相同的旧记录被替换
     */
    public void insertOrReplace(Object entity) {
        Class<?> clazz = entity.getClass();
        openHelper.getWritableDatabase()
                .insertWithOnConflict(tableOf(clazz), null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        log("insertOrReplace " + tableOf(clazz));
    }

    private String tableOf(Class<?> clazz) {
        if (clazz == User.class) {
            return TABLE_USER;
        } else if (clazz == ConfigBean.class) {
            return TABLE_CONFIG;
        } else if (clazz == FormBean.class) {
            return TABLE_FORM;
        }
        throw new IllegalArgumentException("no table for " + clazz.getName());
    }

    private String keyOf(Class<?> clazz) {
        return clazz == User.class ? "username" : "scense";
    }

    private ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        if (entity instanceof User) {
            User user = (User) entity;
            values.put("username", user.getUsername());
            values.put("password", user.getPassword());
            values.put("token", user.getToken());
        } else if (entity instanceof ConfigBean) {
            ConfigBean config = (ConfigBean) entity;
            values.put("scense", config.getScense());
            values.put("configs", gson.toJson(config.getConfigs()));
        } else if (entity instanceof FormBean) {
            FormBean form = (FormBean) entity;
            values.put("scense", form.getScense());
            values.put("form_id", form.getFormId());
            values.put("md5", form.getMd5());
            values.put("list", gson.toJson(form.getList()));
        } else {
            throw new IllegalArgumentException("no table for " + entity.getClass().getName());
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private <T> T fromCursor(Class<T> clazz, Cursor cursor) {
        if (clazz == User.class) {
            return (T) new User(
                    cursor.getString(cursor.getColumnIndexOrThrow("username")),
                    cursor.getString(cursor.getColumnIndexOrThrow("password")),
                    cursor.getString(cursor.getColumnIndexOrThrow("token")));
        } else if (clazz == ConfigBean.class) {
            Map<String, GlobalConfigBean> configs = gson.fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("configs")),
                    new TypeToken<Map<String, GlobalConfigBean>>() {
                    }.getType());
            return (T) new ConfigBean(cursor.getString(cursor.getColumnIndexOrThrow("scense")), configs);
        } else {
            List<FormListVo> list = gson.fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("list")),
                    new TypeToken<List<FormListVo>>() {
                    }.getType());
            return (T) new FormBean(
                    cursor.getString(cursor.getColumnIndexOrThrow("scense")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("form_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("md5")),
                    list);
        }
    }

    private void log(String msg) {
        if (debug) {
            CLog.d("DBHelper " + msg);
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USER
                    + " (username TEXT PRIMARY KEY, password TEXT, token TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CONFIG
                    + " (scense TEXT PRIMARY KEY, configs TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_FORM
                    + " (scense TEXT PRIMARY KEY, form_id INTEGER, md5 TEXT, list TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
