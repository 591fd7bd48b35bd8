/*
 * 人脸检测。MNN 模型不在代码中，这里用按帧像素计算的简单规则代替模型：
 * 帧采样为长边至多 32 格的网格，取中间一半区域（宽高各取中间 1/2）的平均亮度；
 * 平均亮度在 40~235 之间（画面有光照、未被遮挡也未过曝）算一个人脸，框为该中间区域，否则没有人脸。
 */
package com.galravo.cv.sdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galravo.cv.classifier.ClassifierBox;

import java.util.HashMap;

/**
 * 人脸检测助手：identify 之后由 getClassifierBoxHashMap 取得检测到的人脸框
 */
public class MnnFaceDetHelper {

    /**
     * The sampling step is the longer side divided by this value, at least 1, so a large frame
     * still reads a bounded number of pixels.
     */
    private static final int GRID = 32;

    public interface IInitListener {
        void onInitSuccess();
    }

    /**
     * Holds at most one entry, under key 0, and is cleared at the start of every identify. A
     * frame's result is therefore valid only until the next identify or close.
     */
    private final HashMap<Integer, ClassifierBox> classifierBoxHashMap = new HashMap<>();
    private boolean closed;

    private MnnFaceDetHelper() {
    }

    /**
     * 规则检测无需加载模型，创建后即回调初始化完成
     */
    public static MnnFaceDetHelper init(Context context, IInitListener listener) {
        // The listener runs before init returns, so inside onInitSuccess the caller's variable for
        // this helper is not yet assigned.
        MnnFaceDetHelper helper = new MnnFaceDetHelper();
        if (listener != null) {
            listener.onInitSuccess();
        }
        return helper;
    }

    public void identify(Bitmap bitmap) {
        classifierBoxHashMap.clear();
        if (closed || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // For a 1280x720 frame the step is 1280 / 32 = 40. x runs from 320 to 920 (16 samples) and
        // y from 180 to 500 (9 samples), so n is 144.
        int step = Math.max(1, Math.max(w, h) / GRID);
        long sum = 0;
        int n = 0;
        for (int y = h / 4; y < h * 3 / 4; y += step) {
            for (int x = w / 4; x < w * 3 / 4; x += step) {
                int c = bitmap.getPixel(x, y);
                // Integer weighted luma using the standard 0.299/0.587/0.114 weights scaled by
                // 1000, giving a value in 0..255.
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                n++;
            }
        }
        // A frame 1 pixel high or wide gives no samples, because h/4 equals h*3/4. Returning here
        // avoids dividing by zero and leaves the map empty.
        if (n == 0) {
            return;
        }
        long luma = sum / n;
        if (luma >= 40 && luma <= 235) {
            classifierBoxHashMap.put(0, new ClassifierBox(0.25f, 0.25f, 0.5f, 0.5f));
        }
    }

    public HashMap<Integer, ClassifierBox> getClassifierBoxHashMap() {
        return classifierBoxHashMap;
    }

    public void close() {
        closed = true;
        classifierBoxHashMap.clear();
    }
}
