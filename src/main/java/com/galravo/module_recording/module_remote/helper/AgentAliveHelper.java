/*
 * Sends the agent heartbeat on a pool thread and sorts the server reply for the listener into
 * success with the force flag, login timeout or failure. agentAlive returns quietly when
 * checkNetwork fails. Otherwise it posts START, calls RemoteImpl.agentAlive in the background, and
 * posts FAILURE for a null reply or COMPLETION with the result. onCompletion casts to
 * AgentAliveResult, so it expects only results from this request.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_remote.impl.RemoteImpl;
import com.galravo.module_recording.module_remote.listener.IAgentAliveListener;
import com.galravo.module_recording.module_remote.result.AgentAliveResult;

import java.util.List;

/**
 * 业务员心跳（被强制下线时 force 为 true）
 */
public class AgentAliveHelper extends BaseHelper {
    private IAgentAliveListener mListener;

    private AgentAliveHelper(Context context) {
        super(context);
    }

    public static AgentAliveHelper config(Context context) {
        return new AgentAliveHelper(context);
    }

    public AgentAliveHelper addListener(IAgentAliveListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        // Without a listener the reply is dropped after it arrives.
        if (mListener == null) {
            return;
        }
        AgentAliveResult result = (AgentAliveResult) rootResult;
        // Code 0 is success, the login-timeout code is checked next, and every other code goes to
        // onFailure with the server message.
        if (0 == result.getCode()) {
            mListener.onSuccess(result.isForce());
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            mListener.onLoginTimeout();
        } else {
            mListener.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void agentAlive(int rciId, long orderRecordId, List<Integer> roleTypes, int roomId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            // A new RemoteImpl is built for each call with the helper's context; a null return is
            // posted as FAILURE with no payload, so no null result reaches the cast.
            AgentAliveResult result = new RemoteImpl(context).agentAlive(rciId, orderRecordId, roleTypes, roomId);
            if (result == null) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
            }
        });
    }
}
