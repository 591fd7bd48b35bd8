/*
 * Base class for file managers. Subclasses get per-user and shared folders under one root, created
 * on demand, with null on failure.
 */
package com.galravo.module_base.database;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.module_launcher.app.MainApplication;

import java.io.File;

/**
 * 文件管理基类：根目录为应用外部文件目录（不可用时为内部 files 目录）
 */
public class BaseFileManager {
    private static final String DIR_FILE = "file";

    protected BaseFileManager() {
    }

    protected File getRootDir() {
        Context context = MainApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable, which triggers the
        // internal fallback, so the root can differ between calls.
        File root = context.getExternalFilesDir(null);
        return root == null ? context.getFilesDir() : root;
    }

    /**
     * /appname/userId，不存在则创建；userId 为空或创建失败返回 null
     */
    protected File getUserDir(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return mkdirs(new File(getRootDir(), userId));
    }

    /**
     * /appname/file，不存在则创建；创建失败返回 null
     */
    protected File getFileDir() {
        return mkdirs(new File(getRootDir(), DIR_FILE));
    }

    private static File mkdirs(File dir) {
        // A regular file already at the path makes isDirectory false and mkdirs fail, so that case
        // also yields null.
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }
}
