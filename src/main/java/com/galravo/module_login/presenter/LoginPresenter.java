/*
 * Drives the login screen. init builds the username and password rows, refills the last user,
 * shows optional entries from global config and starts a version check. checkRoot guards login,
 * which checks the agreement, validates each row through CheckRuleHelper and sends the request
 * with LoginHelper. On success the user is saved and toNext opens one of two routes. A normal
 * launch goes to the home screen and replays a kept deep link, while an order launch passes
 * through the license check to the order screen. mView becomes null on detach, and callbacks that
 * use it check first.
 */
package com.galravo.module_login.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.galreza.http.StHttp;
import com.galravo.ai.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.db.entity.GlobalConfigBean;
import com.galravo.base.db.entity.User;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.ApkFileManager;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_base.router.RouterUtil;
import com.galravo.module_base.statistics.StatisticsHelper;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_createorder.qrcode.entity.QrOrderInfoRequestBean;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.LoginHelper;
import com.galravo.module_login.helper.UserEncryptionHelper;
import com.galravo.module_login.helper.VersionUpdateHelper;
import com.galravo.module_login.result.LoginResult;
import com.galravo.module_login.result.VersionUpdateResult;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.module_login.ui.ResetPasswordActivity;
import com.galravo.module_login.view.ILoginView;
import com.galravo.module_login.widget.CommonComponent;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.ILicenseStatusListener;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页：渲染账号、密码两行表单，按全局配置展示协议、激活与忘记密码入口、logo 与装饰图，
 * 校验后调用 auth/login，成功后保存用户（加密）与 token 并进入首页；同时检查版本更新。
 */
public class LoginPresenter extends BasePresenter<IBaseModel, ILoginView> {
    /**
     * Keys for the two rows. findComponent and fillUser look rows up by these, so they must match
     * what renderUI passes to row.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    /**
     * Set to null in onDetachedView. Async callbacks that reach the view test it first, while
     * dialog and toast calls go through mContext.
     */
    private ILoginView mView;
    private LoginActivity mContext;
    private final LinearLayout llContent;
    private NestedScrollView mScrollView;
    private final int componentHeight;
    /**
     * Filled by renderUI in display order. login validates in this order, so an empty account is
     * reported before the password.
     */
    private final List<CommonComponent> renderUIList = new ArrayList<>();
    /**
     * 配置了隐私协议时需先同意才能登录
     */
    private String agreementTitle;

    /**
     * Read once from the launching intent. isOrderInput picks the route in toNext, and
     * toCreateOrderActivity copies the other four into the order request.
     */
    private final boolean isOrderInput;
    private final String systemSource;
    private final String data;
    private final String agentNo;
    private final String orderSource;

    public LoginPresenter(ILoginView view, LoginActivity context, LinearLayout llContent) {
        super(view);
        mView = view;
        mContext = context;
        this.llContent = llContent;
        // A row height of 55dp, converted to pixels once and given to every CommonComponent.
        componentHeight = StScreenUtil.dp2px(55f);
        Intent intent = context.getIntent();
        isOrderInput = intent.getBooleanExtra("IS_ORDER_INPUT", false);
        systemSource = intent.getStringExtra("systemSource");
        data = intent.getStringExtra("data");
        agentNo = intent.getStringExtra("agentNo");
        orderSource = intent.getStringExtra("orderSource");
    }

    public void init(NestedScrollView scrollView) {
        mScrollView = scrollView;
        // renderUI must run before fillUser, which looks rows up in renderUIList; in the other
        // order nothing would be refilled.
        renderUI();
        fillUser();
        // Pushes the view's current remember-password state back to it through
        // updatePassWordCheck.
        mView.updatePassWordCheck(mView.passWordCheck());
        // parseConfig sets agreementTitle, which login later uses to require consent.
        parseConfig();
        checkUpdate();
    }

    @Override
    public void onDetachedView() {
        super.onDetachedView();
        // Cleared after the base detach; later callbacks see null and skip view work.
        mView = null;
    }

    /**
     * 环境提示，线上环境不显示
     */
    public String parseEnvironment() {
        if (EnvironmentHelper.isOnline()) {
            return "";
        }
        // A saved BASE_URL override wins; an empty value falls back to EnvironmentHelper.getUrl().
        String url = SharedPreferenceUtil.getInstance(mContext).getString("BASE_URL", "");
        return String.format("测试环境：%s", TextUtils.isEmpty(url) ? EnvironmentHelper.getUrl() : url);
    }

    /**
     * 长按环境提示修改请求地址（仅测试环境）
     */
    public void modifyUrl() {
        if (EnvironmentHelper.isOnline()) {
            return;
        }
        // Prefills the dialog with the saved override, or with the current environment URL when
        // none is saved.
        String oldUrl = SharedPreferenceUtil.getInstance(mContext).getString("BASE_URL", EnvironmentHelper.getUrl());
        mContext.showInputConfirmDialog("修改请求地址", "请输入请求地址", oldUrl,
                mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The dialog hands the entered text over as the clicked view's tag; blank
                        // input leaves everything unchanged.
                        String url = v.getTag() == null ? "" : v.getTag().toString().trim();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The new address is written to three places: the preference for later
                        // launches, and EnvironmentHelper and the StHttp base URL for requests
                        // made now.
                        SharedPreferenceUtil.getInstance(mContext).setString("BASE_URL", url);
                        EnvironmentHelper.setUrl(url);
                        StHttp.getInstance().setBaseUrl(url);
                        mContext.showToast("请求地址已修改");
                    }
                });
    }

    /**
     * 登录前检查设备是否root，root设备提示风险后可继续登录
     */
    public void checkRoot() {
        // Checked on every login attempt; only the confirm path continues to login.
        if (isRooted()) {
            mContext.showConfirmDialog(mContext.getString(R.string.tip), "当前设备已root，存在信息泄露风险，是否继续登录？",
                    mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            login();
                        }
                    });
        } else {
            login();
        }
    }

    public void renderLogo(ImageView ivLogo) {
        String logo = ConfigDataHelper.getInstance().getLogo();
        // Skips loading when no logo is configured or no view was given.
        if (!TextUtils.isEmpty(logo) && ivLogo != null) {
            ConfigDataHelper.getInstance().loadBitmap("login", "logo", logo, ivLogo, 4);
        }
    }

    private boolean isRooted() {
        // Looks for a su binary or Superuser.apk at fixed paths and returns true on the first one
        // found.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private void renderUI() {
        // Clears both the views and the list, so calling renderUI again does not duplicate rows.
        llContent.removeAllViews();
        renderUIList.clear();
        List<FormListVo> list = new ArrayList<>();
        // The account row has no minimum and at most 20 characters; the password row takes 6 to
        // 20. Icons come from config and are "" when unset.
        list.add(row("input", KEY_USERNAME, "账号", "请输入账号", configValue("icon_account"), 0, 20));
        list.add(row("password", KEY_PASSWORD, "密码", "请输入密码", configValue("icon_password"), 6, 20));
        for (int i = 0; i < list.size(); i++) {
            FormListVo vo = list.get(i);
            final CommonComponent component = new CommonComponent(mContext, vo, componentHeight);
            llContent.addView(component);
            // Both types map to "" in getDigits, so neither row gets a character filter.
            component.setEditTextDigits(CheckRuleHelper.getInstance().getDigits(vo.getType()));
            component.setEditTextLength();
            component.render(true);
            if (TextUtils.equals(vo.getType(), "password")) {
                component.setInputTypePassword();
                component.setOnPasswrodClick();
                // Called with "" at first, then with each new text from the watcher below.
                component.refreshCheckPasswordVisible("");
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
            // 获取焦点时滚到底部，避免键盘挡住登录按钮
            component.getEtComponent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mScrollView != null) {
                        // The scroll is posted to run 200 ms later instead of inside the focus
                        // callback.
                        mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), 200);
                    }
                }
            });
            // With two rows, index 1 (password) is the last, so only it loses its divider line.
            if (i == list.size() - 1) {
                component.setComponentLineVisible(View.GONE);
            }
            renderUIList.add(component);
        }
    }

    private FormListVo row(String type, String key, String title, String placeholder, String url, int minLength, int length) {
        FormListVo vo = new FormListVo();
        vo.setType(type);
        vo.setKey(key);
        vo.setTitle(title);
        vo.setPlaceholder(placeholder);
        vo.setUrl(url);
        // Every row is required (1), so an empty field fails isCorrectVal.
        vo.setRequired(1);
        vo.setMinLength(minLength);
        vo.setLength(length);
        return vo;
    }

    /**
     * 回填上次登录的账号；记住密码时回填密码
     */
    private void fillUser() {
        // Decrypted from the database; fields that failed to decrypt are null, and the isEmpty
        // checks below skip them.
        User user = DataHelper.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        CommonComponent username = findComponent(KEY_USERNAME);
        if (username != null && !TextUtils.isEmpty(user.getUsername())) {
            username.setValue(user.getUsername());
        }
        CommonComponent password = findComponent(KEY_PASSWORD);
        // The password is refilled only when remember-password is on and a non-empty one was
        // saved.
        if (password != null && mView.passWordCheck() && !TextUtils.isEmpty(user.getPassword())) {
            password.setValue(user.getPassword());
        }
    }

    private CommonComponent findComponent(String key) {
        for (CommonComponent component : renderUIList) {
            // The first row with the key wins, and null comes back when no row has it. login does
            // not check for null, because renderUI always creates both keys.
            if (TextUtils.equals(component.getRenderVo().getKey(), key)) {
                return component;
            }
        }
        return null;
    }

    private String configValue(String key) {
        // A missing config entry yields "".
        GlobalConfigBean bean = ConfigDataHelper.getInstance().getMapConfig().get(key);
        return bean == null ? "" : bean.getConfigValue();
    }

    private boolean configOn(String key) {
        // Only the exact value "1" turns a switch on; "true" or " 1" count as off.
        return TextUtils.equals(configValue(key), "1");
    }

    /**
     * 按全局配置展示装饰图、激活与忘记密码入口、隐私协议
     */
    private void parseConfig() {
        // Decoration images load only when they are configured and the view supplies a target.
        String leftDeck = configValue("login_left_deck");
        if (!TextUtils.isEmpty(leftDeck) && mView.refreshLeftDeck() != null) {
            ConfigDataHelper.getInstance().loadBitmap("login_left_deck", leftDeck, mView.refreshLeftDeck(), false, true);
        }
        String rightDeck = configValue("login_right_deck");
        if (!TextUtils.isEmpty(rightDeck) && mView.refreshRightDeck() != null) {
            ConfigDataHelper.getInstance().loadBitmap("login_right_deck", rightDeck, mView.refreshRightDeck(), false, true);
        }
        if (configOn("account_activation")) {
            mView.showAccountActivation();
        }
        if (configOn("forget_password")) {
            mView.showForgetPassword();
        }
        // Only a non-empty value shows the agreement. agreementTitle is set at the same time, so
        // login demands consent exactly when the agreement is shown.
        GlobalConfigBean agreement = ConfigDataHelper.getInstance().getMapConfig().get("privacy_agreement");
        if (agreement != null && !TextUtils.isEmpty(agreement.getConfigValue())) {
            agreementTitle = agreement.getConfigName();
            mView.showAgreement(agreement.getConfigName(), agreement.getConfigValue(), configValue("icon_agreement"));
        }
    }

    private void login() {
        // Consent is checked before any field, so an unchecked agreement is reported even when the
        // fields are empty.
        if (agreementTitle != null && !mView.agreementStatus()) {
            mContext.showToast(String.format("请阅读并同意《%s》", agreementTitle));
            return;
        }
        for (CommonComponent component : renderUIList) {
            FormListVo vo = component.getRenderVo();
            // Position 0, an empty module title and maxNumber 0 make the toast use the bare row
            // title. For example, an empty password gives 请输入密码, since password is an input type.
            // The first failing row stops login.
            if (!CheckRuleHelper.getInstance().isCorrectVal(vo.getType(), vo.getTitle(), vo.getRequired(), component.getValue(),
                    vo.getMinLength(), vo.getRegex(), 0, "", 0)) {
                return;
            }
        }
        // Values are read after validation and captured for saveUser in the success callback.
        final String username = findComponent(KEY_USERNAME).getValue();
        final String password = findComponent(KEY_PASSWORD).getValue();
        // The device UUID is sent with the request; the same UUID also keys the local user
        // encryption.
        String deviceId = new StUuidFactory(mContext).getDeviceUuid().toString();
        LoginHelper.config(mContext).addListener(new IBaseResultListener<LoginResult>() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog("登录中");
            }

            @Override
            public void onSuccess(LoginResult result) {
                mContext.closeLoadingDialog();
                // After detach the dialog still closes, but nothing is saved and no screen opens.
                if (mView == null) {
                    return;
                }
                saveUser(username, password, result);
                toNext();
            }

            @Override
            public void onFailure(long code, String msg) {
                mContext.closeLoadingDialog();
                // An inactive account gets a dialog leading to the activation screen; every other
                // failure shows the server message.
                if (code == RootResult.ACCOUNT_NO_ACTIVATE) {
                    // 账号未激活，引导去激活
                    mContext.showConfirmDialog(mContext.getString(R.string.tip), msg, mContext.getString(R.string.cancel), "去激活", null,
                            new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    ResetPasswordActivity.startActivity(mContext, ResetPasswordActivity.JUMP_ACTIVATE);
                                }
                            });
                } else {
                    mContext.showToast(msg);
                }
            }

            @Override
            public void onLoginTimeout() {
                mContext.closeLoadingDialog();
                mContext.showLoginTimeoutDialog();
            }
        }).login(username, password, deviceId);
    }

    /**
     * 保存登录信息：数据库中的用户加密保存，未记住密码时不保存密码
     */
    private void saveUser(String username, String password, LoginResult result) {
        String token = result.getToken();
        // When remember-password is off the password is stored as "". Encryption leaves ""
        // unchanged, and fillUser later skips it.
        User user = new User(username, mView.passWordCheck() ? password : "", token);
        // Only the database copy is encrypted; the preference entries below hold username and
        // token as given.
        DataHelper.getInstance().updateUserInfo(UserEncryptionHelper.encryptionUserInfo(user));

        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(mContext);
        sp.setString("usr", username);
        sp.setString("token", token);
        // Salesman info is stored as a JSON string.
        sp.setString("salesman", GsonUtils.getInstance().toJson(result.getSalesmanInfo()));

        // Later requests through StHttp carry this token, with the username as phone number.
        StHttp.getInstance().setToken(token).setPhoneNum(username);
        StatisticsHelper.config(mContext).login(username);
    }

    private void toNext() {
        // Normal launch: open home, then replay any kept deep link, then close the login screen.
        if (!isOrderInput) {
            HomeActivity.startActivity(mContext, false, -1, null);
            // 登录前收到的深链（RouterActivity留下的）在首页之后打开一次
            Intent kept = RouterUtil.startIntent;
            // The static field is cleared before the start, so a later login will not reopen the
            // link; a launcher intent is skipped.
            RouterUtil.startIntent = null;
            if (null != kept && !RouterUtil.isMainIntent(kept)) {
                mContext.startActivity(kept);
            }
            mView.finishActivity();
            return;
        }
        // 投保单跳转：按证件管理开关决定直接出单或先校验证件
        if (!ConfigDataHelper.getInstance().salerIdcardManagement() || !ConfigDataHelper.getInstance().identityVerification()) {
            toCreateOrderActivity();
            return;
        }
        LicenseManageHelper.getInstance().licenseManageByOrg(mContext, new OnLicenseManageListener() {
            @Override
            public void onSuccess(CardManageStatus bean) {
                String licenseStatus = bean.getSaler_idcard_management();
                // An empty or "0" status needs no certificate check, and any other status is
                // passed on. A failed query also goes to the check, with "".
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

    private void isAlreadyCardUpload(String licenseStatus) {
        // LicenseManageHelper decides the outcome: toCreateOrder opens the order screen and
        // finishActivity closes login. onSuccess only hides the loading dialog.
        LicenseManageHelper.getInstance().isAlreadyCardUpload(mContext, licenseStatus, false, new ILicenseStatusListener() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(int certFlag) {
                mContext.closeLoadingDialog();
            }

            @Override
            public void onFailure(long errorCode, String message) {
                mContext.closeLoadingDialog();
                mContext.showToast(message);
            }

            @Override
            public void toCreateOrder() {
                toCreateOrderActivity();
            }

            @Override
            public void finishActivity() {
                if (mView != null) {
                    mView.finishActivity();
                }
            }
        });
    }

    private void toCreateOrderActivity() {
        // Two layers: dataBean holds all four launch extras and is serialized into bean's data
        // field. The order activity therefore receives JSON whose data field is itself a JSON
        // string.
        QrOrderInfoRequestBean bean = new QrOrderInfoRequestBean();
        QrOrderInfoRequestBean dataBean = new QrOrderInfoRequestBean();
        dataBean.setSystemSource(systemSource);
        dataBean.setData(data);
        dataBean.setAgentNo(agentNo);
        dataBean.setOrderSource(orderSource);
        bean.setSystemSource(systemSource);
        bean.setData(GsonUtils.getInstance().toJson(dataBean));
        QrCreateOrderActivity.startActivity(mContext, GsonUtils.getInstance().toJson(bean));
        // Login closes after the order screen is started, when the view is still attached.
        if (mView != null) {
            mView.finishActivity();
        }
    }

    /**
     * 检查版本更新，有新版本时提示下载
     */
    private void checkUpdate() {
        VersionUpdateHelper.config(mContext).addListener(new IBaseResultListener<VersionUpdateResult>() {
            @Override
            public void onSuccess(VersionUpdateResult result) {
                // No dialog after detach, or when the server version is not newer than the
                // installed one.
                if (mView == null || !isNewer(result.getVersionName(), currentVersion())) {
                    return;
                }
                mContext.showConfirmDialog("发现新版本" + result.getVersionName(), result.getDescription(),
                        mContext.getString(R.string.cancel), "立即更新", null, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                downloadApk(result);
                            }
                        });
            }

            @Override
            public void onFailure(long code, String msg) {
                // 检查失败不影响登录
            }
        }).checkUpdate(currentVersion());
    }

    private String currentVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty when the package lookup fails, which makes isNewer return false and suppresses
            // the prompt.
            return "";
        }
    }

    /**
     * 逐段比较版本号，如 1.2.10 比 1.2.9 新
     */
    private boolean isNewer(String latest, String current) {
        if (TextUtils.isEmpty(latest) || TextUtils.isEmpty(current)) {
            return false;
        }
        // Splits on dots and counts missing segments as 0. So 1.2 against 1.2.0 is equal and gives
        // false, while 1.3 against 1.2.9 stops at the second segment, where 3 > 2 gives true.
        String[] a = latest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private int parseInt(String s) {
        try {
            // Non-digits are stripped first, so "10b" reads as 10. A segment left empty, or too
            // large for an int, throws and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void downloadApk(VersionUpdateResult result) {
        // Any old package is deleted before a new target file is requested; a null file aborts the
        // update with a toast.
        ApkFileManager.getInstance().deleteApkFile();
        File apk = ApkFileManager.getInstance().getApkFile();
        if (apk == null) {
            mContext.showToast("安装包创建失败");
            return;
        }
        StFileDownloadHelper.config(mContext).addListener(new IStFileDownloadListener() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog("新版本下载中");
            }

            @Override
            public void onProgress(int progress) {
                // Progress re-shows the loading dialog with new text; for example, 42 gives
                // 新版本下载中42%.
                mContext.showLoadingDialog(String.format("新版本下载中%d%%", progress));
            }

            // Completion is handled in onPreloadSuccess, which receives the file path.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onPreloadSuccess(String path) {
                mContext.closeLoadingDialog();
                File file = new File(path);
                String md5 = StMd5Util.getFileMd5(file);
                // The file's MD5 is compared case-insensitively with the server value. A null
                // local or server MD5 counts as a mismatch, and the file is deleted.
                if (md5 == null || !md5.equalsIgnoreCase(result.getApkFileMd5())) {
                    ApkFileManager.getInstance().deleteApkFile();
                    mContext.showToast("安装包校验失败，请重试");
                    return;
                }
                if (mView != null) {
                    // The view starts the installer; after detach the verified file is left in
                    // place.
                    mView.installApk(installIntent(file));
                }
            }

            @Override
            public void onFailure(long code, String msg) {
                mContext.closeLoadingDialog();
                mContext.showToast(msg);
            }
        }).download(apk.getAbsolutePath(), result.getApkDownloadLink());
    }

    private Intent installIntent(File apk) {
        // The authority is the package name plus .fileprovider and has to match the app's
        // FileProvider declaration, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
