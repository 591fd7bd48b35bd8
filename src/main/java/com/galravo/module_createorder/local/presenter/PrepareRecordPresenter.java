/*
 * Presenter for the screen that prepares a recording for an order. It checks location, camera,
 * microphone and overlay permissions, downloads the order's flow files, and then opens the next
 * screen. init reads the order from the activity intent and decides which entry buttons to show. A
 * later askForLocation(true) runs a chain of steps: startLocationService, then
 * checkCameraAudioPermission, checkSuspensionWindowPermission, readyToStartRecord,
 * queryAiOrderFileList, and finally either downloadAiOrderFileList or
 * judgeIsDeviceCheckOrToRecord. The flags isReadyToAskLocation and isReadyToStartLocationService
 * stop the flow from starting twice, and dialogs and setAskLocationStatus set them back to true.
 * The located address is cached in shared preferences with a timestamp and reused for five
 * minutes.
 */
package com.galravo.module_createorder.local.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.listener.IStFileListDownloadListener;
import com.galravo.module_base.util.PermissionSettingsUtil;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.local.model.PrepareRecordModel;
import com.galravo.module_createorder.local.view.IPrepareRecordView;
import com.galravo.module_createorder.remote.ChooseSituationActivity;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.helper.AppSupportRemoteHelper;
import com.galravo.module_recording.module_remote.helper.SalesLicenseHelper;
import com.galravo.module_recording.module_remote.listener.IAppSupportRemoteListener;
import com.galravo.module_recording.module_remote.result.AppSupportRemoteResult;
import com.galravo.module_recording.module_videoRecordBase.activity.AiOrderDeviceDetectionActivity;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordScene;
import com.galravo.module_recording.module_videoRecordBase.helper.AiOrderFileListQueryHelper;
import com.galravo.module_recording.module_videoRecordBase.listener.IAiOrderFileListListener;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;
import com.galravo.sdk.helper.StLocationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrepareRecordPresenter extends BasePresenter<PrepareRecordModel, IPrepareRecordView> {

    /**
     * Shared-preference key for the time the address was cached. It is read with a default of 0,
     * so a missing entry always counts as expired.
     */
    private static final String ADDRESS_GET_TIME = "addressGetTime";
    //地理位置有效时长，5分钟
    private static final long ADDRESS_VALID_DURATION = 5 * 60 * 1000;

    /**
     * Also passed to the base class. It is set to null in onDetachedView.
     */
    private IPrepareRecordView mView;
    private PrepareRecordModel mModel;
    /**
     * Serves as both the Context and the host for loading, alert and confirm dialogs. It also
     * supplies getUsr and the launch intent.
     */
    private PrepareRecordActivity mContext;
    /**
     * Kept as a field so the location callback can stop it after success, and the retry button can
     * start the same helper again.
     */
    private StLocationHelper mStLocationHelper;

    /**
     * Stays null until the delayed runnable in init reads the "order" extra. Every later step
     * dereferences it.
     */
    private Order order;
    //是否进行第一次录制
    private boolean isFirstRecord;
    //是否被驳回后重新录制
    private boolean isRejected2ReRecord;
    //可以进行定位申请
    private boolean isReadyToAskLocation = true;
    //可以开启定位服务
    private boolean isReadyToStartLocationService = true;
    /**
     * Picks the local path (true, the default) or the remote path. It changes which location
     * checks apply and which screen judgeIsDeviceCheckOrToRecord opens.
     */
    private boolean isLocalButtonClicked = true;
    /**
     * Set by refreshSpeedStatus to 75, 100 or 150 and passed unchanged to the next screen. 100
     * matches speedType 1.
     */
    private int currentSpeed = 100;
    //用于暂存获取的地点
    private String mAddress = null;
    /**
     * Holds the full file list from the last successful query, including files that need no
     * download. Each success replaces it.
     */
    private ArrayList<AiOrderFile> aiOrderPDFList;
    /**
     * The two permission-dialog listeners are created once, on the first showPermissionsDialog
     * call, and reused afterwards.
     */
    private DialogInterface.OnClickListener permissionNegListener;
    private DialogInterface.OnClickListener permissionPosListener;

    /**
     * Only stores the collaborators and builds the model. The order is not available until init's
     * delayed runnable has run.
     */
    public PrepareRecordPresenter(IPrepareRecordView view, PrepareRecordActivity context) {
        super(view);
        mView = view;
        mContext = context;
        mModel = new PrepareRecordModel();
    }

    /**
     * Asks for camera and microphone together. Only a full grant moves on to the location-range
     * and overlay checks.
     */
    private void checkCameraAudioPermission() {
        StPermission.checkPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> grantedList, boolean isAll) {
                if (isAll) {
                    checkSuspensionWindowPermission();
                }
            }

            @Override
            public void onDenied(List<String> deniedList, boolean isNeverAsk) {
                // Any denial opens the dialog that points to the permission settings page.
                showPermissionsDialog();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * First checks, when configured, that the located address lies in the order's allowed range.
     * Only then does it require the overlay permission before starting the file query.
     */
    private void checkSuspensionWindowPermission() {
        // On the local path, either the insurance or the saler location check enables the range
        // test. On the remote path, only the saler check does. In both cases the order must also
        // ask for address checking.
        boolean needSale = isLocalButtonClicked ? ((ConfigDataHelper.getInstance().insuranceLocationCheck() || ConfigDataHelper.getInstance().salerLocationCheck()) && order.isCheckAddress()) :
                (ConfigDataHelper.getInstance().salerLocationCheck() && order.isCheckAddress());
        if (needSale) {
            String addrStart = "";
            String addrEnd = "";
            // Range "A-B" gives start A and end B. Range "A" gives A for both. An empty range
            // leaves both as "".
            if (!TextUtils.isEmpty(order.getRange())) {
                if (order.getRange().contains("-")) {
                    addrStart = order.getRange().split("-")[0];
                } else {
                    addrStart = order.getRange();
                }
            }
            if (!TextUtils.isEmpty(order.getRange())) {
                if (order.getRange().contains("-")) {
                    addrEnd = order.getRange().split("-")[1];
                } else {
                    addrEnd = order.getRange();
                }
            }
            String addrStartLoca = "";
            String addrEndLoca = "";
            // The cached address is split the same way, so "P-C-D" gives start P and end C. The -1
            // limit keeps trailing empty parts, so "P-" gives end "".
            if (mAddress.contains("-")) {
                addrStartLoca = mAddress.split("-")[0];
            } else {
                addrStartLoca = mAddress;
            }
            if (mAddress.contains("-")) {
                addrEndLoca = mAddress.split("-", -1)[1];
            } else {
                addrEndLoca = mAddress;
            }
            // Area 3 compares only the first part of the range with the first part of the
            // location.
            if (order.getArea() == 3) {
                if (!TextUtils.equals(addrStart, addrStartLoca)) {
                    mContext.showAlertDialog(
                            String.format("您的定位在%s,不在%s范围内，无法进行双录", addrStartLoca, addrStart),
                            "关闭",
                            null);
                    // Re-arms the location request so the user can start the flow again after the
                    // mismatch dialog.
                    isReadyToAskLocation = true;
                    return;
                }
            } else if (order.getArea() == 4) {
                // If the address contains none of the four listed city names, the whole address is
                // shown. Otherwise the first part is shown twice, e.g. "X-X".
                String showLoca = !mAddress.contains("北京") &&
                        !mAddress.contains("上海") &&
                        !mAddress.contains("天津") &&
                        !mAddress.contains("重庆")
                        ? mAddress
                        : addrStartLoca + "-" + addrStartLoca;
                // Area 4 passes when the range end equals either location part. For range "P-C"
                // and location "P-C-D", addrEnd "C" equals addrEndLoca "C", so the check passes.
                if (!TextUtils.equals(addrEnd, addrStartLoca) && !TextUtils.equals(addrEnd, addrEndLoca)) {
                    mContext.showAlertDialog(
                            String.format("您的定位在%s,不在%s范围内，无法进行双录", showLoca, addrStart + "-" + addrEnd),
                            "关闭",
                            null);
                    isReadyToAskLocation = true;
                    return;
                }
            }
        }
        String title = "需要打开悬浮窗权限以确保系统正常使用";
        // Overlay permission is only checked at runtime from API 23 (M) onward. Older versions go
        // straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = Settings.canDrawOverlays(mContext);
            if (!b) {
                // The dialog opens the overlay settings page for this package. The flow stops here
                // and is not resumed from this method.
                mContext.showAlertDialog(title, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse(String.format("package:%s", mContext.getPackageName())));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                readyToStartRecord();
            }
        } else {
            readyToStartRecord();
        }
    }

    /**
     * 下载流程文件列表
     */
    private void downloadAiOrderFileList(List<AiOrderFile> fileList) {
        // Pairs each local target file, already set by queryFileListToDownload, with its OSS URL
        // to build a download descriptor.
        List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
        //步骤1查询到的
        AiOrderFileInfo aiOrderFileInfo;
        for (AiOrderFile aiOrderFile : fileList) {
            aiOrderFileInfo = new AiOrderFileInfo()
                    .setFile(aiOrderFile.getFile())
                    .setDownloadLink(aiOrderFile.getOssUrl());
            aiOrderFileInfoList.add(aiOrderFileInfo);
        }

        // The loading dialog text follows download progress. Success goes on to the next screen.
        StFileListDownloadHelper.config(mContext).addListener(new IStFileListDownloadListener() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog("文件下载中...");
            }

            @Override
            public void onProgress(int i, int length) {
                // i and length come from the helper, e.g. "file 2 (of 5 files)".
                mContext.showLoadingDialog("正在下载第" + i + "个文件\n(共" + length + "个文件)");
            }

            @Override
            public void onSuccess() {
                mContext.closeLoadingDialog();
                judgeIsDeviceCheckOrToRecord();
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                mContext.closeLoadingDialog();
                mContext.showConfirmDialog(
                        "温馨提示",
                        "文件下载失败，请重试",
                        "返回上一页", "再试一次",
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                mView.finishActivity();
                            }
                        }, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // Retry repeats the whole query. The MD5 comparison then runs
                                // again, so files that did finish are skipped.
                                queryAiOrderFileList();
                            }
                        });
            }
        }).download(aiOrderFileInfoList);
    }//downloadAiOrderFileList

    /**
     * The remote path opens ChooseSituationActivity with request code 50. The local path opens
     * device detection when equipment monitoring is configured; otherwise it opens the local
     * recording itself.
     */
    private void judgeIsDeviceCheckOrToRecord() {
        if (!isLocalButtonClicked) {
            // Only the remote path receives the address. Its result comes back to the activity
            // under request code 50.
            ChooseSituationActivity.startActivityForResult(mContext,
                    mAddress,
                    order,
                    currentSpeed,
                    isFirstRecord,
                    isRejected2ReRecord,
                    aiOrderPDFList,
                    50);
        } else {
            if (ConfigDataHelper.getInstance().equipmentMonitoring()) {
                AiOrderDeviceDetectionActivity.startActivity(
                        mContext,
                        order,
                        currentSpeed,
                        RecordScene.LOCAL.getValue(),
                        isFirstRecord,
                        isRejected2ReRecord,
                        false,
                        aiOrderPDFList
                );
            } else {
                mContext.startActivity(STIntentHelper.getLocalRecordActivityIntent(mContext, order,
                        currentSpeed, isFirstRecord, isRejected2ReRecord, aiOrderPDFList));
            }
        }
    }

    /**
     * systemType 1 or 3 shows the local button. The remote button is decided separately, and only
     * when remote mode is configured.
     */
    private void parseVisible() {
        int systemType = order.getSystemType();
        if (systemType == 1 || systemType == 3) {
            mView.showTvLocale();
        }
        if (ConfigDataHelper.getInstance().remoteMode()) {
            parseVisibleBySaler();
        }
    }

    /**
     * Authorization by saler takes priority. Otherwise organisation authorization is checked.
     */
    private void parseVisibleBySaler() {
        if (ConfigDataHelper.getInstance().remoteAuthBySaler()) {
            requestAppSupportRemote();
        } else {
            parseVisibleByOrg();
        }
    }

    /**
     * With no remote authorization configured, systemType 2 or 3 shows the remote button directly.
     * So type 3 shows both buttons.
     */
    private void parseVisibleByOrg() {
        if (ConfigDataHelper.getInstance().remoteAuthByOrgnazation()) {
            requestAppSupportRemote();
        } else {
            int systemType = order.getSystemType();
            if (systemType == 2 || systemType == 3) {
                mView.showTvRemote();
            }
        }
    }

    /**
     * 通过订单号查询流程文件列表
     */
    private void queryAiOrderFileList() {
        // Queries the file list by the order's record id. Failure offers to go back or retry the
        // same query, and a login timeout shows its own dialog.
        AiOrderFileListQueryHelper.config(mContext)
                .addListener(new IAiOrderFileListListener() {
                    @Override
                    public void onStart() {
                        mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        mContext.closeLoadingDialog();
                        mContext.showConfirmDialog(
                                "温馨提示",
                                errorMsg,
                                "返回上一页", "再试一次",
                                new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        mView.finishActivity();
                                    }
                                }, new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        queryAiOrderFileList();
                                    }
                                });
                    }

                    @Override
                    public void onLoginTimeout() {
                        mContext.closeLoadingDialog();
                        mContext.showLoginTimeoutDialog();
                    }

                    @Override
                    public void onSuccess(List<AiOrderFile> fileList) {
                        // Keeps the full list, not just the changed files, because the next screen
                        // receives all of them.
                        aiOrderPDFList = new ArrayList<>();
                        aiOrderPDFList.addAll(fileList);

                        mContext.closeLoadingDialog();
                        List<AiOrderFile> queryFileList = queryFileListToDownload(fileList);
                        // An empty result means every local file already matches its MD5, so the
                        // download is skipped.
                        if (queryFileList.isEmpty()) {
                            judgeIsDeviceCheckOrToRecord();
                        } else {
                            downloadAiOrderFileList(queryFileList);
                        }
                    }
                })
                .queryAiOrderFileList(order.getOrderRecordId());
    }//queryAiOrderFileList

    /**
     * @param fileList 文件列表
     * @return 接口返回的文件列表中，经过Md5匹配已存在的则不添加到结果中
     */
    private List<AiOrderFile> queryFileListToDownload(List<AiOrderFile> fileList) {
        // Each file is resolved to a path in a directory keyed by user and order record id. Its
        // File is stored on the AiOrderFile itself.
        String usr = mContext.getUsr();
        List<AiOrderFile> queryFileList = new ArrayList<>();
        for (AiOrderFile file : fileList) {
            String fileName = file.getFileName();
            String fileMd5 = file.getFileMd5();

            File target = AiOrderFileManager.getInstance().addFileInAiOrderFileDir(usr, String.valueOf(order.getOrderRecordId()),
                    fileName);
            file.setFile(target);
            // Queues any file whose computed local MD5 differs from the MD5 the server returned.
            if (!TextUtils.equals(fileMd5, StMd5Util.getFileMd5(target))) {//不一致的则下载
                queryFileList.add(file);
            }
        }

        return queryFileList;
    }

    private void readyToStartRecord() {
        mView.refreshRecordStatus(false);
        queryAiOrderFileList();
    }

    /**
     * A selected view gets the configured text colour and a 90-degree gradient. An unselected one
     * gets gray text and the light capsule background.
     */
    private void refresh(boolean need, TextView view) {
        view.setTextColor(need
                ? ConfigDataHelper.getInstance().getTextColor()
                : mContext.getResources().getColor(R.color.ST_COLOR_GRAY_C7CBD1));
        view.setBackground(need
                ? ConfigDataHelper.getInstance().getGradientDrawable(90)
                : mContext.getDrawable(R.drawable.st_capsule_solid_f4f7f9_r20));
    }

    /**
     * Shows the remote button only when the result reports supportRemote == 1. A failure only
     * shows a toast, so the button stays hidden.
     */
    private void requestAppSupportRemote() {
        AppSupportRemoteHelper.config(mContext).addListener(new IAppSupportRemoteListener() {
            @Override
            public void onStart() {
                // Closes any loading dialog still open before showing a new one.
                mContext.closeLoadingDialog();
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(AppSupportRemoteResult result) {
                mContext.closeLoadingDialog();
                if (result.getSupportRemote() == 1) {
                    mView.showTvRemote();
                }
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                mContext.closeLoadingDialog();
                mContext.showToast(errorMsg);
            }
        }).request(mContext.getUsr());
    }

    /**
     * 按配置请求销售执照信息
     */
    private void requestSalesLicense() {
        // The global config decides whether the request is sent. Its result is not used here.
        boolean needRequest = MainApplication.getGlobalConfig().isNeedRequestSalesLicense();
        if (!needRequest) {
            return;
        }
        SalesLicenseHelper.config(mContext).request();
    }

    /**
     * 启动定位服务
     */
    private synchronized void startLocationService() {
        // With the default 0, the elapsed time is the whole epoch time, so a first run always
        // treats the address as expired.
        long addressGetTime = SharedPreferenceUtil.getInstance(mContext).getLong(ADDRESS_GET_TIME, 0);
        //若时长已经超出有效时长，则清除地址和保存的时间
        if ((System.currentTimeMillis() - addressGetTime) > ADDRESS_VALID_DURATION) {
            mAddress = null;
            SharedPreferenceUtil.getInstance(mContext).clearAddress();
        } else {
            // Within five minutes, the cached address is reused and no location request is made.
            mAddress = SharedPreferenceUtil.getInstance(mContext).getAddress();
        }

        if (!TextUtils.isEmpty(mAddress)) {
            //检查权限并跳转到下一步
            checkCameraAudioPermission();
        } else {
            // Requires the GPS provider to be enabled and no helper started since the last reset.
            // Otherwise the location-settings dialog opens.
            if (isProviderAvailable() && isReadyToStartLocationService) {
                // Cleared before starting so that a second call cannot create another helper.
                // setAskLocationStatus sets it back to true.
                isReadyToStartLocationService = false;
                mStLocationHelper = StLocationHelper.config(mContext)
                        .addListener(location -> {
                            if (!TextUtils.isEmpty(location.getDetailLocation())) {
                                // When city equals province, the address becomes "City-District".
                                // Otherwise it is "Province-City-District", the format the range
                                // checks split on.
                                mAddress = TextUtils.equals(location.getCity(), location.getProvince())
                                        ? location.getCity() + "-" + location.getDistrict()
                                        : location.getProvince() + "-" +
                                        location.getCity() + "-" +
                                        location.getDistrict();
                            }
                            if (!TextUtils.isEmpty(mAddress)) {
                                // Strips the literal text "null" produced by joining missing
                                // parts, so "P-C-null" becomes "P-C-".
                                mAddress = mAddress.replace("null", "");
                                // Saves the address and the current time together, which starts
                                // the five-minute reuse window.
                                SharedPreferenceUtil.getInstance(mContext).setAddress(mAddress);
                                SharedPreferenceUtil.getInstance(mContext).setLong(ADDRESS_GET_TIME, System.currentTimeMillis());
                                mStLocationHelper.stop();

                                mContext.showToast("定位获取成功。");

                                //检查权限并跳转到下一步
                                checkCameraAudioPermission();
                            } else {
                                // The failure dialog keeps the same helper. Retry restarts it, and
                                // the same callback handles the next result.
                                mContext.showConfirmDialog(
                                        mContext.getString(R.string.tip),
                                        "定位获取失败",
                                        "返回上一页", "再试一次",
                                        new OnNonDoubleClickListener() {
                                            @Override
                                            public void onNonDoubleClick(View v) {
                                                mView.finishActivity();
                                            }
                                        }, new OnNonDoubleClickListener() {
                                            @Override
                                            public void onNonDoubleClick(View v) {
                                                mContext.showToast("获取定位中...");
                                                mStLocationHelper.start();
                                            }
                                        });
                            }
                        })
                        .init();

                mStLocationHelper.start();
            } else {
                // Passes true so the positive button opens the device location settings, not the
                // app settings.
                showOpenLocationSettingDialog(true);
            }
        }
    }

    /**
     * Synchronized and guarded by isReadyToAskLocation, so overlapping calls are ignored until the
     * flag is set back to true. With startLocation false, only permission is checked and the flag
     * is re-armed.
     */
    public synchronized void askForLocation(boolean startLocation) {
        if (!isReadyToAskLocation) return;
        isReadyToAskLocation = false;
        //检查定位权限
        StPermission.checkPermission(mContext,
                new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList, boolean isAll) {
                        if (isAll) {
                            if (startLocation) {
                                startLocationService();
                            } else {
                                isReadyToAskLocation = true;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isNeverAsk) {
                        // A denial re-arms the flag through the dialog. The dialog then points to
                        // the app details settings.
                        showOpenLocationSettingDialog(false);
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /**
     * Waits 200 ms, then reads the intent extras. Both booleans default to true when absent.
     */
    public void init() {
        StAppUtil.runOnUiThreadDelayed(() -> {
            Intent intent = mContext.getIntent();
            order = (Order) intent.getSerializableExtra("order");
            isFirstRecord = intent.getBooleanExtra("isFirstRecord", true);
            isRejected2ReRecord = intent.getBooleanExtra("isRejected2ReRecord", true);
            parseVisible();
            requestSalesLicense();
            // At this point it only asks for location permission, without starting location.
            askForLocation(false);
        }, 200);
    }

    /**
     * getProviders(true) lists only enabled providers. Only GPS counts, so a network-only device
     * reports unavailable.
     */
    public boolean isProviderAvailable() {
        LocationManager locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        @SuppressLint("MissingPermission")
        List<String> providers = locationManager.getProviders(true);
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onDetachedView() {
        mView = null;
        mModel = null;
    }

    /**
     * speedType 0, 1 and 2 map to speeds 75, 100 and 150 and highlight the matching view. Any
     * other value changes nothing.
     */
    public void refreshSpeedStatus(int speedType, TextView tvSlow, TextView tvStandard, TextView tvFast) {
        switch (speedType) {
            case 0:
                currentSpeed = 75;
                refresh(true, tvSlow);
                refresh(false, tvStandard);
                refresh(false, tvFast);
                break;
            case 1:
                currentSpeed = 100;
                refresh(false, tvSlow);
                refresh(true, tvStandard);
                refresh(false, tvFast);
                break;
            case 2:
                currentSpeed = 150;
                refresh(false, tvSlow);
                refresh(false, tvStandard);
                refresh(true, tvFast);
                break;
            default:
                break;
        }
    }

    /**
     * Re-arms both guards so the next askForLocation(true) can start a new location helper.
     */
    public void setAskLocationStatus() {
        isReadyToAskLocation = true;
        isReadyToStartLocationService = true;
    }

    public void setLocalClick(boolean click) {
        isLocalButtonClicked = click;
    }

    /**
     * Re-arms the location request first. The positive button then opens either the location
     * settings through the view, or this app's details page.
     */
    public void showOpenLocationSettingDialog(boolean goLocateSetting) {
        isReadyToAskLocation = true;
        String title = mContext.getString(R.string.tip);
        String msg = "因监管要求，双录过程需获取您的设备当前地理位置信息，请您点击设置开启权限";
        mContext.showConfirmDialog(title, msg,
                "返回上一页", "前往设置",
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        mView.finishActivity();
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        if (goLocateSetting) {
                            mView.toOpenLocationSetting();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * A new dialog is built on every call. It cannot be cancelled by touch or back, and it is not
     * shown while the activity is finishing.
     */
    public void showPermissionsDialog() {
        if (permissionNegListener == null) {
            permissionNegListener = (dialog, which) -> {
                dialog.dismiss();
            };
        }

        if (permissionPosListener == null) {
            permissionPosListener = (dialog, which) -> {
                PermissionSettingsUtil settingsUtil = new PermissionSettingsUtil();
                // Opens the page where the user can grant the denied permissions. Nothing in this
                // presenter resumes the flow afterwards.
                settingsUtil.GoToPermissionSettingPage(mContext);
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("你已拒绝该功能所需要的相关权限，请在设置中开启权限后继续使用");
        builder.setNegativeButton("取消", permissionNegListener);
        builder.setPositiveButton("去设置", permissionPosListener);
        if (!mContext.isFinishing()) {
            Dialog exitDialog = builder.create();
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
            exitDialog.show();
        }
    }
}//PrepareRecordPresenter
