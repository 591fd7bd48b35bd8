/*
 * Keeps one process-wide pair of single-thread executors, reached through getInstance. Tasks sent
 * to either one run one at a time, in the order they were submitted, on a thread named
 * st-tts-worker or st-tts-task, so work on the same executor never overlaps.
 */
package com.galravo.tts;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 合成用线程：初始化与任务调度一个线程，写文件的 worker 一个线程
 */
class StTTSThreadPool {
    private static final StTTSThreadPool INSTANCE = new StTTSThreadPool();
    private final ExecutorService ttsWorkerExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "st-tts-worker"));
    private final ExecutorService ttsTaskExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "st-tts-task"));

    static StTTSThreadPool getInstance() {
        return INSTANCE;
    }

    ExecutorService getTtsWorkerExecutor() {
        return ttsWorkerExecutor;
    }

    ExecutorService getTtsTaskExecutor() {
        return ttsTaskExecutor;
    }
}
