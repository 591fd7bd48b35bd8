// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
// Without a granted licence every session start fails with the licence code.
package com.iflytek.aikit.core;

public class AiHelper {
    private static final AiHelper INSTANCE = new AiHelper();
    private AiResponseListener listener;
    private int nextId = 1;

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public void registerListener(AiResponseListener listener) {
        this.listener = listener;
    }

    public synchronized AiHandle start(String abilityId, AiRequest request, Object usrContext) {
        return new AiHandle(nextId++, Auth.getInst().isGranted() ? 0 : Auth.AUTH_REFUSED);
    }

    public int write(AiRequest request, AiHandle handle) {
        return handle != null && handle.isSuccess() ? 0 : Auth.AUTH_REFUSED;
    }

    public int end(AiHandle handle) {
        return 0;
    }

    public void rePercent(int textLength) {
    }

    public int codeC(String src, String dest, CodeType type, AudioType audioType, int rate) {
        return Auth.getInst().isGranted() ? 0 : Auth.AUTH_REFUSED;
    }
}
