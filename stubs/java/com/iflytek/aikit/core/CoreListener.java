// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
package com.iflytek.aikit.core;

public interface CoreListener {
    /**
     * code 0: licence granted
     */
    void onAuthStateChange(ErrType type, int code);
}
