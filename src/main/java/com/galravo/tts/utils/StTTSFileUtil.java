/*
 * Keeps a per-app work directory and prepares the three speech resource files in it by copying a
 * zip from the app assets and unpacking it there, plus stream copy and recursive delete helpers.
 * getWorkDir resolves and caches the directory in a static field, and every other path method
 * builds on it. initWorkResource checks the resource directory, copies the asset zip into the work
 * directory if it is absent, clears and recreates the resource directory, then calls unpackZip,
 * which writes entries relative to the zip's own folder. deleteDir serves both that clearing step
 * and the public delete methods.
 */
package com.galravo.tts.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @function: 文件工具类
 */
public final class StTTSFileUtil {

    /**
     * 缓冲区大小
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * workDir
     */
    private static String workDir;

    /**
     * 资源目录名
     */
    private static final String RESOURCES_DIR = "resource";

    /**
     * 资源zip文件
     */
    private static final String RESOURCES = "tts_resource.zip";
    /**
     * 资源文件1
     */
    private static final String RESOURCES_FILE1 = "xTTS_CnCn_front_Emb_arm_2017.irf_1.0.0";
    /**
     * 资源文件2
     */
    private static final String RESOURCES_FILE2 = "xTTS_CnCn_chongchong_2018_arm.irf_1.0.0";
    /**
     * 资源文件3
     */
    private static final String RESOURCES_FILE3 = "xTTS_CnCn_chongchong_2018_fix_arm.dat_1.0.0";

    /**
     * 工作跟目录
     */
    private static final String WORK_DIR_NAME = "tts";

    /**
     * 避免外部调用
     */
    private StTTSFileUtil() {

    }

    /**
     * @function： copy文件
     * @param baseIs InputStream
     * @param baseOs OutputStream
     */
    public static void copyFile(InputStream baseIs, OutputStream baseOs) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed
        // here, so the caller keeps ownership of both.
        int count;
        byte[] buf = new byte[BUFFER_SIZE];
        while ((count = baseIs.read(buf)) != -1) {
            baseOs.write(buf, 0, count);
        }
    }

    /**
     * @function： 删除目录或文件
     * @param dirPath 文件
     * @return true 成功 false 失败
     */
    public static boolean deleteDir(File dirPath) {
        // Passing true removes the directory itself as well as its contents.
        return deleteDir(dirPath, true);
    }

    /**
     * @function： 删除目录或文件
     * @param dirPath 文件
     * @return true 成功 false 失败
     */
    public static boolean deleteFile(String dirPath) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        return deleteDir(new File(dirPath));
    }

    /**
     * @function： 返回tmp pcm路径
     * @param context Context
     * @return 文件路径
     */
    public static String getTempPcmFile(Context context) {
        // Only a path is built; no file is created. The name is nanoseconds since boot, so two
        // calls get different names as long as the clock has advanced between them.
        return new File(getWorkDir(context), SystemClock.elapsedRealtimeNanos() + ".pcm").getAbsolutePath();
    }

    /**
     * @function： 返回工作目录路径
     * @param context Context
     * @return 目录路径
     */
    public static String getWorkDir(Context context) {
        // The path is cached on first use, so the Context of later calls is ignored and the same
        // directory is always returned.
        if (workDir == null) {
            // The external app-specific directory can be null when external storage is
            // unavailable, hence the fallback to internal storage.
            File workRoot = context.getExternalFilesDir("");
            if (workRoot == null) {
                workRoot = context.getFilesDir();
            }

            File dir = new File(workRoot, WORK_DIR_NAME);
            if (!dir.exists()) {
                // The mkdirs result is not checked; the path is cached either way.
                dir.mkdirs();
            }

            workDir = dir.getAbsolutePath();
        }

        return workDir;
    }

    /**
     * @function： 文件初始化
     * @param context Context
     * @return true 成功 false 失败
     */
    public static boolean initWorkResource(Context context) {
        String workDir = getWorkDir(context);
        File file = new File(workDir, RESOURCES_DIR);
        // Only presence is tested, and a single missing file is enough to trigger a full
        // re-extraction of all three.
        List<String> names = Arrays.asList(RESOURCES_FILE1, RESOURCES_FILE2, RESOURCES_FILE3);
        boolean update = false;
        for (String name : names) {
            File dest = new File(file, name);
            if (needUpdate(dest)) {
                update = true;
                break;
            }
        }

        if (update) {
            File resourceFile = new File(getWorkDir(context), RESOURCES);
            // A zip left in the work directory by an earlier run is reused as is. If createNewFile
            // returns false, nothing is copied and the existing file goes on to be unpacked.
            if (!resourceFile.exists()) {
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                try {
                    if (resourceFile.createNewFile()) {
                        fileOutputStream = new FileOutputStream(resourceFile);
                        inputStream = context.getAssets().open(RESOURCES);
                        int hasRead;
                        byte[] tmpBuffer = new byte[BUFFER_SIZE];
                        while ((hasRead = inputStream.read(tmpBuffer)) > 0) {
                            fileOutputStream.write(tmpBuffer, 0, hasRead);
                        }
                        fileOutputStream.flush();
                    }
                } catch (Exception e) {
                    StTTSLog.logE("StTTSFileUtil initWorkResource：", e);
                    // Deleting the partly written zip makes the next call copy it again from
                    // assets instead of reusing a truncated archive.
                    resourceFile.delete();
                    return false;
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            // 删除原文件夹
            deleteDir(file, true);

            // The resource directory was just cleared. The archive is unpacked next to the zip, in
            // the work directory, so entry paths inside it are relative to the work directory, not
            // to the resource directory.
            // 解压
            return (file.mkdirs() || file.isDirectory()) && unpackZip(resourceFile);
        }

        // Reached when all three resource files already exist, so no copying or unpacking happens.
        return true;
    }

    /**
     * @function： 判断资源文件是否需要更新
     * @param dest 原文件
     * @return true 需要更新  false 不需要更新
     */
    private static boolean needUpdate(File dest) {
        // Size and content are not compared, so an existing but outdated file counts as current.
        boolean needUpdate = false;
        if (!dest.exists()) {
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * @function： 解压数据包
     * @param zipFile 压缩文件
     * @return true 成功 false 失败
     */
    private static boolean unpackZip(File zipFile) {
        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // Entry names resolve against the zip's parent, the work directory; for example an
                // entry named a/b is written to workDir/a/b.
                File file = new File(zipFile.getParent(), filename);
                StTTSLog.logD("StTTSFileUtil 解压文件 " + file.getAbsolutePath());
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are not created for file entries, so they must already exist
                    // or come from earlier directory entries.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, so each output file
                        // receives only its own entry's bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            // Any IOException aborts the loop and returns false, and files extracted before it
            // stay on disk.
            return true;
        } catch (IOException e) {
            StTTSLog.logE("StTTSFileUtil 解压文件出错：", e);
            return false;
        }
    }

    /**
     * @function： deleteDir
     * @param dirPath 被删除的文件
     * @param delCurrentDir 是否删除当前目录
     * @return true 成功 false 失败
     */
    public static boolean deleteDir(File dirPath, boolean delCurrentDir) {
        try {
            // A null or missing path falls through to false, as does a directory whose listing
            // returns null.
            if (null != dirPath) {
                if (dirPath.exists()) {
                    if (!dirPath.isDirectory()) {
                        // 单文件
                        return dirPath.delete();
                    } else {
                        boolean flag = true;
                        File[] files = dirPath.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                // The && short-circuits: once one child fails, later siblings are
                                // not attempted. For children a, b, c where a fails, b and c are
                                // left in place.
                                flag = flag && deleteDir(f, true);
                            }
                            if (!flag) {
                                return false;
                            }
                            // With delCurrentDir false, success means the directory was emptied
                            // but kept.
                            return !delCurrentDir || dirPath.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Also reached when an exception is swallowed above.
        return false;
    }

    /**
     * @function：拷贝文件
     * @param asset 源文件
     * @param dest 目标文件
     * @return true 成功 false 失败
     */
    public static boolean copyFile(String asset, String dest) {
        FileInputStream fols = null;
        FileOutputStream outputStream = null;
        try {
            // Despite the parameter name, the source is opened as a plain file-system path, not an
            // asset.
            fols = new FileInputStream(asset);
            outputStream = new FileOutputStream(dest);
            copyFile(fols, outputStream);
        } catch (Exception e) {
            StTTSLog.logD("copyFile exception:" + e.getMessage());
            return false;
        } finally {
            try {
                if (fols != null) {
                    fols.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream.flush();
                }
            } catch (Exception e) {
                StTTSLog.logD("copyFile close failed:" + e.getMessage());
            }
        }
        // Errors while closing are only logged, so true is still returned once the copy loop has
        // finished.
        return true;
    }
}
