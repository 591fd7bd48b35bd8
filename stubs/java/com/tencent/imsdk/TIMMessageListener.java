// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMMessageListener).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
