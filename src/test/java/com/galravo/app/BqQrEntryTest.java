/*
 * Drives order creation end to end under Robolectric, each path reached by signing in and tapping
 * an entry on Home. The paths are a typed application number in the electronic entry, a QR code
 * written to the camera's frame file, and the paper 保全 form, plus a splash launched by another app
 * with an order in its extras. Helpers find form rows by their tv_notice label, choose wheel
 * options in dialogs and confirm with 确定, and poll AppRun conditions rather than sleeping blindly.
 * Order-creating tests end in startRecording, which expects the 创建成功 dialog and then the recording
 * preparation screen.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.module_createorder.bq.BQAdditionalInsuranceInputActivity;
import com.galravo.module_createorder.bq.BQInputActivity;
import com.galravo.module_createorder.bq.PaperBqPreviewActivity;
import com.galravo.module_createorder.contract.PaperSelectInsuredActivity;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_createorder.qrcode.QrCodeScanActivity;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_createorder.ui.ElecInputActivity;
import com.galravo.module_login.ui.LoginActivity;
import com.galravo.stub.camera.CameraFrameSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** 电子入件, 扫码出单 and 保全 entry, each from the launcher through sign-in and Home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class BqQrEntryTest {
    /**
     * Each test gets its own AppRun, which launches the app, signs in, taps and follows screens;
     * its store() holds the server data the app reads and writes, such as the orders checked at
     * the end of the 保全 test.
     */
    @Rule
    public AppRun app = new AppRun();

    /** An application of the insurer (data/qrOrders.json) not yet an order of the agent. */
    private static final String APPLICATION = "P2024060100101";
    /** A policy of data/policies.json. */
    private static final String POLICY = "B2023081500021";

    @Test
    public void elecInputCreatesOrderFromTypedNumber() throws Exception {
        // Option 0 is the index set on the picker that 电子化出单 shows, not a label.
        Activity elec = fromHome("电子化出单", 0);
        assertTrue(String.valueOf(elec), elec instanceof ElecInputActivity);
        ((EditText) elec.findViewById(R.id.etOrderNum)).setText(APPLICATION);
        app.tap(elec.findViewById(R.id.tvNextStep));
        // Tapping next must open the order screen within 5 s for the number just typed.
        Activity order = app.follow(5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        // 周敏 is the customer the test data holds for APPLICATION, so seeing it shows the order was
        // loaded for that number.
        assertShowsOrder(order, "周敏");
        startRecording();
    }

    @Test
    public void scanCreatesOrderFromQrCode() throws Exception {
        // The frame file is written before Home is reached, so it is in place when the scan screen
        // opens.
        cameraSees(APPLICATION);
        // -1 skips the picker step: this entry opens its screen directly.
        Activity scan = fromHome("扫码出单", -1);
        assertTrue(String.valueOf(scan), scan instanceof QrCodeScanActivity);
        Activity order = app.follow(5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertShowsOrder(order, "周敏");
        startRecording();
    }

    @Test
    public void unreadableQrCodeShowsMessageAndStays() throws Exception {
        // no code in the picture: the camera sees a plain scene
        Activity scan = fromHome("扫码出单", -1);
        assertTrue(String.valueOf(scan), scan instanceof QrCodeScanActivity);
        // Both the failure message and the retry button must be on screen.
        assertTrue(AppRun.visibleTexts(scan).contains("未识别到二维码，请对准二维码后重新扫描"));
        assertTrue(AppRun.visibleTexts(scan).contains("重新扫描"));
        // Nothing follows within a second and the scanner is not finishing, so a failed read keeps
        // the user on the scan screen.
        assertNull(app.follow(1000));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void orderInputFromAnotherAppReachesOrderAfterSignIn() throws Exception {
        // Starts the splash by class name as another app would, with systemSource, data (the
        // application number), agentNo and scanTime extras; the order must be reached only after
        // signing in.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.galravo.module_login.ui.SplashActivity")
                .putExtra("systemSource", "1").putExtra("data", APPLICATION)
                .putExtra("agentNo", "A0001").putExtra("scanTime", "20261217");
        app.launch(intent);
        // The longer 10 s leaves time for the splash before the login screen shows.
        Activity login = app.follow(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // Settles pending work on the login screen before its fields are filled.
        app.idle();
        Activity order = signInOn(login);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertShowsOrder(order, "周敏");
    }

    @Test
    public void bqAdditionalInsuranceCreatesOrder() throws Exception {
        Activity bq = bqForm();
        edit(row(bq, "保单号"), POLICY);
        // Wheel options are chosen by their displayed text; pick looks up that text's index.
        pick(row(bq, "保全项"), "新增附加险");
        pick(row(bq, "保单类型"), "非自保件");
        app.tap(bq.findViewById(R.id.btn_next));
        Activity add = app.follow(5000);
        assertTrue(String.valueOf(add), add instanceof BQAdditionalInsuranceInputActivity);
        // The form hands its choices on as JSON in the requestParam extra, and quotaItem must
        // carry the chosen 保全项.
        assertTrue(add.getIntent().getStringExtra("requestParam").contains("\"quotaItem\":\"新增附加险\""));
        waitForRows(add);

        app.tap(row(add, "被保险人").findViewById(R.id.ctv_content));
        Activity insureds = app.follow(5000);
        assertTrue(String.valueOf(insureds), insureds instanceof PaperSelectInsuredActivity);
        View check = insureds.findViewById(R.id.ivSelect);
        // The select icon gets its click listener only once the insured list has loaded, so the
        // listener is the ready signal.
        assertTrue(app.waitFor(10000, check::hasOnClickListeners));
        app.tap(check);
        // The title's right button confirms the choice and returns to the form, whose row then
        // shows the chosen insured.
        app.tap(insureds.findViewById(R.id.tv_title_right));
        assertEquals("赵丽", content(row(add, "被保险人")));

        app.tap(row(add, "附加险名称").findViewById(R.id.ctv_content));
        Activity products = app.follow(5000);
        assertTrue(String.valueOf(products), products instanceof ProductSelectActivity);
        assertTrue(app.waitFor(10000, () -> AppRun.find(products.getWindow().getDecorView(), "附加意外伤害保险") != null));
        // The product's text view may not listen for clicks itself; clickable climbs to the
        // ancestor that does.
        app.tap(clickable(AppRun.find(products.getWindow().getDecorView(), "附加意外伤害保险")));
        assertEquals("附加意外伤害保险", content(row(add, "附加险名称")));

        // null leaves the wheel at the value it opens with and just confirms it.
        pick(row(add, "保险期间"), null);
        pick(row(add, "缴费期间"), null);
        edit(row(add, "保额"), "100000");
        edit(row(add, "保费"), "1200");
        app.tap(add.findViewById(R.id.btn_next));
        Activity preview = app.follow(5000);
        // The latest toast goes into the failure message, since a validation toast is what would
        // stop the form from moving on.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + preview, preview instanceof PaperBqPreviewActivity);
        // A pause: the condition never holds, so the preview has time to fill before its texts are
        // read.
        app.waitFor(500, () -> false);
        assertTrue(AppRun.visibleTexts(preview).contains("附加意外伤害保险"));
        app.tap(preview.findViewById(R.id.tvCreateTask));
        AppRun.click(AppRun.dialogRoot(), "确定");
        startRecording();
        // Creating the task must have stored an order whose quotaType is the chosen item.
        assertTrue(app.store().data("orders").toString().contains("\"quotaType\":\"新增附加险\""));
    }

    @Test
    public void bqOtherQuotaItemOpensNothing() throws Exception {
        Activity bq = bqForm();
        edit(row(bq, "保单号"), POLICY);
        pick(row(bq, "保单类型"), "自保件");
        app.tap(bq.findViewById(R.id.btn_next));
        // Submitting without a 保全项 is refused with this toast.
        assertEquals("保全项不能为空", ShadowToast.getTextOfLatestToast());
        pick(row(bq, "保全项"), "减保");
        app.tap(bq.findViewById(R.id.btn_next));
        // After choosing 减保 and submitting, any dialog must close, no screen follows within a
        // second, and the form stays open.
        assertTrue(app.waitFor(5000, () -> AppRun.dialogRoot() == null));
        assertNull(app.follow(1000));
        assertFalse(bq.isFinishing());
    }

    // ---- steps ----

    /** Home → 纸质出单 → 保全业务, and the form loaded. */
    private Activity bqForm() throws Exception {
        // Option 1 on the 纸质出单 picker leads to the 保全 form.
        Activity bq = fromHome("纸质出单", 1);
        assertTrue(String.valueOf(bq), bq instanceof BQInputActivity);
        waitForRows(bq);
        return bq;
    }

    private void waitForRows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rcv_root);
        // Waits until the adapter is set and at least two rows are laid out.
        assertTrue(app.waitFor(10000, () -> rv.getAdapter() != null && rv.getChildCount() > 1));
    }

    /** The form row whose label is the title. */
    private View row(Activity form, String title) {
        // Lets pending layout from earlier edits or picks finish before the rows are searched.
        app.idle();
        RecyclerView rv = form.findViewById(R.id.rcv_root);
        // Only the RecyclerView's laid-out children are searched, which is why the class asks for
        // a 4000dp-tall screen: rows further down must be on screen to be found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView notice = rv.getChildAt(i).findViewById(R.id.tv_notice);
            if (notice != null && title.contentEquals(notice.getText())) {
                return rv.getChildAt(i);
            }
        }
        // Fails the test with the missing label instead of returning null.
        throw new AssertionError("no row " + title);
    }

    private static String content(View row) {
        TextView content = row.findViewById(R.id.ctv_content);
        // Picker rows show their value in ctv_content and typed rows in et_content, so the
        // fallback covers both kinds.
        return (content != null ? content : (TextView) row.findViewById(R.id.et_content)).getText().toString();
    }

    private void edit(View row, String text) {
        ((EditText) row.findViewById(R.id.et_content)).setText(text);
        // The text is set directly rather than typed; idling lets the form's listeners react
        // before the next step.
        app.idle();
    }

    /** Opens the row's picker and confirms the option (null: the first one). */
    private void pick(View row, String option) {
        app.tap(row.findViewById(R.id.ctv_content));
        View dialog = AppRun.dialogRoot();
        NumberPicker wheel = firstPicker(dialog);
        if (option != null) {
            // The option must be one of the wheel's displayed values, since its position in that
            // list becomes the wheel value.
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        }
        AppRun.click(dialog, "确定");
        app.idle();
    }

    /** The success dialog's 确定 opens the recording preparation. */
    private void startRecording() throws Exception {
        // The success dialog must show within 5 s; its 确定 is the only way on to the recording
        // preparation.
        assertTrue(app.waitFor(5000, () -> AppRun.dialogTexts().contains("创建成功")));
        AppRun.click(AppRun.dialogRoot(), "确定");
        Activity prepare = app.follow(5000);
        assertTrue(String.valueOf(prepare), prepare instanceof PrepareRecordActivity);
    }

    private static View clickable(View view) {
        // The view or one of its ancestors must listen for clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Signs in, taps the Home entry with this title and, when a picker shows, picks the option. */
    private Activity fromHome(String entry, int option) throws Exception {
        Activity home = app.signIn();
        View title = null;
        // Polls up to 50 times with 200 ms pauses, about 10 s in all, until Home shows the entry's
        // title.
        for (int i = 0; i < 50 && title == null; i++) {
            app.waitFor(200, () -> false);
            title = AppRun.find(home.getWindow().getDecorView(), entry);
        }
        assertNotNull(entry, title);
        app.tap(clickable(title));
        // A negative option means the entry opens its screen without a picker.
        if (option >= 0) {
            pick(option);
        }
        return app.follow(5000);
    }

    /** Chooses the option on the picker showing and confirms it. */
    private void pick(int option) {
        // Waits until a dialog is up and its 确定 button is drawn, so the wheel inside is ready.
        assertTrue(app.waitFor(5000, () -> AppRun.dialogRoot() != null && AppRun.find(AppRun.dialogRoot(), "确定") != null));
        View root = AppRun.dialogRoot();
        firstPicker(root).setValue(option);
        AppRun.click(root, "确定");
        app.idle();
    }

    /**
     * Depth-first search that returns the first visible NumberPicker in child order, skipping
     * hidden ones, or null when there is none.
     */
    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity signInOn(Activity login) throws Exception {
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        // Visible EditTexts under llContent are collected in layout order: the first takes the
        // user, the second the password.
        edits(login.findViewById(R.id.llContent), fields);
        fields.get(0).setText(AppRun.USER);
        fields.get(1).setText(AppRun.PASSWORD);
        com.galravo.base.util.SharedPreferenceUtil prefs = com.galravo.base.util.SharedPreferenceUtil.getInstance(login);
        // The agreement is tapped only while the privacy flag in the shared preferences is still
        // false.
        if (!prefs.getBoolean("privacy", false)) {
            // Retries the agreement tap for up to 10 s, each try waiting 1 s for the flag to be
            // saved, because the checkbox may not respond at first.
            app.waitFor(10000, () -> {
                login.findViewById(R.id.ivAgreement).performClick();
                return app.waitFor(1000, () -> prefs.getBoolean("privacy", false));
            });
        }
        app.tap(login.findViewById(R.id.tvLogin));
        // Signing in from an external launch must lead straight to the order, not to Home.
        return app.follow(10000);
    }

    /**
     * Recursive walk that appends matches in child order, so field positions follow the layout.
     */
    private static void edits(View view, java.util.List<EditText> out) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Puts a QR code with the text in front of the camera (the camera stand-in's frame file). */
    private static void cameraSees(String text) throws Exception {
        // Encodes the text into a 400 by 400 module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Each set module becomes a black pixel and every other pixel white, giving the
                // decoder full contrast.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The frame file belongs to the application context; its folder may not exist yet.
        File file = CameraFrameSource.frameFile(RuntimeEnvironment.getApplication());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the modules exact; the quality argument has no effect for this lossless
            // format.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void assertShowsOrder(Activity order, String customer) {
        // Waits up to 5 s for the customer name, since the order details load after the screen
        // opens.
        assertTrue(app.waitFor(5000, () -> ((TextView) order.findViewById(R.id.tvCustomerName)).getText().toString().contains(customer)));
    }
}
