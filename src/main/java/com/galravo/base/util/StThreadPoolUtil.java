/*
 * Runs background Runnables on a single process-wide cached thread pool.
 */
package com.galravo.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class StThreadPoolUtil {

    private static final StThreadPoolUtil INSTANCE = new StThreadPoolUtil();

    /**
     * A cached pool starts threads on demand, reuses idle ones and ends those idle for 60 seconds,
     * with no cap on thread count.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StThreadPoolUtil() {
    }

    public static StThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
