package com.galravo.module_syrevex.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_syrevex.impl.CardServiceImpl;
import com.galravo.module_syrevex.listener.AppCardListQueryListener;
import com.galravo.module_syrevex.result.AppCardListQueryResult;

import java.util.List;

/**
 * 录制前查询订单各方的证件校验信息（certCheck/query）
 */
public final class AppCardListQueryHelper extends BaseHelper {
    private AppCardListQueryListener mListener;

    private AppCardListQueryHelper(Context context) {
        super(context);
    }

    public static AppCardListQueryHelper config(Context context) {
        return new AppCardListQueryHelper(context);
    }

    public AppCardListQueryHelper addListener(AppCardListQueryListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mListener != null) {
            AppCardListQueryResult r = (AppCardListQueryResult) result;
            if (0L == r.getCode()) {
                mListener.onSuccess(r.getCertFlag(), r.getCardInfoList());
            } else {
                mListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    /**
     * @param caseSource 1 本地，2 远程
     * @param nameRoles  需要校验的角色
     */
    public void queryAppCardListInfo(int caseSource, String orderId, long obiId, List<Integer> nameRoles) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                AppCardListQueryResult result = new CardServiceImpl(context).queryAppCardListInfo(caseSource, orderId, obiId, nameRoles);
                if (result == null) {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                } else {
                    handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
                }
            });
        }
    }
}
