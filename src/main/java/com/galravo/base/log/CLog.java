/*
 * Prints formatted log messages through BaseLog, JsonLog and FileLog, gated by the showLog switch
 * set in init. Each public level method forwards to printLog or printFile. Those call
 * wrapperContent to find the calling frame, pick a tag and build a "[ (File.java:line)#Method ] "
 * head, and use getObjectsString to turn the arguments into one message. The f methods and direct
 * printLog calls skip the switch, while every other method prints nothing until init(true).
 */
package com.galravo.base.log;

import java.io.File;

public class CLog {

    public static final String DEFAULT_MESSAGE = "execute";
    public static final String NULL_TIPS = "Log with null object";
    public static final String PARAM = "Param";
    public static final String NULL = "null";

    public static final int JSON_INDENT = 4;
    public static final String OTHER_CRASH = "Other_crash";

    public static final int V = 0x01;
    public static final int D = 0x02;
    public static final int I = 0x03;
    public static final int W = 0x04;
    public static final int E = 0x05;
    public static final int A = 0x06;
    public static final int JSON = 0x07;
    public static final int F = 0x08;

    private static boolean showLog = false;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static void init(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    /**
     * A single Object argument is wrapped into a one-element array, so a null msg prints as "null"
     * rather than NULL_TIPS.
     */
    public static void v(Object msg) {
        if (showLog) printLog(V, null, msg);
    }

    public static void v() {
        if (showLog) printLog(V, null, DEFAULT_MESSAGE);
    }

    public static void d(Object msg) {
        if (showLog) printLog(D, null, msg);
    }

    public static void d() {
        if (showLog) printLog(D, null, DEFAULT_MESSAGE);
    }

    public static void e(Object msg) {
        if (showLog) printLog(E, null, msg);
    }

    public static void e() {
        if (showLog) printLog(E, null, DEFAULT_MESSAGE);
    }

    public static void i(Object msg) {
        if (showLog) printLog(I, null, msg);
    }

    public static void i() {
        if (showLog) printLog(I, null, DEFAULT_MESSAGE);
    }

    public static void w(Object msg) {
        if (showLog) printLog(W, null, msg);
    }

    public static void w() {
        if (showLog) printLog(W, null, DEFAULT_MESSAGE);
    }

    public static void a(Object msg) {
        if (showLog) printLog(A, null, msg);
    }

    public static void a() {
        if (showLog) printLog(A, null, DEFAULT_MESSAGE);
    }

    /**
     * Prints even when showLog is false.
     */
    public static void f(Object msg) {
        printLog(F, null, msg);
    }

    public static void f() {
        printLog(F, null, DEFAULT_MESSAGE);
    }

    public static void json(String jsonFormat) {
        if (showLog) printLog(JSON, null, jsonFormat);
    }

    /**
     * Every argument after the tag goes into the message; a null tag falls back to the caller's
     * file name.
     */
    public static void v(String tag, Object... objects) {
        if (showLog) printLog(V, tag, objects);
    }

    public static void d(String tag, Object... objects) {
        if (showLog) printLog(D, tag, objects);
    }

    public static void e(String tag, Object... objects) {
        if (showLog) printLog(E, tag, objects);
    }

    public static void i(String tag, Object... objects) {
        if (showLog) printLog(I, tag, objects);
    }

    public static void w(String tag, Object... objects) {
        if (showLog) printLog(W, tag, objects);
    }

    public static void a(String tag, Object... objects) {
        if (showLog) printLog(A, tag, objects);
    }

    public static void f(String tag, Object... objects) {
        printLog(F, tag, objects);
    }

    public static void json(String tag, String jsonFormat) {
        if (showLog) printLog(JSON, tag, jsonFormat);
    }

    /**
     * Writes the message to a file through FileLog and also prints it at E level; all three
     * overloads do nothing while showLog is off.
     */
    public static void file(File targetDirectory, Object msg) {
        if (showLog) printFile(null, targetDirectory, null, msg);
    }

    public static void file(String tag, File targetDirectory, Object msg) {
        if (showLog) printFile(tag, targetDirectory, null, msg);
    }

    public static void file(String tag, File targetDirectory, String fileName, Object msg) {
        if (showLog) printFile(tag, targetDirectory, fileName, msg);
    }

    public static void printLog(int type, String tagStr, Object... objects) {
        String[] contents = wrapperContent(tagStr, objects);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        // Types other than V to F and JSON are silently dropped; JSON passes the message and head
        // separately to JsonLog instead of joining them.
        switch (type) {
            case V:
            case D:
            case I:
            case W:
            case E:
            case A:
            case F:
                BaseLog.printDefault(type, tag, headString + msg);
                break;
            case JSON:
                JsonLog.printJson(tag, msg, headString);
                break;
        }
    }

    private static void printFile(String tagStr, File targetDirectory, String fileName, Object objectMsg) {
        String[] contents = wrapperContent(tagStr, objectMsg);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];
        FileLog.printFile(tag, targetDirectory, fileName, headString, msg);
        BaseLog.printDefault(E, tag, headString + msg);
    }


    private static String getObjectsString(Object... objects) {
        // With several arguments each gets its own line after a leading newline, so ("a", null)
        // becomes "\nParam[0] = a\nParam[1] = null\n"; a single argument is its toString, or
        // "null".
        if (objects.length > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            int index = 0;
            for (Object object : objects) {
                if (object == null) {
                    builder.append(PARAM)
                            .append("[")
                            .append(index)
                            .append("]")
                            .append(" = ")
                            .append(NULL)
                            .append("\n");
                } else {
                    builder.append(PARAM)
                            .append("[")
                            .append(index)
                            .append("]")
                            .append(" = ")
                            .append(object.toString())
                            .append("\n");
                }
                index++;
            }
            return builder.toString();
        } else {
            Object object = objects[0];
            return object == null ? NULL : object.toString();
        }
    }


    private static String[] wrapperContent(String tageStr, Object... objects) {

        // index 5 is the frame of the code that called the public logging method
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // The fixed index relies on exactly two frames, the public method and printLog or
        // printFile, sitting between the caller and this method; adding or removing a layer shifts
        // the reported file, line and method.
        String fileName = trace[5].getFileName();
        String methodName = trace[5].getMethodName();
        int lineNumber = trace[5].getLineNumber();

        // Capitalizes the first letter, so a caller named onCreate appears as "[
        // (MainActivity.java:42)#OnCreate ] " in the head.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        String tag = (tageStr == null ? fileName : tageStr);
        // NULL_TIPS is used only when null is passed as the whole varargs array.
        String msg = (objects == null) ? NULL_TIPS : getObjectsString(objects);
        StringBuilder headString = new StringBuilder();
        headString.append("[ (");
        headString.append(fileName);
        headString.append(":");
        headString.append(lineNumber);
        headString.append(")#");
        headString.append(methodName);
        headString.append(" ] ");
        // Result order is tag, message, head; printLog and printFile read it by these indexes.
        return new String[]{tag, msg, headString.toString()};
    }

    /**
     * Fills in OTHER_CRASH as the error type.
     */
    public static void reportError(Throwable e, String dataId1, String dataId2) {
        reportError(e, dataId1, dataId2, OTHER_CRASH);
    }


    public static void reportError(Throwable e, String dataId1, String dataId2, String errorType) {
    }

    /**
     * Delegates to AsyncLogger, which also removes files that are not logs from the folder.
     */
    public static void deleteLogFilesWhichOutOfSpecifiedDays(int specifiedDays) {
        AsyncLogger.deleteLogFilesWhichOutOfSpecifiedDays(specifiedDays);
    }
}
