/*
 * Turns raw YUV frames from several users' video surfaces into bitmaps and runs a face detector on
 * each one on a pool thread. It then reports on the main thread whether every frame held at least
 * one detected face. The public classifyBitmap with arguments fills roleBitmapMap, and the
 * no-argument classifyBitmap consumes it. onRoleClassified collects per-user counts in roleFaceMap
 * and posts COMPLETION once every bitmap has a count, while failures post ERROR through
 * BaseHandler. The lock object serializes building bitmaps, running detection and close(), so the
 * detector is never closed during a pass.
 */
package com.galravo.module_base.mnn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galravo.base.log.CLog;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.cv.sdk.helper.MnnFaceDetHelper;
import com.galravo.cv.util.BitmapUtil;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RoleInfo;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteMnnClassifierHelper {

    /**
     * Shared monitor for the bitmap maps, isInSameBox and the detector, taken both by callers and
     * by the pool thread.
     */
    private final byte[] lock = new byte[0];
    private final Activity mContext;
    private final BaseHandler mHandler;
    /**
     * One scaled frame per user id, written by the caller thread and read by the pool thread.
     */
    private final Map<String, Bitmap> roleBitmapMap = new ConcurrentHashMap<>();
    /**
     * Face count per user id, filled during a pass; completion is judged when it holds as many
     * entries as roleBitmapMap.
     */
    private final Map<String, Integer> roleFaceMap = new HashMap<>();
    private IRemoteClassifierListener mClassifierListener;
    /**
     * Reset to true at the start of each pass and set to false as soon as any user has fewer than
     * one face.
     */
    private boolean isInSameBox = true;
    private MnnFaceDetHelper mnnFaceDetHelper;

    public RemoteMnnClassifierHelper(Activity context) {
        this.mContext = context;
        this.mHandler = new BaseHandler(mContext, this);
        init();
    }

    /**
     * Expects a planar buffer with a Y plane of width*height bytes followed by two quarter-size
     * chroma planes, and returns null if JPEG compression fails.
     */
    private Bitmap getCurrentBitmap(byte[] yBytes, int width, int height) {
        byte[] data = new byte[yBytes.length];
        // uIndex marks where the second chroma plane starts; for a 4x2 frame ySize is 8 and uIndex
        // is 10.
        int ySize = width * height, uIndex = width * height + (width * height / 4);
        System.arraycopy(yBytes, 0, data, 0, ySize);
        // interleave the two chroma planes into NV21 (V, U) order
        for (int i = ySize, j = uIndex, k = ySize; i < uIndex; i++, j++, k += 2) {
            // For 4x2, i=8 and j=10 fill k=8 and 9, so the byte at 10 lands at 8 and the byte at 8
            // lands at 9.
            data[k + 1] = yBytes[i];
            data[k] = yBytes[j];
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        // Round-tripping through a quality-100 JPEG is how the NV21 data becomes a decodable
        // Bitmap.
        boolean isSuccess = image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        if (isSuccess) {
            byte[] bytes = stream.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    private void init() {
        mnnFaceDetHelper = MnnFaceDetHelper.init(mContext, () -> CLog.d("RemoteMnnClassifierHelper init success"));
    }

    private void onCompletion(int isSameBox) {
        if (null != mClassifierListener) {
            mClassifierListener.onResult(isSameBox == 1);
        }
    }

    /**
     * Called once per detected bitmap while the pass holds lock; a duplicate role key overwrites
     * its earlier count.
     */
    private void onRoleClassified(String role, int size) {
        roleFaceMap.put(role, size);
        // If a pass stops early, this count never matches, so no COMPLETION is posted for that
        // pass.
        if (roleFaceMap.size() == roleBitmapMap.size()) {
            for (String userId : roleFaceMap.keySet()) {
                Integer classifySize = roleFaceMap.get(userId);
                CLog.e("userId:" + userId + "要求人头数：1  " +
                        "实际人头数：" + classifySize);
                if (classifySize == null || classifySize < 1) {
                    isInSameBox = false;
                    break;
                }
            }
            // arg1 carries 1 for all-present and 2 otherwise; onCompletion treats only 1 as true.
            mHandler.obtainMessage(BaseHandler.COMPLETION, isInSameBox ? 1 : 2, 0).sendToTarget();
        }
    }

    private void onError() {
        if (null != mClassifierListener) {
            mClassifierListener.onError();
        }
    }

    /**
     * Builds half-scale bitmaps for each non-null surface, then starts detection. The user ids in
     * surfaceViewData become the keys counted for completion.
     */
    public void classifyBitmap(int requiredSize, Map<String, RoleInfo> roleInfoMap, Map<String, SurfaceViewData> surfaceViewData) {
        synchronized (lock) {
            roleFaceMap.clear();
            roleBitmapMap.clear();
            isInSameBox = true;
            for (String userId : surfaceViewData.keySet()) {
                SurfaceViewData data = surfaceViewData.get(userId);
                if (data == null) {
                    continue;
                }
                Bitmap bitmap = StImageUtil.scaleBitmap(getCurrentBitmap(data.getData(), data.getWidth(), data.getHeight()), 0.5f);
                if (data.isLocal()) {
                    Matrix matrix = new Matrix();
                    // Scaling by -1 on both axes turns the local frame by 180 degrees.
                    matrix.setScale(-1, -1);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                roleBitmapMap.put(userId, bitmap);
            }
        }
        // Runs after the lock is released, and the pool task takes the lock again before reading
        // the map.
        classifyBitmap();
    }

    /**
     * Takes the lock so the detector cannot be closed in the middle of an identify call.
     */
    public void close() {
        synchronized (lock) {
            if (mnnFaceDetHelper != null) {
                mnnFaceDetHelper.close();
            }
        }
    }

    public void setClassifierListener(IRemoteClassifierListener classifierListener) {
        mClassifierListener = classifierListener;
    }

    /**
     * Posts no message at all when roleBitmapMap is empty, because the loop never reaches
     * onRoleClassified.
     */
    public void classifyBitmap() {
        StThreadPoolUtil.getInstance().execute(() -> {
            synchronized (lock) {
                for (String role : roleBitmapMap.keySet()) {
                    Bitmap bitmap = roleBitmapMap.get(role);
                    try {
                        Bitmap rotateBitmap = BitmapUtil.turnBitmapByHorizontalMirror(bitmap);
                        // The source bitmap is recycled as soon as the mirrored copy exists, so
                        // the entry left in roleBitmapMap must not be drawn again.
                        StImageUtil.recycleBitmap(bitmap);
                        if (rotateBitmap != null && mnnFaceDetHelper != null) {
                            mnnFaceDetHelper.identify(rotateBitmap);
                            // The face count is the number of boxes the detector holds after
                            // identify on this bitmap.
                            int size = mnnFaceDetHelper.getClassifierBoxHashMap().size();
                            onRoleClassified(role, size);
                        } else {
                            if (rotateBitmap != null) {
                                CLog.e("Interpreter已经关闭");
                            }
                            // Stops the pass without posting anything, so the listener hears
                            // neither a result nor an error.
                            break;
                        }
                    } catch (OutOfMemoryError e) {
                        mHandler.obtainMessage(BaseHandler.ERROR).sendToTarget();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(BaseHandler.ERROR).sendToTarget();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Delivers results on the main looper. It drops every message once the context it weakly holds
     * has been collected, while keeping a strong reference to the helper.
     */
    private static final class BaseHandler extends Handler {

        private static final int COMPLETION = 0x01;

        private static final int ERROR = 0x02;

        private final WeakReference<Context> reference;

        private final RemoteMnnClassifierHelper mClassifierHelper;

        private BaseHandler(Context context, RemoteMnnClassifierHelper classifierHelper) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(context);
            mClassifierHelper = classifierHelper;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            Context context = reference.get();
            if (context == null) return;

            switch (msg.what) {
                case COMPLETION:
                    mClassifierHelper.onCompletion(msg.arg1);
                    break;
                case ERROR:
                    mClassifierHelper.onError();
                    break;
                default:
                    break;
            }
        }
    }
}
