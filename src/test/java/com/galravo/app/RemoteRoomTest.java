package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record)));
        List<String> texts = AppRun.visibleTexts(room);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("投保人-李四")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("销售人员-")));
        assertTrue(!AppRun.visible(room, R.id.iv_share));
    }

    @Test
    public void aPeerLeavingTakesTheRecordButtonAway() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record)));
        TRTCLocalRoom.current().leave("customer01");
        assertTrue(app.waitFor(10000, () -> !AppRun.visible(room, R.id.tv_record) && AppRun.visible(room, R.id.iv_share)));
        TRTCLocalRoom.current().rejoin("customer01");
        assertTrue(app.waitFor(10000, () -> AppRun.visible(room, R.id.tv_record) && !AppRun.visible(room, R.id.iv_share)));
    }

    @Test
    public void heartbeatAfterASecondLoginEndsTheSession() throws Exception {
        Activity room = room();
        assertTrue(app.waitFor(30000, () -> AppRun.visible(room, R.id.tv_record)));
        // the same agent signs in on another phone: this phone's token stops working
        app.store().signIn(app.store().user(AppRun.USER));
        assertTrue(app.waitFor(30000, () -> AppRun.dialogTexts().contains("重复登录，请退出")));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(app.waitFor(10000, room::isFinishing));
    }

    /** Signs in and goes the app's way to the remote room of order 100001 (situation as chosen by default). */
    private Activity room() throws Exception {
        return RemotePhasesTest.room(app);
    }
}
