/*
 * Routes the app at startup: it waits for every storage permission to be granted and the global
 * config to load, then reads order fields from the launching intent and picks the next screen.
 * When SinosigJumpUtil flags the launch, a "messagejson" token is first checked through the
 * model's tokenVerify request, and its reply fills systemSource, data and agentNo. toNext then
 * sends the user to login after 500 ms if any of the four order fields is empty, or else checks
 * the stored user's token. A valid token leads through the license switches to the QR create-order
 * screen with the fields packed by getParams, while a missing user or failed check leads to login
 * with the order fields attached. The four string fields are state shared by these steps.
 */
package com.galravo.module_login.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.NetWorkUtils;
import com.galreza.http.utils.RxLifecycleUtils;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.ai.R;
import com.galravo.base.db.entity.User;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.PermissionInterceptor;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StActivityManager;
import com.galravo.insurance.adaptationlayer.entity.SinosigToken;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnConfigDataListener;
import com.galravo.module_base.statistics.StatisticsHelper;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.ILicenseStatusListener;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_createorder.qrcode.entity.QrOrderInfoRequestBean;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_list.module_orderShow.entity.SinosigParams;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.LogoutHelper;
import com.galravo.module_login.model.SplashModel;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.module_login.ui.SplashActivity;
import com.galravo.module_login.view.ISplashView;
import com.galravo.permission.Group;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

public class SplashPresenter extends BasePresenter<SplashModel, ISplashView> {
    /**
     * Only value the timer chain in parseCountDown emits; the subscriber ignores it and just
     * navigates.
     */
    private static final int GOTO_LOGIN = 0;
    private ISplashView mView;
    private SplashActivity mContext;
    private SplashModel mModel;
    /**
     * The four order fields are set from intent extras in parseDataUri; the first three may be
     * overwritten by tokenVerify's success callback before toNext checks that all four are
     * non-empty.
     */
    private String systemSource;
    private String data;
    private String agentNo;
    private String scanTime;

    public SplashPresenter(ISplashView view, SplashActivity context) {
        super(view);
        mView = view;
        mContext = context;
        mModel = new SplashModel();
    }

    /**
     * The do-not-disturb flag is reset on every launch before the permission check, so it is set
     * even if startup stops at the permission step.
     */
    public void init() {
        //点击App应用时重置成需要显示免扰模式
        SharedPreferenceUtil.getInstance(this.mContext).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE",
                true);
        initWeChat();
        checkPermission();
    }

    private void initWeChat() {
    }

    private void checkPermission() {
        // Startup continues only when all requested storage permissions are granted; a partial
        // grant leaves the splash screen with nothing scheduled.
        StPermission.checkPermission(mContext, new PermissionInterceptor(), new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    getGlobalConfig();
                }
            }
        }, Group.STORAGE);
    }

    @Override
    public void onDetachedView() {
        mView = null;
        mModel = null;
    }

    private void getGlobalConfig() {
        // Both callbacks end in parseDataUri, but otherAction proceeds only when the network is
        // available, so with no network the splash does not move on from here.
        ConfigDataHelper.getInstance().addListener(new OnConfigDataListener() {
            @Override
            public void otherAction() {
                if (NetWorkUtils.isNetworkAvailable()) {
                    parseDataUri();
                }
            }

            @Override
            public void onGlobalConfig() {
                parseDataUri();
            }
        }).getAppGlobalConfig(mContext, true);
    }

    private void parseDataUri() {
        Intent intent = mContext.getIntent();
        systemSource = intent.getStringExtra("systemSource");
        data = intent.getStringExtra("data");
        agentNo = intent.getStringExtra("agentNo");
        scanTime = intent.getStringExtra("scanTime");

        boolean flag = SinosigJumpUtil.isFromSinosig();
        if (flag) {
            tokenVerify(intent);
        } else {
            toNext();
        }
    }

    private void toNext() {
        // All four fields must be non-empty to reach the token check; for example, a plain launch
        // from the home screen has no extras, so all are null and login opens after 500 ms without
        // order input.
        if (TextUtils.isEmpty(systemSource) || TextUtils.isEmpty(data) || TextUtils.isEmpty(agentNo) || TextUtils.isEmpty(scanTime)) {
            parseCountDown(false);
        } else {
            checkToken();
        }
    }

    private void tokenVerify(Intent intent) {
        String messagejson = intent.getStringExtra("messagejson");
        // A flagged launch with no messagejson falls back to the plain login path.
        if (TextUtils.isEmpty(messagejson)) {
            parseCountDown(false);
            return;
        }

        mContext.showLoadingDialog(null);

        // The parsed params give the source, token and business number; busiNum later becomes the
        // data field.
        SinosigParams sinosigParams = GsonUtils.getInstance().fromJson(messagejson, SinosigParams.class);
        String source;
        // "YB" maps to "1"; any other value, null included, maps to "2". The same code becomes
        // systemSource on success.
        if (TextUtils.equals(sinosigParams.getSource(), "YB")) {
            source = "1";
        } else {
            source = "2";
        }

        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("token", sinosigParams.getToken());

        RequestBody requestBody = RxPartMapUtils.toRequestBodyOfMap(map);
        HttpReqHelper.reqHttpResBean(mContext, mModel.tokenVerify(requestBody), new HttpReqCallback<SinosigToken>() {

            @Override
            public void onSuccess(SinosigToken bean) {
                mContext.closeLoadingDialog();

                // scanTime is not set here, so it still comes from the intent, and toNext sends
                // the user to login if it is empty.
                systemSource = source;
                data = sinosigParams.getBusiNum();
                agentNo = bean.getAgentNo();

                toNext();
            }

            @Override
            public void onFailure(int i, String s, boolean b) {
                mContext.closeLoadingDialog();
                mContext.showToast(s);

                // A failed verification closes the splash and clears the session: statistics and
                // the logout helper are logged out, the stored token is cleared and every tracked
                // activity is finished.
                mView.finishActivity();

                StatisticsHelper.config(mContext).logout();
                LogoutHelper.config(mContext).logout();
                SharedPreferenceUtil.getInstance(mContext).clearToken();
                StActivityManager.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * 500毫秒后跳转登录页
     */
    private void parseCountDown(boolean isOrderInput) {
        // The 500 ms timer is observed on the main thread so startActivity runs on the UI thread,
        // and it is tied to mContext's lifecycle through RxLifecycleUtils.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Long, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Long aLong) throws Throwable {
                        return Observable.just(GOTO_LOGIN);
                    }
                })
                .to(RxLifecycleUtils.bindLifecycle(mContext))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Throwable {
                        toLoginActivity(isOrderInput);
                    }
                });
    }

    /**
     * isOrderInput true adds systemSource, data, agentNo and the fixed orderSource "4"; scanTime
     * is never passed to login.
     */
    private void toLoginActivity(boolean isOrderInput) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("IS_ORDER_INPUT", isOrderInput);
        if (isOrderInput) {
            intent.putExtra("systemSource", systemSource);
            intent.putExtra("data", data);
            intent.putExtra("agentNo", agentNo);
            intent.putExtra("orderSource", "4");
        }
        mContext.startActivity(intent);
        mView.finishActivity();
    }

    private void checkToken() {
        // With no stored user the order fields are kept and login opens after the delay with order
        // input on.
        User userInfo = DataHelper.getInstance().getUserInfo();
        if (userInfo == null) {
            parseCountDown(true);
        } else {
            Map<String, String> map = new HashMap<>();
            // The stored token is sent as an X-Auth-Token entry for the model's checkToken call.
            map.put("X-Auth-Token", userInfo.getToken());

            HttpReqHelper.reqHttpResBean(mContext, mModel.checkToken(map), new HttpReqCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    mContext.showLoadingDialog(null);
                }

                @Override
                public void onSuccess(Object object) {
                    mContext.closeLoadingDialog();
                    parseSwitchData();
                }

                @Override
                public void onFailure(int code, String message, boolean isAlreadyToast) {
                    mContext.closeLoadingDialog();
                    // A failed token check opens login at once, without the 500 ms delay, still
                    // carrying the order fields.
                    toLoginActivity(true);
                }
            });
        }
    }

    /**
     * If either config switch is off, the license lookup is skipped and the create-order screen
     * opens directly. Otherwise an empty or "0" status also goes straight there, any other status
     * goes to isAlreadyCardUpload, and a failed lookup passes "" to isAlreadyCardUpload.
     */
    public void parseSwitchData() {
        if (!ConfigDataHelper.getInstance().salerIdcardManagement() || !ConfigDataHelper.getInstance().identityVerification()) {
            toCreateOrderActivity();
            return;
        }
        LicenseManageHelper.getInstance().licenseManageByOrg(mContext, new OnLicenseManageListener() {
            @Override
            public void onSuccess(CardManageStatus bean) {
                String licenseStatus = bean.getSaler_idcard_management();
                if (TextUtils.isEmpty(licenseStatus) || TextUtils.equals(licenseStatus, "0")) {
                    toCreateOrderActivity();
                } else {
                    isAlreadyCardUpload(licenseStatus);
                }
            }

            @Override
            public void onFailure(int code, String message, boolean isAlreadyToast) {
                isAlreadyCardUpload("");
            }
        });
    }

    private void toCreateOrderActivity() {
        QrCreateOrderActivity.startActivity(mContext, getParams());
        mView.finishActivity();
    }

    private void isAlreadyCardUpload(String licenseStatus) {
        // Of these callbacks, only toCreateOrder navigates; onSuccess and onFailure just close the
        // loading dialog, and the splash stays open.
        LicenseManageHelper.getInstance().isAlreadyCardUpload(mContext, licenseStatus, false, new ILicenseStatusListener() {
            @Override
            public void onFailure(long errorCode, String message) {
                mContext.closeLoadingDialog();
                mContext.showToast(message);
            }

            @Override
            public void onSuccess(int status) {
                mContext.closeLoadingDialog();
            }

            @Override
            public void onStart() {
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void toCreateOrder() {
                toCreateOrderActivity();
            }
        });
    }

    /**
     * Builds nested JSON: the inner bean holds the five order fields with orderSource "4" and is
     * serialized into the outer bean's data field, next to a second copy of systemSource. For
     * example, systemSource "1" gives an outer object whose data is a JSON string that itself
     * contains systemSource "1".
     */
    private String getParams() {
        QrOrderInfoRequestBean bean = new QrOrderInfoRequestBean();
        QrOrderInfoRequestBean dataBean = new QrOrderInfoRequestBean();

        dataBean.setSystemSource(systemSource);
        dataBean.setData(data);
        dataBean.setAgentNo(agentNo);
        dataBean.setScanTime(scanTime);
        dataBean.setOrderSource("4");

        bean.setSystemSource(systemSource);
        bean.setData(GsonUtils.getInstance().toJson(dataBean));

        return GsonUtils.getInstance().toJson(bean);
    }
}
