/*
 * File helpers for names, whole-stream reads into UTF-8 strings, recursive size and delete, text
 * writes through a temporary file, and bitmap saving. readString streams through copyFile into
 * memory and backs both the assets reader and the file reader. The delete methods all end in
 * deleteDir or File.delete. The singleton carries no fields, so its instance methods and the
 * static ones share no state.
 */
package com.galravo.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public class StFileUtil {

    /**
     * Created eagerly when the class loads.
     */
    private static final StFileUtil INSTANCE = new StFileUtil();

    private StFileUtil() {
    }

    public static StFileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 取url或路径最后一段作为文件名（去掉?后的参数），空输入返回""
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 读取assets下的文本文件，失败时返回""
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readString(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream; neither stream is closed or flushed here, so the
     * caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 通知媒体库扫描该文件（相册可见/移除）
     */
    public static void scanMediaFile(Context context, File file) {
        // The scan runs asynchronously with no callback; the null MIME type list lets the scanner
        // infer the type from the file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * 删除目录下所有内容
     *
     * @param deleteSelf 是否同时删除目录本身
     */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        // A null or missing directory counts as already deleted.
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean success = true;
        // listFiles returns null for a plain file or on an I/O error; then only the deleteSelf
        // step runs, so a plain file is removed only when deleteSelf is true.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Keeps going after a failed delete so as much as possible is removed, but any
                // single failure makes the result false; nested directories are always removed
                // themselves.
                success &= file.isDirectory() ? deleteDir(file, true) : file.delete();
            }
        }
        if (deleteSelf) {
            success &= dir.delete();
        }
        return success;
    }

    public boolean isSdAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件大小（字节）；目录为其中所有文件之和，不存在为0
     */
    public long getFileSize(File file) {
        // Null or missing paths count as size 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            // Recurses into subdirectories; only file lengths are summed, not the directories' own
            // entries.
            for (File sub : files) {
                size += getFileSize(sub);
            }
        }
        return size;
    }

    /**
     * 读取整个文本文件，失败时返回""
     */
    public String getJsonStringFromFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        } catch (IOException e) {
            return "";
        }
    }

    public void writeJsonString2File(File file, String json) {
        writeContent2File(file, json);
    }

    /**
     * 覆盖写入文本
     */
    public void writeContent2File(File file, String content) {
        if (file == null) {
            return;
        }
        // The full text goes to a sibling "<name>.tmp" first and replaces the target only by
        // rename after the write completed.
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp, false)) {
            // Null content produces an empty file; text is encoded as UTF-8.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // keep the previous content when the write fails
            tmp.delete();
            return;
        }
        // If the rename fails the temp file is removed and the target keeps its previous content.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    public boolean saveBitmapToPNGFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public boolean saveBitmapToJPEGFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public boolean deleteFile(String path) {
        // An empty path returns false, whereas a null File passed to the overload below returns
        // true.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public boolean deleteFile(File file) {
        // True when there is nothing to delete (null or missing) or when the delete succeeded.
        return file == null || !file.exists() || file.delete();
    }

    /**
     * 删除目录及其全部内容；不存在视为成功
     */
    public boolean deleteDirectory(File dir) {
        return deleteDir(dir, true);
    }

    /**
     * 删除路径对应的文件或目录
     */
    public boolean deleteFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories go through the recursive delete; anything else, including a missing path,
        // goes to deleteFile, which treats missing as success.
        return file.isDirectory() ? deleteDirectory(file) : deleteFile(file);
    }

    private boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If creating the parent fails, opening the stream throws FileNotFoundException, an
        // IOException, and false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG ignores the quality value. Returns compress's result, and the file
            // exists once opened even if that result is false.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyFile(in, out);
        // All text reads decode as UTF-8 whatever the platform charset.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
