/*
 * Appends one line, the header followed by the message, to a file in the given directory, creating
 * the directory first if needed. Failures are reported to logcat rather than thrown.
 */
package com.galravo.base.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * CLog的文件输出：把内容追加写入targetDirectory下的文件
 */
public class FileLog {

    private FileLog() {
    }

    /**
     * @param fileName 为null时用 "CLog_<时间戳>.log"
     */
    public static void printFile(String tag, File targetDirectory, String fileName, String headString, String msg) {
        // A null fileName yields a new timestamped name on each call, so each such call writes to
        // its own file.
        String name = fileName == null ? "CLog_" + System.currentTimeMillis() + ".log" : fileName;
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            Log.e(tag, "create log directory failed: " + targetDirectory);
            return;
        }
        File file = new File(targetDirectory, name);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(headString + msg + CLog.LINE_SEPARATOR);
            Log.d(tag, headString + " save log success: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(tag, headString + " save log failed: " + file.getAbsolutePath());
        }
    }
}
