// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
package com.iflytek.aikit.core;

import java.util.List;

public interface AiResponseListener {
    void onResult(int handleID, List<AiResponse> outputData, Object usrContext);

    void onStatus(int handleID, Object usrContext);

    void onError(int handleID, int err, String msg, Object usrContext);
}
