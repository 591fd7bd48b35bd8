// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMMessage).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender = "";

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    /** Stand-in only: the real SDK sets the sender on send/receipt. */
    public void setSender(String sender) {
        this.sender = sender;
    }
}
