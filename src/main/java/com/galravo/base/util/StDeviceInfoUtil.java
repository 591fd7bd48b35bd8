/*
 * Reads device facts on demand and keeps no state between calls. Internal storage sizes come from
 * StatFs on the data directory, and RAM figures are parsed line by line from /proc/meminfo. Media
 * volume and wired-headset state come from AudioManager, and dp converts to pixels using the given
 * context's display density.
 */
package com.galravo.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息：存储、内存、音频状态
 */
public class StDeviceInfoUtil {

    private StDeviceInfoUtil() {
    }

    /**
     * 内存大小，单位KB（取自/proc/meminfo）
     */
    public static class MemorySize {
        public long total;
        public long free;
    }

    /**
     * 内部存储可用空间，单位MB
     */
    public static long getRomAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division truncates to whole MiB, e.g. 1610612736 available bytes gives 1536.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * 内部存储总空间，单位MB
     */
    public static long getRomTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes() / (1024 * 1024);
    }

    /**
     * 读取/proc/meminfo的MemTotal与MemAvailable（无MemAvailable时用MemFree）；读不到时为0
     */
    public static MemorySize getMemorySize() {
        MemorySize size = new MemorySize();
        // -1 marks a line that was never seen, so a genuine 0 kB reading can be told apart from a
        // missing one.
        long memFree = -1;
        long memAvailable = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            // A NumberFormatException ends the loop early; values parsed before it are kept and
            // later lines are never read.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    size.total = parseKb(line);
                } else if (line.startsWith("MemFree:")) {
                    memFree = parseKb(line);
                } else if (line.startsWith("MemAvailable:")) {
                    memAvailable = parseKb(line);
                }
            }
        } catch (IOException | NumberFormatException ignored) {
            // unknown sizes stay 0
        }
        // Prefers MemAvailable and falls back to MemFree; if neither was read both are -1 and the
        // max clamps the result to 0.
        size.free = Math.max(0, memAvailable >= 0 ? memAvailable : memFree);
        return size;
    }

    /**
     * 媒体音量是否过低（低于最大音量的一半，含静音）
     */
    public static boolean checkIsMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Tests current below half of max without division: with max 15, volume 7 gives 14 < 15
        // (true) and 8 gives 16 (false); a max of 0 always gives false.
        return current * 2 < max;
    }

    /**
     * 是否插入了有线耳机
     */
    public static boolean checkIsWired(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn();
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest, e.g. 3dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    private static long parseKb(String line) {
        // e.g. "MemTotal:        3882232 kB"
        String[] parts = line.trim().split("\\s+");
        // Trimming first keeps parts[0] as the label, so parts[1] is the number in kB.
        return Long.parseLong(parts[1]);
    }
}
