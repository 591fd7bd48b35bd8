/*
 * Builds the user center screen from a server-configured form for the scene "scense_user_center".
 * When salerIdcardManagement is on, init first looks up the license status; either way
 * initFormData renders any cached form right away and then requests the form again with the cached
 * md5, re-rendering when FormDataHelper reports success. renderUI turns header entries into
 * background and avatar images and every other entry into a clickable UserCenterLayout row handled
 * by clickAction. licenseStatus decides whether the card management row is shown and is passed on
 * to CardManagerActivity. The account rebind row leads to a confirm dialog and then an unbind
 * request.
 */
package com.galravo.module_login.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.StScreenUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.insurance.listener.OnItemClickListener;
import com.galravo.module_syrevex.activity.CardManagerActivity;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.module_login.entity.AccountUnbindBean;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.model.UserCenterModel;
import com.galravo.module_login.ui.UserCenterActivity;
import com.galravo.module_login.view.IUserCenterView;
import com.galravo.module_login.widget.UserCenterLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class UserCenterPresenter extends BasePresenter<UserCenterModel, IUserCenterView> {
    private IUserCenterView mView;
    private UserCenterActivity mContext;
    private UserCenterModel mModel;
    private LinearLayout llContent;
    /**
     * Row height: 55 dp converted to pixels once and reused for each row.
     */
    private int componentHeight;
    /**
     * Stays null until licenceManageByOrg succeeds; while it is empty, renderUI leaves the card
     * row's visibility alone.
     */
    private String licenseStatus;
    /**
     * Starts as "" so the first getForm call has a value when no cached form exists; updated from
     * the cache and from each successful fetch.
     */
    private String formMd5 = "";

    public UserCenterPresenter(IUserCenterView view, UserCenterActivity context, LinearLayout llContent) {
        super(view);
        mView = view;
        mContext = context;
        this.llContent = llContent;
        mModel = new UserCenterModel();
        componentHeight = StScreenUtil.dp2px(55f);
    }

    @Override
    public void onDetachedView() {
        mView = null;
        mModel = null;
    }

    public void init() {
        if (ConfigDataHelper.getInstance().salerIdcardManagement()) {
            licenceManageByOrg();
        } else {
            initFormData();
        }
    }

    /**
     * Always requests with "7" and the user center scene; the listener stores the returned md5 for
     * the next request and re-renders the whole list.
     */
    public void getForm(String md5, boolean isQueryForm) {
        FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
            @Override
            public void onSuccess(FormBean formBean, String md5) {
                formMd5 = md5;
                renderUI(formBean);
            }
        }).getForm(mContext, md5, "7", "scense_user_center", isQueryForm);
    }

    private void initFormData() {
        FormBean formBean = DataHelper.getInstance().getFormByScense("scense_user_center");
        if (formBean != null) {
            renderUI(formBean);
            formMd5 = formBean.getMd5();
        }
        // Runs whether or not a cached form exists, so a cached screen may be drawn twice: once
        // from the cache and once from the fetch.
        getForm(formMd5, true);
    }

    private void renderUI(FormBean formBean) {
        // mView is null after onDetachedView, so a late form callback does not touch a detached
        // screen.
        if (mView == null) {
            return;
        }
        llContent.removeAllViews();
        // checkData shows a warning toast at the first entry whose type is not a known component.
        checkData(formBean.getList());
        for (FormListVo item : formBean.getList()) {
            if (item == null) {
                continue;
            }
            String type = item.getType();
            String key = item.getKey();
            if (TextUtils.equals(type, "user_center_header")) {
                updateBackground(mView.updateBackground(), key, item.getBackgroundUrl());
                updateUserHeder(mView.updateUserHeader(), key, item.getUrl());
            } else {
                UserCenterLayout layout = new UserCenterLayout(mContext, componentHeight);
                llContent.addView(layout);
                layout.render(item.getTitle(), key, item.getUrl());

                // Applies only when salesmanCardTypeSwitch is on and a status is known: "0" hides
                // the card management row, any other value shows it.
                if (ConfigDataHelper.getInstance().salesmanCardTypeSwitch() && !TextUtils.isEmpty(licenseStatus)
                        && TextUtils.equals(key, "card_management")) {
                    layout.setVisibility(TextUtils.equals(licenseStatus, "0") ? View.GONE : View.VISIBLE);
                }

                // The click uses this entry's key, so each row dispatches its own action through
                // clickAction.
                layout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        clickAction(item.getKey());
                    }
                });
            }
        }
    }

    private void clickAction(String key) {
        // feedback and version_update only show a toast; unknown keys do nothing.
        switch (key) {
            case "card_management":
                CardManagerActivity.startActivity(mContext, licenseStatus);
                break;
            case "account_rebind":
                showAccountUnbindDialog();
                break;
            case "feedback":
                mContext.showToast("意见反馈");
                break;
            case "version_update":
                mContext.showToast("版本更新");
                break;
            default:
                break;
        }
    }

    private void checkData(List<FormListVo> list) {
        // Stops at the first unknown type, so only one toast is shown however many entries are
        // wrong.
        for (FormListVo item : list) {
            if (item == null) {
                continue;
            }
            String type = item.getType();
            if (!CheckRuleHelper.getInstance().isComponent(type)) {
                mContext.showToast("表单配置错误");
                llContent.removeAllViews();
                break;
            }
        }
    }

    private void updateUserHeder(ImageView ivHeader, String key, String url) {
        if (!TextUtils.isEmpty(url) && ivHeader != null) {
            // Same loader as the background, but with false as the third argument where the
            // background passes true.
            ConfigDataHelper.getInstance().loadBitmap(key, url, ivHeader, false, false);
        }
    }

    private void updateBackground(ImageView ivBack, String key, String url) {
        if (!TextUtils.isEmpty(url) && ivBack != null) {
            ConfigDataHelper.getInstance().loadBitmap(key, url, ivBack, true, false);
        }
    }

    private void showAccountUnbindDialog() {
        String title = mContext.getString(R.string.tip);
        String cancel = mContext.getString(R.string.cancel);
        String confirm = mContext.getString(R.string.confirm);
        String msg = "是否确认解除当前手机号和该工号的绑定？解绑后当前手机中未上传的视频将被删除";
        // Only the confirm button has a listener, which starts accountUnbind; cancel just closes
        // the dialog.
        mContext.showConfirmDialog(title, msg, cancel, confirm, null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                accountUnbind();
            }
        });
    }

    private void accountUnbind() {
        // The unbind request sends an empty map as its body.
        RequestBody requestBody = RxPartMapUtils.toRequestBodyOfMap(new HashMap<>());
        mContext.showLoadingDialog(null);
        HttpReqHelper.reqHttpResBean(mContext, mModel.accountUnbind(requestBody), new HttpReqCallback<AccountUnbindBean>() {
            @Override
            public void onSuccess(AccountUnbindBean accountUnbindBean) {
                mContext.closeLoadingDialog();
                mContext.showToast("解绑成功");
            }

            @Override
            public void onFailure(int i, String s, boolean b) {
                // On failure the dialog is closed without a toast here.
                mContext.closeLoadingDialog();
            }
        });
    }

    public void licenceManageByOrg() {
        // Both outcomes continue to initFormData, so the form still renders if the lookup fails,
        // with licenseStatus left unchanged.
        LicenseManageHelper.getInstance().licenseManageByOrg(mContext, new OnLicenseManageListener() {

            @Override
            public void onSuccess(CardManageStatus bean) {
                licenseStatus = bean.getSaler_idcard_management();
                initFormData();
            }

            @Override
            public void onFailure(int code, String message, boolean isAlreadyToast) {
                initFormData();
            }
        });
    }
}
