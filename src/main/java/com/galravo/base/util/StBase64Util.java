/*
 * Converts bitmaps and file contents to Base64 text without line breaks, and decodes Base64 back
 * into a Bitmap. Bad input is answered with "" or null instead of an exception.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64与图片/文件互转（NO_WRAP，不含换行）
 */
public class StBase64Util {

    private StBase64Util() {
    }

    /**
     * 图片以JPEG编码为Base64
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        return bitmap2Base64(bitmap, false);
    }

    /**
     * @param png true时以PNG（保留透明背景）编码，否则JPEG
     */
    public static String bitmap2Base64(Bitmap bitmap, boolean png) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 applies to JPEG; PNG is lossless and ignores it.
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64（可带data:image/...;base64,前缀）解码为图片；失败时返回null
     */
    public static Bitmap base642Bitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        // Everything up to and including the first "base64," is dropped, so
        // "data:image/png;base64,AAAA" decodes only "AAAA".
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Malformed Base64 throws and gives null. Valid Base64 that is not an image also gives
            // null, because decodeByteArray returns null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 文件内容编码为Base64；读取失败时返回""
     */
    public static String file2Base64(File file) {
        // A null path, a missing file or a directory returns "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StFileUtil.copyFile(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
