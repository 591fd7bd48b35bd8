/*
 * Confirms the scene chosen for a remote recording on the server and tells ISelectSceneListener
 * whether it was accepted. selectScene checks network, posts START, calls RemoteImpl.selectScene
 * on the shared thread pool, then posts FAILURE or COMPLETION with the result. onCompletion maps
 * the code to a callback.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.ISelectSceneListener;
import com.galravo.module_recording.module_remote.result.SelectSceneResult;

/**
 * 确认远程录制场景
 */
public class SelectSceneHelper extends BaseHelper {
    /**
     * Stays null until addListener; onCompletion then drops the reply.
     */
    private ISelectSceneListener mListener;

    private SelectSceneHelper(Context context) {
        super(context);
    }

    public static SelectSceneHelper config(Context context) {
        return new SelectSceneHelper(context);
    }

    public SelectSceneHelper addListener(ISelectSceneListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener == null) {
            return;
        }
        // No cast is needed because only the code and message are read, both on RootResult;
        // success carries no data.
        if (0 == result.getCode()) {
            mListener.onSuccess();
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * @param scene      场景值（场景下标 + 2）
     * @param mustSelect 1 强制终止正在录制的双录
     */
    public void selectScene(long orderRecordId, int scene, int mustSelect) {
        // Without network nothing is posted, not even START.
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // scene and mustSelect are sent unchanged, so the caller must already have added 2 to
            // the scene index; the first scene, index 0, goes out as 2.
            SelectSceneResult result = new RemoteImpl(context).selectScene(orderRecordId, scene, mustSelect);
            if (result == null) {
                // A null result means RemoteImpl caught an error while sending or parsing.
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
