/*
 * Screen before a recording starts, themed from ConfigDataHelper. The user picks a speed and
 * chooses between recording on this device or remote assistance. initListeners creates the
 * presenter and reads the Order. After an optional one-time prompt, it fetches
 * location-verification and watermark settings into the order, and only then calls presenter.init.
 * A record choice first verifies the order status; on success the presenter gets the mode and is
 * asked for location. The return from the settings screen the presenter can open is handled in
 * onActivityResult.
 */
package com.galravo.module_createorder.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.local.presenter.PrepareRecordPresenter;
import com.galravo.module_createorder.local.view.IPrepareRecordView;
import com.galravo.module_list.module_orderShow.helper.GetLocationVerificationAndWatermarkInformationHelper;
import com.galravo.module_list.module_orderShow.helper.VerificationOrderStatusHelper;
import com.galravo.module_list.module_orderShow.listener.GetLocationVerificationAndWatermarkInformationListener;
import com.galravo.module_list.module_orderShow.listener.VerificationOrderStatusListener;
import com.galravo.module_list.ui.HomeActivity;

/**
 * Description:录制准备
 */
public class PrepareRecordActivity extends BaseActivity implements IPrepareRecordView {

    /**
     * Request code for the system location settings screen. onActivityResult handles it whatever
     * the resultCode.
     */
    private static final int REQUEST_CODE_SYSTEM_GPS = 1;

    private CustomText tvLocale;//在当前设备录制
    private CustomText tvRemote;//远程协助录制
    private TextView tvSpeedSlow;//慢速
    private TextView tvSpeedNormal;//常规
    private TextView tvSpeedFast;//快速

    private ConstraintLayout clBgDeck;
    private ImageView ivRightDeck;
    private TextView tvTip;
    private ImageView ivLeftTipDeck;
    private ImageView ivRightTipDeck;
    private TextView tvSpeedTip;
    private ImageView ivLeftSpeedDeck;
    private ImageView ivRightSpeedDeck;

    /**
     * Read from the "order" extra in initListeners. When it is null, both server lookups return
     * early, so presenter.init is never reached.
     */
    private Order order;
    /**
     * Created in initListeners. Click and result paths check it for null. The watermark success
     * callback calls it directly, since that request is only started after the presenter exists.
     */
    private PrepareRecordPresenter mPresenter;


    /**
     * Shared by the title back button and the five option views, and dispatches on the view id.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            // The back button id comes from com.galravo.ai.R, all other ids from
            // com.galravo.app.R.
            if (i == R.id.iv_title_left) {
                onBackPressed();
            } else if (i == com.galravo.app.R.id.tvLocale) {
                // true means record on this device, false means remote assistance. The choice
                // reaches the presenter only after the order status check succeeds.
                checkOrderStatus(true);
            } else if (i == com.galravo.app.R.id.tvRemote) {
                checkOrderStatus(false);
            } else if (i == com.galravo.app.R.id.tvSpeedSlow) {
                // Speed indexes are 0 slow, 1 normal and 2 fast. The presenter styles all three
                // views for the selected index.
                setTextViewStatus(0);
            } else if (i == com.galravo.app.R.id.tvSpeedNormal) {
                setTextViewStatus(1);
            } else if (i == com.galravo.app.R.id.tvSpeedFast) {
                setTextViewStatus(2);
            }
        }
    };

    //保单状态校验
    private void checkOrderStatus(boolean isLocalClick) {
        // Without an order there is no record id to verify, so the record click is ignored
        // silently.
        if (order == null) return;
        VerificationOrderStatusHelper.config(this).addListener(new VerificationOrderStatusListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                if (mPresenter != null) {
                    // The mode is set on the presenter before askForLocation, so it is already in
                    // place when the location request starts.
                    mPresenter.setLocalClick(isLocalClick);
                    mPresenter.askForLocation(true);
                }
            }

            @Override
            public void onFailure(long errCode, String errMessage) {
                closeLoadingDialog();
                // 4401 and 4402 both send the user back to HomeActivity and close this screen once
                // the dialog is confirmed. Any other code only shows the server message as a toast
                // and leaves the user here to try again.
                if (errCode == 4401) {
                    //系统编码：4401,订单已存在
                    showAlertDialog("订单已存在，请确认后重新扫描二维码！", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task
                            // forward and removes the activities above it. finish() also closes
                            // this screen explicitly.
                            startActivity(new Intent(PrepareRecordActivity.this, HomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else if (errCode == 4402) {
                    //系统编码：4402,投保单信息已发生变更
                    showAlertDialog("该投保单信息已发生变更，请重新生成双录二维码并扫描入件。", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            startActivity(new Intent(PrepareRecordActivity.this, HomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    });
                } else {
                    StToastUtil.showShort(PrepareRecordActivity.this, errMessage);
                }
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).verificationOrderStatus(order.getOrderRecordId());
    }

    //查询是否开启地址水印
    private void getLocationVerificationAndWatermarkInformation() {
        if (order == null) return;
        GetLocationVerificationAndWatermarkInformationHelper.config(this).addListener(new GetLocationVerificationAndWatermarkInformationListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(int openAddressWatermark, int area) {
                closeLoadingDialog();
                // Area and watermark flag are written onto the order before init, so they are
                // already set when the presenter initialises.
                order.setArea(area);
                order.setOpenAddressWatermark(openAddressWatermark);
                // This success callback is the only place init is called, so the presenter is not
                // initialised until this lookup succeeds.
                mPresenter.init();
            }

            @Override
            public void onFailure(long errCode, String errMessage) {
                closeLoadingDialog();
                // Confirming the error dialog sends the same request again. This repeats until it
                // succeeds, login times out, or the user leaves the screen.
                showAlertDialog(errMessage, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        getLocationVerificationAndWatermarkInformation();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                // The loading dialog is closed and the login prompt shown; presenter.init is not
                // reached on this path.
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).getLocationVerificationANdWatermarkInformation(order.getOrderRecordId());
    }

    private void parseDeck() {
        String rightTopDeck = ConfigDataHelper.getInstance().getPrepareRightTopDeck();
        // Each image loads only when the config gives a non-empty value; otherwise the view keeps
        // its layout default.
        if (!TextUtils.isEmpty(rightTopDeck)) {
            ConfigDataHelper.getInstance().loadBitmap("prepare_right_top_deck", rightTopDeck, ivRightDeck, false, true);
        }

        String tipDeck = ConfigDataHelper.getInstance().getPrepareTipDeck();
        // One tip image is reused for all four decorative views beside the tip and speed headings.
        if (!TextUtils.isEmpty(tipDeck)) {
            ConfigDataHelper.getInstance().loadBitmap("prepare_tip_deck", tipDeck, ivLeftTipDeck, false, true);
            ConfigDataHelper.getInstance().loadBitmap("prepare_tip_deck", tipDeck, ivRightTipDeck, false, true);
            ConfigDataHelper.getInstance().loadBitmap("prepare_tip_deck", tipDeck, ivLeftSpeedDeck, false, true);
            ConfigDataHelper.getInstance().loadBitmap("prepare_tip_deck", tipDeck, ivRightSpeedDeck, false, true);
        }
    }

    private void setTextViewStatus(int selectedIndex) {
        if (mPresenter != null) {
            mPresenter.refreshSpeedStatus(selectedIndex, tvSpeedSlow, tvSpeedNormal, tvSpeedFast);
        }
    }

    /**
     * Order is read back with getSerializableExtra and a cast, so it has to travel as a
     * Serializable under the key "order".
     */
    public static void startActivity(Context context, Order order, boolean isFirstRecord, boolean isRejected2ReRecord) {
        context.startActivity(new Intent(context, PrepareRecordActivity.class)
                .putExtra("order", order)
                .putExtra("isFirstRecord", isFirstRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord));
    }

    /**
     * Use this form when the caller needs a result. RESULT_OK is set when a screen returning with
     * request code 30 or 50 reports success.
     */
    public static void startActivityForResult(Activity activity, Order order, boolean isFirstRecord, boolean isRejected2ReRecord, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PrepareRecordActivity.class)
                .putExtra("order", order)
                .putExtra("isFirstRecord", isFirstRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord), requestCode);
    }

    //UI
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Only looks up views. Colours, images and listeners are applied later in initListeners
        // and initEvents.
        clBgDeck = findViewById(com.galravo.app.R.id.clBgDeck);
        ivRightDeck = findViewById(com.galravo.app.R.id.ivRightDeck);
        tvTip = findViewById(com.galravo.app.R.id.tvTip);
        ivLeftTipDeck = findViewById(com.galravo.app.R.id.ivLeftTipDeck);
        ivRightTipDeck = findViewById(com.galravo.app.R.id.ivRightTipDeck);
        tvSpeedTip = findViewById(com.galravo.app.R.id.tvSpeedTip);
        ivLeftSpeedDeck = findViewById(com.galravo.app.R.id.ivLeftSpeedDeck);
        ivRightSpeedDeck = findViewById(com.galravo.app.R.id.ivRightSpeedDeck);
        tvSpeedSlow = findViewById(com.galravo.app.R.id.tvSpeedSlow);
        tvSpeedNormal = findViewById(com.galravo.app.R.id.tvSpeedNormal);
        tvSpeedFast = findViewById(com.galravo.app.R.id.tvSpeedFast);
        tvLocale = findViewById(com.galravo.app.R.id.tvLocale);
        tvRemote = findViewById(com.galravo.app.R.id.tvRemote);
    }

    @Override
    protected void initListeners() {
        hideShadow();
        setTitleContent("温馨提示");
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        clBgDeck.setBackgroundColor(ConfigDataHelper.getInstance().getAlphaMainColor(8));
        tvTip.setTextColor(ConfigDataHelper.getInstance().getMainColor());
        tvSpeedTip.setTextColor(ConfigDataHelper.getInstance().getMainColor());
        parseDeck();




        // The presenter must exist before setTextViewStatus, which does nothing while mPresenter
        // is null. Index 1 makes normal speed the default.
        mPresenter = new PrepareRecordPresenter(this, this);
        setTextViewStatus(1);

        // The order is read after the presenter is created but before the watermark lookup, which
        // needs its record id.
        order = (Order) getIntent().getSerializableExtra("order");

        // 首次提示开启勿扰模式，确认后再查询水印信息
        if (SharedPreferenceUtil.getInstance(this).getBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false)) {
            // The flag is cleared before the dialog is shown, so leaving without confirming does
            // not bring the prompt back on the next visit. The watermark lookup waits for
            // confirmation.
            SharedPreferenceUtil.getInstance(this).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
            showAlertDialog("开启勿扰模式能够更好的体验双录过程", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    getLocationVerificationAndWatermarkInformation();
                }
            });
        } else {
            getLocationVerificationAndWatermarkInformation();
        }
    }

    @Override
    protected void initEvents() {
        tvSpeedSlow.setOnClickListener(mOnNonDoubleClickListener);
        tvSpeedNormal.setOnClickListener(mOnNonDoubleClickListener);
        tvSpeedFast.setOnClickListener(mOnNonDoubleClickListener);
        tvLocale.setOnClickListener(mOnNonDoubleClickListener);
        tvRemote.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    public void finishActivity() {
        // Lets the presenter close the screen. Unlike the 30 and 50 result paths, it sets no
        // result.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_prepare_record;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, except the location settings screen, which always
        // returns a cancelled result. Other cancelled returns do nothing.
        if (resultCode == RESULT_OK || requestCode == REQUEST_CODE_SYSTEM_GPS) {
            // For the settings return, the provider is checked again. If location is now on, the
            // request is retried; otherwise the prompt to open settings is shown again.
            if (requestCode == REQUEST_CODE_SYSTEM_GPS) {
                if (mPresenter != null) {
                    if (mPresenter.isProviderAvailable()) {
                        mPresenter.askForLocation(true);
                    } else {
                        mPresenter.showOpenLocationSettingDialog(true);
                    }
                }
            } else if (requestCode == 30) {
                //回传结果并关闭当前页面
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 50) {
                //回传结果并关闭当前页面
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views stay null until initData2 has run, and this guard stops onResume from using
        // them before then.
        if (tvLocale == null || tvRemote == null) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.setAskLocationStatus();
        }
        // Each return to the screen enables both record buttons again, even if they were disabled
        // earlier.
        refreshRecordStatus(true);
    }

    @Override
    public void refreshRecordStatus(boolean isEnable) {
        tvLocale.setEnabled(isEnable);
        tvRemote.setEnabled(isEnable);
    }

    @Override
    public void showTvLocale() {
        // The show methods only make views visible; nothing here hides them, so the layout sets
        // their starting state.
        tvLocale.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTvRemote() {
        tvRemote.setVisibility(View.VISIBLE);
    }

    @Override
    public void toOpenLocationSetting() {
        // Opens the system location settings. The return arrives in onActivityResult under
        // REQUEST_CODE_SYSTEM_GPS.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_SYSTEM_GPS);
    }

}
