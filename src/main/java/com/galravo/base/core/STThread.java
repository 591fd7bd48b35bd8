package com.galravo.base.core;

import android.os.HandlerThread;

/**
 * 带Looper的后台线程（供Handler投递任务）
 */
public class STThread extends HandlerThread {

    public STThread(String name) {
        super(name);
    }
}
