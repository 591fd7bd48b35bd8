// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
package com.iflytek.aikit.core;

public class AiHandle {
    private final int id;
    private final int code;

    AiHandle(int id, int code) {
        this.id = id;
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }
}
