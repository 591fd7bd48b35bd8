/*
 * Lets the user pick one of four recording scenarios for an order, then gates the move to device
 * detection behind permissions and an address check. initListeners reads the extras that
 * startActivityForResult packs, builds four SituationLayout cards, enables some of them from the
 * order's same-person flags and preselects one. Card clicks then update mCurrentSituation. The
 * confirm button runs checkEffectivePermission, then askForFloatPermission, then
 * processBeforeToNext, and each step continues only when the previous one passes.
 * mCurrentSituation, situationEnable and the two card collections are shared between the setup
 * code and these callbacks.
 */
package com.galravo.module_createorder.remote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnItemClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_syrevex.widget.SituationLayout;
import com.galravo.module_recording.module_videoRecordBase.activity.AiOrderDeviceDetectionActivity;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;

import java.util.ArrayList;
import java.util.List;

import insurance.listener.ItemClickActions;

public class ChooseSituationActivity extends BaseActivity {

    /**
     * Read from the intent in initListeners and passed unchanged to the device detection screen.
     */
    protected boolean isFirstRecord;
    protected boolean isRejected2ReRecord;
    private LinearLayout llContent;  //ll：线性布局
    private NestedScrollView mScrollView;  //嵌套滑动
    private CustomText tvConfirm;  //确认
    private Order order;
    private String mAddress;
    private int ttsSpeed;
    /**
     * Replaced by the intent extra in initListeners, so it can become null if that extra is
     * absent.
     */
    protected ArrayList<AiOrderFile> pdfInfoList = new ArrayList<>();

    private ImageView viewChooseSituation;
    private ImageView viewWarmTip;

    /**
     * Only the confirm button is routed here; any other view id is ignored.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.tvConfirm) {
                checkEffectivePermission();//检测有效权限
            }
        }
    };

    /**
     * 检测有效权限
     */
    private void checkEffectivePermission(){
        // Requests camera and microphone together and moves on to the overlay check only when
        // every one of them is granted.
        StPermission.checkPermission(this, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissionList, boolean isAllGranted) {
                if(isAllGranted){
                    askForFloatPermission();
                }
            }
            @Override
            public void onDenied(List<String> deniedList, boolean isNeverAskAgain) {
                // Every denial shows the same toast, whether or not the user chose never to be
                // asked again.
                showToast("请前往打开相机和麦克风权限");
            }
        }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }


    /**
     * 点击确认时，请求悬浮窗权限
     */
    private void askForFloatPermission() {
        // Settings.canDrawOverlays exists only from API 23 (M), so older devices skip the overlay
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断有无悬浮窗权限
            if (Settings.canDrawOverlays(this)) {
                // 如果有权限直接执行操作
                processBeforeToNext();
            } else {
                // 如果没有权限请求权限
                String alertDesc = "需要打开悬浮窗权限以确保系统正常使用";
                // The dialog only opens the system overlay settings for this package, and nothing
                // resumes the flow on return, so the user must tap confirm again.
                showAlertDialog(alertDesc, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
            }
        } else {
            // 小于6.0的直接进入下一步
            processBeforeToNext();
        }
    }

    /**
     * 验证双录地址范围
     */
    private boolean checkInsuranceLocation() {
        // 是否对比双录地点与地址范围
        boolean checkLocation = ConfigDataHelper.getInstance().insuranceLocationCheck();
        // The range check runs only when the global config, the order's own flag and scenario 0
        // all require it.
        if (checkLocation && order.isCheckAddress() && mCurrentSituation == 0) {
            // For a range "A-B", orderRange becomes "A" and orderRange2 becomes "B"; a range
            // without a dash puts the whole string in both, and an empty range leaves both empty.
            String orderRange = "";
            if (!TextUtils.isEmpty(order.getRange())) {
                if (order.getRange().contains("-")) {
                    orderRange = order.getRange().split("-")[0];
                } else {
                    orderRange = order.getRange();
                }
            }
            String orderRange2 = "";
            if (!TextUtils.isEmpty(order.getRange())) {
                if (order.getRange().contains("-")) {
                    orderRange2 = order.getRange().split("-")[1];
                } else {
                    orderRange2 = order.getRange();
                }
            }

            // For a location "A-B", address is "A" and address2 is "B". split with limit -1 keeps
            // a trailing empty part, so a location "A-" gives an empty address2.
            String address = mAddress.contains("-") ? mAddress.split("-")[0] : mAddress;
            String address2 = mAddress.contains("-") ? mAddress.split("-", -1)[1] : mAddress;
            // Area 3 compares only the first segments of the range and the location.
            if (order.getArea() == 3) {
                if (!TextUtils.equals(orderRange, address)) {
                    showAlertDialog(String.format("您的定位在%s,不在%s范围内，无法进行双录", address, orderRange), "关闭", null);
                    // Returning true makes processBeforeToNext stop before device detection.
                    return true;
                }
            } else {
                // For these four location names the message repeats the first segment, for example
                // "北京-北京"; otherwise it shows the full location text.
                boolean isZhiXiaShi = mAddress.contains("北京") || mAddress.contains("上海") || mAddress.contains("天津") || mAddress.contains("重庆");
                String prefix = isZhiXiaShi ? address + "-" + address : mAddress;
                // Passes if the second range segment equals either part of the location. For
                // example, range "广东-深圳" with location "广东-深圳" passes because orderRange2 "深圳"
                // equals address2.
                if (!TextUtils.equals(orderRange2, address) && !TextUtils.equals(orderRange2, address2)) {
                    showAlertDialog(String.format("您的定位在%s,不在%s范围内，无法进行双录", prefix, orderRange + "-" + orderRange2), "关闭",null);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Holds the same cards as tvSituationArray in the same order, so a list index equals the
     * scenario index.
     */
    private List<SituationLayout> renderUIList = new ArrayList<>();

    /**
     * Index i is the enabled flag of card i. All flags stay false until setSituationEnable marks
     * them.
     */
    private boolean[] situationEnable;
    private SituationLayout[] tvSituationArray;
    private int mCurrentSituation;

    /**
     * @param address       定位信息
     * @param insuranceBean 保单信息
     * @param ttsSpeed      tts语速
     * @param requestCode   上一页的请求码
     */

    public static void startActivityForResult(Activity activity, String address, Order insuranceBean, int ttsSpeed, boolean isFirstRecord, boolean isRejected2ReRecord, ArrayList<AiOrderFile> pdfInfoList, int requestCode) {
        // The extra keys must match the ones read in initListeners.
        Intent intent = new Intent(activity, ChooseSituationActivity.class)
                .putExtra("mAddress", address)
                .putExtra("order", insuranceBean)
                .putExtra("ttsSpeed", ttsSpeed)
                .putExtra("isFirstRecord", isFirstRecord)
                .putExtra("isRejected2ReRecord", isRejected2ReRecord)
                .putExtra("pdfInfoList", pdfInfoList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_choose_situation;
    }

    @Override
    protected void initEvents() {

        tvConfirm.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * 1、进行双录前地址范围的校验
     * 2、进入设备检测
     */
    public void processBeforeToNext() {
        // Device detection starts only when the equipmentMonitoring config is on; otherwise
        // confirm does nothing further after the checks.
        if (checkInsuranceLocation()) return;

        if (ConfigDataHelper.getInstance().equipmentMonitoring()) {
            AiOrderDeviceDetectionActivity.startActivity(this, order, ttsSpeed, mCurrentSituation, isFirstRecord, isRejected2ReRecord, true, pdfInfoList);
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mScrollView = findViewById(com.galravo.app.R.id.mScrollView);
        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvConfirm = findViewById(R.id.tvConfirm);
        viewChooseSituation = findViewById(com.galravo.app.R.id.viewChooseSituation);
        viewWarmTip = findViewById(com.galravo.app.R.id.viewWarmTip);
    }

    @Override
    protected void initListeners() {
        // Both arrays are sized 4 to match the four cards created below.
        situationEnable = new boolean[]{false, false, false, false};
        tvSituationArray = new SituationLayout[4];
        setTitleLeftClickListener(null);
        setTitleContent("双录场景");
        //页面背景色
        mScrollView.setBackgroundColor(ConfigDataHelper.getInstance().getAlphaMainColor(8));
        //加载场景卡片背景图
        String situationRectangleDeck = ConfigDataHelper.getInstance().getSituationRectangleDeck();
        if (!TextUtils.isEmpty(situationRectangleDeck)) {
            ConfigDataHelper.getInstance().loadBitmap("situation_rectangle_deck", situationRectangleDeck, viewChooseSituation, true, true);
            ConfigDataHelper.getInstance().loadBitmap("situation_rectangle_deck", situationRectangleDeck, viewWarmTip, true, true);
        }
        //初始化数据对象
        Intent intent = getIntent();
        mAddress = intent.getStringExtra("mAddress");
        // order must be non-null, because the button text and the enable rules below dereference
        // it.
        order = (Order) intent.getSerializableExtra("order");
        ttsSpeed = intent.getIntExtra("ttsSpeed", 0);
        isFirstRecord = intent.getBooleanExtra("isFirstRecord", true);
        isRejected2ReRecord = intent.getBooleanExtra("isRejected2ReRecord", false);//是否是再次发起双录
        pdfInfoList = (ArrayList<AiOrderFile>) getIntent().getSerializableExtra("pdfInfoList");

        // Online shows plain text; otherwise the order's record id is appended to the button
        // label.
        tvConfirm.setText(EnvironmentHelper.isOnline() ? "确定" : String.format("确定----%d", order.getOrderRecordId()));

        //场景选项
        SituationLayout mTextView;
        for (int i = 0; i < 4; i++) {
            mTextView = new SituationLayout(this);
            mTextView.render(i);
            mTextView.setmListener(new OnItemClickListener() {
                @Override
                public void onSituationClick(int selectedIndex) {
                    // mCurrentSituation changes on every click, while only enabled cards have
                    // their look refreshed below.
                    mCurrentSituation = selectedIndex;

                    // Disabled cards are skipped, so their appearance is left as set up in
                    // initListeners.
                    for (int index = 0; index < renderUIList.size(); index++) {
                        SituationLayout situationLayout = renderUIList.get(index);
                        if (situationLayout.getClSituation().isEnabled()) {
                            if (index == selectedIndex) {
                                situationLayout.refreshSituationSelect(true);
                            } else {
                                situationLayout.refreshSituationSelect(false);
                            }
                        }
                    }
                }

                @Override
                public void onItemClick() {
                    ItemClickActions.notifyItemClicked(this);
                }
            });
            llContent.addView(mTextView);
            renderUIList.add(mTextView);
            tvSituationArray[i] = mTextView;
        }

        //场景是否启用判断
        CLog.e("202212021445", new Gson().toJson(order));
        // Maps the order's flags to enabled scenarios. For example, with isSingleInsuredPerson 0,
        // isSamePersonForAppnt 1, isSamePersonForInsured 0 and isSamePerson false, only scenario 0
        // is enabled. Some combinations, such as appnt 1 with insured 1, enable none.
        if (order.isSingleInsuredPerson() == 0) {
            if (order.isSamePersonForAppnt() == 1) {
                boolean isSamePersonForInsured = order.isSamePersonForInsured() == 1;
                if (!(isSamePersonForInsured || order.isSamePerson())) {
                    setSituationEnable(0);
                }
            } else {
                if (order.isSamePersonForInsured() == 1) {
                    if (!order.isSamePerson()) {
                        setSituationEnable(2);
                    }
                } else {
                    if (order.isSamePerson()) {
                        setSituationEnable(1);
                    } else {
                        setSituationEnable(0,1,2,3);
                    }
                }
            }
        } else {
            if (order.isSamePersonForAppnt() == 1) {
                setSituationEnable(0);
            } else {
                setSituationEnable(0,1,2,3);
            }
        }

        // 默认选中场景1，不可用时选中第一个可用的场景
        boolean isCurrentCheck = false;
        // Scenario 1 is preferred; otherwise the lowest enabled index is chosen, so enabled {0, 2}
        // gives 0. If none is enabled, currentIndex stays -1, nothing is selected and
        // mCurrentSituation keeps its default 0.
        int currentIndex = -1;
        if (situationEnable[1]) {
            currentIndex = 1;
            isCurrentCheck = true;
        } else {
            for (int i = 0; i < situationEnable.length; i++) {
                if (situationEnable[i]) {
                    currentIndex = i;
                    isCurrentCheck = true;
                    break;
                }
            }
        }
        // Every card receives its enabled state, and every card except the chosen one is
        // deselected.
        for (int i = 0; i < situationEnable.length; i++) {
            setTextViewEnabled(i, tvSituationArray[i], situationEnable[i]);
            if (currentIndex != i) {
                setTextViewUnSelected(i, tvSituationArray[i]);
            }
        }
        if (isCurrentCheck) {
            setTextViewSelected(currentIndex, tvSituationArray[currentIndex]);
        }

    }

    /**
     * 设置可用的场景
     *
     * @param index 场景下标
     */
    private void setSituationEnable(int... index) {
        // Each index must be within 0 to 3, or the array write throws. A repeated index just sets
        // the same flag again.
        if (index == null || index.length <= 0) {
            return;
        }
        for (int tempInt : index
        ) {
            situationEnable[tempInt] = true;
        }
    }

    private void setTextViewEnabled(int index, SituationLayout TextView, boolean enable) {
        TextView.refreshLayoutEnable(index, enable);
    }

    private void setTextViewSelected(int index, SituationLayout TextView) {
        TextView.refreshSituationSelect(true);
        // Keeps mCurrentSituation in step with the card shown as selected.
        mCurrentSituation = index;
    }

    private void setTextViewUnSelected(int index, SituationLayout TextView) {
        TextView.refreshSituationSelect(false);
    }
}
