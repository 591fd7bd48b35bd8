/*
 * Builds a four-row form (phone, SMS code, password, confirm password) inside the given
 * LinearLayout and drives the two server calls behind it. init must run first. It records the
 * source, which chooses the password labels, the SMS type parameter and the submit endpoint. It
 * also fills renderUIList, which findComponent searches by key. The SMS row's button calls
 * sendSmsCode, which checks the phone row, requests a code and on success starts a 60-second
 * CountDownTimer kept in smsTimer. checkParams validates the rows in order, compares the two
 * passwords, posts phone, code and password, and closes the activity on success.
 */
package com.galravo.module_login.presenter;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.StScreenUtil;
import com.galravo.insurance.http.HttpInterface;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.listener.OnComponentClickListener;
import com.galravo.module_login.model.ResetpasswordModel;
import com.galravo.module_login.ui.ResetPasswordActivity;
import com.galravo.module_login.view.IResetpasswordView;
import com.galravo.module_login.widget.CommonComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号激活与忘记密码：手机号、短信验证码、密码、确认密码四行表单，
 * 校验后调用 auth/account/activate 或 system/reset/password。
 */
public class ResetpasswordPresenter extends BasePresenter<ResetpasswordModel, IResetpasswordView> {
    /**
     * Keys identify rows for findComponent; KEY_SMS_CODE and KEY_PASSWORD are also sent as request
     * parameter names in checkParams.
     */
    private static final String KEY_PHONE = "phoneNum";
    private static final String KEY_SMS_CODE = "smsCode";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CONFIRM = "confirmPassword";
    /**
     * Countdown length in milliseconds (60 000); startCountDown ticks once per 1000 ms.
     */
    private static final long SMS_INTERVAL = 60 * 1000L;

    private IResetpasswordView mView;
    private ResetPasswordActivity mContext;
    private ResetpasswordModel mModel;
    private final LinearLayout llContent;
    private final int componentHeight;
    /**
     * Rows in display order, one per FormListVo built in init; cleared on each init so lookups
     * never see rows from an earlier call.
     */
    private final List<CommonComponent> renderUIList = new ArrayList<>();
    /**
     * Set by init; sent as the SMS TYPE parameter and compared with JUMP_ACTIVATE to choose the
     * activate or reset call.
     */
    private int source;
    /**
     * At most one live timer: startCountDown cancels the previous one before replacing it, and
     * onDetachedView cancels it.
     */
    private CountDownTimer smsTimer;

    public ResetpasswordPresenter(IResetpasswordView view, ResetPasswordActivity context, LinearLayout llContent) {
        super(view);
        mView = view;
        mContext = context;
        this.llContent = llContent;
        mModel = new ResetpasswordModel();
        // Row height of 55dp is converted to pixels once and given to every CommonComponent.
        componentHeight = StScreenUtil.dp2px(55f);
    }

    /**
     * @param source ResetPasswordActivity.JUMP_ACTIVATE 激活，其他为重置密码
     */
    public void init(int source) {
        this.source = source;
        boolean activate = source == ResetPasswordActivity.JUMP_ACTIVATE;
        List<FormListVo> list = new ArrayList<>();
        // Length limits per row: phone 0 to 11, code 4 to 6, both passwords 6 to 20; only the
        // labels change between activate and reset.
        list.add(row("mobile", KEY_PHONE, "手机号", "请输入手机号", 0, 11));
        list.add(row("sms_code", KEY_SMS_CODE, "验证码", "请输入验证码", 4, 6));
        list.add(row("password", KEY_PASSWORD, activate ? "密码" : "新密码", activate ? "请设置登录密码" : "请输入新密码", 6, 20));
        list.add(row("password", KEY_CONFIRM, "确认密码", "请再次输入密码", 6, 20));

        // Clearing both the layout and the list lets init run again without doubling the rows.
        llContent.removeAllViews();
        renderUIList.clear();
        for (int i = 0; i < list.size(); i++) {
            FormListVo vo = list.get(i);
            final CommonComponent component = new CommonComponent(mContext, vo, componentHeight);
            llContent.addView(component);
            component.setEditTextDigits(CheckRuleHelper.getInstance().getDigits(vo.getType()));
            component.setEditTextLength();
            component.render(true);
            // Only the SMS row shows the code button, and its click passes this same component so
            // the countdown updates the right label.
            if (TextUtils.equals(vo.getType(), "sms_code")) {
                component.setVerifacationCodeVisible(View.VISIBLE);
                component.setOnSmsCodeClick(new OnComponentClickListener() {
                    @Override
                    public void smsCodeClick() {
                        sendSmsCode(component);
                    }
                });
            } else if (TextUtils.equals(vo.getType(), "password")) {
                component.setInputTypePassword();
                component.setOnPasswrodClick();
                // After every edit the component re-evaluates its password indicator with the full
                // current text.
                component.getEtComponent().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        component.refreshCheckPasswordVisible(s.toString());
                    }
                });
            }
            // The divider under the last row, the confirm-password field, is hidden.
            if (i == list.size() - 1) {
                component.setComponentLineVisible(View.GONE);
            }
            renderUIList.add(component);
        }
        mView.showTvReset();
    }

    @Override
    public void onDetachedView() {
        super.onDetachedView();
        // Cancelling stops pending onTick or onFinish calls from writing to the row after the view
        // is detached.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        mView = null;
        mModel = null;
    }

    private FormListVo row(String type, String key, String title, String placeholder, int minLength, int length) {
        FormListVo vo = new FormListVo();
        vo.setType(type);
        vo.setKey(key);
        vo.setTitle(title);
        vo.setPlaceholder(placeholder);
        // Every row is marked required, so an empty value fails isCorrectVal in checkParams.
        vo.setRequired(1);
        vo.setMinLength(minLength);
        vo.setLength(length);
        return vo;
    }

    /**
     * Linear search by key; returns null when no row has the key, as before init has run, and
     * callers use the result directly, so init must come first.
     */
    private CommonComponent findComponent(String key) {
        for (CommonComponent component : renderUIList) {
            if (TextUtils.equals(component.getRenderVo().getKey(), key)) {
                return component;
            }
        }
        return null;
    }

    /**
     * 获取短信验证码，成功后按钮倒计时60秒
     */
    private void sendSmsCode(CommonComponent smsComponent) {
        CommonComponent phone = findComponent(KEY_PHONE);
        String phoneNum = phone.getValue();
        // A true result from checkMobileRule ends the call here, before the button is disabled or
        // any request is sent.
        if (CheckRuleHelper.getInstance().checkMobileRule(0, "", phone.getRenderVo().getTitle(), 1, phoneNum, 0)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(HttpInterface.ParamKeys.PHOTONUM, phoneNum);
        map.put(HttpInterface.ParamKeys.TYPE, String.valueOf(source));
        // The button stays disabled during the request; it is enabled again by onFailure or by the
        // timer's onFinish.
        smsComponent.setBtnSmsCodeClickable(false);
        HttpReqHelper.reqHttpResBean(mContext, mModel.sendSmsCode(RxPartMapUtils.toRequestBodyOfMap(map)), new HttpReqCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                mContext.showToast("验证码已发送");
                startCountDown(smsComponent);
            }

            @Override
            public void onFailure(int code, String msg, boolean isAlreadyToast) {
                smsComponent.setBtnSmsCodeClickable(true);
                if (!isAlreadyToast) {
                    mContext.showToast(msg);
                }
            }
        });
    }

    private void startCountDown(CommonComponent smsComponent) {
        // The TextView returned here is the one the countdown rewrites each second.
        final TextView tvCode = smsComponent.setVerifacationCodeVisible(View.VISIBLE);
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        smsTimer = new CountDownTimer(SMS_INTERVAL, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms remaining shows as 59s.
                tvCode.setText(String.format("%ds后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvCode.setText("重新获取");
                smsComponent.setBtnSmsCodeClickable(true);
            }
        };
        smsTimer.start();
    }

    /**
     * 校验表单，通过后激活账号或重置密码
     */
    public void checkParams() {
        // Stops at the first row that fails, in display order, so a phone error is reported before
        // any code or password error.
        for (CommonComponent component : renderUIList) {
            FormListVo vo = component.getRenderVo();
            if (!CheckRuleHelper.getInstance().isCorrectVal(vo.getType(), vo.getTitle(), vo.getRequired(), component.getValue(),
                    vo.getMinLength(), vo.getRegex(), 0, "", 0)) {
                return;
            }
        }
        // Runs only after every row has passed its own checks.
        String password = findComponent(KEY_PASSWORD).getValue();
        if (!TextUtils.equals(password, findComponent(KEY_CONFIRM).getValue())) {
            mContext.showToast("两次输入的密码不一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(HttpInterface.ParamKeys.PHOTONUM, findComponent(KEY_PHONE).getValue());
        // Only phone, code and password are sent; the confirm value is used solely for the match
        // check above.
        map.put(KEY_SMS_CODE, findComponent(KEY_SMS_CODE).getValue());
        map.put(KEY_PASSWORD, password);
        // Same test as in init, so the endpoint always matches the labels the user saw.
        final boolean activate = source == ResetPasswordActivity.JUMP_ACTIVATE;
        // The loading dialog is closed in both callbacks, whatever the outcome.
        mContext.showLoadingDialog(null);
        HttpReqHelper.reqHttpResBean(mContext,
                activate ? mModel.accountActivate(RxPartMapUtils.toRequestBodyOfMap(map)) : mModel.resetPassword(RxPartMapUtils.toRequestBodyOfMap(map)),
                new HttpReqCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mContext.closeLoadingDialog();
                        mContext.showToast(activate ? "账号激活成功，请登录" : "密码重置成功，请登录");
                        mContext.finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, boolean isAlreadyToast) {
                        mContext.closeLoadingDialog();
                        if (!isAlreadyToast) {
                            mContext.showToast(msg);
                        }
                    }
                });
    }
}
