package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.google.gson.JsonElement;
import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** Home → order → prepare → 远程 → situation → device detection → the remote room and its peers. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRoomTest {
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void preparesTheSessionAndJoinsTheRoom() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visibleTexts(room).contains("请确保销售人员、投保人和被保人均在框内")));
        // the room given by the detection's room info, entered on the server too
        assertEquals("100001", TRTCLocalRoom.current().getGroupId());
        assertEquals("agent_" + AppRun.USER, TRTCLocalRoom.current().getLocalUserId());
    }

    @Test
    public void gathersTheParticipantsUpToTheRecordButton() throws Exception {
        TRTCLocalRoom.plan(new TRTCLocalRoom.Peer("customer01").role("2", "李四"));
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> visible(room, R.id.tv_record)));
        List<String> texts = AppRun.visibleTexts(room);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("投保人-李四")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("销售人员-")));
        assertTrue(!visible(room, R.id.iv_share));
    }

    @Test
    public void aPeerLeavingTakesTheRecordButtonAway() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> visible(room, R.id.tv_record)));
        TRTCLocalRoom.current().leave("customer01");
        assertTrue(app.waitFor(10000, () -> !visible(room, R.id.tv_record) && visible(room, R.id.iv_share)));
        TRTCLocalRoom.current().rejoin("customer01");
        assertTrue(app.waitFor(10000, () -> visible(room, R.id.tv_record) && !visible(room, R.id.iv_share)));
    }

    @Test
    public void heartbeatAfterASecondLoginEndsTheSession() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> visible(room, R.id.tv_record)));
        // the same agent signs in on another phone: this phone's token stops working
        app.store().signIn(app.store().user(AppRun.USER));
        assertTrue(app.waitFor(30000, () -> AppRun.dialogTexts().contains("重复登录，请退出")));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(app.waitFor(10000, room::isFinishing));
    }

    /** Signs in and goes the app's way to the remote room of order 100001 (situation as chosen by default). */
    private Activity room() throws Exception {
        Activity home = app.signIn();
        com.galravo.base.util.SharedPreferenceUtil.getInstance(home).setBoolean("IS_NEED_SHOW_DO_NOT_DISTURB_MODE", false);
        ShadowSettings.setCanDrawOverlays(true);
        // loud enough for the mute check
        android.media.AudioManager audio = (android.media.AudioManager) home.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
        PrepareRecordActivity.startActivity(home, order(100001), true, false);
        Activity prepare = app.follow(15000);
        app.waitFor(15000, () -> visible(prepare, R.id.tvRemote) && AppRun.dialogRoot() == null);
        drain(prepare);
        app.tap(prepare.findViewById(R.id.tvRemote));
        app.waitFor(15000, () -> Shadows.shadowOf(prepare).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chosen = Shadows.shadowOf(prepare).getNextStartedActivityForResult();
        assertNotNull(chosen);
        Activity choose = app.launch(chosen.intent);
        drain(choose);
        app.tap(choose.findViewById(R.id.tvConfirm));
        Intent detectionIntent = next(15000);
        battery(80);
        Activity detection = app.launch(detectionIntent);
        assertTrue(app.waitFor(15000, () -> visible(detection, com.galreza.http.R.id.scrollView)));
        drain(detection);
        app.tap(detection.findViewById(R.id.btn_done));
        app.waitFor(15000, () -> Shadows.shadowOf(detection).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cardCheck = Shadows.shadowOf(detection).getNextStartedActivityForResult();
        drain(detection);
        Shadows.shadowOf(detection).receiveResult(cardCheck.intent, Activity.RESULT_OK, null);
        return app.launch(next(10000));
    }

    private Order order(long orderRecordId) {
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == orderRecordId) {
                return Order.json2Order(e.toString());
            }
        }
        throw new AssertionError("no order " + orderRecordId);
    }

    private Intent next(long millis) {
        Intent[] next = new Intent[1];
        app.waitFor(millis, () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    private static void drain(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null
                | Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
