/*
 * Collects signature images as base64 strings together with their DTOs and uploads them once a
 * required count is reached. One process-wide instance holds them in static lists. Each
 * uploadSignAndComment call may append a pair, then compares the number stored with
 * dto.getSignNum(). Below that number it only calls onLittlePhaseFinish; at or above it, after a
 * network check, it posts message 1 and uploads the whole collection on a pool thread. The upload
 * posts message 4 on a null result or message 6 with the result. reset empties both lists, and
 * this class never empties them on its own.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.ISunlifeSignAndCommentsListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

import java.util.ArrayList;
import java.util.List;

/*******
 * 上传签名和评论结果
 */
public class SunLifeUploadSignsHelper extends BaseHelper {
    /**
     * The volatile field lets the double-checked locking in config see a fully built instance from
     * any thread.
     */
    private volatile static SunLifeUploadSignsHelper mInstance = null;
    private ISunlifeSignAndCommentsListener mListener;
    /**
     * Kept in step with the base64 list: each addSignCommentResult call appends to both, so the
     * entries at one index belong together.
     */
    private static List<SignatureAndCommentDTO> mSignAndCommentDtoLists = new ArrayList<>();
    private static List<String> mSignAndCommentBitmapLists = new ArrayList<>();

    private SunLifeUploadSignsHelper(Context context) {
        super(context);
    }

    private void addSignCommentResult(String base64, SignatureAndCommentDTO dto) {
        // Both lists grow together here and nowhere else, which keeps their sizes equal.
        mSignAndCommentBitmapLists.add(base64);
        mSignAndCommentDtoLists.add(dto);
    }

    /**
     * The application context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static SunLifeUploadSignsHelper config(Context context) {
        if (mInstance == null) {
            synchronized (SunLifeUploadSignsHelper.class) {
                if (mInstance == null) {
                    mInstance = new SunLifeUploadSignsHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public SunLifeUploadSignsHelper addListener(ISunlifeSignAndCommentsListener listener) {
        // Because all callers share one instance, each addListener replaces the listener that
        // every later result goes to.
        this.setListener(listener);
        this.mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (mListener != null) {
            UploadSignAndCommentDataResult result = (UploadSignAndCommentDataResult) data;
            // Code 0 means success and the full result reaches onSuccess.
            if (0L == result.getCode()) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void reset() {
        // Should be called before a new signing run, or signatures from the previous run are
        // counted and uploaded again.
        if (mSignAndCommentDtoLists != null) {
            mSignAndCommentDtoLists.clear();
        }
        if (mSignAndCommentBitmapLists != null) {
            mSignAndCommentBitmapLists.clear();
        }
    }

    public void uploadSignAndComment(String base64, SignatureAndCommentDTO dto, boolean isOfflineMode) {
        // In offline mode nothing is appended, so the size check below uses only what is already
        // stored.
        if (!isOfflineMode) {
            addSignCommentResult(base64, dto);
        }
        // 签名数量未够时只通知阶段完成
        if (mSignAndCommentBitmapLists.size() < dto.getSignNum()) {
            mListener.onLittlePhaseFinish();
            return;
        }
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // The live static lists are passed by reference, not copied, and the order record
                // id of the last DTO is sent as text.
                UploadSignAndCommentDataResult uploadSignResult = new SignatureAndCommentImpl(context).uploadSunLifeSignAndCommentData(String.valueOf(dto.getOrderRecordId()),
                        mSignAndCommentBitmapLists, mSignAndCommentDtoLists);
                if (uploadSignResult == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                handler.obtainMessage(6, uploadSignResult).sendToTarget();
            });
        }
    }
}
