/*
 * Robolectric tests of the program's start. Each test launches SplashActivity through the AppRun
 * rule, follows to the activity it opens, and checks what is stored and passed on. Two tests stop
 * the rule's server to reach the retry dialog or a start from a stored config, and call before()
 * again to bring the server back. The last test starts the splash with another app's extras and
 * checks the extras the sign-in screen receives.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.module_login.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: application set-up, the splash's config fetch, and the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void launcherFetchesConfigAndOpensSignIn() throws Exception {
        Activity splash = app.launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull("config.json read into GlobalConfig", MainApplication.getGlobalConfig());

        Activity login = app.follow(10000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        // the switch/list answer is stored for the next start
        assertNotNull(DataHelper.getInstance().getConfigByScense("scense_global_config"));
        assertEquals("#2F6BFF", ConfigDataHelper.getInstance().getMapConfig().get("main_color").getConfigValue());
        assertTrue(AppRun.visibleTexts(login).contains("[请输入账号]"));
        assertTrue(AppRun.visibleTexts(login).contains("[请输入密码]"));
        // Started from the launcher, the sign-in screen must carry IS_ORDER_INPUT as false; the
        // default of true in the lookup makes a missing extra fail this check too.
        assertTrue(!login.getIntent().getBooleanExtra("IS_ORDER_INPUT", true));
    }

    @Test
    public void serverUnreachableShowsRetryThenGoesOn() throws Exception {
        app.server.stop();
        Activity splash = app.launch();
        app.waitFor(10000, () -> AppRun.dialogTexts().contains("数据加载失败,请重试"));
        assertTrue(AppRun.dialogTexts().toString(), AppRun.dialogTexts().contains("数据加载失败,请重试"));
        // A null from follow while the retry dialog is up shows that no next screen has opened
        // yet.
        assertEquals(null, app.follow(500));

        app.before(); // the server is reachable again
        assertTrue(AppRun.click(AppRun.dialogRoot(), "请点击重试"));
        assertTrue(app.follow(10000) instanceof LoginActivity);

        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverUnreachableWithStoredConfigGoesOn() throws Exception {
        app.launch();
        assertTrue(app.follow(10000) instanceof LoginActivity);
        // the config is stored now; the next start finds the server down
        app.server.stop();
        app.before();
        // before() brings the server back, as in the test above, so it is stopped again; the
        // second launch then has only the config stored by the first start.
        app.server.stop();
        assertTrue(app.launch() instanceof SplashActivity);
        assertTrue(app.follow(10000) instanceof LoginActivity);
    }

    @Test
    public void startedByAnotherAppOpensSignInForOrderInput() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("systemSource", "1").putExtra("data", "P2024001")
                .putExtra("agentNo", "A0001").putExtra("scanTime", "20261217");
        app.launch(intent);
        Activity login = app.follow(10000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("IS_ORDER_INPUT", false));
        assertEquals("P2024001", login.getIntent().getStringExtra("data"));
        assertEquals("4", login.getIntent().getStringExtra("orderSource"));
    }
}
