// Stand-in for the TRTC SDK's video view (com.tencent.rtmp.ui.TXCloudVideoView): a plain FrameLayout
// whose background takes the brightness of the last frame rendered into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stand-in only: shows a frame as its mean luma, so a screenshot tells a live tile from a dark one. */
    public void showFrame(byte[] i420, int width, int height) {
        int n = Math.min(width * height, i420.length);
        long sum = 0;
        for (int i = 0; i < n; i += 16) {
            sum += i420[i] & 0xff;
        }
        int y = n == 0 ? 0 : (int) (sum * 16 / n);
        setBackgroundColor(Color.rgb(y, y, y));
    }
}
