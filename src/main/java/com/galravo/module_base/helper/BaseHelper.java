/*
 * Base class for helpers that do work on pool threads and report to a listener on the main thread.
 * Subclasses post START, PROGRESS, FAILURE and other codes through BaseHandler, which calls the
 * matching protected hook. Most hooks are empty here, and subclasses override the ones they use.
 * The check methods instead report straight to the listener on the calling thread and return false
 * so the caller stops.
 */
package com.galravo.module_base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.base.util.StNetUtil;
import com.galravo.module_base.result.RootResult;

import java.lang.ref.WeakReference;

/**
 * 基类助手
 */
public class BaseHelper {
    protected Context context;
    /**
     * Generic listener set by setListener; each report below checks it for null, so having no
     * listener only mutes the reports.
     */
    protected IStBaseListener listener;
    protected BaseHandler handler;
    protected boolean taskInterrupted;


    protected BaseHelper(Context context) {
        this.context = context;
        // The handler is bound to the main looper whatever thread builds the helper, so every hook
        // it dispatches runs on the main thread.
        this.handler = new BaseHandler(context, this);
    }

    protected BaseHelper setListener(IStBaseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The code is chosen by the network state at the moment FAILURE is handled: with a connection
     * the failure is reported as a timeout (9004), without one as no network (9001).
     */
    protected void notifyNetworkFailure() {
        if (listener != null) {
            if (StNetUtil.isNetworkAvailable(context)) {
                listener.onFailure(9004L, "网络超时");
            } else {
                listener.onFailure(9001L, "无网络,请检查后重试");
            }
        }
    }

    protected void notifyFilePathError() {
        if (listener != null) {
            listener.onFailure(9003L, "文件路径异常");
        }
    }

    protected void onCancel() {
    }

    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void onProgress(int progress) {
    }

    protected void onSuccess() {
    }

    protected void onCompletion(RootResult rootResult) {
    }

    protected void onFileSuccess(String filepath) {
    }

    protected void onFailed(String reason) {

    }

    protected void onComplete(Object obj) {

    }

    /**
     * With no listener set, the check is skipped and true is returned even for an empty path;
     * otherwise a null or empty path reports 9003 and returns false.
     */
    protected boolean checkFilePath(CharSequence filePath) {
        if (listener != null) {
            if (TextUtils.isEmpty(filePath)) {
                listener.onFailure(9003L, "文件路径异常");
                return false;
            }
        }
        return true;
    }

    /**
     * The failure callback arrives on the caller's thread rather than through the handler; with no
     * listener, true is returned without checking.
     */
    protected boolean checkNetwork() {
        if (listener != null) {
            if (!StNetUtil.isNetworkAvailable(context)) {
                listener.onFailure(9001L, "无网络,请检查后重试");
                return false;
            }
        }
        return true;
    }

    public boolean isTaskInterrupted() {
        return taskInterrupted;
    }

    public BaseHelper setTaskInterrupted(boolean taskInterrupted) {
        this.taskInterrupted = taskInterrupted;
        return this;
    }

    public static class BaseHandler extends Handler {
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;
        public static final int CANCELED = 5;
        public static final int COMPLETION = 6;
        public static final int FILE_ERROR = 7;
        public static final int COMPLETE = 8;
        public static final int FAILED = 9;
        public static final int FILE_SUCCESS = 10;
        private final WeakReference<Context> reference;
        private final BaseHelper baseHelper;


        public BaseHandler(Context context, BaseHelper baseHelper) {
            super(Looper.getMainLooper());
            this.reference = new WeakReference<>(context);
            this.baseHelper = baseHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the context has been collected, messages are dropped and no hook runs.
            Context context = reference.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case START:
                    baseHelper.onStart();
                    break;
                // msg.obj must be a boxed Integer here, or the cast throws.
                case PROGRESS:
                    baseHelper.onProgress((int) msg.obj);
                    break;
                case SUCCESS:
                    baseHelper.onSuccess();
                    break;
                // FAILURE carries no payload; the subclass's notifyNetworkFailure decides the code
                // and text.
                case FAILURE:
                    baseHelper.notifyNetworkFailure();
                    break;
                case CANCELED:
                    baseHelper.onCancel();
                    break;
                case COMPLETION:
                    baseHelper.onCompletion((RootResult) msg.obj);
                    break;
                case FILE_ERROR:
                    baseHelper.notifyFilePathError();
                    break;
                case FILE_SUCCESS:
                    baseHelper.onFileSuccess((String) msg.obj);
                    break;
                case FAILED:
                    baseHelper.onFailed((String) msg.obj);
                    break;
                case COMPLETE:
                    baseHelper.onComplete(msg.obj);
                    break;
            }
        }
    }

}
