/*
 * Runs a device check before an order recording: it reads battery level, memory use, free storage
 * and network quality, and flags any result past its threshold with an error text and a retry
 * button. Intent extras are read in onCreate, and the checks run once from initListeners. The done
 * button may first query card information. It then either starts local recording after a charging
 * check, or runs the remote chain: confirmScene, then getRemoteRoomInfo, then optionally
 * getTempRemoteUser, then startRemote. Each helper opens the shared loading dialog in onStart, and
 * the last callback of a chain closes it.
 */
package com.galravo.module_recording.module_videoRecordBase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.helper.StNetworkQualityTestingHelper;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.util.BatteryUtil;
import com.galravo.module_syrevex.activity.AiOrderCardListActivity;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.helper.AppCardListQueryHelper;
import com.galravo.module_syrevex.listener.AppCardListQueryListener;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.helper.RoomInfoQueryHelper;
import com.galravo.module_recording.module_remote.helper.SelectSceneHelper;
import com.galravo.module_recording.module_remote.listener.IRoomInfoQueryListener;
import com.galravo.module_recording.module_remote.listener.ISelectSceneListener;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordScene;
import com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AiOrderDeviceDetectionActivity extends BaseActivity {

  private Order order;
  /**
   * Scene index from the intent. It is shifted by 2 before it is compared with RecordScene values
   * or sent to selectScene, so the default 0 becomes scene value 2.
   */
  private int recordScene;
  protected boolean isFirstRecord;
  protected boolean isRejected2ReRecord;
  private int currentTTSSpeed;

  /**
   * initData overwrites this empty list with the intent extra, which is null when the extra is
   * missing.
   */
  protected ArrayList<AiOrderFile> pdfInfoList = new ArrayList<>();
  private boolean isRemote;

  /**
   * Timer used only to show the loading dialog briefly when the battery, memory or disk check is
   * retried.
   */
  private StTimerHelper mTimerHelper;

  private NestedScrollView scrollView;
  private TextView tvBatteryContent;
  private ImageView ivBatteryCircle, ivNetworkCircle, ivMemoryCircle, ivDiskCircle;
  private TextView tvBatteryDetectError, tvNetworkDetectError, tvMemoryDetectError, tvDiskDetectError;
  private TextView btnRetryBattery, btnRetryNetworkDetect, btnRetryMemoryDetect, btnRetryDiskDetect;
  private TextView tvNetworkContent, tvMemoryContent, tvDiskContent;

  private ImageView viewTopDeck, viewStatusDeck;
  private CustomText btnDone;

  /**
   * Battery, memory and disk checks finish at once, so their retries start the timer first to show
   * a short loading state. The network retry skips the timer because its helper opens the dialog
   * itself in onStart.
   */
  private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
    @Override
    public void onNonDoubleClick(View v) {
      int id = v.getId();
      if (id == R.id.btn_retryBatteryDetect) {
        mTimerHelper.start();
        detectionBattery();
      } else if (id == R.id.btn_retryNetworkDetect) {
        detectionNetwork();
      } else if (id == R.id.btn_retryMemoryDetect) {
        mTimerHelper.start();
        detectionMemory();
      } else if (id == R.id.btn_retryDiskDetect) {
        mTimerHelper.start();
        detectionDisk();
      } else if (id == R.id.btn_done) {
        // With the customer identity audit off, the card query is skipped and the flow goes
        // straight to recording.
        if (!ConfigDataHelper.getInstance().customerIdentityAudit()) {
          jumpToNextActivity();
        } else {
          checkCardInformation();
        }
      }
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ai_order_device_detection;
  }

  /**
   * Queries the order's cards with client type 2 for remote and 1 for local, plus the role list.
   * Result code 2 with a non-empty list opens the card list for a result, and onActivityResult
   * continues on RESULT_OK. Any other success continues at once. On failure a toast is shown and
   * the user stays on this screen.
   */
  private void checkCardInformation() {
    AppCardListQueryHelper.config(this)
            .addListener(new AppCardListQueryListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onSuccess(int resultCode, List<CardInfo> cardInfoList) {

                // In the else branch the dialog is left open: jumpToNextActivity closes it on the
                // local path, and the remote chain's later callbacks close it.
                if (resultCode == 2 && cardInfoList.size() > 0) {
                  ArrayList<CardInfo> cardInfoArrayList = new ArrayList<>(cardInfoList);
                  AiOrderCardListActivity.startActivityForResult(AiOrderDeviceDetectionActivity.this, order, cardInfoArrayList);
                  closeLoadingDialog();
                } else {
                  jumpToNextActivity();
                }
              }

              @Override
              public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                StToastUtil.showShort(errorMsg);
              }
            })
            .queryAppCardListInfo(isRemote ? 2 : 1, order.getOrderId(), order.getOrderRecordId(), getRoleList());
  }

  /**
   * Local orders send an empty list. Remote orders send role 1, plus role 2 when recordScene + 2
   * equals REMOTE1's value or role 3 when it equals REMOTE3's value; with any other scene the list
   * is just [1].
   */
  private List<Integer> getRoleList() {
    List<Integer> roleList = new ArrayList<>();
    if (isRemote) {
      roleList.add(1);
      if (recordScene + 2 == RecordScene.REMOTE1.getValue()) {
        roleList.add(2);
      } else if (recordScene + 2 == RecordScene.REMOTE3.getValue()) {
        roleList.add(3);
      }
    }
    return roleList;
  }

  private void jumpToNextActivity() {
    if (isRemote) {
      // mustSelect 0 asks for the scene without forcing it. confirmScene passes 1 only after the
      // user agrees to end a recording already in progress.
      confirmScene(0);
    } else {
      closeLoadingDialog();
      startLocalRecord();
    }
  }

  private void startLocalRecord() {
    // The log is written before the charging check, so it holds the battery, memory and disk
    // results however the user answers the dialog.
    writeLog();
    checkRecharge(b -> {
      startActivity(STIntentHelper.getLocalRecordActivityIntent(this, order,
              currentTTSSpeed, isFirstRecord, isRejected2ReRecord, pdfInfoList));
    });
  }

  /**
   * When the phone is charging, the callback runs only after the alert's confirm button is tapped;
   * otherwise it runs at once. It always receives true, and a null callback means nothing happens.
   */
  private void checkRecharge(Consumer<Boolean> callback) {
    if (BatteryUtil.isRecharge(this)) {
      showAlertDialog("检测到您的手机处于充电状态，请拔掉电源，以免录制中手机温度过高", "确认",
              new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                  if (callback != null) {
                    callback.accept(true);
                  }
                }
              });
    } else {
      if (callback != null) {
        callback.accept(true);
      }
    }
  }


  /**
   * 确认录制场景
   */
  private void confirmScene(int mustSelect) {
    // Selects scene recordScene + 2 for the order record. On success the loading dialog stays open
    // for the room query that follows.
    SelectSceneHelper.config(this)
            .addListener(new ISelectSceneListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onSuccess() {
                getRemoteRoomInfo();
              }

              @Override
              public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                // Error 2908 offers to end the order's running recording and retries with
                // mustSelect 1. Any other error code only shows the message.
                if (errorCode == 2908L) {
                  showConfirmDialog(getString(com.galravo.ai.R.string.tip),
                          "检测订单在双录录制中，是否强制终止，重新开始双录？",
                          "取消", "确认", null, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                              confirmScene(1);
                            }
                          });
                } else {
                  StToastUtil.showShort(AiOrderDeviceDetectionActivity.this, message);
                }
              }

              @Override
              public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
              }
            })
            .selectScene(order.getOrderRecordId(), recordScene + 2, mustSelect);
  }

  /**
   * Fetches room credentials for the order record and builds a RemoteRoomInfo from them. In sync
   * mode it also chains a temporary user query before remote recording starts.
   */
  private void getRemoteRoomInfo() {
    RoomInfoQueryHelper.config(this)
            .addListener(new IRoomInfoQueryListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId, String weChatUrl) {
                RemoteRoomInfo remoteRoomInfo = new RemoteRoomInfo();
                // roomId must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise.
                remoteRoomInfo.setUserId(userId)
                        .setRoomId(Integer.parseInt(roomId))
                        .setUserSig(userSig)
                        .setPrivateMapKey(privateMapKey)
                        .setRciId(rciId)
                        .setWeChatUrl(weChatUrl);

                // In sync mode the dialog stays open until the temporary user query ends, and that
                // query closes it.
                if (isRemoteSync()) {
                  getTempRemoteUser(remoteRoomInfo);
                } else {
                  startRemote(remoteRoomInfo);
                  closeLoadingDialog();
                }
              }

              @Override
              public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                StToastUtil.showShort(AiOrderDeviceDetectionActivity.this, message);
              }

              @Override
              public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
              }
            })
            .queryRoomInfo(order.getOrderRecordId());
  }

  private boolean isRemoteSync() {
    // Sync mode is on only when the global remote signature comment type equals 1.
    return MainApplication.getGlobalConfig().getRemoteSignatureCommentType() == 1;
  }

  /**
   * Requests a second set of credentials for the same order record and the room id just parsed. It
   * attaches them to the main room info as its temp info before starting remote recording.
   */
  private void getTempRemoteUser(RemoteRoomInfo remoteRoomInfo) {
    RoomInfoQueryHelper.config(this)
            .addListener(new IRoomInfoQueryListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId, String weChatUrl) {
                closeLoadingDialog();

                RemoteRoomInfo remoteTempRoomInfo = new RemoteRoomInfo();
                remoteTempRoomInfo.setUserId(userId)
                        .setRoomId(Integer.parseInt(roomId))
                        .setUserSig(userSig)
                        .setPrivateMapKey(privateMapKey)
                        .setRciId(rciId)
                        .setWeChatUrl(weChatUrl);
                remoteRoomInfo.setTempInfo(remoteTempRoomInfo);
                startRemote(remoteRoomInfo);
              }

              @Override
              public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                StToastUtil.showShort(AiOrderDeviceDetectionActivity.this, message);
              }

              @Override
              public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
              }
            })
            .getRemoteUserSig(order.getOrderRecordId(), remoteRoomInfo.getRoomId());
  }

  private void startRemote(RemoteRoomInfo remoteRoomInfo) {
    // Passes the unshifted recordScene, while selectScene received recordScene + 2.
    startActivity(STIntentHelper.getRemoteRecordActivityIntent(this, order,
            currentTTSSpeed, remoteRoomInfo, recordScene, isFirstRecord, isRejected2ReRecord, pdfInfoList));
  }


  private void detectionBattery() {
    // A null receiver returns the current sticky battery broadcast without registering anything,
    // so nothing needs to be unregistered.
    Intent batteryStatusIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // A missing level extra reads as 0, which counts as low.
    int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

    StringBuilder builder = new StringBuilder("电量状态：");
    builder.append(level).append("%");
    tvBatteryContent.setText(builder);
    logStr[0] = builder.toString();

    // The warning shows for levels under 50: 49 shows it, and 50 hides it.
    if (level < 50) {
      tvBatteryDetectError.setVisibility(View.VISIBLE);
      btnRetryBattery.setVisibility(View.VISIBLE);
    } else {
      tvBatteryDetectError.setVisibility(View.GONE);
      btnRetryBattery.setVisibility(View.GONE);
    }
  }

  /**
   * Results for the log: index 0 is battery, 1 is memory and 2 is disk. Network quality is not
   * recorded. Each entry stays null until its check runs.
   */
  private final String[] logStr = new String[3];

  private void detectionMemory() {
    StDeviceInfoUtil.MemorySize memorySize = StDeviceInfoUtil.getMemorySize();
    int percentage = 0;
    // With a total of 0 the percentage stays 0, which avoids dividing by zero and can never
    // trigger the warning.
    if (memorySize.total != 0) {
      // Used share, truncated: total 4,000,000 and free 1,000,000 give 3,000,000 * 100 / 4,000,000
      // = 75.
      percentage = (int) ((memorySize.total - memorySize.free) * 100 / memorySize.total);
    }
    logStr[1] = "内存百分比：" + percentage + " 内存信息 total：" + (memorySize.total / 1024)
            + "M free：" + (memorySize.free / 1024) + "M";
    // Both conditions must hold: at least 65 percent used, and free no more than 1,572,864 in
    // memorySize's units. Example: 75 percent with 1,000,000 free warns, while 75 percent with
    // 2,000,000 free does not.
    boolean isWarn = percentage >= 65 && memorySize.free <= 1.5 * 1024 * 1024;
    tvMemoryContent.setText(isWarn ? "高占用" : "低占用");
    tvMemoryDetectError.setVisibility(isWarn ? View.VISIBLE : View.GONE);
    btnRetryMemoryDetect.setVisibility(isWarn ? View.VISIBLE : View.GONE);
  }

  private void detectionDisk() {
    double romAvailableSize = StDeviceInfoUtil.getRomAvailableSize();
    // The "#.#" pattern keeps at most one decimal and drops a trailing zero: 3584 formats as "3.5"
    // and 2048 as "2".
    String availableSize = new DecimalFormat("#.#").format(romAvailableSize / 1024.0);
    logStr[2] = String.format("剩余空间：%sG", availableSize);
    tvDiskContent.setText(String.format("%sG", availableSize));

    // The test uses the unrounded value, so 2047 (1.999) warns although it displays as "2", while
    // 2048 does not warn.
    boolean isWarn = romAvailableSize / 1024.0 < 2;
    tvDiskDetectError.setVisibility(isWarn ? View.VISIBLE : View.GONE);
    btnRetryDiskDetect.setVisibility(isWarn ? View.VISIBLE : View.GONE);
  }

  private void detectionNetwork() {
    // The scroll view is made visible in both outcomes, so the content appears only after a
    // network result arrives.
    StNetworkQualityTestingHelper.config(this)
            .addListener(new StNetworkQualityTestingHelper.IStNetworkQualityTestingListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onNetFine() {
                closeLoadingDialog();
                scrollView.setVisibility(View.VISIBLE);
                tvNetworkContent.setText("良好");
                tvNetworkDetectError.setVisibility(View.GONE);
                btnRetryNetworkDetect.setVisibility(View.GONE);
              }

              @Override
              public void onNetWorse() {
                closeLoadingDialog();
                scrollView.setVisibility(View.VISIBLE);
                tvNetworkContent.setText("弱网");
                tvNetworkDetectError.setVisibility(View.VISIBLE);
                btnRetryNetworkDetect.setVisibility(View.VISIBLE);
              }
            })
            .startSpeedTest();

  }

  private void writeLog() {
    // Arrays.toString prints any check that has not run as null.
    AsyncLogger.Logging("设备检测", Arrays.toString(logStr));
  }

  @Override
  public void onBackPressed() {
    // Back simply closes this screen and starts none of the recording flow.
    finish();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Intent data and the timer are set up before super.onCreate, so they are ready before any
    // work the base class starts from there.
    initData();
    initTimer(this);
    super.onCreate(savedInstanceState);
  }

  private void initData() {
    order = (Order) getIntent().getSerializableExtra("order");
    // Defaults when extras are missing: TTS speed 75, scene 0, first record true, not a re-record
    // after rejection, and local mode.
    currentTTSSpeed = getIntent().getIntExtra("currentTTSSpeed", 75);
    recordScene = getIntent().getIntExtra("recordScene", 0);
    isFirstRecord = getIntent().getBooleanExtra("isFirstRecord", true);
    isRejected2ReRecord = getIntent().getBooleanExtra("isRejected2ReRecord", false);
    isRemote = getIntent().getBooleanExtra("isRemote", false);
    pdfInfoList = (ArrayList<AiOrderFile>) getIntent().getSerializableExtra("pdfInfoList");
  }

  private void initTimer(Context context) {
    // The dialog opens on start and closes on completion. Progress is ignored.
    mTimerHelper = StTimerHelper.config(context)
            .addListener(new StTimerHelper.IStTimerListener() {
              @Override
              public void onStart() {
                showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
              }

              @Override
              public void onProgress(int progress) {

              }

              @Override
              public void onCompletion() {
                closeLoadingDialog();
              }
            });
    mTimerHelper.setMaxTime(1);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the timer so a pending completion does not touch the dialog after the activity is
    // destroyed.
    mTimerHelper.cancel();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resets the signature upload helper each time the screen comes back to the foreground, for
    // example on return from a recording screen.
    SunLifeUploadSignsHelper.config(this).reset();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 122 with RESULT_OK continues the flow. A cancelled card list leaves the
    // user on this screen.
    if (resultCode == RESULT_OK && requestCode == 122) {
      jumpToNextActivity();
    }
  }

  public static void startActivity(Activity activity, Order order,
                                   int currentTTSSpeed,
                                   int recordScene,
                                   boolean isFirstRecord,
                                   boolean isRejected2ReRecord,
                                   boolean isRemote,
                                   ArrayList<AiOrderFile> pdfInfoList) {
    // The extra keys must match the ones initData reads; pdfInfoList travels as a Serializable
    // ArrayList.
    Intent intent = new Intent(activity, AiOrderDeviceDetectionActivity.class)
            .putExtra("order", order)
            .putExtra("recordScene", recordScene)
            .putExtra("isFirstRecord", isFirstRecord)
            .putExtra("currentTTSSpeed", currentTTSSpeed)
            .putExtra("isRejected2ReRecord", isRejected2ReRecord)
            .putExtra("isRemote", isRemote)
            .putExtra("pdfInfoList", pdfInfoList);
    activity.startActivity(intent);
  }

  @Override
  protected void initData2(Bundle savedInstanceState) {
    // The scroll view id comes from a different R class than the other views.
    scrollView = findViewById(com.galreza.http.R.id.scrollView);
    ivBatteryCircle = findViewById(R.id.ivBatteryCircle);
    tvBatteryContent = findViewById(R.id.tvBatteryContent);
    tvBatteryDetectError = findViewById(R.id.tv_batteryDetectError);
    btnRetryBattery = findViewById(R.id.btn_retryBatteryDetect);

    ivNetworkCircle = findViewById(R.id.ivNetworkCircle);
    tvNetworkContent = findViewById(R.id.tvNetworkContent);
    tvNetworkDetectError = findViewById(R.id.tv_networkDetectError);
    btnRetryNetworkDetect = findViewById(R.id.btn_retryNetworkDetect);

    ivMemoryCircle = findViewById(R.id.ivMemoryCircle);
    tvMemoryContent = findViewById(R.id.tvMemoryContent);
    tvMemoryDetectError = findViewById(R.id.tv_memoryDetectError);
    btnRetryMemoryDetect = findViewById(R.id.btn_retryMemoryDetect);

    ivDiskCircle = findViewById(R.id.ivDiskCircle);
    tvDiskContent = findViewById(R.id.tvDiskContent);
    tvDiskDetectError = findViewById(R.id.tv_diskDetectError);
    btnRetryDiskDetect = findViewById(R.id.btn_retryDiskDetect);

    viewTopDeck = findViewById(R.id.viewTopDeck);
    viewStatusDeck = findViewById(R.id.viewStatusDeck);
    btnDone = findViewById(R.id.btn_done);
  }

  @Override
  protected void initListeners() {
    setTitleContent("设备检测");
    setTitleLeftClickListener(null);
    setContentBackgroundColorRes(com.galravo.ai.R.color.ST_COLOR_GRAY_F5F6F7);
    parseBackground();
    // All four checks run once here. Battery, memory and disk finish at once, while the network
    // check reports later through its listener.
    detectionBattery();
    detectionMemory();
    detectionDisk();
    detectionNetwork();
  }

  @Override
  protected void initEvents() {
    // All five buttons share one listener that tells them apart by view id.
    btnRetryBattery.setOnClickListener(mOnNonDoubleClickListener);
    btnRetryNetworkDetect.setOnClickListener(mOnNonDoubleClickListener);
    btnRetryMemoryDetect.setOnClickListener(mOnNonDoubleClickListener);
    btnRetryDiskDetect.setOnClickListener(mOnNonDoubleClickListener);
    btnDone.setOnClickListener(mOnNonDoubleClickListener);
  }

  private void parseBackground() {
    // One circle drawable in the main color is shared by all four status indicators.
    GradientDrawable drawable = DrawableHelper.getInstance().getCircleDrawableColor(
            ConfigDataHelper.getInstance().getMainColor(), 6, 6);
    ivBatteryCircle.setImageDrawable(drawable);
    ivNetworkCircle.setImageDrawable(drawable);
    ivMemoryCircle.setImageDrawable(drawable);
    ivDiskCircle.setImageDrawable(drawable);

    int color = ConfigDataHelper.getInstance().getMainColor();
    // One rounded background with a 4dp radius is shared by all four retry buttons.
    GradientDrawable gd = ConfigDataHelper.getInstance()
            .getGradientDrawable(color, StScreenUtil.dp2px(4.0F), 0);
    btnRetryBattery.setBackground(gd);
    btnRetryNetworkDetect.setBackground(gd);
    btnRetryMemoryDetect.setBackground(gd);
    btnRetryDiskDetect.setBackground(gd);

    color = ConfigDataHelper.getInstance().getTextColor();
    btnRetryBattery.setTextColor(color);
    btnRetryNetworkDetect.setTextColor(color);
    btnRetryMemoryDetect.setTextColor(color);
    btnRetryDiskDetect.setTextColor(color);

    String checkDeviceUrl = ConfigDataHelper.getInstance().getCheckDevice();
    // The banner image is loaded only when a check-device URL is set. Both deck views load the
    // same URL under the same key.
    if (!TextUtils.isEmpty(checkDeviceUrl)) {
      ConfigDataHelper.getInstance().loadBitmap("check_device_deck", checkDeviceUrl, viewTopDeck, true, true);
      ConfigDataHelper.getInstance().loadBitmap("check_device_deck", checkDeviceUrl, viewStatusDeck, true, true);
    }
  }
}
