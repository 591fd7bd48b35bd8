/*
 * A thread that runs its own Looper: run records the thread id, prepares the looper, publishes it
 * under the object's lock with notifyAll, applies the chosen priority and then loops until quit.
 * getLooper blocks its callers until that publish happens, and getThreadHandler, quit and
 * quitSafely all go through it. Before start(), getLooper returns null, and quit and quitSafely
 * return false.
 */
package com.galravo.sdk.screen.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RecordHandleThread extends Thread {

    /**
     * Created on first use by getThreadHandler and then reused.
     */
    @Nullable private Handler mHandler;
    /**
     * 优先级
     */
    int priority;
    Looper looper;
    /**
     * 线程id
     */
    int threadId = -1;

    public RecordHandleThread(String name) {
        super(name);
        priority = Process.THREAD_PRIORITY_DEFAULT;
    }

    public RecordHandleThread(String name, int priority) {
        super(name);
        this.priority = priority;
    }

    protected void onLooperPrepared() {

    }

    public Looper getLooper() {
        if (!isAlive()) {
            return null;
        }
        // If the thread has been started, wait until the looper has been created.
        boolean wasInterrupted = false;
        synchronized (this) {
            // Also checks isAlive, so callers are not left waiting if the thread dies before
            // setting the looper; an interrupt is recorded and restored after the wait.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    wasInterrupted = true;
                }
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        return looper;
    }

    @NonNull
    public Handler getThreadHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    public int getThreadId() {
        return threadId;
    }

    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

    public boolean quitSafely() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        threadId = Process.myTid();
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        // Set after the looper is published, so waiting callers are released first.
        Process.setThreadPriority(priority);
        onLooperPrepared();
        Looper.loop();
        // Reached only after the looper quits.
        threadId = -1;
    }
}
