/*
 * Fetches remote room data and hands it to IRoomInfoQueryListener: room ID, unique identifier,
 * user signature, private map key, rci ID and a URL. queryRoomInfo asks by order record, and
 * getRemoteUserSig asks for another user in a known room. Both go through the private post method,
 * which checks network, posts START, runs the given call on the shared thread pool, then posts
 * FAILURE or COMPLETION. Both endpoints parse into RoomInfoQueryResult, so onCompletion treats
 * their results alike.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IRoomInfoQueryListener;
import com.galravo.module_recording.module_remote.result.RoomInfoQueryResult;

/**
 * 远程房间信息查询
 */
public class RoomInfoQueryHelper extends BaseHelper {
    private IRoomInfoQueryListener mListener;

    private RoomInfoQueryHelper(Context context) {
        super(context);
    }

    public static RoomInfoQueryHelper config(Context context) {
        return new RoomInfoQueryHelper(context);
    }

    public RoomInfoQueryHelper addListener(IRoomInfoQueryListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null) {
            return;
        }
        RoomInfoQueryResult result = (RoomInfoQueryResult) rootResult;
        if (0 == result.getCode()) {
            // All six fields go to the listener in one call, whichever of the two requests
            // produced the result, so the listener cannot tell which one answered.
            mListener.onSuccess(result.getRoomId(), result.getUniqueIdentifier(), result.getUserSig(),
                    result.getPrivateMapKey(), result.getRciId(), result.getWeChatUrl());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    /**
     * The supplier is only invoked on the pool thread, so both the RemoteImpl and its network call
     * are created there and never on the caller's thread.
     */
    private void post(java.util.function.Supplier<RoomInfoQueryResult> call) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // A null from the supplier means the request or the parsing failed inside RemoteImpl.
            RoomInfoQueryResult result = call.get();
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }

    /**
     * 代理人的房间信息
     */
    public void queryRoomInfo(long orderRecordId) {
        // The lambda only captures context and orderRecordId; the request is built when the pool
        // runs it.
        post(() -> new RemoteImpl(context).queryRoomInfo(orderRecordId));
    }

    /**
     * 同一房间的第二个用户签名
     */
    public void getRemoteUserSig(long orderRecordId, int roomId) {
        // Same flow as queryRoomInfo; only the endpoint and the added roomId differ.
        post(() -> new RemoteImpl(context).getRemoteUserSig(orderRecordId, roomId));
    }
}
