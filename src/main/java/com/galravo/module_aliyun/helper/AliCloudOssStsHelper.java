/*
 * Requests Aliyun OSS temporary credentials for one business type and hands them to a listener.
 * Use is a chain: config creates a helper for a context, addListener attaches the callback, and
 * queryAliCloudOssSts runs the blocking service call on a pool thread. The query sends message 1
 * to the inherited handler before starting, then 4 when there is no result or 6 with the result
 * attached. onCompletion turns a result into one of three listener calls according to its code.
 */
package com.galravo.module_aliyun.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_aliyun.listener.IAliCloudOssStsListener;
import com.galravo.module_aliyun.result.AliCloudOssStsResult;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_list.module_orderShow.impl.OrderShowServiceImpl;

/**
 * description：OSS信息
 */

public class AliCloudOssStsHelper extends BaseHelper {

    private IAliCloudOssStsListener iAliCloudOssStsListener;

    private AliCloudOssStsHelper(Context context) {
        super(context);
    }

    public static AliCloudOssStsHelper config(Context context) {
        return new AliCloudOssStsHelper(context);
    }

    /**
     * The listener goes both to the base class and to a typed field, because onCompletion needs
     * the OSS-specific callbacks; returning this allows
     * config(ctx).addListener(l).queryAliCloudOssSts(type).
     */
    public AliCloudOssStsHelper addListener(IAliCloudOssStsListener iAliCloudOssStsListener) {
        super.setListener(iAliCloudOssStsListener);
        this.iAliCloudOssStsListener = iAliCloudOssStsListener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (iAliCloudOssStsListener == null) {
            return;
        }
        // The cast requires rootResult to be an AliCloudOssStsResult; any other RootResult subtype
        // throws ClassCastException here.
        AliCloudOssStsResult result = (AliCloudOssStsResult) rootResult;
        // Code 0 delivers the keys, token, bucket, endpoint and path array; 2909 goes to
        // onLoginTimeout; any other code, such as 500, goes to onFailure with that code and the
        // message.
        if (0 == result.getCode()) {
            iAliCloudOssStsListener.onSuccess(result.getAccessKeyId(), result.getAccessKeySecret(), result.getSecurityToken(), result.getBucketName(), result.getEndpoint(), result.getOssPathArray());
        } else {
            if (2909 == result.getCode()) {
                iAliCloudOssStsListener.onLoginTimeout();
            } else {
                iAliCloudOssStsListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 获取Aliyun OSS账号配置
     *
     * @param businessType 业务类型
     */
    public void queryAliCloudOssSts(int businessType) {
        // Without a network this returns before sending any message or starting the background
        // task.
        if (!checkNetwork()) {
            return;
        }

        handler.obtainMessage(1).sendToTarget();

        // 在子线程中请求网络连接
        StThreadPoolUtil.getInstance().execute(() -> {
            AliCloudOssStsResult result = new OrderShowServiceImpl(context).queryAliyunOssSts(businessType);
            if (result == null) {
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(6, result).sendToTarget();
            }
        });
    }
}
