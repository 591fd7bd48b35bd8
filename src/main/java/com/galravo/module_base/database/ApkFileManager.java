/*
 * Resolves one fixed-name file, app.apk, inside the directory that the BaseFileManager parent
 * supplies. It can create the file empty on request or delete it, all through one shared instance
 * that is created lazily.
 */
package com.galravo.module_base.database;

import com.galravo.base.util.StFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用于Apk文件管理
 */
public final class ApkFileManager extends BaseFileManager {

    private static final String FILE_APK = "app.apk";

    private ApkFileManager() {
    }

    public static synchronized ApkFileManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 删除apk文件
     *
     * @return 是否删除成功
     */
    public boolean deleteApkFile() {
        File dir = getFileDir();
        //目录不存在时视为删除成功
        if (dir == null) {
            return true;
        }
        File file = new File(dir, FILE_APK);
        return StFileUtil.getInstance().deleteFile(file);
    }

    public File getApkFile() {
        File dir = getFileDir();
        //目录不存在时返回null
        if (dir == null) {
            return null;
        }
        try {
            File file = new File(dir, FILE_APK);
            if (!file.exists()) {
                // An existing file is returned as it is. A new empty file is made only when none
                // exists, and null comes back when creation returns false or throws.
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return null;
                }
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static class SingleHolder {

        private static final ApkFileManager INSTANCE = new ApkFileManager();

    }
}
