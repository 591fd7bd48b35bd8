/*
 * Singleton that runs one engine synthesis session at a time, creates a StTTSWorker for each
 * started text and routes engine callbacks to it by handle id. Workers are tracked in two maps, by
 * handle id and by request data. tryCompleted notifies StTTSManager only when both maps are empty.
 * startMixed ends any previous handle, starts a new one, registers and launches the worker, and
 * then writes the text. Workers remove themselves through onWorkerDone.
 */
package com.galravo.tts;

import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiRequest;
import com.galravo.tts.model.StTTSCode;
import com.galravo.tts.model.StTTSData;
import com.galravo.tts.utils.StTTSLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: TTS 任务管理器
 */
class StTTSWorkerManager {
    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance.
     */
    private static final class Holder {
        private static final StTTSWorkerManager INSTANCE = new StTTSWorkerManager();
    }
    private final ConcurrentHashMap<Integer, StTTSWorker> map = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<StTTSData, StTTSWorker> dataMap = new ConcurrentHashMap<>();
    /**
     * Only the latest session's handle; each startMixed replaces it.
     */
    private AiHandle aiHandle;

    public static StTTSWorkerManager getInstance() {
        return Holder.INSTANCE;
    }

    private StTTSWorkerManager() {
    }

    /**
     * Used before a worker exists, so the completion check runs here directly.
     */
    private void sendFailed(StTTSData data, int errorCode, String errorMsg) {
        StTTSListenerHelper.sendFailed(data, errorCode, errorMsg);
        tryCompleted();
    }

    void onMixedError(int handleId, int errorCode, String errorMsg) {
        StTTSWorker worker = map.get(handleId);
        // Ignored for unknown handles or for workers already errored or finished, so the first
        // terminal event wins.
        if (worker != null && !worker.isError() && !worker.isFinish()) {
            worker.setError(errorCode, "能力错误：" + errorMsg);
            StTTSLog.logE("StTTSWorkManager mixedError worker " + worker);
        }
    }


    void onMixedFinish(int handleId) {
        StTTSWorker worker = map.get(handleId);
        if (worker != null && !worker.isError() && !worker.isFinish()) {
            worker.setFinish();
            StTTSLog.logE("StTTSWorkManager mixedFinish worker " + worker);
        }
    }

    public void onWorkerDone(int handleId, StTTSData data) {
        map.remove(handleId);
        dataMap.remove(data);
        tryCompleted();
    }

    /**
     * Flags every worker so that it deletes its file and stays silent, then clears both maps
     * without a completion check.
     */
    public void release() {
        for (StTTSWorker worker : dataMap.values()) {
            if (worker != null) {
                worker.setRelease();
            }
        }
        dataMap.clear();
        map.clear();
        stopMixed();
    }

    public boolean startMixed(StTTSData data) {
        // Ending the previous handle first means an earlier session stops receiving engine data.
        stopMixed();
        if (!StTTSManager.getInstance().hasInit()) {
            sendFailed(data, StTTSCode.TTS_NO_INIT_ERROR, "请先初始化");
            return false;
        }
        StTTSManager.Builder builder = StTTSManager.getInstance().getBuilder();
        AiRequest.Builder aiInputBuilder = builder.buildAiInput();
        aiHandle = AiHelper.getInst().start(builder.getAbilityId(), aiInputBuilder.build(), null);
        if (!aiHandle.isSuccess()) {
            sendFailed(data, StTTSCode.TTS_START_ERROR, "开始合成失败：" + aiHandle.getCode());
            StTTSLog.logE("StTTSWorkManager 开始合成失败 handleId " + aiHandle.getId() + " code" + aiHandle.getCode());
            stopMixed();
            return false;
        }
        AiRequest.Builder inBuilder = AiRequest.builder();
        inBuilder.text("text", data.getText());
        AiHelper.getInst().rePercent(data.getText().length());
        StTTSWorker worker = new StTTSWorker(builder, aiHandle.getId(), data);
        // Registered before the text is written, so callbacks for this handle find the worker.
        map.put(aiHandle.getId(), worker);
        dataMap.put(data, worker);
        StTTSThreadPool.getInstance().getTtsWorkerExecutor().execute(worker);
        // An error here comes from the worker's constructor failing to open its file; the worker's
        // run then reports the failure and calls onWorkerDone.
        if (worker.isError()) {
            stopMixed();
            return false;
        }
        int writeResult = AiHelper.getInst().write(inBuilder.build(), aiHandle);
        if (writeResult != 0) {
            // Marking the worker lets its run loop report the failure and clean up.
            worker.setError(StTTSCode.TTS_START_WRITE_ERROR, "写入数据失败：" + writeResult);
            StTTSLog.logE("StTTSWorkManager 写入数据失败 handleId " + aiHandle.getId() + " code " + writeResult);
            return false;
        }
        StTTSLog.logE("StTTSWorkManager 开始处理 handleId " + aiHandle.getId());
        return true;
    }

    public void stopMixed() {
        if (aiHandle != null) {
            AiHelper.getInst().end(aiHandle);
            aiHandle = null;
        }
    }

    public void tryCompleted() {
        if (map.isEmpty() && dataMap.isEmpty()) {
            StTTSManager.getInstance().checkCompletion();
        }
    }

    /**
     * Whether a text is still being synthesized.
     */
    boolean isBusy() {
        return !dataMap.isEmpty();
    }

    /**
     * Data for unknown handles, such as after release, is dropped.
     */
    public void writeData(int handleId, byte[] data) {
        StTTSWorker worker = map.get(handleId);
        if (worker != null) {
            worker.append(data);
        }
    }

}
