// Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMImageElem).
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** Stand-in only: the real SDK fills the list on receipt. */
    public void addImage(TIMImage image) {
        imageList.add(image);
    }
}
