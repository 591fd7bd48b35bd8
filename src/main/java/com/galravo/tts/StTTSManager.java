/*
 * Singleton that drives offline speech synthesis through a queue. init runs on the TTS executor:
 * it prepares work resources, registers the core and response listeners and starts the engine. The
 * auth callback then either marks the engine ready and calls next, or clears the queue and reports
 * an init error. start adds items, and once the engine is ready, next hands one item at a time to
 * StTTSWorkerManager, which receives engine output by handle ID and calls checkCompletion when an
 * item ends. The queue is guarded by its own monitor.
 */
package com.galravo.tts;

import android.content.Context;

import com.galravo.tts.model.StTTSCode;
import com.galravo.tts.model.StTTSData;
import com.galravo.tts.utils.StTTSFileUtil;
import com.galravo.tts.utils.StTTSLog;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiResponseListener;
import com.iflytek.aikit.core.AudioType;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;
import com.iflytek.aikit.core.JLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线语音合成（讯飞 AIKit xTTS）：init 拷贝并解压资源、鉴权；start 依次合成队列中的文本
 */
public class StTTSManager {
    private static final StTTSManager INSTANCE = new StTTSManager();
    /**
     * Passed to the engine as its log switch during init.
     */
    private static boolean showLog = true;

    private final LinkedList<StTTSData> queue = new LinkedList<>();
    private Builder builder;
    private volatile boolean hasInit;
    /**
     * True from init until the auth result or a resource failure; start relies on it to hold items
     * instead of failing them.
     */
    private volatile boolean initializing;

    private final CoreListener coreListener = new CoreListener() {
        @Override
        public void onAuthStateChange(ErrType type, int code) {
            // Only an AUTH event with code 0 counts as success; anything else clears pending items
            // and reports TTS_AUTH_ERROR once.
            if (type == ErrType.AUTH && code == 0) {
                hasInit = true;
                initializing = false;
                // Starts on any items that were queued while auth was pending.
                StTTSThreadPool.getInstance().getTtsTaskExecutor().execute(StTTSManager.this::next);
            } else {
                initializing = false;
                StTTSLog.logE("StTTSManager 鉴权失败 code " + code);
                synchronized (queue) {
                    queue.clear();
                }
                StTTSListenerHelper.sendInitError(StTTSCode.TTS_AUTH_ERROR);
            }
        }
    };

    private final AiResponseListener aiResponseListener = new AiResponseListener() {
        @Override
        public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
            if (outputData == null) {
                return;
            }
            for (AiResponse response : outputData) {
                // Each chunk goes to the worker keyed by handle ID, and the final chunk is written
                // before the finish call.
                StTTSWorkerManager.getInstance().writeData(handleID, response.getValue());
                // status 2: 最后一块数据
                if (response.getStatus() == 2) {
                    StTTSWorkerManager.getInstance().onMixedFinish(handleID);
                }
            }
        }

        @Override
        public void onStatus(int handleID, Object usrContext) {
        }

        @Override
        public void onError(int handleID, int err, String msg, Object usrContext) {
            // Errors are routed the same way, so the worker ends that item.
            StTTSWorkerManager.getInstance().onMixedError(handleID, err, msg);
        }
    };

    private StTTSManager() {
    }

    public static StTTSManager getInstance() {
        return INSTANCE;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public void setListener(StTTSListener listener) {
        StTTSListenerHelper.setListener(listener);
    }

    public boolean hasInit() {
        return hasInit;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * 异步初始化，结果经监听返回（失败 onInitError）
     */
    public void init(Builder builder) {
        this.builder = builder;
        // The flags are reset synchronously, so a start call right after init queues its items
        // rather than failing them.
        hasInit = false;
        initializing = true;
        StTTSThreadPool.getInstance().getTtsTaskExecutor().execute(() -> {
            Context context = builder.getContext();
            if (!StTTSFileUtil.initWorkResource(context)) {
                initializing = false;
                // Missing resources end init here: the engine is never started and no auth
                // callback follows.
                StTTSListenerHelper.sendInitError(StTTSCode.TTS_RESOURCE_ERROR);
                return;
            }
            String workDir = StTTSFileUtil.getWorkDir(context);
            JLibrary.Params params = JLibrary.Params.builder()
                    .workDir(workDir)
                    .resDir(workDir + File.separator + "resource")
                    .authType(JLibrary.AuthType.DEVICE)
                    .logOpen(showLog)
                    .build();
            JLibrary.getInst().registerListener(coreListener, aiResponseListener);
            JLibrary.getInst().initEntry(context, params);
        });
    }

    /**
     * 加入队列；已初始化则开始合成，初始化中则等鉴权结果，未初始化则逐条失败
     */
    public void start(List<StTTSData> dataList) {
        synchronized (queue) {
            queue.addAll(dataList);
        }
        // The queue is filled before either flag is read, and initializing is read before hasInit.
        // Because the auth callback sets hasInit before clearing initializing, a racing start
        // either sees hasInit, or sees initializing still true, in which case the callback's later
        // next() finds these items.
        boolean stillInitializing = initializing;
        if (hasInit) {
            StTTSThreadPool.getInstance().getTtsTaskExecutor().execute(this::next);
        } else if (!stillInitializing) {
            // Either init was never called or it has already failed; the pending items are removed
            // so they do not run after a later init.
            List<StTTSData> dropped = drain();
            // 初始化失败已由 onInitError 通知，不再逐条回调
            if (builder == null) {
                // Per-item failures and a completion event are sent only when init was never
                // called.
                for (StTTSData data : dropped) {
                    StTTSListenerHelper.sendFailed(data, StTTSCode.TTS_NO_INIT_ERROR, "请先初始化");
                }
                StTTSListenerHelper.sendCompleted();
            }
        }
    }

    private List<StTTSData> drain() {
        synchronized (queue) {
            // The copy is taken and the queue cleared under one lock, so no item is both returned
            // and left queued.
            List<StTTSData> list = new ArrayList<>(queue);
            queue.clear();
            return list;
        }
    }

    /**
     * 合成队列中的下一条；失败的条目直接结束后继续。正在合成时不取，由那一条结束后继续
     */
    private void next() {
        // Only one item runs at a time; when the worker is busy, the running item's
        // checkCompletion resumes the queue.
        if (StTTSWorkerManager.getInstance().isBusy()) {
            return;
        }
        StTTSData data;
        synchronized (queue) {
            data = queue.poll();
        }
        if (data == null) {
            return;
        }
        // A false return means the item did not start, so the following item is tried in a fresh
        // executor task.
        if (!StTTSWorkerManager.getInstance().startMixed(data)) {
            StTTSThreadPool.getInstance().getTtsTaskExecutor().execute(this::next);
        }
    }

    /**
     * 一条结束后由 StTTSWorkerManager 调用：队列空则通知完成，否则继续
     */
    void checkCompletion() {
        boolean empty;
        synchronized (queue) {
            // Completion fires each time the queue is found empty after an item ends, so a later
            // start call can lead to another completion.
            empty = queue.isEmpty();
        }
        if (empty) {
            StTTSListenerHelper.sendCompleted();
        } else {
            StTTSThreadPool.getInstance().getTtsTaskExecutor().execute(this::next);
        }
    }

    public void stop() {
        synchronized (queue) {
            queue.clear();
        }
        // Pending items are dropped without any callbacks.
        StTTSWorkerManager.getInstance().release();
    }

    public void release() {
        stop();
        // unInit runs only when init succeeded or is still pending, and is skipped after a failed
        // init.
        if (hasInit || initializing) {
            JLibrary.getInst().unInit();
        }
        // The flags are reset so a later start takes the not-initialized path until init runs
        // again.
        hasInit = false;
        initializing = false;
    }

    public static class Builder {
        /**
         * xTTS 能力 id
         */
        private static final String ABILITY_ID = "e2e44feff";
        /**
         * The application context is kept, so the singleton never holds the caller's Activity.
         */
        private final Context context;
        private boolean calculateUseTime;
        private AudioType audioType = AudioType.PCM;
        /**
         * Sample rate is fixed at 16000 and has no setter.
         */
        private int rate = 16000;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setCalculateUseTime(boolean calculateUseTime) {
            this.calculateUseTime = calculateUseTime;
            return this;
        }

        public Builder setAudioType(AudioType audioType) {
            this.audioType = audioType;
            return this;
        }

        /**
         * Returns a fresh request builder preset with fixed voice, language, encoding, speed,
         * pitch and volume parameters; each call starts again from these values.
         */
        AiRequest.Builder buildAiInput() {
            return AiRequest.builder()
                    .param("vcn", "xiaoyan")
                    .param("language", 1)
                    .param("textEncoding", "UTF-8")
                    .param("speed", 50)
                    .param("pitch", 50)
                    .param("volume", 50);
        }

        String getAbilityId() {
            return ABILITY_ID;
        }

        public AudioType getAudioType() {
            return audioType;
        }

        public Context getContext() {
            return context;
        }

        public boolean isCalculateUseTime() {
            return calculateUseTime;
        }

        public int getRate() {
            return rate;
        }
    }
}
