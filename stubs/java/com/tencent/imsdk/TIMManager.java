// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMManager): login is local; messages of the
// TRTC stand-in's simulated peers arrive through deliver(...) and reach the listeners on the main looper.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                callBack.onError(70001, "userSig invalid");
                return;
            }
            loginUser = identifier;
            callBack.onSuccess();
        });
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: a message from another member of the group arrives. */
    public void deliver(TIMMessage msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TIMMessageListener> ls;
            synchronized (this) {
                ls = new ArrayList<>(listeners);
            }
            for (TIMMessageListener l : ls) {
                l.onNewMessages(Collections.singletonList(msg));
            }
        });
    }
}
