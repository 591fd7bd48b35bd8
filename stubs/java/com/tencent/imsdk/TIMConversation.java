// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMConversation): sending into a group hands every text element to the
// local room of the TRTC stand-in, whose simulated peers echo it.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.trtc.TRTCLocalRoom;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        msg.setSender(TIMManager.getInstance().getLoginUser());
        TRTCLocalRoom room = TRTCLocalRoom.current();
        boolean inGroup = type == TIMConversationType.Group && room != null && room.getGroupId().equals(peer)
                && TIMGroupManager.getInstance().isJoined(peer);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!inGroup) {
                if (callBack != null) {
                    callBack.onError(10007, "not in group " + peer);
                }
                return;
            }
            // Only text elements reach the local room; other elements are dropped, unlike the real
            // SDK, which sends every element, yet onSuccess still reports the message as sent.
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMTextElem) {
                    room.onGroupText(((TIMTextElem) msg.getElement(i)).getText());
                }
            }
            if (callBack != null) {
                callBack.onSuccess(msg);
            }
        });
    }
}
