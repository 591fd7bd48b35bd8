/*
 * 本地分类器。MNN 模型不在代码中，这里用按帧像素计算的简单规则代替模型：
 * - 帧先采样为长边至多 96 格的网格；isLocal（本地前置摄像头）时先水平镜像，框坐标以镜像后的画面为准。
 * - 人脸（DOUBLE_FACE_DETECTION / FACE_RECOGNIZE）：肤色格子为 R>95、G>40、B>20、R>G、R>B 且 R-min(G,B)>15。
 *   画面左右两半各自肤色格子占该半 3% 以上时各算一个人头，人脸框为该半肤色格子的外接矩形。
 * - 证件（ID_CARD_FRONT/BACK、LICENSE_FRONT/BACK）：亮度与画面四周（各 1/10 宽）平均亮度相差 40 以上的格子为证件格子；
 *   证件格子占整帧 15%~90% 且外接矩形长边/短边在 1.2~2.0 之间为类型符合；外接矩形内横向相邻格子亮度差均值 ≥4 为清晰。
 * - 文件展示（FILE_SHOW）：亮度 ≥200 的格子占整帧 30% 以上为类型符合，整帧横向相邻亮度差均值 ≥4 为清晰。
 * 只判断 setClassifierType 设置的类型；类型符合且清晰时结果码为该类型（多个时取第一个），识别框为其外接矩形。
 * - 手势（设置了 DOUBLE_FACE_DETECTION 且上面未得出结果码时）：画面最上方 1/5 行内肤色格子占该区 10% 以上为向上手势
 *   （GESTURE_UP），最下方 1/5 行内为向下手势（GESTURE_DOWN）；两处都有时不算手势。
 */
package com.galravo.module_base.mnn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.cv.classifier.ClassifierBox;

import java.lang.ref.WeakReference;

/**
 * 分类器管理：设置分类类型，对传入的帧做识别并在主线程回调结果
 */
public class MnnHelperManager {
    /**
     * 本地录制与证件采集共用的实例
     */
    public static MnnHelperManager mnnHelperManager;

    /**
     * Target cell count along the long side, with step = max(w,h)/GRID by integer division; a
     * 1920x1080 frame uses step 20 and a 96x54 grid.
     */
    private static final int GRID = 96;

    /**
     * 分类器初始化完成回调
     */
    public interface IMnnInitListener {
        void onInitSuccess();
    }

    /**
     * Guards closed and serializes classify calls, so frames queued on the pool are processed one
     * at a time and none starts after close returns.
     */
    private final byte[] lock = new byte[0];
    /**
     * Main-looper handler; every callback, including init, is delivered through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean isLocal;
    /**
     * Held weakly; once the Context is collected, results are dropped instead of delivered.
     */
    private WeakReference<Context> contextRef;
    private IMnnInitListener initListener;
    private IClassifierListener classifierListener;
    /**
     * volatile so a pool thread sees the latest array; identify snapshots it before queuing, so
     * changing the types later does not affect frames already queued.
     */
    private volatile ClassifierType[] classifierTypes = new ClassifierType[0];
    /**
     * Read and written only under lock. Once true it is never reset, so every later frame is
     * reported through onError, provided a listener and context remain.
     */
    private boolean closed;

    public MnnHelperManager(Context context, boolean isLocal, IMnnInitListener initListener) {
        this.contextRef = new WeakReference<>(context);
        this.isLocal = isLocal;
        this.initListener = initListener;
        // 规则分类无需加载模型，构造后即在主线程通知初始化完成
        handler.post(() -> {
            // The listener is read when the post runs, so calling removeInitListener before then
            // suppresses the callback.
            if (this.initListener != null) {
                this.initListener.onInitSuccess();
            }
        });
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void removeInitListener() {
        initListener = null;
    }

    public void setClassifierListener(IClassifierListener classifierListener) {
        this.classifierListener = classifierListener;
    }

    /**
     * A null argument becomes an empty array, so classify finds nothing, fills no maps and leaves
     * the result code at 0; onResult is still called.
     */
    public void setClassifierType(ClassifierType... classifierTypes) {
        this.classifierTypes = classifierTypes == null ? new ClassifierType[0] : classifierTypes;
    }

    public ClassifierType[] getClassifierTypes() {
        return classifierTypes;
    }

    /**
     * Blocks until any classify in progress finishes, because it takes the same lock.
     */
    public void close() {
        synchronized (lock) {
            closed = true;
        }
    }

    /**
     * 识别一帧
     *
     * @param uniqueIdentifier 环节标识，原样带回结果
     * @param startTime        帧对应的时间，原样带回结果
     */
    public void identify(int uniqueIdentifier, Bitmap bitmap, int startTime) {
        // Snapshot taken on the calling thread, so the frame is checked with the types in effect
        // when identify was called.
        final ClassifierType[] types = classifierTypes;
        StThreadPoolUtil.getInstance().execute(() -> {
            long begin = SystemClock.elapsedRealtime();
            ClassifierResult result = null;
            try {
                synchronized (lock) {
                    // A closed manager, a null bitmap or a recycled bitmap leaves result null,
                    // which is later reported as onError.
                    if (!closed && bitmap != null && !bitmap.isRecycled()) {
                        result = classify(new ClassifierResult(uniqueIdentifier, bitmap, startTime), types);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            final ClassifierResult finalResult = result;
            // Cost runs from the moment the task starts, including any wait for the lock, but
            // excludes time spent queued in the pool.
            final long cost = SystemClock.elapsedRealtime() - begin;
            handler.post(() -> {
                // The listener is read on the main thread at delivery, so a listener set or
                // cleared after identify still decides who receives the result.
                IClassifierListener listener = classifierListener;
                // Results are dropped silently, with no onError, when the Context has been
                // collected or no listener is set.
                if (contextRef.get() == null || listener == null) {
                    return;
                }
                if (finalResult == null) {
                    listener.onError();
                } else {
                    // Cost is delivered before the result.
                    listener.onRecognizeTimeCost(cost);
                    listener.onResult(finalResult);
                }
            });
        });
    }

    private ClassifierResult classify(ClassifierResult result, ClassifierType[] types) {
        Bitmap bitmap = result.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Example: 1280x720 gives step 1280/96=13, so cols=98 and rows=55. A frame under 96 pixels
        // on both sides uses step 1 and samples every pixel.
        int step = Math.max(1, Math.max(w, h) / GRID);
        int cols = w / step, rows = h / step;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] lum = new int[cols * rows];
        boolean[] skin = new boolean[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // Mirroring reads grid column x from the right edge, so column 0 is the frame's
                // last pixel column; with step 13 and w=1280, x=1 reads pixel column 1266.
                int px = isLocal ? w - 1 - x * step : x * step;
                // Each cell takes the single pixel at its top-left corner, or top-right when
                // mirrored, with no averaging.
                int c = pixels[y * step * w + px];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer luma with weights 0.299/0.587/0.114 scaled by 1000, giving 0 to 255;
                // pure white (255,255,255) gives 255.
                lum[y * cols + x] = (299 * r + 587 * g + 114 * b) / 1000;
                skin[y * cols + x] = r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
            }
        }
        // Because of the break, the face pass runs once even if both face types are set.
        for (ClassifierType type : types) {
            if (type == ClassifierType.DOUBLE_FACE_DETECTION || type == ClassifierType.FACE_RECOGNIZE) {
                findFaces(result, skin, cols, rows);
                break;
            }
        }
        // The border band is a tenth of each dimension, at least one cell; with cols=98 and
        // rows=55 that is 9 columns and 5 rows on each side.
        int borderX = Math.max(1, cols / 10), borderY = Math.max(1, rows / 10);
        long borderSum = 0;
        int borderCount = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (x < borderX || x >= cols - borderX || y < borderY || y >= rows - borderY) {
                    borderSum += lum[y * cols + x];
                    borderCount++;
                }
            }
        }
        // The border mean is the background reference for card detection; it is computed even when
        // no card type is requested.
        int borderMean = borderCount == 0 ? 0 : (int) (borderSum / borderCount);
        for (ClassifierType type : types) {
            boolean isFile = type == ClassifierType.FILE_SHOW;
            // Face types are skipped here because findFaces already handled them; every other type
            // goes through the cell count below.
            if (!isFile && (type == ClassifierType.DOUBLE_FACE_DETECTION || type == ClassifierType.FACE_RECOGNIZE)) {
                continue;
            }
            // 外接矩形：minX, minY, maxX, maxY
            int[] box = {cols, rows, -1, -1};
            int count = 0;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    int l = lum[y * cols + x];
                    // File cells are judged by absolute brightness; card cells are any cells far
                    // from the border mean, whether brighter or darker.
                    if (isFile ? l >= 200 : Math.abs(l - borderMean) > 40) {
                        count++;
                        box[0] = Math.min(box[0], x);
                        box[1] = Math.min(box[1], y);
                        box[2] = Math.max(box[2], x);
                        box[3] = Math.max(box[3], y);
                    }
                }
            }
            // Share of all grid cells, not of the box. Example: 900 matching cells on a 98x55 grid
            // (5390 cells) give about 0.167, above the 15% floor for cards.
            float share = count / (float) (cols * rows);
            boolean typeResult;
            boolean clearly;
            if (isFile) {
                typeResult = share >= 0.3f;
                // For a file, sharpness is measured over the whole grid, so it does not depend on
                // where the bright cells are.
                clearly = sharpness(lum, cols, 0, 0, cols - 1, rows - 1) >= 4;
            } else {
                float bw = box[2] - box[0] + 1, bh = box[3] - box[1] + 1;
                // ratio is the box's long side over its short side, so orientation does not
                // matter; with no matching cells the box keeps its initial values and ratio is
                // forced to 0 so the check fails. Example: a 40x25 box gives 1.6.
                float ratio = count == 0 ? 0 : Math.max(bw, bh) / Math.min(bw, bh);
                typeResult = share >= 0.15f && share <= 0.9f && ratio >= 1.2f && ratio <= 2.0f;
                // count > 0 keeps sharpness from running on the unset box, whose minX exceeds its
                // maxX.
                clearly = count > 0 && sharpness(lum, cols, box[0], box[1], box[2], box[3]) >= 4;
            }
            // Every checked type gets an entry, match or not, keyed by its value, so a type listed
            // twice overwrites its earlier entry.
            result.getClassifierEntityMap().put(type.getValue(), new ClassifierEntity(typeResult, clearly));
            // resultCode == 0 is the test for no match yet; later matches still add map entries
            // but cannot replace the code or box.
            if (typeResult && clearly && result.getResultCode() == 0) {
                result.setResultCode(type.getValue());
                // The card or file box is stored as fractions of the grid, through toBox.
                result.setClassifierBox(toBox(box, cols, rows));
            }
        }
        // Gestures are considered only when no card or file matched; a face found earlier does not
        // block them, since faces set no result code.
        if (result.getResultCode() == 0) {
            for (ClassifierType type : types) {
                if (type == ClassifierType.DOUBLE_FACE_DETECTION) {
                    // band is a fifth of the rows, at least one; with rows=55 the top band is rows
                    // 0-10 and the bottom band rows 44-54.
                    int band = Math.max(1, rows / 5);
                    boolean up = skinShare(skin, cols, 0, band) >= 0.1f;
                    boolean down = skinShare(skin, cols, rows - band, rows) >= 0.1f;
                    // up != down holds only when exactly one band has enough skin.
                    if (up != down) {
                        result.setResultCode(up ? ClassifierCode.GESTURE_UP.getValue() : ClassifierCode.GESTURE_DOWN.getValue());
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Share of skin cells in rows fromRow up to but not including toRow, across all columns.
     */
    private static float skinShare(boolean[] skin, int cols, int fromRow, int toRow) {
        int count = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < cols; x++) {
                if (skin[y * cols + x]) {
                    count++;
                }
            }
        }
        return count / (float) (cols * (toRow - fromRow));
    }

    private void findFaces(ClassifierResult result, boolean[] skin, int cols, int rows) {
        // Splits the grid at cols/2; with an odd column count the extra column goes to the right
        // half, e.g. cols=97 gives 48 left and 49 right.
        int half = cols / 2;
        for (int side = 0; side < 2; side++) {
            int from = side == 0 ? 0 : half, to = side == 0 ? half : cols;
            int[] box = {cols, rows, -1, -1};
            int count = 0;
            for (int y = 0; y < rows; y++) {
                for (int x = from; x < to; x++) {
                    if (skin[y * cols + x]) {
                        count++;
                        box[0] = Math.min(box[0], x);
                        box[1] = Math.min(box[1], y);
                        box[2] = Math.max(box[2], x);
                        box[3] = Math.max(box[3], y);
                    }
                }
            }
            // count > 0 stops an empty half from passing when the 3% threshold is 0. Example: a
            // half of 49 columns by 55 rows needs at least 80.85, so 81 skin cells.
            if (count > 0 && count >= 0.03f * (to - from) * rows) {
                // The key is the map size before insertion, so the left face gets 0 and the right
                // face gets 0 or 1 depending on whether the left half qualified.
                result.getClassifierBoxHashMap().put(result.getClassifierBoxHashMap().size(), toBox(box, cols, rows));
            }
        }
    }

    /**
     * Mean absolute luma difference between horizontal neighbours inside the inclusive box; x
     * stops before maxX because each step also reads x+1. A single-column box has no pairs and
     * returns 0, which fails the 4 threshold.
     */
    private static float sharpness(int[] lum, int cols, int minX, int minY, int maxX, int maxY) {
        long sum = 0;
        int n = 0;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                sum += Math.abs(lum[y * cols + x + 1] - lum[y * cols + x]);
                n++;
            }
        }
        return n == 0 ? 0 : sum / (float) n;
    }

    /**
     * Passes minX/cols, minY/rows and the inclusive width and height divided by cols and rows, so
     * every value falls within 0..1. Example: columns 10 to 49 on a 98-column grid give
     * 10/98≈0.102 and 40/98≈0.408.
     */
    private static ClassifierBox toBox(int[] box, int cols, int rows) {
        return new ClassifierBox(box[0] / (float) cols, box[1] / (float) rows,
                (box[2] - box[0] + 1) / (float) cols, (box[3] - box[1] + 1) / (float) rows);
    }
}
