/*
 * Asks the server for a form definition, sending the locally cached form's md5 and the form type
 * as a multipart map. When the reply carries a list with a different md5, the form is saved under
 * the given scene and handed to the listener; otherwise the listener's otherAction runs. The
 * listener is a single field on the shared instance, so callers set it with setmListener right
 * before getForm.
 */
package com.galravo.module_login.helper;

import android.text.TextUtils;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.db.entity.FormBean;
import com.galravo.insurance.http.HttpInterface;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.insurance.listener.OnFormDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单配置（formconf/form）：带上本地表单的md5请求，表单有变化时保存到本地并回调
 */
public class FormDataHelper {
    /**
     * Shared by every caller of the singleton; getForm reads it once, at call time.
     */
    private OnFormDataListener mListener;

    private static class SingleHolder {
        private static final FormDataHelper INSTANCE = new FormDataHelper();
    }

    public static FormDataHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private FormDataHelper() {
    }

    /**
     * 只保留一个监听，后设置的替换先前的
     */
    public FormDataHelper setmListener(OnFormDataListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * @param md5         本地表单的md5，没有时为""
     * @param type        表单类型
     * @param scense      本地保存的场景
     * @param showLoading 是否显示加载框
     */
    public void getForm(BaseActivity activity, String md5, String type, String scense, boolean showLoading) {
        // Captured now, so a later setmListener call cannot redirect this request's result.
        final OnFormDataListener listener = mListener;
        Map<String, String> map = new HashMap<>();
        // A null md5 goes out as "", meaning no local copy.
        map.put(HttpInterface.ParamKeys.MD5, md5 == null ? "" : md5);
        map.put(HttpInterface.ParamKeys.TYPE, type);
        if (showLoading) {
            // Both callback paths close the dialog under the same flag, so it is closed only if it
            // was opened here.
            activity.showLoadingDialog(null);
        }
        HttpReqHelper.reqHttpResBean(activity, ApiServiceUtils.getApiService().getForm(RxPartMapUtils.toRequestBodyOfMap(map)),
                new HttpReqCallback<FormBean>() {
                    @Override
                    public void onSuccess(FormBean formBean) {
                        if (showLoading) {
                            activity.closeLoadingDialog();
                        }
                        // With no listener the response is dropped, and nothing is saved either.
                        if (listener == null) {
                            return;
                        }
                        // 表单无变化时服务端不返回列表
                        if (formBean == null || formBean.getList() == null || TextUtils.equals(formBean.getMd5(), md5)) {
                            // Example: local md5 abc and server md5 abc give otherAction, with no
                            // save.
                            listener.otherAction();
                            return;
                        }
                        DataHelper.getInstance().saveScenseForm(scense, formBean);
                        listener.onSuccess(formBean, formBean.getMd5());
                    }

                    @Override
                    public void onFailure(int code, String msg, boolean isAlreadyToast) {
                        if (showLoading) {
                            activity.closeLoadingDialog();
                        }
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }
}
