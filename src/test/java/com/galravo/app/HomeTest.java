/*
 * Robolectric tests of the signed-in home area. Each test signs in through the AppRun rule, which
 * serves a JSON data store that the tests edit directly. The tests then drive screens by tapping
 * views found by their text. Started activities are checked either by popping intents from the
 * application shadow's queue with next() or by following them with app.follow. The helpers home()
 * and userCenter() wait for each screen's fetched content, so assertions never run against a
 * half-loaded form.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.base.widget.HorizontalProgressBar;
import com.galravo.module_base.router.RouterActivity;
import com.galravo.module_base.router.RouterUtil;
import com.galravo.module_createorder.qrcode.QrCodeScanActivity;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_createorder.ui.ElecInputActivity;
import com.galravo.module_list.record.CompletedListActivity;
import com.galravo.module_list.record.RejectedListActivity;
import com.galravo.module_list.record.RevokedListActivity;
import com.galravo.module_list.record.Wait2AuditListActivity;
import com.galravo.module_list.record.Wait2RecordListActivity;
import com.galravo.module_list.record.Wait2UploadListActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_list.widget.OrderTypeLayout;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.module_login.ui.SplashActivity;
import com.galravo.module_login.ui.TestActivity;
import com.galravo.module_login.ui.UserCenterActivity;
import com.galravo.module_syrevex.activity.CardManagerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Home after sign-in: dashboard, tiles, sign out, user center, deep links, and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public AppRun app = new AppRun();

    /**
     * Titles of the six order counters, in screen order; counts() and the counter-tap loop both
     * index by this order.
     */
    private static final String[] COUNTERS = {"待录制", "待上传", "待质检", "被驳回", "已完成", "已撤销"};

    @Test
    public void dashboardShowsStorageFormAndCountsAndRefreshes() throws Exception {
        // AppRun gives the device 2560 MB free of 64000 MB
        Activity home = home();
        assertTrue(AppRun.visibleTexts(home).containsAll(java.util.Arrays.asList(
                "首页", "剩余空间2.56GB", "可录制320分钟", "扫码出单", "纸质出单", "电子化出单")));
        // Matches 2560 / 64000 = 4 percent, so the bar shows the free share of storage rather than
        // the used share.
        assertEquals(4f, ((HorizontalProgressBar) home.findViewById(R.id.progress_bar)).getProgress(), 0f);
        // Fixture counts per counter, in COUNTERS order; the first counter holds 2 orders.
        assertEquals("2 0 1 1 2 1", counts(home));

        // an order waiting to record is rejected meanwhile; pulling down fetches the counts again
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            JsonObject order = e.getAsJsonObject();
            // Only the first order of this user with status 1 is changed, so exactly one order
            // moves counters.
            if (AppRun.USER.equals(order.get("username").getAsString()) && order.get("orderStatus").getAsInt() == 1) {
                order.addProperty("orderStatus", 3);
                break;
            }
        }
        // setRefreshing(true) first, so the later isRefreshing() check proves the refresh handler
        // cleared the spinner itself.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // setRefreshing does not call the listener, so the private mListener field is read by
        // reflection and onRefresh is invoked as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Moving one order from status 1 to 3 turns "2 0 1 1 2 1" into "1 0 1 2 2 1": the first
        // counter drops by one and the fourth rises by one.
        assertTrue(counts(home), app.waitFor(10000, () -> "1 0 1 2 2 1".equals(counts(home))));
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void storedFormRendersWhenFetchFails() throws Exception {
        Activity home = home();
        // With the server down the new Home instance cannot fetch, so the tiles and counters it
        // shows must come from data stored by the first successful load.
        app.server.stop();
        HomeActivity.startActivity(home, false, -1, null);
        Activity again = app.follow(3000);
        assertTrue(again instanceof HomeActivity);
        assertTrue(app.waitFor(10000, () -> AppRun.visibleTexts(again).contains("电子化出单")));
        assertTrue(AppRun.visibleTexts(again).containsAll(java.util.Arrays.asList(COUNTERS)));
        assertTrue(AppRun.visibleTexts(again).contains("扫码出单"));
    }

    @Test
    public void tilesAndCountersOpenTheirScreens() throws Exception {
        Activity home = home();
        tapText(home, "扫码出单");
        Intent scan = next();
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The default passed is true, so the assertion passes only if the intent carries
        // isReturnResult explicitly set to false.
        assertTrue(!scan.getBooleanExtra("isReturnResult", true));

        tapText(home, "纸质出单");
        // Both paper and electronic ordering open a picker dialog with these two options;
        // confirming without moving it takes the first one.
        assertEquals("[新契约业务, 保全业务]", options());
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确定"));
        assertEquals("com.galravo.module_createorder.contract.ContractInputActivity", next().getComponent().getClassName());

        tapText(home, "纸质出单");
        ((NumberPicker) findType(AppRun.dialogRoot(), NumberPicker.class)).setValue(1);
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确定"));
        assertEquals("com.galravo.module_createorder.bq.BQInputActivity", next().getComponent().getClassName());

        tapText(home, "电子化出单");
        assertEquals("[新契约业务, 保全业务]", options());
        assertTrue(AppRun.click(AppRun.dialogRoot(), "确定"));
        Activity elec = app.follow(3000);
        assertTrue(elec instanceof ElecInputActivity);
        // The first picker option reaches ElecInputActivity as businessType "1".
        assertEquals("1", elec.getIntent().getStringExtra("businessType"));

        Class<?>[] lists = {Wait2RecordListActivity.class, Wait2UploadListActivity.class, Wait2AuditListActivity.class,
                RejectedListActivity.class, CompletedListActivity.class, RevokedListActivity.class};
        // lists[i] is the screen expected for COUNTERS[i]; the title is the failure message, so a
        // mismatch names the counter.
        for (int i = 0; i < COUNTERS.length; i++) {
            tapText(home, COUNTERS[i]);
            assertEquals(COUNTERS[i], lists[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void tileChecksLicenceFirst() throws Exception {
        // the org manages agent IDs (agent/LicenseManagementByOrg answers "1") and the agent has none yet
        setConfig("saler_idcard_management", "1");
        setConfig("identity_verification", "1");
        // Removing this user's entry from certFiles leaves the agent with no uploaded
        // certificates.
        app.store().data("certFiles").getAsJsonObject().remove(AppRun.USER);
        Activity home = home();

        tapText(home, "扫码出单");
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("请上传证件信息，上传完成后即可进行双录！")));
        // peek leaves the queue untouched; null proves the scan screen was not started while the
        // licence dialog is up.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        app.tap(AppRun.find(AppRun.dialogRoot(), "确定"));
        Activity cards = app.follow(3000);
        assertTrue(cards instanceof CardManagerActivity);
        // licenseStatus "1" is passed on to the card screen.
        assertEquals("1", cards.getIntent().getStringExtra("licenseStatus"));
    }

    @Test
    public void signOutAsksThenReturnsToSignIn() throws Exception {
        Activity home = home();
        app.tap(home.findViewById(R.id.iv_title_left));
        assertTrue(AppRun.dialogTexts().contains("您是否确认退出双录APP"));
        app.tap(AppRun.find(AppRun.dialogRoot(), "确定"));
        assertTrue(app.follow(3000) instanceof LoginActivity);
        // The sign-in screen replaces Home rather than stacking on it.
        assertTrue(home.isFinishing());
        assertNull(SharedPreferenceUtil.getInstance(home).getString("token", null));
        // The local token is cleared at once, but the server-side logout is asynchronous, so its
        // token is polled; the message names the endpoint.
        assertTrue("auth/logout", app.waitFor(5000, () -> app.store().user(AppRun.USER).token == null));
    }

    @Test
    public void backTwiceWithin2500msSignsOutAndExits() throws Exception {
        Activity home = home();
        home.onBackPressed();
        // The first back press only warns and arms a 2500 ms window.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A condition that never holds lets 2600 ms pass, beyond the 2500 ms window.
        app.waitFor(2600, () -> false);
        // Resetting the toast makes the next assertion see a toast raised by the second press, not
        // the old one.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Because the window had lapsed, the second press counted as a first press again and did
        // not exit.
        assertTrue(!home.isFinishing());

        home.onBackPressed();
        // The third press comes within 2500 ms of the second, so Home finishes and signs out
        // exactly as the title button does.
        assertTrue(home.isFinishing());
        assertNull(SharedPreferenceUtil.getInstance(home).getString("token", null));
        assertTrue("auth/logout", app.waitFor(5000, () -> app.store().user(AppRun.USER).token == null));
    }

    @Test
    public void userCenterShowsMaskedNameAndMenu() throws Exception {
        // With saler_idcard_management set to "1", the user center offers the card management row
        // used below.
        setConfig("saler_idcard_management", "1");
        Activity center = userCenter();
        assertTrue(AppRun.visibleTexts(center).contains("13****001"));

        tapText(center, "意见反馈");
        // Both feedback and version update only show a toast with their own title.
        assertEquals("意见反馈", ShadowToast.getTextOfLatestToast());
        tapText(center, "版本更新");
        assertEquals("版本更新", ShadowToast.getTextOfLatestToast());
        tapText(center, "证件管理");
        Intent cards = next();
        assertEquals(CardManagerActivity.class.getName(), cards.getComponent().getClassName());
        // The config value set above reaches the card screen as licenseStatus "1".
        assertEquals("1", cards.getStringExtra("licenseStatus"));

        // card management reports the upload under review
        StEventBusUtils.post(new StMsgEvent(2012));
        // Idling the main looper lets the event subscriber run before the finish check.
        app.idle();
        assertTrue(center.isFinishing());
    }

    @Test
    public void accountRebindConfirmsAndUnbinds() throws Exception {
        Activity center = userCenter();
        tapText(center, "账号解绑");
        assertTrue(AppRun.dialogTexts().contains("是否确认解除当前手机号和该工号的绑定？解绑后当前手机中未上传的视频将被删除"));
        app.tap(AppRun.find(AppRun.dialogRoot(), "确定"));
        assertTrue(app.waitFor(10000, () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        // The message names the server endpoint whose effect is checked: the user's token is
        // removed server-side.
        assertNull("auth/unbind", app.store().user(AppRun.USER).token);

        // Event 2013 must also close the user center.
        StEventBusUtils.post(new StMsgEvent(2013));
        app.idle();
        assertTrue(center.isFinishing());
    }

    @Test
    public void deepLinkWithHomeOpenOpensOrderInput() throws Exception {
        home();
        // With Home already running, the router starts the business intent under a launcher intent
        // and finishes at once.
        Activity router = app.launch(orderLink());
        assertTrue(router.isFinishing());
        // the launch intent under the business one (startActivities)
        Intent a = next(), b = next();
        // Exactly one of the two intents is the main launcher intent, whatever order
        // startActivities queued them in.
        assertTrue(RouterUtil.isMainIntent(a) != RouterUtil.isMainIntent(b));
        Intent business = RouterUtil.isMainIntent(a) ? b : a;
        assertEquals(SplashActivity.class.getName(), business.getComponent().getClassName());
        // The application number from the link's data parameter travels as the data extra.
        assertEquals(APPLICATION, business.getStringExtra("data"));
        // followToRest follows the chain of started screens from Splash until none is started,
        // ending on the order creation screen.
        Activity order = app.followToRest(app.launch(business), 5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
    }

    @Test
    public void deepLinkBeforeSignInIsKeptForLater() throws Exception {
        // the app is not running: the link is kept and the app starts as from the launcher
        Activity router = app.launch(orderLink());
        assertTrue(router.isFinishing());
        // The router keeps the whole link in the static RouterUtil.startIntent, with its query
        // parameters as extras.
        assertEquals("A0001", RouterUtil.startIntent.getStringExtra("agentNo"));
        Intent launch = next();
        assertTrue(RouterUtil.isMainIntent(launch));
        Activity login = app.followToRest(app.launch(launch), 3000);
        assertTrue(login instanceof LoginActivity);

        // with the sign-in screen open, it comes to the front
        RouterUtil.startIntent = null;
        // startIntent was cleared first, so the check below proves this launch stored the link
        // again.
        app.launch(orderLink());
        Intent again = next();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // CLEAR_TOP brings the already open sign-in screen to the front instead of stacking a
        // second one.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("20261217", RouterUtil.startIntent.getStringExtra("scanTime"));

        // signed in: Home, then the kept link once, which creates the application's order
        app.tap(app.signInScreen(AppRun.USER, AppRun.PASSWORD).findViewById(R.id.tvLogin));
        // The long wait covers the sign-in request; the two started intents may come in either
        // order, so Home is picked by class name.
        Intent a = app.next(30000), b = next();
        boolean homeFirst = HomeActivity.class.getName().equals(a.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), (homeFirst ? a : b).getComponent().getClassName());
        Activity order = app.followToRest(app.launch(homeFirst ? b : a), 5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("创建成功")));
        // The application number appears in the orders store only if the order was really created
        // on the server.
        assertTrue(app.store().data("orders").toString().contains(APPLICATION));
        // a later sign-in opens only Home
        assertTrue(app.signIn() instanceof HomeActivity);
        // Null means no second screen was started, so the kept link was used once and then
        // dropped.
        assertNull(app.follow(3000));
    }

    @Test
    public void testScreenShowsDrawableSamples() throws Exception {
        // TestActivity is started directly, without signing in.
        Activity test = app.start(TestActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        assertTrue(AppRun.visibleTexts(test).contains("Drawable大全"));
        TextView text0 = test.findViewById(R.id.text0);
        // The first sample's background is a GradientDrawable whose solid colour must be exactly
        // this ARGB value.
        assertEquals(0xFF00D7B3, ((GradientDrawable) text0.getBackground()).getColor().getDefaultColor());
        assertTrue(test.findViewById(R.id.text12).getBackground() instanceof GradientDrawable);
        assertTrue(test.findViewById(R.id.text24).getBackground() instanceof StateListDrawable);

        View text25 = test.findViewById(R.id.text25);
        // Tapping the state-list sample disables text25, and tapping text26 selects it.
        app.tap(test.findViewById(R.id.text24));
        assertTrue(!text25.isEnabled());
        View text26 = test.findViewById(R.id.text26);
        app.tap(text26);
        assertTrue(text26.isSelected());
    }

    // ---- steps

    /** Signs in and waits for the home form and counts. */
    private Activity home() throws Exception {
        // The counts check waits until the first counter shows its fixture value 2, so callers
        // never read counts from before the fetch.
        Activity home = app.signIn();
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(app.waitFor(10000, () -> AppRun.visibleTexts(home).contains("已撤销") && counts(home).startsWith("2 ")));
        return home;
    }

    private Activity userCenter() throws Exception {
        Activity home = home();
        // The right title icon opens the user center; the wait for "版本更新" makes sure its menu has
        // been built.
        app.tap(home.findViewById(R.id.iv_title_right));
        Activity center = app.follow(3000);
        assertTrue(center instanceof UserCenterActivity);
        assertTrue(app.waitFor(10000, () -> AppRun.visibleTexts(center).contains("版本更新")));
        return center;
    }

    /** An application of the stand-in's data/qrOrders.json. */
    private static final String APPLICATION = "P2024060100101";

    /**
     * The intent is given an explicit class, so Robolectric starts RouterActivity without
     * resolving the scheme; the query carries systemSource, data, agentNo and scanTime.
     */
    private static Intent orderLink() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("galravo://order?systemSource=2&data=" + APPLICATION + "&agentNo=A0001&scanTime=20261217"))
                .setClass(RuntimeEnvironment.getApplication(), RouterActivity.class);
    }

    private Intent next() {
        // Each call removes one intent from the queue, so successive calls return started
        // activities in start order and tests must consume them in that order.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private void setConfig(String key, String value) {
        // Every config entry whose configKey matches is updated; an unknown key changes nothing
        // and raises no error.
        for (JsonElement e : app.store().data("config").getAsJsonArray()) {
            if (key.equals(e.getAsJsonObject().get("configKey").getAsString())) {
                e.getAsJsonObject().addProperty("configValue", value);
            }
        }
    }

    /** The six counters' numbers, in the order of COUNTERS. */
    private static String counts(Activity home) {
        StringBuilder s = new StringBuilder();
        for (String title : COUNTERS) {
            // Each title is located by text, then the loop climbs to the enclosing OrderTypeLayout
            // whose tvOrderNum holds that counter's number.
            View v = AppRun.find(home.getWindow().getDecorView(), title);
            while (v != null && !(v instanceof OrderTypeLayout)) {
                v = (View) v.getParent();
            }
            // A counter that is missing adds "-"; numbers are joined by single spaces, for example
            // "2 0 1 1 2 1".
            s.append(s.length() > 0 ? " " : "").append(v == null ? "-" : ((TextView) v.findViewById(R.id.tvOrderNum)).getText());
        }
        return s.toString();
    }

    /** Taps the clickable view holding the text, as a person taps a tile or a row. */
    private void tapText(Activity activity, String text) {
        View v = AppRun.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // The text usually sits in a non-clickable TextView, so the loop climbs to the nearest
        // clickable ancestor, such as the tile or row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        app.tap(v);
    }

    /** The options of the picker showing. */
    private static String options() {
        View picker = findType(AppRun.dialogRoot(), NumberPicker.class);
        // Returns the displayed values as "[a, b]", or null when the dialog holds no NumberPicker.
        return picker == null ? null : java.util.Arrays.toString(((NumberPicker) picker).getDisplayedValues());
    }

    private static View findType(View view, Class<?> type) {
        // Depth-first search in child order, returning the first view of the type, or null if none
        // exists.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
