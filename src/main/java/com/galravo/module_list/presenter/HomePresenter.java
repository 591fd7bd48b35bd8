/*
 * Drives the home screen: it turns a form configuration into entry tiles and order-status tiles,
 * keeps their counts and the storage readout current, and sends each tile tap to the right screen.
 * A form from local storage is parsed first in init, then a fresh one is fetched, and every
 * successful parse rebuilds both rows and starts a refresh. A tile tap passes its key through an
 * optional ID-card check before toNext picks the screen, which for paper and electronic entry may
 * first ask for the business type. Two volatile flags stop overlapping form and count requests,
 * and the back-press time backs the double-press exit.
 */
package com.galravo.module_list.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.insurance.listener.OnItemClickListener;
import com.galravo.module_base.statistics.StatisticsHelper;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_syrevex.activity.CardManagerActivity;
import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.ILicenseStatusListener;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;
import com.galravo.module_syrevex.util.LicenseManageHelper;
import com.galravo.module_createorder.qrcode.QrCodeScanActivity;
import com.galravo.module_createorder.ui.ElecInputActivity;
import com.galravo.module_list.model.HomeModel;
import com.galravo.module_list.module_orderShow.helper.AiOrderListCountQueryHelper;
import com.galravo.module_list.module_orderShow.listener.IAiOrderListCountQueryListener;
import com.galravo.module_list.record.CompletedListActivity;
import com.galravo.module_list.record.RejectedListActivity;
import com.galravo.module_list.record.RevokedListActivity;
import com.galravo.module_list.record.Wait2AuditListActivity;
import com.galravo.module_list.record.Wait2RecordListActivity;
import com.galravo.module_list.record.Wait2UploadListActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_list.view.IHomeView;
import com.galravo.module_list.widget.OrderInputLayout;
import com.galravo.module_list.widget.OrderTypeLayout;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.helper.LogoutHelper;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;
import com.galravo.stpickerview.listener.OnOptionsSelectListener;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 首页Presenter
 */
public class HomePresenter extends BasePresenter<HomeModel, IHomeView> {
    private HomeModel mModel;
    private IHomeView mView;
    private HomeActivity mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OptionsPickerView<String> mOptionsPickerView;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackTime;
    private LinearLayout llOrderLayout, llInputLayout;
    private View viewGuideLine;
    /**
     * Tile keys from the form configuration; toNext, pickerItemClick and refreshOrderCount match
     * item keys against these strings exactly.
     */
    private final String SCAN_ORDER = "scan_order";         //扫码出单
    private final String ELEC_ORDER = "elec_order";         //电子化出单
    private final String HAND_ORDER = "hand_order";         //纸质出单
    private final String WAIT_RECORD = "wait_record";       //待录制
    private final String WAIT_UPLOAD = "wait_upload";       //待上传
    private final String WAIT_QUALITY_AUDIT = "wait_quality_audit";     //待质检
    private final String REJECTED = "rejected";             //被驳回
    private final String COMPLETED = "completed";           //已完成
    private final String CANCELLED = "cancelled";           //已撤销
    /**
     * Items of type input_01, shown as the large entry tiles in llInputLayout.
     */
    private List<FormListVo> inputDataList = new ArrayList<>();
    /**
     * Image URLs from input_02 items, keyed by item key; parseFormData uses them as entry tile
     * backgrounds.
     */
    private Map<String, String> inputDataMap = new HashMap<>();
    /**
     * Items of type listbox, shown as the order-status tiles in llOrderLayout.
     */
    private List<FormListVo> orderDataList = new ArrayList<>();
    /**
     * Status tiles in the same order as they were added to llOrderLayout, so refreshOrderCount can
     * reach each one without a view lookup.
     */
    private List<OrderTypeLayout> renderUIList = new ArrayList<>();
    /**
     * Set while a form fetch (inGetForm) or a count query (inProgress) is running; every callback
     * of that request clears it, so a second call made meanwhile is dropped, not queued.
     */
    private volatile boolean inGetForm, inProgress;
    /**
     * Checksum of the last form received, passed back into later getForm calls; it stays empty
     * until a local or remote form is read.
     */
    private String formMd5 = "";
    private int tipType = -1;


    /**
     * Keeps its own view reference beside the one given to the base class and creates the model
     * here; init must still be called before any form is parsed, because the layout fields stay
     * null until then.
     */
    public HomePresenter(HomeActivity context, IHomeView view, SwipeRefreshLayout mSwipeRefreshLayout) {
        super(view);
        this.mContext = context;
        this.mView = view;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        mModel = new HomeModel();
    }

    /**
     * 选择签约业务或保全业务
     */
    private void showPicker(final String orderKey) {
        // Options are added in a fixed order, new contract first and preservation second, so
        // picker index 0 always means new contract when both are present.
        List<String> options = new ArrayList<>();
        String tempOption = "";
        if (ConfigDataHelper.getInstance().createOrderByPaper()) {
            tempOption = "新契约业务";
            options.add(tempOption);
        }
        if (ConfigDataHelper.getInstance().modifyOrderPaper()) {
            tempOption = "保全业务";
            options.add(tempOption);
        }
        // With two options the user picks; with one, tempOption still holds the only label added,
        // so no dialog is shown; with none nothing happens.
        switch (options.size()) {
            case 2:
                mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Index 0 is the first option added, new contract, so it maps to "1" and
                        // the other index to "2".
                        String option = options1 == 0 ? "1" : "2"; //1新契约2保全
                        pickerItemClick(orderKey, option);
                    }
                });
                mOptionsPickerView.setPicker(options);
                // The dialog is rebuilt on each call, and show is skipped if it is already
                // showing.
                if (!mOptionsPickerView.isShowing()) {
                    mOptionsPickerView.show();
                }
                break;
            case 1:
                String option = tempOption.equals("新契约业务") ? "1" : "2"; //1新契约2保全
                pickerItemClick(orderKey, option);
                break;
            default:
                break;
        }
    }

    /**
     * Only paper and electronic entry take a business type; any other key is ignored here.
     */
    private void pickerItemClick(String orderKey, String orderType) {
        switch (orderKey) {
            case HAND_ORDER:        //纸质出单
                toPaperInput(orderType);
                break;
            case ELEC_ORDER:        //电子化出单
                toElecInput(orderType);
                break;
        }
    }

    /**
     * The first parameter carries the tile key, not a business type, and goes unchanged to toNext
     * when the card check passes.
     */
    private void isAlreadyCardUpload(final String orderType, String cardType) {
        LicenseManageHelper.getInstance().isAlreadyCardUpload(mContext, cardType, true, new ILicenseStatusListener() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed in both onSuccess and onFailure.
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(int status) {
                mContext.closeLoadingDialog();
                // Statuses 1, 6 and -1 go on to the tile's target; 2, 3 and 5 show the
                // manual-review notice; 0 shows the rejected tip; any other value asks for an
                // upload. Only tips 2 and 3 pass cardType on to the card management screen.
                switch (status) {
                    case 1:
                    case 6:
                    case -1:
                        toNext(orderType);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        showCardTip(1, "");
                        break;
                    case 0:
                        showCardTip(2, cardType);
                        break;
                    default:
                        showCardTip(3, cardType);
                        break;
                }
            }

            @Override
            public void onFailure(long errorCode, String msg) {
                mContext.closeLoadingDialog();
                mContext.showToast(msg);
            }
        });
    }

    /**
     * 渲染订单统计UI
     */
    private void renderOrderUI() {
        // Clearing views and renderUIList together keeps the two in step, so counts from an older
        // form never land on removed tiles.
        llOrderLayout.removeAllViews();
        renderUIList.clear();
        int count = orderDataList.size();
        // Each status tile gets a fixed width of 78 dp however many tiles there are, unlike the
        // entry tiles, which share the screen width.
        int layoutWidth = StScreenUtil.dp2px(78);
        for (int i = 0; i < count; i++) {
            FormListVo item = orderDataList.get(i);
            String key = item.getKey();
            String title = item.getTitle();
            // The item's url field holds the initial order number text and its value field the
            // linkage passed to the tile.
            String orderNum = item.getUrl();
            String linkage = item.getValue();
            OrderTypeLayout orderLayout = new OrderTypeLayout(mContext, item, layoutWidth);
            orderLayout.render(title, key, orderNum, linkage);
            orderLayout.setOnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick() {
                    // The click goes through licenceManageByOrg so the ID-card check, when
                    // enabled, runs before navigation.
                    licenceManageByOrg(key);
                }
            });
            llOrderLayout.addView(orderLayout);
            renderUIList.add(orderLayout);
        }
    }

    /**
     * 渲染双录UI
     * 注意：
     * 1.文案保存在FormListVo对象的title参数中
     * 2.标识保存在FormListVo对象的key参数中
     * 3.影像入口背景保存在FormListVo对象的backgroundUrl参数中
     */
    private void renderInputUI() {
        llInputLayout.removeAllViews();
        int count = inputDataList.size();
        // The row and the guide line are hidden together when there are no entry items, and the
        // method stops before any width is worked out.
        llInputLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        viewGuideLine.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        if (count <= 0) return;
        int defaultPadding = StScreenUtil.dp2px(7f);
        int defaultMargin = StScreenUtil.dp2px(28f);
        int screenWidth = StScreenUtil.getScreenWidth(mContext) - defaultMargin;
        // Width left after the 28 dp side margins and two paddings per gap, shared equally; e.g.
        // at density 3, on a 1080 px screen with 3 tiles: 1080 − 84 = 996, then (996 − 21·2·2) / 3
        // = 304 px each.
        int layoutWidth = (screenWidth - (defaultPadding * 2 * (count - 1))) / count;
        int layoutHeight = StScreenUtil.dp2px(108f);
        for (int i = 0; i < inputDataList.size(); i++) {
            FormListVo inputVo = inputDataList.get(i);
            String inputTitle = inputVo.getTitle();
            String inputResImg = inputVo.getUrl();
            String bgImg = inputVo.getBackgroundUrl();
            String key = inputVo.getKey();
            // The tile count is passed in so the layout can adjust to how many tiles share the
            // row.
            OrderInputLayout orderInputLayout = new OrderInputLayout(mContext, layoutWidth, layoutHeight, count);
            orderInputLayout.render(inputTitle, key, inputResImg, bgImg);
            orderInputLayout.setOnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick() {
                    licenceManageByOrg(key);
                }
            });
            llInputLayout.addView(orderInputLayout);
            // Margins are set only when there are several tiles: the first gets padding on its
            // right, the last on its left, and middle tiles on both, so each gap is two paddings
            // wide, as the width formula assumes.
            if ((count > 1) && i <= (count - 1)) {
                // getLayoutParams is read after addView because the parent assigns the params when
                // the child is added.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) orderInputLayout.getLayoutParams();
                if (i == 0) {
                    layoutParams.setMargins(0, 0, defaultPadding, 0);
                } else if (i == (count - 1)) {
                    layoutParams.setMargins(defaultPadding, 0, 0, 0);
                } else {
                    layoutParams.setMargins(defaultPadding, 0, defaultPadding, 0);
                }
                orderInputLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 解析表单内容
     */
    private void parseFormData(FormBean formData) {
        // All three collections are cleared first, so a form missing a type leaves that row empty
        // instead of keeping old items.
        inputDataList.clear();
        inputDataMap.clear();
        orderDataList.clear();

        List<FormListVo> list = formData.getList();
        for (int i = 0; i < list.size(); i++) {
            FormListVo itemData = list.get(i);
            // Null entries in the list are skipped; an item whose type matches none of the three
            // is ignored.
            if (itemData == null) continue;
            String type = itemData.getType();
            if (TextUtils.equals(type, "input_01")) {
                inputDataList.add(itemData);
            }
            if (TextUtils.equals(type, "input_02")) {
                String background = itemData.getUrl();
                // Only the URL is kept, under the item's key; a later input_02 item with the same
                // key replaces the earlier one.
                inputDataMap.put(itemData.getKey(), background);
            }
            if (TextUtils.equals(type, "listbox")) {
                orderDataList.add(itemData);
            }
        }
        int count = inputDataList.size();
        // Backgrounds are replaced only for one or two entry tiles: one tile uses
        // home_single_image, two use home_double_image_1 and _2 in list order. Three or more tiles
        // keep their own background, as does any tile whose image is missing or empty.
        switch (count) {
            case 2:
                String doubleImg1 = inputDataMap.get("home_double_image_1");
                if (!TextUtils.isEmpty(doubleImg1)) {
                    inputDataList.get(0).setBackgroundUrl(doubleImg1);
                }
                String doubleImg2 = inputDataMap.get("home_double_image_2");
                if (!TextUtils.isEmpty(doubleImg2)) {
                    inputDataList.get(1).setBackgroundUrl(doubleImg2);
                }
                break;
            case 1:
                String singleImage = inputDataMap.get("home_single_image");
                if (!TextUtils.isEmpty(singleImage)) {
                    inputDataList.get(0).setBackgroundUrl(singleImage);
                }
                break;
            default:
                break;
        }
        renderInputUI();
        renderOrderUI();

        // Rendering comes first so renderUIList holds the new tiles before the count query fills
        // them in.
        refresh();
    }

    private void toNext(String orderKey) {
        switch (orderKey) {
            case SCAN_ORDER:        //扫码出单
                toScaner();
                break;
            case HAND_ORDER:    //纸质录入
                // When either paper option is on, showPicker itself handles the one-option case
                // without a dialog.
                boolean mHasPaperOrder = ConfigDataHelper.getInstance().createOrderByPaper() || ConfigDataHelper.getInstance().modifyOrderPaper();
                if (mHasPaperOrder) {
                    showPicker(orderKey);
                } else {
                    if (ConfigDataHelper.getInstance().createOrderByPaper()) {
                        toPaperInput("1"); //1新契约2保全
                    } else if (ConfigDataHelper.getInstance().modifyOrderPaper()) {
                        toPaperInput("2"); //1新契约2保全
                    }
                }
                break;
            case ELEC_ORDER:    //电子录入
                // Both electronic options must be on for the picker; if only one is on, that type
                // is opened directly.
                boolean mHasElecOrder = ConfigDataHelper.getInstance().createOrderByForm() && ConfigDataHelper.getInstance().modifyOrderForm();
                if (mHasElecOrder) {
                    showPicker(orderKey);
                } else {
                    if (ConfigDataHelper.getInstance().createOrderByForm()) {
                        toElecInput("1");
                    } else if (ConfigDataHelper.getInstance().modifyOrderForm()) {
                        toElecInput("2");
                    }
                }
                break;
            case WAIT_RECORD:       //待录制
                Wait2RecordListActivity.startActivity(mContext);
                break;
            case WAIT_UPLOAD:       //待上传
                Wait2UploadListActivity.startActivity(mContext);
                break;
            case WAIT_QUALITY_AUDIT:        //待质检
                Wait2AuditListActivity.startActivity(mContext);
                break;
            case REJECTED:      //被驳回
                RejectedListActivity.startActivity(mContext);
                break;
            case COMPLETED:     //已完成
                CompletedListActivity.startActivity(mContext);
                break;
            case CANCELLED:     //已撤销
                RevokedListActivity.startActivity(mContext);
                break;
        }
    }

    /**
     * 退出App
     */
    public void exitApp() {
        // A second press within 2500 ms of the last hint logs out and closes every activity; a
        // later press only shows the hint again and resets the timer.
        if (System.currentTimeMillis() - lastBackTime > 2500) {
            mContext.showToast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        } else {
            loginOut();
            StActivityManager.getInstance().finishAllActivity();
        }
    }

    public void exitLogin() {
        // Logout, the jump to login and closing this screen happen only after the user confirms;
        // cancel takes no action.
        mContext.showConfirmDialog(mContext.getString(R.string.tip), "您是否确认退出双录APP", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                loginOut();
                LoginActivity.startActivity(mContext);
                mView.finishActivity();
            }
        });
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Ends the statistics session and runs the logout helper before the stored token is
        // cleared.
        StatisticsHelper.config(mContext).logout();//登出
        LogoutHelper.config(mContext).logout();
        SharedPreferenceUtil.getInstance(mContext).clearToken();//清空token
    }

    /**
     * 刷新可用存储空间
     */
    @SuppressLint("SetTextI18n")
    private void refreshAvailableStorage() {
        long realAvailable = StDeviceInfoUtil.getRomAvailableSize();//真实剩余空间
        long traceSize = StDeviceInfoUtil.getRomTotalSize();
        String availableStr = "";
        // The size is read as megabytes and shown in GB above 1000 with 1000 per GB; e.g. 2500
        // becomes "2.5" GB and 800 stays "800" MB.
        if (realAvailable > 1000L) {
            DecimalFormat df = new DecimalFormat("#.##");
            String result = df.format(realAvailable / 1000f);
            availableStr = String.format("剩余空间%sGB", result);
        } else {
            availableStr = String.format("剩余空间%dMB", realAvailable);
        }
        mView.refreshAvailableStorage(availableStr);
        // Allows 8 units of space per recorded minute, in whole minutes; e.g. 2500 gives 312
        // minutes.
        String availableTime = String.format("可录制%d分钟", realAvailable / 8);
        mView.refreshAvailableTime(availableTime);
        // Free space as a whole percentage of total, multiplied before dividing so integer
        // division keeps precision; e.g. 2500 of 10000 gives 25.
        int progress = (int) (realAvailable * 100 / traceSize);
        mView.refreshProgress(progress);
    }

    @Override
    public void onDetachedView() {
        // Drops the view and model references when the view is detached.
        mView = null;
        mModel = null;
    }

    /**
     * 获取表单
     */
    public void getForm(String md5, boolean onlyOnline) {
        // Calls made while a fetch is still running return at once, without waiting or retrying.
        if (inGetForm) return;
        inGetForm = true;
        // The listener is set on the shared helper before each request, and the form is parsed
        // only on success; failure and otherAction just clear the flag.
        FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
            @Override
            public void onSuccess(FormBean formData, String responseMd5) {
                formMd5 = responseMd5;
                parseFormData(formData);
                inGetForm = false;
            }

            @Override
            public void onFailure() {
                inGetForm = false;
            }

            @Override
            public void otherAction() {
                inGetForm = false;
            }
        }).getForm(mContext, md5, "4", "scense_home", onlyOnline);
    }

    /**
     * 刷新订单数
     */
    public void refresh() {
        // Storage is read on the spot and can be shown at once; order counts arrive later through
        // the query callbacks.
        refreshAvailableStorage();
        queryOrderListCount();
    }

    /**
     * 查询订单总数
     */
    private void queryOrderListCount() {
        // Further refreshes are ignored until a callback clears the flag, so a pull-to-refresh
        // during a query just waits for its result.
        if (inProgress) return;
        inProgress = true;
        AiOrderListCountQueryHelper.config(mContext).addListener(new IAiOrderListCountQueryListener() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(int waitForRecord, int waitForUpload, int waitAudit,
                                  int backAmount, int completeAmount, int revokeAmount) {
                mContext.closeLoadingDialog();
                // Every outcome closes the loading dialog and stops the pull-to-refresh spinner
                // before clearing the flag.
                mSwipeRefreshLayout.setRefreshing(false);
                refreshOrderCount(waitForRecord, waitForUpload, waitAudit, backAmount, completeAmount, revokeAmount);
                inProgress = false;
            }

            @Override
            public void onFailure(long e, String message) {
                mContext.closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                StToastUtil.showShort(mContext, message);
                inProgress = false;
            }

            @Override
            public void onLoginTimeout() {
                mContext.closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // A session timeout opens the login-timeout dialog, not a toast.
                mContext.showLoginTimeoutDialog();
                inProgress = false;
            }
        }).queryAiOrderListCount();
    }

    /**
     * 刷新订单统计数
     */
    private void refreshOrderCount(int waitForRecord, int waitForUpload, int waitAudit, int backAmount, int completeAmount, int revokeAmount) {
        // Each status tile is matched by key to one of the six counts; tiles with other keys keep
        // their current number.
        int count = renderUIList.size();
        for (int i = 0; i < count; i++) {
            OrderTypeLayout orderLayout = renderUIList.get(i);
            String key = orderLayout.getRenderVo().getKey();
            switch (key) {
                case WAIT_RECORD:       //待录制
                    orderLayout.updateOrderNum(waitForRecord);
                    break;
                case WAIT_UPLOAD:       //待上传
                    orderLayout.updateOrderNum(waitForUpload);
                    break;
                case WAIT_QUALITY_AUDIT:        //待质检
                    orderLayout.updateOrderNum(waitAudit);
                    break;
                case REJECTED:      //被驳回
                    orderLayout.updateOrderNum(backAmount);
                    break;
                case COMPLETED:     //已完成
                    orderLayout.updateOrderNum(completeAmount);
                    break;
                case CANCELLED:     //已撤销
                    orderLayout.updateOrderNum(revokeAmount);
                    break;
            }
        }
    }

    /**
     * The three views must be set here before any parse, because the render methods use them
     * without null checks.
     */
    public void init(LinearLayout llInputLayout, LinearLayout llOrderLayout, View viewGuideLine) {
        this.llInputLayout = llInputLayout;
        this.llOrderLayout = llOrderLayout;
        this.viewGuideLine = viewGuideLine;

        //1.先读取本地配置
        FormBean formBean = DataHelper.getInstance().getFormByScense("scense_home");
        // A cached form is drawn at once so the screen is filled before the network answers; its
        // checksum then goes into the online fetch.
        if (formBean != null) {
            parseFormData(formBean);//解析本地表单配置
            formMd5 = formBean.getMd5();
        }
        //2.后读取后台最新配置
        getForm(formMd5, true);
    }

    /**
     * 刷新页面
     */
    public void refreshOnResume() {
        // Always re-fetches the form; counts are refreshed here only when status tiles exist,
        // because a successful fetch refreshes them itself.
        getForm(formMd5, false);
        if (renderUIList.size() > 0) {
            refresh();
        }
    }

    /**
     * 校验经办人ID证件
     */
    public void licenceManageByOrg(final String orderKey) {
        // The card check runs only when both ID-card management and identity verification are on;
        // otherwise the tap goes straight to its target.
        if (ConfigDataHelper.getInstance().salerIdcardManagement() && ConfigDataHelper.getInstance().identityVerification()) {
            LicenseManageHelper.getInstance().licenseManageByOrg(mContext, new OnLicenseManageListener() {
                @Override
                public void onSuccess(CardManageStatus status) {
                    // With the card-type switch on, the check always uses type "0"; otherwise the
                    // type comes from the server status, and an empty or "0" type skips the check.
                    if (ConfigDataHelper.getInstance().salesmanCardTypeSwitch()) {
                        isAlreadyCardUpload(orderKey, "0");
                    } else {
                        String cardType = status.getSaler_idcard_management();
                        if (!TextUtils.isEmpty(cardType) && !TextUtils.equals(cardType, "0")) {
                            isAlreadyCardUpload(orderKey, cardType);
                        } else {
                            toNext(orderKey);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, boolean isAccountException) {
                    // If the organisation lookup fails, the upload check still runs, with an empty
                    // card type.
                    isAlreadyCardUpload(orderKey, "");
                }
            });
        } else {
            toNext(orderKey);
        }
    }

    /**
     * 添加tip提示
     */
    public void showCardTip(final int type, final String cardType) {
        // Type -1 shows nothing; type 1 shows a plain notice with no follow-up action.
        if (type == -1) return;
        if (type == 1) {
            //人工审核
            mContext.showAlertDialog(mContext.getString(com.galravo.app.R.string.people_check));
        } else {
            String tip = "";
            if (type == 2) {
                tip = "您的证件人工审核未通过，请重新上传！";
            } else if (type == 3) {
                tip = "请上传证件信息，上传完成后即可进行双录！";
            }
            // Types 2 and 3 open a dialog whose button leads to card management for the given card
            // type; any other type reaches this dialog with an empty message.
            mContext.showAlertDialog(tip, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                   CardManagerActivity.startActivity(mContext, cardType);
                }
            });
        }
    }

    /**
     * 扫码出单
     */
    private void toScaner() {
        StPermission.checkPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The scanner opens only if every requested permission was granted; a partial
                // grant does nothing.
                if (all) {
                    QrCodeScanActivity.toScanner(mContext, false);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                mContext.showToast("请前往打开相机权限");
            }
        }, "android.permission.CAMERA");
    }

    /**
     * 到纸质输入页面
     */
    private void toPaperInput(String orderType) {
        // Any type other than "1" opens the preservation input screen.
        if (TextUtils.equals(orderType, "1")) {
            //新契约业务
            mContext.startActivity(STIntentHelper.getContractInputActivityIntent(mContext));
        } else {
            //保全业务
            mContext.startActivity(STIntentHelper.getBQInputActivityIntent(mContext));
        }
    }

    /**
     * 到电子出录入表单页面
     *
     * @param orderType 1-新契约 2-保全
     */
    private void toElecInput(String orderType) {
        // The type string ("1" or "2") goes unchanged to the electronic input screen.
        ElecInputActivity.startActivity(mContext, orderType);
    }
}
