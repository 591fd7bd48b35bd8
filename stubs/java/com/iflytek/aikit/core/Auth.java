// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
// The licence check always refuses (code 18203, licence not activated for this device), so the
// app takes its own fallback (online TTS from the server).
package com.iflytek.aikit.core;

import android.content.Context;
import android.provider.Settings;

public class Auth {
    public static final int AUTH_REFUSED = 18203;
    private static final Auth INSTANCE = new Auth();
    private Context context;
    private CoreListener listener;
    private boolean granted;

    public static Auth getInst() {
        return INSTANCE;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getDeviceId() {
        return context == null ? "" : String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void registerListener(CoreListener listener) {
        this.listener = listener;
    }

    public void initAboveQ(Context context, JLibrary.Params params) {
        refuse();
    }

    public void initBelowQ(Context context, JLibrary.Params params) {
        refuse();
    }

    private void refuse() {
        granted = false;
        if (listener != null) {
            listener.onAuthStateChange(ErrType.AUTH, AUTH_REFUSED);
        }
    }

    public void release() {
        granted = false;
        listener = null;
    }
}
