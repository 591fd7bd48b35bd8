/*
 * Drives the app's sign-in screens under Robolectric through the AppRun rule: each test launches
 * or follows activities, types into the edit fields found under llContent, taps views and polls
 * with waitFor. It then checks what reached the server's Store, the shared preferences, the
 * database, toasts and dialogs. The private helpers at the end find the visible edit fields in
 * layout order, open the agreement popup through its clickable span, accept the agreement, and
 * request an SMS code that is read back from the store's smsCodes data. JUnit builds a new
 * instance for each test, so every test gets its own AppRun and shares no state with the others.
 */
package com.galravo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galreza.http.StHttp;
import com.galravo.base.db.DBHelper;
import com.galravo.base.db.entity.User;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.module_base.database.ApkFileManager;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.module_login.ui.ResetPasswordActivity;
import com.galravo.module_login.ui.SplashActivity;
import com.galravo.stub.server.Store;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Sign-in screen from the launcher: sign in, agreement, activation / reset, version update, login timeout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Gives access to the server routes, the Store and the controllers of started activities; it
     * is rebuilt for each test.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void signInStoresUserAndOpensHome() throws Exception {
        Activity login = app.signInScreen(AppRun.USER, AppRun.PASSWORD);
        app.tap(login.findViewById(R.id.ivPasswrod)); // 记住密码
        // Checked straight after the tap without waiting, so the remember flag is expected to be
        // written synchronously.
        assertTrue(SharedPreferenceUtil.getInstance(login).getBoolean("remember", false));
        app.tap(login.findViewById(R.id.tvLogin));
        Activity home = app.follow(10000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(login.isFinishing());
        String token = app.store().user(AppRun.USER).token;
        // The token the server issued for this user must be the one the HTTP client now sends.
        assertEquals(token, StHttp.getInstance().getToken());
        User user = DataHelper.getInstance().getUserInfo();
        assertEquals(AppRun.USER, user.getUsername());
        assertEquals(AppRun.PASSWORD, user.getPassword());
        assertEquals(token, user.getToken());
        // the database holds it encrypted
        User stored = DBHelper.getInstance().queryAll(User.class).get(0);
        // Only inequality with the plain values is checked; the encryption scheme itself is not
        // tested here.
        assertNotEquals(AppRun.PASSWORD, stored.getPassword());
        assertNotEquals(token, stored.getToken());
    }

    @Test
    public void signInForOrderInputOpensOrderScreen() throws Exception {
        // With these extras the splash leads to sign-in, and after sign-in to the order-input
        // screen; the order number must reach that screen's json extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("systemSource", "1").putExtra("data", "P2024001")
                .putExtra("agentNo", "A0001").putExtra("scanTime", "20261217");
        app.launch(intent);
        Activity login = app.follow(10000);
        fill(login, AppRun.USER, AppRun.PASSWORD);
        // Without the accepted agreement the sign-in tap is refused with a toast, as the privacy
        // test shows.
        acceptAgreement(login);
        app.tap(login.findViewById(R.id.tvLogin));
        Activity next = app.follow(10000);
        assertTrue(String.valueOf(next), next instanceof QrCreateOrderActivity);
        assertTrue(next.getIntent().getStringExtra("json").contains("P2024001"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = app.signInScreen(AppRun.USER, "Wrong999");
        app.tap(login.findViewById(R.id.tvLogin));
        // The server's reply arrives asynchronously, so the latest toast is polled rather than
        // read once.
        assertTrue(app.waitFor(10000, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A null from follow means no new activity started within 500 ms.
        assertNull(app.follow(500));
        assertFalse(login.isFinishing());
        // A failed sign-in must leave the user without a session token on the server.
        assertNull(app.store().user(AppRun.USER).token);
    }

    @Test
    public void emptyFieldShowsMessageAndSendsNothing() throws Exception {
        // An array so the lambda can count; any request to auth/login would raise it above zero.
        int[] sent = {0};
        app.server.on("auth/login", r -> ++sent[0]);
        Activity login = app.signInScreen(AppRun.USER, "");
        app.tap(login.findViewById(R.id.tvLogin));
        // Read without waiting: validation happens before any request. A filled account with an
        // empty password reports the password first.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(login, "", AppRun.PASSWORD);
        app.tap(login.findViewById(R.id.tvLogin));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertNull(app.follow(1000));
        // Zero proves that neither tap reached the login route.
        assertEquals(0, sent[0]);
    }

    @Test
    public void privacyAgreementShowsPageAndAcceptOrDeclineSetsPref() throws Exception {
        Activity login = app.followToRest(app.launch(), 3000);
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(login);
        TextView tvAgreement = login.findViewById(R.id.tvAgreement);
        assertTrue(app.waitFor(10000, () -> tvAgreement.getVisibility() == View.VISIBLE));
        // not yet accepted: no sign-in
        fill(login, AppRun.USER, AppRun.PASSWORD);
        app.tap(login.findViewById(R.id.tvLogin));
        // Before the agreement is accepted, the valid credentials are still refused.
        assertEquals("请阅读并同意《隐私政策》", ShadowToast.getTextOfLatestToast());

        PopupWindow popup = openAgreement(login, tvAgreement);
        WebView web = popup.getContentView().findViewById(R.id.wvPrivacy);
        assertEquals("https://host.example/cl/privacyAgreement?url=https://resources.example/privacy.html",
                Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.texts(popup.getContentView()).contains("隐私政策"));
        // touches and Back are blocked while it shows
        assertFalse(login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // Back must be swallowed while the popup shows, so the activity keeps running.
        login.onBackPressed();
        assertFalse(login.isFinishing());

        app.tap(popup.getContentView().findViewById(R.id.tvPrivacyAgree));
        assertFalse(popup.isShowing());
        // The preference is written asynchronously, hence the wait.
        assertTrue(app.waitFor(5000, () -> prefs.getBoolean("privacy", false)));

        popup = openAgreement(login, tvAgreement);
        app.tap(popup.getContentView().findViewById(R.id.tvPrivacyDisagree));
        assertFalse(popup.isShowing());
        // The default here is true, so the wait passes only once false has actually been stored.
        assertTrue(app.waitFor(5000, () -> !prefs.getBoolean("privacy", true)));
    }

    @Test
    public void accountActivationSetsPasswordWithSmsCode() throws Exception {
        String phone = "13800000002";
        Activity login = app.followToRest(app.launch(), 3000);
        app.tap(login.findViewById(R.id.tvAccountActivation));
        Activity reset = app.follow(5000);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        assertTrue(AppRun.visibleTexts(reset).contains("账号激活"));
        assertTrue(AppRun.visibleTexts(reset).contains("立即激活"));

        // Visible fields in layout order: phone, SMS code, new password, repeated password.
        List<EditText> fields = edits(reset);
        fields.get(0).setText(phone);
        String code = requestSmsCode(reset, phone);
        // an empty field: the code's message, nothing sent
        app.tap(reset.findViewById(R.id.tvReset));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        fields.get(1).setText(code);
        fields.get(2).setText("New12345");
        fields.get(3).setText("New12345");
        app.tap(reset.findViewById(R.id.tvReset));
        assertTrue(app.waitFor(10000, reset::isFinishing));
        // Activation finishes the screen and the server marks the account activated with the new
        // password.
        assertEquals("账号激活成功，请登录", ShadowToast.getTextOfLatestToast());
        Store.User user = app.store().user(phone);
        assertTrue(user.activated);
        assertEquals("New12345", user.password);
    }

    @Test
    public void forgottenPasswordResetsItWithSmsCode() throws Exception {
        Activity login = app.followToRest(app.launch(), 3000);
        app.tap(login.findViewById(R.id.tvForgetPassword));
        Activity reset = app.follow(5000);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        // The forgotten-password link opens the same activity as activation, told apart by the
        // source extra.
        assertEquals(ResetPasswordActivity.JUMP_FORGET, reset.getIntent().getIntExtra("source", -1));
        assertTrue(AppRun.visibleTexts(reset).contains("忘记密码"));

        List<EditText> fields = edits(reset);
        fields.get(0).setText(AppRun.USER);
        fields.get(1).setText(requestSmsCode(reset, AppRun.USER));
        fields.get(2).setText("New12345");
        fields.get(3).setText("New54321");
        app.tap(reset.findViewById(R.id.tvReset));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatched repeat is rejected locally and the server keeps the old password.
        assertEquals(AppRun.PASSWORD, app.store().user(AppRun.USER).password);

        fields.get(3).setText("New12345");
        app.tap(reset.findViewById(R.id.tvReset));
        assertTrue(app.waitFor(10000, reset::isFinishing));
        assertEquals("密码重置成功，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals("New12345", app.store().user(AppRun.USER).password);
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("versionName", "1.0.1");
        version.addProperty("description", "修复已知问题");
        // A version newer than the installed one makes the launch show the update dialog.
        app.store().put("version", version);
        byte[] apkBytes = "apk 1.0.1".getBytes("UTF-8");
        app.store().files.put("app.apk", apkBytes);
        Activity login = app.followToRest(app.launch(), 3000);
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("发现新版本1.0.1")));
        // The condition never holds, so this always waits the full 1.1 s, a fixed pause before the
        // button is tapped.
        app.waitFor(1100, () -> false);
        assertTrue(AppRun.click(AppRun.dialogRoot(), "立即更新"));

        ShadowActivity shadow = Shadows.shadowOf(login);
        ShadowActivity.IntentForResult[] install = new ShadowActivity.IntentForResult[1];
        // The assignment inside the condition keeps the started intent for the checks below.
        assertTrue(app.waitFor(10000, () -> (install[0] = shadow.getNextStartedActivityForResult()) != null));
        assertEquals(9, install[0].requestCode);
        assertEquals(Intent.ACTION_VIEW, install[0].intent.getAction());
        assertEquals("application/vnd.android.package-archive", install[0].intent.getType());
        File apk = ApkFileManager.getInstance().getApkFile();
        // The downloaded APK file must hold exactly the bytes the server served.
        assertArrayEquals(apkBytes, Files.readAllBytes(apk.toPath()));

        shadow.receiveResult(install[0].intent, Activity.RESULT_OK, null);
        // Returning RESULT_OK from the installer finishes the sign-in screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginTimeoutReturnsToSignIn() throws Exception {
        Activity home = app.signIn();
        assertTrue(app.waitFor(10000, () -> AppRun.visibleTexts(home).contains("剩余空间2.56GB")));
        app.waitFor(1000, () -> false);

        // the server ends the session; Home asks again when it comes back to the front
        app.store().user(AppRun.USER).token = null;
        // The last controller belongs to the most recently started activity, Home.
        ActivityController<? extends Activity> controller = app.controllers.get(app.controllers.size() - 1);
        // Pausing and resuming brings Home back to the front, which makes it ask the server again.
        controller.pause().resume();
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("登录超时,请重新登录")));
        app.waitFor(1100, () -> false);
        assertTrue(AppRun.dialogTexts().toString(), AppRun.click(AppRun.dialogRoot(), "确定"));
        // Confirming the timeout dialog clears the saved token before returning to sign-in.
        assertEquals("", SharedPreferenceUtil.getInstance(home).getString("token", ""));
        assertTrue(app.follow(5000) instanceof LoginActivity);
        assertTrue(home.isFinishing());
    }

    private String requestSmsCode(Activity reset, String phone) {
        app.tap(AppRun.find(reset.findViewById(R.id.llContent), "获取验证码"));
        // smsCodes is absent until the first request, so it is checked for null before looking for
        // this phone.
        assertTrue(app.waitFor(10000, () -> app.store().data("smsCodes") != null
                && app.store().data("smsCodes").getAsJsonObject().has(phone)));
        return app.store().data("smsCodes").getAsJsonObject().get(phone).getAsString();
    }

    private PopupWindow openAgreement(Activity login, TextView tvAgreement) {
        Spanned text = (Spanned) tvAgreement.getText();
        // Assumes the first clickable span of the agreement text is the privacy link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tvAgreement);
        // Runs the posted work so the popup is showing before it is fetched.
        app.idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void acceptAgreement(Activity login) {
        View ivAgreement = login.findViewById(R.id.ivAgreement);
        // The checkbox appears only after the screen has settled, hence the wait.
        assertTrue(app.waitFor(10000, () -> ivAgreement.getVisibility() == View.VISIBLE));
        app.tap(ivAgreement);
        assertTrue(app.waitFor(5000, () -> SharedPreferenceUtil.getInstance(login).getBoolean("privacy", false)));
    }

    /**
     * Relies on the sign-in layout's first two visible edit fields being the account and the
     * password.
     */
    private static void fill(Activity login, String user, String password) {
        List<EditText> fields = edits(login);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new ArrayList<>();
        collectEdits(activity.findViewById(R.id.llContent), out);
        return out;
    }

    private static void collectEdits(View view, List<EditText> out) {
        // Invisible fields are skipped, so the indices used by the tests match what the user sees;
        // the search is depth-first.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
