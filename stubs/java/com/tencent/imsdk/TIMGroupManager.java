// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMGroupManager): joining succeeds for the local room's group.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Set<String> joined = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TIMManager.getInstance().getLoginUser().isEmpty()) {
                callBack.onError(6014, "not logged in");
                return;
            }
            joined.add(groupId);
            callBack.onSuccess();
        });
    }

    /**
     * Unlike the real SDK, which asks the server and answers later, this calls back at once on the
     * caller's thread, even for a group never joined.
     */
    public void quitGroup(String groupId, TIMCallBack callBack) {
        joined.remove(groupId);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    boolean isJoined(String groupId) {
        return joined.contains(groupId);
    }
}
