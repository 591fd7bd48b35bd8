/*
 * Tests the recording start flow from PrepareRecordActivity. prepare() signs in, sets whether the
 * do-not-disturb tip appears, grants overlay drawing, starts Prepare for an order and waits for it
 * to settle. record() taps a record button and returns the next started intent. Started screens do
 * not run by themselves: a test reads the intent and, to go further, launches it with app.launch.
 * done() does this for device detection, answers its card check with RESULT_OK and returns the
 * intent that follows. Battery level, device location, GPS state and the store's config are set
 * before the step that reads them.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.remote.ChooseSituationActivity;
import com.galravo.module_recording.module_videoRecordBase.activity.AiOrderDeviceDetectionActivity;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordScene;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.stub.location.DeviceLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** Prepare recording → (local) device detection → local recording, or (remote) situation → detection → room. */
@RunWith(RobolectricTestRunner.class)
public class PrepareRecordTest {
    /**
     * Each test method gets its own AppRun.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void prepareShowsTipButtonsAndSpeeds() throws Exception {
        // Passing true makes Prepare open with the do-not-disturb tip.
        Activity prepare = prepare(100001, true);
        assertTrue(AppRun.dialogTexts().contains("开启勿扰模式能够更好的体验双录过程"));
        AppRun.click(AppRun.dialogRoot(), "确定");
        // After the tip is dismissed, waits up to 40 s for both record buttons.
        assertTrue(app.waitFor(40000, () -> AppRun.visible(prepare, R.id.tvLocale) && AppRun.visible(prepare, R.id.tvRemote)));
        List<String> texts = AppRun.visibleTexts(prepare);
        assertTrue(texts.toString(), texts.containsAll(List.of("慢速", "常规", "快速", "在当前设备录制", "远程协助录制")));
    }

    @Test
    public void localRecordGoesThroughDetectionToTheRecordScreen() throws Exception {
        Activity prepare = prepare(100001, false);
        app.tap(prepare.findViewById(R.id.tvSpeedSlow));
        Intent detection = record(prepare, R.id.tvLocale);
        assertEquals(AiOrderDeviceDetectionActivity.class.getName(), detection.getComponent().getClassName());
        assertEquals(RecordScene.LOCAL.getValue(), detection.getIntExtra("recordScene", -1));
        // The slow speed is passed on as 75.
        assertEquals(75, detection.getIntExtra("currentTTSSpeed", -1));
        @SuppressWarnings("unchecked")
        ArrayList<AiOrderFile> files = (ArrayList<AiOrderFile>) detection.getSerializableExtra("pdfInfoList");
        // Two document files are handed on, and the first is not empty.
        assertEquals(2, files.size());
        assertTrue(files.get(0).getFile().length() > 0);

        // A battery level of 80 passes detection.
        Intent next = done(detection, 80);
        assertEquals("com.galravo.module_recording.module_videoRecordLocal.AiOrderRecordScreenActivity", next.getComponent().getClassName());
        assertEquals(75, next.getIntExtra("rate", -1));
        // The record screen gets the speed both as 75 and as the rate 75 / 100 = 0.75.
        assertEquals(0.75f, next.getFloatExtra("ttsSpeedRate", 0), 0.001f);
        assertEquals(100001, ((Order) next.getSerializableExtra("order")).getOrderRecordId());
        assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("pdfInfoList")).size());
    }

    @Test
    public void withoutDeviceDetectionLocalRecordOpensTheRecordScreen() throws Exception {
        // Turns equipment_monitoring off in the store's config before sign-in, so a local record
        // skips device detection.
        for (com.google.gson.JsonElement e : app.store().data("config").getAsJsonArray()) {
            if (e.getAsJsonObject().get("configKey").getAsString().equals("equipment_monitoring")) {
                e.getAsJsonObject().addProperty("configValue", "0");
            }
        }
        Activity prepare = prepare(100001, false);
        Intent next = record(prepare, R.id.tvLocale);
        assertEquals("com.galravo.module_recording.module_videoRecordLocal.AiOrderRecordScreenActivity", next.getComponent().getClassName());
    }

    @Test
    public void remoteRecordChoosesSituationAndEntersTheRoom() throws Exception {
        Activity prepare = prepare(100001, false);
        // The remote button can show after the rest of the screen, hence its own wait.
        assertTrue(app.waitFor(15000, () -> AppRun.visible(prepare, R.id.tvRemote)));
        app.tap(prepare.findViewById(R.id.tvRemote));
        ShadowActivity.IntentForResult chosen = app.nextForResult(prepare, 15000);
        Intent choose = chosen.intent;
        assertEquals(ChooseSituationActivity.class.getName(), choose.getComponent().getClassName());
        // Situation choice is opened for a result with request code 50.
        assertEquals(50, chosen.requestCode);

        // The test launches the situation screen itself from the captured intent.
        Activity situation = app.launch(choose);
        List<String> texts = AppRun.visibleTexts(situation);
        assertTrue(texts.toString(), texts.contains("代理人在一地、投保人和被保人在另一地"));
        // Runs pending work so that the confirm tap meets a settled screen.
        AppRun.drain(situation);
        app.tap(situation.findViewById(R.id.tvConfirm));
        Intent detection = app.next(15000);
        assertTrue(detection.getBooleanExtra("isRemote", false));
        // Detection reached through the remote path is flagged isRemote and carries recordScene 1.
        assertEquals(1, detection.getIntExtra("recordScene", -1));

        Intent room = done(detection, 80);
        assertEquals("com.galravo.module_recording.module_remote.activity.RemoteVideoRoomActivity", room.getComponent().getClassName());
        RemoteRoomInfo info = (RemoteRoomInfo) room.getSerializableExtra("remoteRoomInfo");
        // The room's user is agent_ plus the signed-in user, and the room id is the order id.
        assertEquals("agent_" + AppRun.USER, info.getUserId());
        assertEquals(100001, info.getRoomId());
        assertEquals(1, room.getIntExtra("situation", -1));
    }

    @Test
    public void locationOutsideTheOrderRangeIsRefused() throws Exception {
        // Places the device in Beijing. The refusal names the province and city on both sides.
        DeviceLocation.set("北京市", "北京市", "朝阳区", "北京市朝阳区建国路");
        Activity prepare = prepare(100001, false);
        app.tap(prepare.findViewById(R.id.tvLocale));
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(15000, () -> AppRun.dialogTexts()
                .contains("您的定位在北京市-北京市,不在广东省-深圳市范围内，无法进行双录")));
        // After the refusal, no screen was started.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCityWithoutDistrictsIsCheckedToo() throws Exception {
        // its address ends in "-"
        DeviceLocation.set("北京市", "北京市", null, "北京市建国路");
        Activity prepare = prepare(100001, false);
        app.tap(prepare.findViewById(R.id.tvLocale));
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(15000, () -> AppRun.dialogTexts()
                .contains("您的定位在北京市-北京市,不在广东省-深圳市范围内，无法进行双录")));
    }

    @Test
    public void locationTurnedOnInItsSettingsGoesOn() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, a local record first offers to open the location settings.
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity prepare = prepare(100001, false);
        app.tap(prepare.findViewById(R.id.tvLocale));
        assertTrue(app.waitFor(15000, () -> AppRun.dialogTexts().contains("前往设置")));
        AppRun.click(AppRun.dialogRoot(), "前往设置");
        ShadowActivity.IntentForResult settings = app.nextForResult(prepare, 15000);
        // GPS is back on by the time the result is delivered.
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppRun.drain(prepare);
        // the settings screen always returns cancelled
        Shadows.shadowOf(prepare).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Even with RESULT_CANCELED the flow goes on to device detection, because location is now
        // enabled.
        assertEquals(AiOrderDeviceDetectionActivity.class.getName(), app.next(15000).getComponent().getClassName());
    }

    @Test
    public void lowBatteryShowsItsMessageAndRetry() throws Exception {
        Activity detection = detection(30);
        // At 30% the battery error shows.
        assertTrue(AppRun.visible(detection, R.id.tv_batteryDetectError));
        assertTrue(AppRun.visibleTexts(detection).contains("电量状态：30%"));
        battery(60);
        // After raising the level to 60%, tapping retry rereads it and clears the error.
        app.tap(detection.findViewById(R.id.btn_retryBatteryDetect));
        assertTrue(AppRun.visibleTexts(detection).contains("电量状态：60%"));
        assertTrue(!AppRun.visible(detection, R.id.tv_batteryDetectError));
    }

    /** Signs in and opens Prepare with the intent PrepareRecordActivity.startActivity builds for the stand-in's order. */
    private Activity prepare(long orderRecordId, boolean firstTime) throws Exception {
        Activity home = app.signIn();
        // This preference decides whether the tip shows. It is set on every call, so one test's
        // value does not carry into another.
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", firstTime);
        // Grants overlay drawing in Robolectric's settings.
        ShadowSettings.setCanDrawOverlays(true);
        // Uses the store's order for that id. The true and false arguments are passed as the
        // starter takes them.
        PrepareRecordActivity.startActivity(home, app.order(orderRecordId), true, false);
        Activity prepare = app.follow(15000);
        // Runs what the start queued before the settle wait.
        AppRun.drain(prepare);
        // the screen has settled: buttons shown and no loading dialog in front of them
        app.waitFor(firstTime ? 30000 : 40000, () -> firstTime ? AppRun.dialogRoot() != null
                : AppRun.visible(prepare, R.id.tvLocale) && AppRun.visible(prepare, R.id.tvRemote) && AppRun.dialogRoot() == null);
        return prepare;
    }

    /** Taps a record button and returns the screen it leads to (status, location, permissions, files). */
    private Intent record(Activity prepare, int button) {
        app.tap(prepare.findViewById(button));
        // The screen the button leads to, once its checks pass, comes back as the next started
        // intent.
        return app.next(15000);
    }

    private Activity detection(int batteryLevel) throws Exception {
        Activity prepare = prepare(100001, false);
        Intent intent = record(prepare, R.id.tvLocale);
        // The level is sent before detection launches, so its first reading sees it.
        battery(batteryLevel);
        Activity detection = app.launch(intent);
        // Detection counts as loaded once that scrollView shows. Unlike in done(), the wait's
        // result is not asserted.
        app.waitFor(15000, () -> AppRun.visible(detection, com.galreza.http.R.id.scrollView));
        return detection;
    }

    /** Device detection with the battery at that level, "完成", the card check answered, and the screen started next. */
    private Intent done(Intent detectionIntent, int batteryLevel) throws Exception {
        battery(batteryLevel);
        Activity detection = app.launch(detectionIntent);
        assertTrue(app.waitFor(15000, () -> AppRun.visible(detection, com.galreza.http.R.id.scrollView)));
        // 良好 confirms the checks passed at this battery level.
        assertTrue(AppRun.visibleTexts(detection).contains("良好"));
        AppRun.drain(detection);
        app.tap(detection.findViewById(R.id.btn_done));
        ShadowActivity.IntentForResult cardCheck = app.nextForResult(detection, 15000);
        Intent cards = cardCheck.intent;
        // Done opens the card list for a result with request code 122.
        assertEquals(122, cardCheck.requestCode);
        assertTrue(cards.getComponent().getClassName().endsWith("AiOrderCardListActivity"));
        AppRun.drain(detection);
        // Answering with RESULT_OK lets detection go on to the next screen, which the method
        // returns.
        Shadows.shadowOf(detection).receiveResult(cards, Activity.RESULT_OK, null);
        return app.next(10000);
    }

    private static void battery(int level) {
        // A sticky broadcast stays available, so receivers registered later still read this level.
        // The discharging status is sent along with it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }
}
