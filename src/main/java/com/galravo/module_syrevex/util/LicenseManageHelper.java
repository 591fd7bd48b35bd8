/*
 * Decides where the app goes after checking a person's card and license upload state, and fetches
 * the organisation's card management state. isAlreadyCardUpload registers a result listener on
 * LicenseDownloadHelper and starts the download. On success, certFlag is reported first. Unless
 * the caller asked only for that value, the code then either asks the listener to create an order
 * or opens HomeActivity with a case status and has the listener finish the current screen.
 * licenseManageByOrg passes an HTTP result on to an optional listener.
 */
package com.galravo.module_syrevex.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.helper.LicenseDownloadHelper;
import com.galravo.module_syrevex.listener.ILicenseStatusListener;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.result.IdCardLicenseResult;
import com.galravo.module_list.ui.HomeActivity;

import base.download.BaseResultActions;

public class LicenseManageHelper {
    /**
     * Holder idiom: the instance is created when SingleHolder is first used, which is the first
     * getInstance call, and class loading guarantees there is only one.
     */
    private static class SingleHolder {
        private static final LicenseManageHelper INSTANCE = new LicenseManageHelper();
    }

    public static synchronized LicenseManageHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The listener is null-checked here, so HomeActivity still starts when no listener is given.
     */
    private void gotoHome(Context context,int caseStatus,String orderNo,ILicenseStatusListener statusListener){
        HomeActivity.startActivity(context, true, caseStatus, orderNo);
        if (statusListener != null) {
            statusListener.finishActivity();
        }
    }

    /**
     * onStart, onSuccess and onFailure call statusListener without a null check, so callers must
     * pass one.
     */
    public void isAlreadyCardUpload(Context context,String orderNo, boolean isNeedReturnValue,ILicenseStatusListener statusListener){
        LicenseDownloadHelper.config(context).addListener(new IBaseResultListener<IdCardLicenseResult>() {

            @Override
            public void onSuccess(IdCardLicenseResult entity) {
                int certFlag = entity.getCertFlag();
                statusListener.onSuccess(certFlag);
                // With isNeedReturnValue the caller gets only the onSuccess(certFlag) call and no
                // navigation.
                if (isNeedReturnValue) {
                    return;
                }
                // 根据证件状态决定创建订单或进入首页的对应状态
                switch (certFlag) {
                    case 1:
                    case 6:
                    case -1:
                        statusListener.toCreateOrder();
                        break;
                    case 2:
                    case 3:
                    case 5:
                        gotoHome(context,1, orderNo, statusListener);
                        break;
                    case 0:
                        gotoHome(context,2, orderNo, statusListener);
                        break;
                    default:
                        gotoHome(context,3, orderNo, statusListener);
                        break;
                }
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                statusListener.onFailure(errorCode,errorMsg);
            }

            @Override
            public void onLoginTimeout() {
                // A login timeout is not passed to statusListener; instead this listener itself is
                // handed to BaseResultActions.
                BaseResultActions.notifyResultReceived(this);
            }

            @Override
            public void onStart() {
                statusListener.onStart();
            }
        }).idCardAndLicenseDownLoad();
    }

    /**
     * 控制台获取证件管理状态
     */
    public void licenseManageByOrg(AppCompatActivity activity, OnLicenseManageListener manageListener) {
        HttpReqHelper.reqHttpResBean(activity,
                ApiServiceUtils.getApiService().licenseManageByOrg(),
                new HttpReqCallback<CardManageStatus>() {
                    @Override
                    public void onSuccess(CardManageStatus resBean) {
                        // With a null listener the response is dropped.
                        if (manageListener != null) {
                            manageListener.onSuccess(resBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, boolean forceLogout) {
                        if (manageListener != null) {
                            manageListener.onFailure(code, message, forceLogout);
                        }
                    }
                });
    }
}
