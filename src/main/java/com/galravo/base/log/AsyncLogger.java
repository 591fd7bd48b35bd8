/*
 * Appends timestamped text lines to one file per day in a "seektruth" folder on external storage,
 * and prunes that folder. Log lazily starts one worker thread and handler under the class lock,
 * then posts each message to it. The posted task builds the line and calls recordStringLog, which
 * gets today's file through addLogFile and addLogDir and appends to it. File names are PREFIX, a
 * yyyy-MM-dd date and SUFFIX, the same pattern that isLogFile and the pruning pass match.
 */
package com.galravo.base.log;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.galravo.base.core.STThread;
import com.galravo.base.util.StFileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p> 本地日志记录 </p>
 */
public class AsyncLogger {


    private static STThread logOutputThread;

    private static Handler logOutputHandler;

    private static final String SUFFIX = ".txt";
    private static final String PREFIX = "st_log_";


    /**
     * Shared line-timestamp formatter, created once in Log and used only inside tasks run on the
     * worker thread.
     */
    private static SimpleDateFormat mFormat;

    /**
     * Builds a fresh formatter on each call, so no SimpleDateFormat, which is not thread-safe, is
     * shared between the worker thread and callers of the pruning or file methods.
     */
    private static SimpleDateFormat fileNameFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private AsyncLogger() {
    }

    /**
     * The three checks must run in this order: the handler is built from the worker thread's
     * looper, so the thread has to exist and be started first.
     */
    public static synchronized void Log(final String tag, final String msg) {
        // Lazy setup happens on the caller's thread under the class lock.
        if (mFormat == null) {
            mFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SS", Locale.getDefault());
        }
        if (logOutputThread == null) {
            logOutputThread = new STThread("com.galravo.sample.commonLOG_OUTPUT_THREAD");
            logOutputThread.start();
        }
        if (logOutputHandler == null) {
            logOutputHandler = new Handler(logOutputThread.getLooper());
        }
        // The timestamp is taken when the task runs on the worker thread, not when Log is called;
        // a null or empty tag leaves no tag part, so Log(null, "hi") yields the time, one space
        // and "hi".
        logOutputHandler.post(() -> {
            final String content = mFormat.format(new Date()) + " " + (TextUtils.isEmpty(tag) ? "" : tag + " ") + msg;
            recordStringLog(content);
        });
    }


    /**
     * 记录log 信息
     *
     * @param msg 内容，写入时前面加上时间
     */
    public static void Logging(final String msg) {
        Log(null, msg);
    }

    /**
     * 记录log 信息
     *
     * @param tag 标签
     * @param msg 内容，写入时前面加上时间和标签
     */
    public static void Logging(String tag, String msg) {
        Log(tag, msg);
    }

    /**
     * 通过StFileUtil检查存储后新建日志文件夹
     *
     * @return 日志文件夹，失败时为null
     */
    public static File addLogDir() {
        if (!StFileUtil.getInstance().isSdAvailable()) {
            return null;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        if (sdDir == null) {
            return null;
        }
        // Returns the folder when it already is a directory or mkdirs succeeds, and null in every
        // other case, including unavailable storage.
        File dir = new File(sdDir, "seektruth");
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                return dir;
            }
        } else {
            if (dir.isDirectory()) {
                return dir;
            }
            if (dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * 建立一个以给定时间字符串为文件名的日志文件
     *
     * @return 日志文件，失败时为null
     */
    public static File addLogFile(String dateStr) {
        File logDir = addLogDir();
        if (logDir == null) {
            return null;
        }
        // An existing file is reused; null comes back when the folder is unavailable or
        // createNewFile returns false or throws, and CLog.e reports the exception only when CLog
        // logging is on.
        File logFile = new File(logDir, PREFIX + dateStr + SUFFIX);
        try {
            if (!logFile.exists()) {
                if (logFile.createNewFile()) {
                    return logFile;
                }
            } else {
                return logFile;
            }
        } catch (IOException e) {
            CLog.e("日志文件", "addLogFile error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 清除超过指定天数的日志文件，以及日志目录中不是日志文件的文件
     */
    public static void deleteLogFilesWhichOutOfSpecifiedDays(int specifiedDays) {
        File logDir = addLogDir();
        if (logDir == null) {
            return;
        }
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.startsWith(PREFIX) && fileName.endsWith(SUFFIX)) {
                String date = fileName.replace(PREFIX, "");
                date = date.replace(SUFFIX, "");
                try {
                    Date fileDate = fileNameFormat().parse(date);
                    if (fileDate == null) {
                        continue;
                    }
                    // Age is whole days by integer division of the millisecond gap: a file from
                    // three and a half days ago gives 3, so it is deleted when specifiedDays is 3
                    // or less; with 0, every parseable log file goes, today's included.
                    if (Math.abs(new Date().getTime() - fileDate.getTime()) / (1000 * 60 * 60 * 24) >= specifiedDays) {
                        StFileUtil.getInstance().deleteFile(file);
                    }
                } catch (Exception e) {
                    CLog.e("日志文件", "删除日志失败：" + e.getMessage());
                }
            } else {
                // Any entry whose name does not match the log pattern is deleted as well.
                StFileUtil.getInstance().deleteFile(file);
            }
        }
    }

    public static File getLogDir() {
        return addLogDir();
    }

    public File currentFile() {
        return addLogFile(fileNameFormat().format(new Date()));
    }

    /**
     * 判断该文件是否为日志文件
     *
     * @param file 文件
     * @return true 是日志文件
     */
    public static boolean isLogFile(File file) {
        if (file == null) {
            return false;
        }

        String fileName = file.getName();
        return fileName.startsWith(PREFIX) && fileName.endsWith(SUFFIX);
    }

    /**
     * 将字符串写入到文本文件中
     *
     * @param strContent 写入的字符串内容
     */
    public static void recordStringLog(String strContent) {
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // The file name comes from the current date, so each day has one file.
            File file = addLogFile(fileNameFormat().format(new Date()));
            if (file == null) {
                return;
            }

            // Opens in append mode on each call, so earlier lines are kept; closing the
            // BufferedWriter in finally flushes it and also closes the FileWriter.
            fileWriter = new FileWriter(file, true);
            writer = new BufferedWriter(fileWriter);
            writer.write(strContent);
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
