/*
 * Holds the app's global configuration as one shared instance and turns its key/value entries into
 * feature flags, counts, image values, theme colors and drawables. The config is fetched from the
 * server, either on a worker thread through ConfigServiceImpl or through an HTTP call that can
 * show a loading dialog. The result is cached in memory, persisted as a scene config and used to
 * derive the main theme color. Every getter reads through getMapConfig, which falls back to the
 * persisted copy while the in-memory map is empty. A second part loads configured images by URL,
 * caching each as a PNG plus a text record of its source URL, and redownloads when that URL
 * changes.
 */
package com.galravo.insurance.config.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.app.R;
import com.galravo.base.CommonApplication;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.db.entity.ConfigBean;
import com.galravo.base.db.entity.GlobalConfigBean;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.widget.dialog.StAlertDialog;
import com.galravo.base.widget.dialog.StLoadingDialog;
import com.galravo.cv.util.BitmapUtil;
import com.galravo.insurance.config.impl.ConfigServiceImpl;
import com.galravo.insurance.config.result.ConfigResult;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.insurance.listener.OnConfigDataListener;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_base.util.glide.LoadResultNotifier;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_login.helper.DataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Shared through getInstance, so the config map, listener, dialog and cached user name are common
 * to every caller in the process.
 */
public class ConfigDataHelper {
    /**
     * Config entries keyed by configKey. A fetch replaces the whole map rather than merging into
     * it, so keys missing from a new response disappear.
     */
    Map<String, GlobalConfigBean> mapConfig = new HashMap<>();
    /**
     * Only one listener is held; addListener overwrites any earlier one.
     */
    OnConfigDataListener mListener;
    /**
     * Lazily filled table from opacity percent (0 to 100) to a two-digit uppercase hex alpha,
     * built on the first parseAlphaColor call.
     */
    private Map<Integer, String> mapAlpha = new HashMap<>();
    /**
     * User name used to scope cached image files in the seven-argument loadBitmap path; read from
     * SharedPreferenceUtil on first use while empty.
     */
    private String userName;
    /**
     * The loading dialog and the activity that owns it are kept together so showDialog can tell
     * whether the dialog can be reused.
     */
    private StLoadingDialog mLoadingDialog;
    private BaseActivity mDialogActivity;

    /**
     * Holder class: INSTANCE is created when getInstance first touches it, and the JVM's class
     * initialization creates it exactly once.
     */
    private static class SingleHolder {
        private static final ConfigDataHelper INSTANCE = new ConfigDataHelper();
    }

    public static synchronized ConfigDataHelper getInstance() {
        return ConfigDataHelper.SingleHolder.INSTANCE;
    }

    /**
     * Tints the vector with the main color; if main_color is absent or malformed, getMainColor
     * returns 0, which is a fully transparent tint.
     */
    public VectorDrawableCompat getVectorDrawable(int resId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(CommonApplication.getInstance().getResources(), resId, null);
        drawable.setTint(getMainColor());
        return drawable;
    }

    public Drawable getDrawable(int id) {
        return CommonApplication.getInstance().getResources().getDrawable(id);
    }

    /**
     * Left-to-right gradient from start_color to main_color with the given corner radius in
     * pixels; either color falls back to 0 (transparent) when not configured.
     */
    public GradientDrawable getGradientDrawable(int radio) {
        int[] colors = new int[]{getStartColor(), getMainColor()};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(radio);
        return gradientDrawable;
    }

    /**
     * 获取扫描条
     */
    public String getScanBar() {
        // Empty string when the key is absent.
        GlobalConfigBean configBean = getMapConfig().get("scan_bar");
        return null == configBean ? "" : configBean.getConfigValue();
    }

    /**
     * The fill color comes from the caller, while the stroke color always follows the configured
     * main color.
     */
    public GradientDrawable getGradientDrawable(int color, int radio, int width) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color); //内部颜色
        gradientDrawable.setCornerRadius(radio); //圆角
        // Stroke width is in pixels, like the radius.
        gradientDrawable.setStroke(width, getMainColor()); //描边宽度及颜色
        return gradientDrawable;
    }

    /**
     * Builds a new list on each call; it is the request payload for both fetch methods. The
     * getters below read whatever keys the response contains, so a getter's key need not appear in
     * this list.
     */
    public List<String> getParams() {
        List<String> params = new ArrayList<>();

        params.add("app_global_config");
        params.add("create_order_switch");
        params.add("create_order_type");
        params.add("saler_identity_audit_switch");
        params.add("customer_identity_audit_switch");
        params.add("location_switch");
        params.add("cancel_order_switch");
        params.add("vip_switch");
        params.add("remote_switch");
        params.add("quality_inspection_switch");
        params.add("modify_order_switch");
        params.add("phase_switch");
        params.add("ai_check_switch");

        return params;
    }


    /**
     * Returns this so a call can be chained straight into getAppGlobalConfig.
     */
    public ConfigDataHelper addListener(OnConfigDataListener mListener) {
        this.mListener = mListener;
        return this;
    }

    /**
     * Fetch variant without UI: it runs on the thread pool, shows no dialog and does not notify
     * the listener. If the service returns null, the current map and stored color stay as they
     * are.
     */
    public void getAppGlobalConfig(Context context) {
        StThreadPoolUtil.getInstance().execute(() -> {
            ConfigResult configResult = new ConfigServiceImpl(context).getAppGlobalConfig(getParams());
            if (configResult != null) {
                // Writes under the same monitor that the synchronized getMapConfig uses, so
                // readers see either the old map or the new one.
                synchronized (ConfigDataHelper.this) {
                    ConfigDataHelper.this.mapConfig = configResult.getConfigs();
                }
                // Must follow the swap so the color comes from the new map; it is then copied to
                // the application object, shared preferences ("sp_main_theme_color") and the
                // persisted scene config.
                int color = getMainColor();
                MainApplication.getInstance().setMainColor(color);
                SharedPreferenceUtil.getInstance(context).setInt("sp_main_theme_color", color);
                DataHelper.getInstance().saveScenseConfig(new ConfigBean("scense_global_config", mapConfig));
            }
        });
    }

    /**
     * UI variant: the dialog is shown first and closed in both callbacks. On success the listener
     * gets onGlobalConfig; on failure it gets otherAction only when a persisted config exists.
     */
    public void getAppGlobalConfig(BaseActivity activity, boolean showDialog) {
        showDialog(activity, showDialog);
        // The same key list as the worker-thread variant, sent as the request body.
        RequestBody body = RxPartMapUtils.toRequestBody(getParams());

        HttpReqHelper.reqHttpResBean(activity, ApiServiceUtils.getApiService().getGlobalConfig(body), new HttpReqCallback<List<GlobalConfigBean>>() {

            @Override
            public void onFailure(int errorCode, String errorStr, boolean isLogin) {
                // The dialog is closed before deciding what to do next, so the retry alert never
                // appears on top of the loading dialog.
                closeDialog(activity, showDialog);

                // With no persisted config the app has nothing to fall back on, so the user is
                // asked to retry. Retrying calls this method again with the same arguments, and
                // showDialog reuses the dialog for the same activity.
                if (null == DataHelper.getInstance().getConfigByScense("scense_global_config")) {
                    activity.showAlertDialog("数据加载失败,请重试", "请点击重试", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getAppGlobalConfig(activity, showDialog);
                        }
                    });
                } else {
                    // A persisted config exists, so getMapConfig can serve it and the caller moves
                    // on through otherAction.
                    if (null != ConfigDataHelper.this.mListener) {
                        ConfigDataHelper.this.mListener.otherAction();
                    }
                }
            }

            @Override
            public void onSuccess(List<GlobalConfigBean> list) {
                // A local map is built first and assigned in a single step, so readers never see a
                // partly filled map. If the list repeats a key, the later entry wins.
                Map<String, GlobalConfigBean> mapConfig = new HashMap<>();
                for (GlobalConfigBean globalConfig : list) {

                    // Only these two keys are logged, with name, value and delete flag; logging
                    // does not change what is stored.
                    if (globalConfig.getConfigKey().equals("ai_report_modify_times") || globalConfig.getConfigKey().equals("modifty_times_limit")) {
                        CLog.e("202211101553", globalConfig.getConfigName() + "//" + globalConfig.getConfigValue() + "//" + globalConfig.getDelete());
                    }

                    mapConfig.put(globalConfig.getConfigKey(), globalConfig);
                }

                // The same lock as getMapConfig; the swap has to finish before getMainColor below
                // reads the map.
                synchronized (ConfigDataHelper.this) {
                    ConfigDataHelper.this.mapConfig = mapConfig;
                }
                int color = getMainColor();
                MainApplication.getInstance().setMainColor(color);
                SharedPreferenceUtil.getInstance(activity).setInt("sp_main_theme_color", color);
                DataHelper.getInstance().saveScenseConfig(new ConfigBean("scense_global_config", mapConfig));
                // Closing comes after persisting and before the listener, so onGlobalConfig runs
                // with the new config saved and no dialog on screen.
                closeDialog(activity, showDialog);
                if (null != ConfigDataHelper.this.mListener) {
                    ConfigDataHelper.this.mListener.onGlobalConfig();
                }
            }
        });
    }

    /**
     * Does nothing when showDialog is false or no dialog exists, so it is safe to call in both
     * callbacks.
     */
    final void closeDialog(BaseActivity activity, boolean showDialog) {
        if (showDialog) {
            if (null != mLoadingDialog) {
                StAppUtil.closeDialog(activity, mLoadingDialog);
                // Clearing both fields makes the next showDialog build a fresh dialog for
                // whichever activity asks.
                mLoadingDialog = null;
                mDialogActivity = null;
            }
        }
    }

    /**
     * The dialog is reused while the same activity asks again. It is shown only when showDialog
     * is true.
     */
    private void showDialog(BaseActivity activity, boolean showDialog) {
        if (showDialog) {
            // A new dialog is built when none exists or the caller's activity differs from the one
            // the current dialog belongs to.
            if (null == mLoadingDialog || mDialogActivity != activity) {
                mLoadingDialog = StAppUtil.getLoadingDialog(activity);
                mDialogActivity = activity;
            }

            // Skipping show() while already visible keeps repeated or retried requests from
            // showing it again.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.setLoadingContent("数据加载中");
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Synchronized on this instance, matching the fetch writers. It returns the live map, not a
     * copy.
     */
    public synchronized Map<String, GlobalConfigBean> getMapConfig() {
        // An empty map means no fetch has succeeded in this process yet, so the persisted scene
        // config is tried. If that is also absent, the empty map is returned and every getter uses
        // its default.
        if (mapConfig.size() == 0) {
            ConfigBean configBean = DataHelper.getInstance().getConfigByScense("scense_global_config");
            if (null == configBean) {
                return mapConfig;
            }
            // Adopting the persisted map means later calls skip the database while it stays
            // non-empty.
            mapConfig = configBean.getConfigs();
        }
        return mapConfig;
    }

    /**
     * Like all boolean getters here, true only when the key exists and its value is exactly "1".
     */
    public boolean customerIdentityAudit() {
        return isConfigAuthorized("customer_identity_audit");
    }

    public boolean customerIdcardOcr() {
        return isConfigAuthorized("customer_idcard_ocr");
    }

    /**
     * 配置客户OCR次数
     *
     * @return 配置客户OCR次数
     */
    public int customerOcrTimies() {
        GlobalConfigBean globalConfig = getMapConfig().get("customer_ocr_times");
        // Default 3 when the key is absent or its value is empty. Any other value must be a plain
        // integer, or Integer.parseInt throws NumberFormatException.
        return (null == globalConfig) ? 3 : (TextUtils.isEmpty(globalConfig.getConfigValue()) ? 3 : Integer.parseInt(globalConfig.getConfigValue()));
    }

    public boolean orderCreateTimeOverdue() {
        return isConfigAuthorized("order_create_time_overdue");
    }

    /**
     * 配置订单编号标题
     *
     * @return 配置订单编号标题
     */
    public String getOrderNoTitle() {
        GlobalConfigBean globalConfig = getMapConfig().get("order_no_title");
        return (null == globalConfig) ? "" : globalConfig.getConfigValue();
    }

    /**
     * 配置是否获取位置
     *
     * @return 配置是否获取位置
     */
    public boolean getLocation() {
        return isConfigAuthorized("get_location");
    }

    public String getCertificate() {
        GlobalConfigBean globalConfig = getMapConfig().get("certificate");
        return (null == globalConfig) ? "" : globalConfig.getConfigValue();
    }

    public boolean aiReport() {
        return isConfigAuthorized("ai_report");
    }

    /**
     * 订单创建方式-表单
     *
     * @return 订单创建方式-表单
     */
    public boolean createOrderByForm() {
        return isConfigAuthorized("create_order_by_form");
    }

    /**
     * 订单创建方式-纸质方式
     *
     * @return 订单创建方式-纸质方式
     */
    public boolean createOrderByPaper() {
        return isConfigAuthorized("create_order_by_order_form");
    }

    /**
     * 配置订单创建方式-二维码
     *
     * @return 配置订单创建方式-二维码
     */
    public boolean createOrderByQrcode() {
        return isConfigAuthorized("create_order_by_qrcode");
    }

    /**
     * 订单创建方式-重定向
     *
     * @return 订单创建方式-重定向
     */
    public boolean createOrderByRedirect() {
        return isConfigAuthorized("create_order_by_redirect");
    }

    public boolean bindAccountByOrderInfo() {
        return isConfigAuthorized("bind_account_by_order_info");
    }

    /**
     * 配置是否展示销售员的OCR识别
     *
     * @return 配置是否展示销售员的OCR识别
     */
    public boolean salerIdcardOcr() {
        return isConfigAuthorized("saler_idcard_ocr");
    }

    /**
     * 配置销售员OCR次数
     *
     * @return 配置销售员OCR次数
     */
    public int salerOcrTimes() {
        GlobalConfigBean globalConfig = getMapConfig().get("ocr_times");
        // Same rule as customerOcrTimies but read from "ocr_times": default 3, and a non-numeric
        // value throws.
        return (null == globalConfig) ? 3 : (TextUtils.isEmpty(globalConfig.getConfigValue()) ? 3 : Integer.parseInt(globalConfig.getConfigValue()));
    }

    /**
     * 配置销售人员证件OCR是否开启
     *
     * @return 配置销售人员证件OCR是否开启
     */
    public boolean salerCertificateOcr() {
        return isConfigAuthorized("saler_certificate_ocr");
    }

    /**
     * 配置销售人员证件管理是否开启
     *
     * @return 配置销售人员证件管理是否开启
     */
    public boolean salerIdcardManagement() {
        return isConfigAuthorized("saler_idcard_management");
    }

    /**
     * 配置销售人员证件是否支持人工校验
     *
     * @return 配置销售人员证件是否支持人工校验
     */
    public boolean salerIdcardManualCheck() {
        return isConfigAuthorized("saler_idcard_manual_check");
    }

    /**
     * 配置位置查验是否开启
     *
     * @return 配置位置查验是否开启
     */
    public boolean insuranceLocationCheck() {
        return isConfigAuthorized("insurance_location_check");
    }

    /**
     * 配置销售人员位置查验是否开启
     *
     * @return 配置销售人员位置查验是否开启
     */
    public boolean salerLocationCheck() {
        return isConfigAuthorized("saler_location_check");
    }

    /**
     * 配置是否展示位置水印
     *
     * @return 配置是否展示位置水印
     */
    public boolean locationWaterMark() {
        return isConfigAuthorized("location_watermark");
    }

    /**
     * 配置是否通过接口进行位置校验
     *
     * @return 配置是否通过接口进行位置校验
     */
    public boolean locationCheckByApi() {
        return isConfigAuthorized("location_check_by_api");
    }

    public boolean ktv() {
        return isConfigAuthorized("ktv");
    }

    public boolean modifyOrderForm() {
        return isConfigAuthorized("modify_order_form");
    }

    public boolean modifyOrderScan() {
        return isConfigAuthorized("modify_order_scan");
    }

    public boolean modifyOrderPaper() {
        return isConfigAuthorized("modify_order_paper");
    }

    public boolean identityVerification() {
        return isConfigAuthorized("identity_verification");
    }

    public boolean salesmanCardTypeSwitch() {
        return isConfigAuthorized("card_type_switch");
    }

    public boolean modiftyTimesLimit() {
        return isConfigAuthorized("modifty_times_limit");
    }

    public boolean matchByRemoteMode() {
        return isConfigAuthorized("match_by_remote_mode");
    }

    public boolean remoteMode() {
        return isConfigAuthorized("remote_mode");
    }

    /**
     * 远程认证能力支持情况-对机构支持
     *
     * @return 远程认证能力支持情况-对机构支持
     */
    public boolean remoteAuthByOrgnazation() {
        return isConfigAuthorized("remote_auth_by_orgnazation");
    }

    public boolean remoteAuthBySaler() {
        return isConfigAuthorized("remote_auth_by_saler");
    }

    public boolean remoteAuthEpaperNewOrder() {
        return isConfigAuthorized("remote_auth_epaper_new_order");
    }

    public boolean remoteAuthEpaperReorder() {
        return isConfigAuthorized("remote_auth_epaper_reorder");
    }

    /**
     * 中断处理
     *
     * @return 中断处理
     */
    public boolean interruptHandling() {
        return isConfigAuthorized("interrupt_handling");
    }

    /**
     * 阶段回看重试的次数
     *
     * @return 阶段回看重试的次数
     */
    public int phaseReplayTimes() {
        GlobalConfigBean globalConfig = getMapConfig().get("phase_replay_times");
        // Default 0 when the key is absent or empty; the same parse rule applies to
        // aiReportModifyTimes below.
        return (null == globalConfig) ? 0 : (TextUtils.isEmpty(globalConfig.getConfigValue()) ? 0 : Integer.parseInt(globalConfig.getConfigValue()));
    }

    public boolean aiReportModify() {
        return isConfigAuthorized("ai_reprot_modify");
    }

    /**
     * 智能审核修改次数
     *
     * @return 智能查验的最大修改次数
     */
    public int aiReportModifyTimes() {
        GlobalConfigBean globalConfig = getMapConfig().get("ai_report_modify_times");
        return (null == globalConfig) ? 0 : (TextUtils.isEmpty(globalConfig.getConfigValue()) ? 0 : Integer.parseInt(globalConfig.getConfigValue()));
    }

    /**
     * 质检修改权限
     *
     * @return 是否包含质检修改权限
     */
    public boolean qualityInspectionModify() {
        return isConfigAuthorized("quality_inspection_modify");
    }

    public boolean equipmentMonitoring() {
        return isConfigAuthorized("equipment_monitoring");
    }

    public boolean environmentalMonitoring() {
        return isConfigAuthorized("environmental_monitoring");
    }

    /**
     * These image getters return the stored value as is, or an empty string when the key is
     * absent. The value is passed unchanged, so it can be null if the entry holds none.
     */
    public String getProfessionOpen() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon17");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getProfessionChildOpen() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon18");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getProfessionClose() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon19");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getPaperSelectDeck() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon1");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getSituationCircle() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon4");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getWaitUploadCheckbox() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon10");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getIconUpload() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon9");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getIdCardFront() {
        GlobalConfigBean globalConfig = getMapConfig().get("idcard_front");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getIdCardBack() {
        GlobalConfigBean globalConfig = getMapConfig().get("idcard_back");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getRejectDetailDeck() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon2");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getSituationRectangleDeck() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon3");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getLogo() {
        GlobalConfigBean globalConfig = getMapConfig().get("logo");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getCheckDevice() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon13");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getCamera() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon15");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getSituationChecked() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon8");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getCheckBox() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon20");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getSituationDisableCircle() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon5");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getCameraBackground() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon16");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getPrepareTipDeck() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon14");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    public String getPrepareRightTopDeck() {
        GlobalConfigBean globalConfig = getMapConfig().get("icon200");
        return null == globalConfig ? "" : globalConfig.getConfigValue();
    }

    /**
     * String form of the main color for callers that need text. It falls back to "#000000", while
     * getMainColor falls back to 0.
     */
    public String getMainColors() {
        GlobalConfigBean globalConfig = getMapConfig().get("main_color");
        if (null == globalConfig) {
            return "#000000";
        }
        String mainColor = globalConfig.getConfigValue();
        // At least seven characters starting with '#' are required, so short forms like "#F00" are
        // rejected; "#FF0000" or an eight-digit "#80FF0000" pass.
        if (TextUtils.isEmpty(mainColor) || !mainColor.startsWith("#") || mainColor.length() < 7) {
            return "#000000";
        }

        return mainColor;
    }

    /**
     * 主色调
     */
    public int getMainColor() {
        // Color int of main_color, or 0 (transparent) when it is absent or malformed; see
        // parseColor.
        return parseColor("main_color");
    }

    /**
     * 起始色
     */
    public int getStartColor() {
        int color = parseColor("start_color");
        return color;
    }

    public int getActiveColor() {
        int color = parseColor("active_color");
        return color;
    }

    public int getTextColor() {
        int color = parseColor("color");
        return color;
    }

    /**
     * A percentage of screen width, as text; refreshFile's size 4 branch parses it as a float, so
     * 70 gives a logo 70% of the screen width.
     */
    public String getLogoWidth() {
        GlobalConfigBean globalConfig = getMapConfig().get("logo_width");
        return null == globalConfig ? "70" : globalConfig.getConfigValue();
    }

    /**
     * progress is an opacity percent from 0 to 100 applied to main_color; see parseAlphaColor.
     */
    @ColorInt
    public int getAlphaMainColor(int progress) {
        return parseAlphaColor(progress, "main_color");
    }

    /**
     * Shortcut for the full overload with no rounded corners.
     */
    public void loadBitmap(String fileName, String url, ImageView imageView, boolean setBackground, boolean isDefaultBackground) {
        loadBitmap(fileName, url, imageView, setBackground, isDefaultBackground, false, 0);
    }

    /**
     * Cache flow: an image record that holds the last source URL is looked up under user name plus
     * derived file name. No record means download now. A record whose URL matches means show the
     * local PNG. A different URL means show the local PNG, then download and overwrite it.
     */
    public void loadBitmap(String fileName, String url, ImageView imageView, boolean setBackground, boolean isDefaultBackground, boolean isCircleImage, int radio) {
        // Cached in the field after the first read; the loadNative overload below also reads this
        // field, so it depends on this step running first.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferenceUtil.getInstance(MainApplication.getInstance()).getUsr();
        }

        // If no file name can be derived from the URL, nothing is loaded, not even the
        // placeholder.
        String path = StFileUtil.getFileName(url);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // For example, fileName "logo" with a URL whose file name is "a.png" becomes "logo_a.png",
        // so one URL used for different slots is cached separately.
        fileName = String.format("%s_%s", fileName, path);

        File txtFile = AiOrderFileManager.getInstance().queryImageTxtFile(userName, fileName);

        // First load for this slot: a placeholder is shown unless the caller keeps its own default
        // background, then the image is downloaded.
        if (null == txtFile) {
            refreshFile(userName, url, fileName, setBackground, isCircleImage, radio, imageView, !isDefaultBackground);
            return;
        }
        String oraUrl = StFileUtil.getInstance().getJsonStringFromFile(txtFile);

        // A record exists but is empty, so the method returns without displaying anything or
        // downloading.
        if (TextUtils.isEmpty(oraUrl)) {
            return;
        }

        // The recorded URL is compared with the requested one to detect an image that changed on
        // the server.
        if (TextUtils.equals(url, oraUrl)) {
            loadNative(fileName, imageView, setBackground, isCircleImage, radio);
        } else {
            // The stale local copy is shown at once; refreshFile then replaces it without a
            // placeholder flashing in between.
            loadNative(fileName, imageView, setBackground, isCircleImage, radio);
            refreshFile(userName, url, fileName, setBackground, isCircleImage, radio, imageView, false);
        }
    }

    /**
     * Same cache flow as the overload above, but scoped by the given userName, with no
     * placeholder, and with size choosing the scaling in refreshFile and the display mode in
     * loadNative.
     */
    public void loadBitmap(String userName, String fileName, String url, ImageView imageView, int size) {
        // The fileName argument becomes the prefix: getFileName joins it with the URL's file name
        // as "prefix_name".
        String path = getFileName(fileName, url);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File txtFile = AiOrderFileManager.getInstance().queryImageTxtFile(userName, path);

        if (null == txtFile) {
            refreshFile(userName, url, path, imageView, size);
            return;
        }
        String oraUrl = StFileUtil.getInstance().getJsonStringFromFile(txtFile);

        if (TextUtils.isEmpty(oraUrl)) {
            return;
        }

        if (TextUtils.equals(url, oraUrl)) {
            loadNative(userName, path, imageView, size);
        } else {
            loadNative(userName, path, imageView, size);
            refreshFile(userName, url, path, imageView, size);
        }
    }

    /**
     * Returns an empty string when the path has no file name, which callers treat as "do not
     * load".
     */
    private String getFileName(String userName, String path) {
        String fileName = StFileUtil.getFileName(path);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return String.format("%s_%s", userName, fileName);
    }

    /**
     * Uses the userName field, not a parameter. Background mode decodes the file on the calling
     * thread, while the other modes hand the file path to GlideUtils.
     */
    private void loadNative(String fileName, ImageView imageView, boolean setBackground, boolean isCircleImage, int radio) {

        // Null when the PNG has not been saved yet, for example when a record exists but saveFile
        // never completed; nothing is shown then.
        File imageFile = AiOrderFileManager.getInstance().queryImageFromConfigDir(userName, fileName);

        if (null == imageFile) {
            return;
        }
        if (setBackground) {
            // Decoded at the file's stored size; images saved by refreshFile are already scaled,
            // so no further sizing happens here.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            Drawable drawable = new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap);

            imageView.setBackground(drawable);
        } else {
            if (isCircleImage) {
                GlideUtils.loadImageRound(imageFile.getAbsolutePath(), radio, imageView);
            } else {
                GlideUtils.loadImage(imageFile.getAbsolutePath(), imageView);
            }
        }
    }

    /**
     * Size 4 shows the bitmap as image content; any other size sets it as the view background,
     * matching how refreshFile displayed it.
     */
    private void loadNative(String userName, String fileName, ImageView imageView, int size) {

        File imageFile = AiOrderFileManager.getInstance().queryImageFromConfigDir(userName, fileName);

        if (null == imageFile) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // Must agree with the size 4 branch in refreshFile, or a cached image would show
        // differently from a freshly downloaded one.
        if (size == 4) {
            imageView.setImageBitmap(bitmap);
        } else {
            Drawable drawable = new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap);
            imageView.setBackground(drawable);
        }

    }

    /**
     * The placeholder matches the mode: a background drawable when setBackground is true,
     * otherwise the image resource.
     */
    private void refreshFile(String userName, String url, String fileName, boolean setBackground, boolean isCircleImage, int radio, ImageView imageView, boolean showDefault) {
        if (showDefault) {
            if (setBackground) {
                imageView.setBackground(MainApplication.getInstance().getDrawable(R.drawable.bg_user_center));
            } else {
                imageView.setImageResource(R.drawable.ic_place_holder);
            }
        }
        // The File and Drawable callbacks only forward to LoadResultNotifier; display and caching
        // happen only in the Bitmap callback.
        GlideUtils.loadForBitmap(url, new GlideUtils.LoadImgListener() {
            @Override
            public void onResourceReady(File resource) {
                LoadResultNotifier.notifyFileReady(this, resource);
            }

            @Override
            public void onLoadFailed() {
                LoadResultNotifier.notifyLoadFailed(this);
            }

            @Override
            public void onResourceReady(Drawable resource) {
                LoadResultNotifier.notifyDrawableReady(this, resource);
            }

            // A null bitmap leaves the placeholder or stale image in place and writes nothing to
            // the cache.
            @Override
            public void onResourceReady(Bitmap resource) {
                if (null == resource) {
                    return;
                }

                // Each branch displays the bitmap before saveFile, so the view updates even if
                // saving fails.
                if (setBackground) {
                    Drawable drawable = new BitmapDrawable(MainApplication.getInstance().getResources(), resource);
                    imageView.setBackground(drawable);
                    saveFile(resource, userName, url, fileName);
                } else {
                    if (isCircleImage) {
                        GlideUtils.loadRoundBitmap(resource, radio, imageView);
                    } else {
                        GlideUtils.loadBitmap(resource, imageView);
                    }
                    saveFile(resource, userName, url, fileName);
                }
            }
        });
    }

    /**
     * Downloads the image, scales it to a width chosen by size while keeping its aspect ratio,
     * displays it and caches the scaled bitmap.
     */
    private void refreshFile(String userName, String url, String fileName, ImageView imageView, int size) {
        GlideUtils.loadForBitmap(url, new GlideUtils.LoadImgListener() {
            @Override
            public void onLoadFailed() {
                LoadResultNotifier.notifyLoadFailed(this);
            }

            @Override
            public void onResourceReady(File resource) {
                LoadResultNotifier.notifyFileReady(this, resource);
            }

            @Override
            public void onResourceReady(Drawable resource) {
                LoadResultNotifier.notifyDrawableReady(this, resource);
            }

            @Override
            public void onResourceReady(Bitmap resource) {
                if (null == resource) {
                    return;
                }
                // Height is computed as width * outHeight / inWidth. When inWidth is 0, a fixed dp
                // height is used instead of dividing by zero.
                int inWidth = resource.getWidth();
                int outHeight = resource.getHeight();
                int screenWidth = StScreenUtil.getScreenWidth(MainApplication.getInstance());
                int width;
                int height;
                int padding = StScreenUtil.dp2px(76);
                // Default width for sizes 0 and 1: half of the screen width minus 76dp. If
                // dp2px(76) returns 228 on a 1080 px screen, this gives (1080 - 228) / 2 = 426.
                padding = (screenWidth - padding) / 2;
                // Worked on a 1080 px screen with an 800x400 image: sizes 0 and 1 give 426x213;
                // sizes 2 and 3, if dp2px(56) returns 168, give 912x456; size 4 with logo_width
                // "70" gives 756x378; any other size gives 1080x540.
                switch (size) {
                    case 2:
                    case 3:
                        padding = StScreenUtil.dp2px(56);
                        width = (screenWidth - padding);
                        // Integer division truncates, so 912 * 400 / 800 gives exactly 456, while
                        // uneven ratios round down.
                        height = 0 == inWidth ? StScreenUtil.dp2px(95) : (width * outHeight / inWidth);
                        break;
                    case 1:
                    case 0:
                        width = padding;
                        height = 0 == inWidth ? StScreenUtil.dp2px(95) : (width * outHeight / inWidth);
                        break;
                    case 4:
                        // getLogoWidth's value must parse as a float; text that isn't a number
                        // makes Float.parseFloat throw.
                        float widthP = (Float.parseFloat(getLogoWidth()) / 100.f);
                        width = (int) (screenWidth * widthP);
                        height = 0 == inWidth ? StScreenUtil.dp2px(106) : (width * outHeight / inWidth);
                        break;
                    default:
                        width = screenWidth;
                        height = 0 == inWidth ? StScreenUtil.dp2px(95) : (width * outHeight / inWidth);
                        break;
                }

                Drawable drawable;

                // The bitmap is scaled before it is displayed and saved, so the cached PNG is
                // already the right size for loadNative.
                resource = BitmapUtil.resizeBitmap(resource, width, size == 4 ? (0 == inWidth ? StScreenUtil.dp2px(106) : (width * outHeight / inWidth)) : height);
                if (size == 4) {
                    imageView.setImageBitmap(resource);
                } else {
                    drawable = new BitmapDrawable(MainApplication.getInstance().getResources(), resource);
                    imageView.setBackground(drawable);
                }
                // Saved after display, with the scaled bitmap, so a later loadBitmap can show it
                // without downloading.
                saveFile(resource, userName, url, fileName);
            }
        });
    }

    /**
     * The PNG is written first and the URL record only after a successful write. If saving fails,
     * no record is written, so the next loadBitmap treats the image as uncached and downloads it
     * again.
     */
    private void saveFile(Bitmap bitmap, String userName, String url, String fileName) {
        File file = AiOrderFileManager.getInstance().addImageInConfigDir(userName, fileName);
        if (null == file) {
            return;
        }
        // The file comes from addImageInConfigDir; a null file skips both the PNG and the record.
        boolean success = StFileUtil.getInstance().saveBitmapToPNGFile(bitmap, file.getAbsolutePath());
        if (success) {
            AiOrderFileManager.getInstance().write2ImageTxtFile(userName, fileName, url);
        }
    }

    /**
     * Same validation as getMainColors. It returns 0 instead of a string; for example "#FF5722"
     * becomes the opaque int 0xFFFF5722.
     */
    private int parseColor(String key) {
        GlobalConfigBean globalConfig = getMapConfig().get(key);
        if (null == globalConfig) {
            return 0;
        }

        String mainColor = globalConfig.getConfigValue();
        if (TextUtils.isEmpty(mainColor) || !mainColor.startsWith("#") || mainColor.length() < 7) {
            return 0;
        }

        return Color.parseColor(mainColor);
    }

    private boolean isFunctionAvailable(String key) {
        return getMapConfig().get(key) != null && getMapConfig().get(key).getDelete() == 1;
    }

    /**
     * Exact, case-sensitive comparison with "1": values like "true", " 1" or null all count as
     * off, as does a missing key.
     */
    private boolean isConfigAuthorized(String key) {
        GlobalConfigBean globalConfig = getMapConfig().get(key);
        return null != globalConfig && TextUtils.equals(globalConfig.getConfigValue(), "1");
    }


    @ColorInt
    public int parseAlphaColor(int progress, String key) {
        // The table is filled once per instance. For example 50 gives round(127.5) = 128, which is
        // "80", and 5 gives round(12.75) = 13, which is "d", padded to "0D".
        if (mapAlpha.size() == 0) {
            for (int i = 0; i <= 100; i++) {
                //将0-100的百分比转换为透明度的十六进制值
                String hexString = Integer.toHexString(Math.round((i * 255) * 1.f / 100));
                // Padding keeps every entry two digits long, so the prefix below always adds
                // exactly one byte of alpha.
                if (hexString.length() < 2) {
                    hexString = String.format("0%s", hexString);
                }
                //设置的颜色最好为颜色的全称，如#f00这个值生成的颜色会变为黑色 格式错误，正确的应该是：#ff0000
                mapAlpha.put(i, hexString.toUpperCase());
            }
        }
        // Missing or malformed colors give 0 here too, before any alpha is applied.
        GlobalConfigBean globalConfig = getMapConfig().get(key);
        if (null == globalConfig) {
            return 0;
        }

        String mainColor = globalConfig.getConfigValue();
        if (TextUtils.isEmpty(mainColor) || !mainColor.startsWith("#") || mainColor.length() < 7) {
            return 0;
        }



        // A progress outside 0 to 100 has no table entry and falls back to "00", which is fully
        // transparent.
        String hex = mapAlpha.get(progress);
        // The alpha is inserted right after '#'. For example, "#1E90FF" at 50 becomes "#801E90FF".
        mainColor = mainColor.replace("#", String.format("#%s", null == hex ? "00" : hex));
        int selectColorInt = Color.parseColor(mainColor);
        // Rebuilds the int from the parsed channels, so the result carries the inserted alpha with
        // the original red, green and blue.
        return Color.argb(Color.alpha(selectColorInt), Color.red(selectColorInt), Color.green(selectColorInt), Color.blue(selectColorInt));
    }

}
