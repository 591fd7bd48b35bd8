/*
 * An eager singleton that resolves paths under the app's internal files/resource folder, creating
 * that folder on each lookup. The File-returning methods give null when a needed folder cannot be
 * created.
 */
package com.galravo.module_base.database;

import com.galravo.base.util.StFileUtil;
import com.galravo.module_launcher.app.MainApplication;

import java.io.File;
import java.io.IOException;

/**
 * AI资源（语音识别模型包）文件管理：resource.zip下载到files/resource，解压后模型在 resource/mobvoi 下
 */
public class AiResourceFileManager {
    private static final String DIR_RESOURCE = "resource";
    private static final String FILE_RESOURCE_ZIP = "resource.zip";
    private static final String DIR_ASR = "mobvoi";
    private static final String FILE_ASR_MODEL = "asr.model";
    private static final String DIR_ASR_RETRY = "asrRetry";

    private static final AiResourceFileManager INSTANCE = new AiResourceFileManager();

    public static AiResourceFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the folder when it is missing. MainApplication must already be set whenever any
     * method here runs.
     */
    private File resourceDir() {
        File dir = new File(MainApplication.getInstance().getFilesDir(), DIR_RESOURCE);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 语音识别模型文件，不存在时返回null
     */
    public File queryAsrFileInFileDir() {
        File dir = resourceDir();
        if (dir == null) {
            return null;
        }
        File file = new File(new File(dir, DIR_ASR), FILE_ASR_MODEL);
        // Only existence is checked, so an empty or partly extracted model file is still returned.
        return file.exists() ? file : null;
    }

    public boolean deleteResourceDir() {
        File dir = resourceDir();
        // resourceDir creates the folder first, so deleting an absent folder creates it and then
        // deletes it. false means creation failed or deleteDirectory reported false.
        return dir != null && StFileUtil.getInstance().deleteDirectory(dir);
    }

    /**
     * 创建空的resource.zip，供下载写入
     */
    public File addResourceZipFileInFileDir() {
        File dir = resourceDir();
        if (dir == null) {
            return null;
        }
        File zip = new File(dir, FILE_RESOURCE_ZIP);
        try {
            // An existing zip is returned with its old contents, not emptied, so a writer that
            // appends would keep stale bytes.
            if (!zip.exists() && !zip.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return zip;
    }

    /**
     * 语音识别重试提示音目录
     */
    public File queryAsrRetryDir() {
        File dir = resourceDir();
        if (dir == null) {
            return null;
        }
        // Sits beside the mobvoi folder inside resource, and is created on demand the same way.
        File retry = new File(dir, DIR_ASR_RETRY);
        if (!retry.exists() && !retry.mkdirs()) {
            return null;
        }
        return retry;
    }
}
