/*
 * Decides, while the Application is being constructed, whether the current process is a secondary
 * one, judged by a colon in its process name. For such a process it returns an interceptor whose
 * onCreateIntercept returns true. The main process, or one whose name cannot be read, gets null.
 */
package com.galravo.module_launcher.util;

import android.app.Application;
import android.os.Build;

import com.galravo.module_launcher.listener.IApplicationIntercept;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 构建 Application 拦截器：子进程（进程名含 ":"）跳过主进程的初始化；主进程无需拦截，返回 null
 */
public final class MainAppUtil {
    private MainAppUtil() {
    }

    public static IApplicationIntercept build(Application application) {
        String processName = currentProcessName();
        // A process whose name cannot be read is treated like the main process.
        if (processName == null || !processName.contains(":")) {
            return null;
        }
        return new IApplicationIntercept() {
            @Override
            public void attachIntercept() {
            }

            @Override
            public boolean onCreateIntercept() {
                return true;
            }

            @Override
            public void onInit() {
            }
        };
    }

    /**
     * 构造 Application 时尚无 Context，进程名从系统接口或 /proc/self/cmdline 读取
     */
    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName is available from API 28.
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // The name is the first NUL-terminated string in cmdline; a single read takes at most
            // 256 bytes, so a longer name is cut there.
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            // A read that returns -1 leaves end at 0 and gives null; for "app:push\0", end stops
            // at 8 and the result is "app:push".
            return len > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
