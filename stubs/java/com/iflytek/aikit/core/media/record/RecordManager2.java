// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
package com.iflytek.aikit.core.media.record;

public class RecordManager2 {
    private static final RecordManager2 INSTANCE = new RecordManager2();

    public static RecordManager2 getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
