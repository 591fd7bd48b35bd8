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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 电子入件, 扫码出单 and 保全 entry, each from the launcher through sign-in and Home. */
@RunWith(RobolectricTestRunner.class)
public class BqQrEntryTest {
    @Rule
    public AppRun app = new AppRun();

    /** An application of the insurer (data/qrOrders.json) not yet an order of the agent. */
    private static final String APPLICATION = "P2024060100101";

    @Test
    public void elecInputCreatesOrderFromTypedNumber() throws Exception {
        Activity elec = fromHome("电子化出单", 0);
        assertTrue(String.valueOf(elec), elec instanceof ElecInputActivity);
        ((EditText) elec.findViewById(R.id.etOrderNum)).setText(APPLICATION);
        app.tap(elec.findViewById(R.id.tvNextStep));
        Activity order = app.follow(5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertShowsOrder(order, "周敏");
    }

    @Test
    public void scanCreatesOrderFromQrCode() throws Exception {
        cameraSees(APPLICATION);
        Activity scan = fromHome("扫码出单", -1);
        assertTrue(String.valueOf(scan), scan instanceof QrCodeScanActivity);
        Activity order = app.follow(5000);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertShowsOrder(order, "周敏");
    }

    @Test
    public void unreadableQrCodeShowsMessageAndStays() throws Exception {
        // no code in the picture: the camera sees a plain scene
        Activity scan = fromHome("扫码出单", -1);
        assertTrue(String.valueOf(scan), scan instanceof QrCodeScanActivity);
        assertTrue(AppRun.visibleTexts(scan).contains("未识别到二维码，请对准二维码后重新扫描"));
        assertTrue(AppRun.visibleTexts(scan).contains("重新扫描"));
        assertNull(app.follow(1000));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void orderInputFromAnotherAppReachesOrderAfterSignIn() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.galravo.module_login.ui.SplashActivity")
                .putExtra("systemSource", "1").putExtra("data", APPLICATION)
                .putExtra("agentNo", "A0001").putExtra("scanTime", "20261217");
        app.launch(intent);
        Activity login = app.follow(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        app.idle();
        Activity order = signInOn(login);
        assertTrue(String.valueOf(order), order instanceof QrCreateOrderActivity);
        assertShowsOrder(order, "周敏");
    }

    // ---- steps ----

    /** Signs in, taps the Home entry with this title and, when a picker shows, picks the option. */
    private Activity fromHome(String entry, int option) throws Exception {
        Activity home = app.signIn();
        View title = null;
        for (int i = 0; i < 50 && title == null; i++) {
            app.waitFor(200, () -> false);
            title = AppRun.find(home.getWindow().getDecorView(), entry);
        }
        assertNotNull(entry, title);
        View entryView = title;
        while (!entryView.hasOnClickListeners()) {
            entryView = (View) entryView.getParent();
        }
        app.tap(entryView);
        if (option >= 0) {
            pick(option);
        }
        return app.follow(5000);
    }

    /** Chooses the option on the picker showing and confirms it. */
    private void pick(int option) {
        assertTrue(app.waitFor(5000, () -> AppRun.dialogRoot() != null && AppRun.find(AppRun.dialogRoot(), "确定") != null));
        View root = AppRun.dialogRoot();
        firstPicker(root).setValue(option);
        AppRun.click(root, "确定");
        app.idle();
    }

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
        edits(login.findViewById(R.id.llContent), fields);
        fields.get(0).setText(AppRun.USER);
        fields.get(1).setText(AppRun.PASSWORD);
        com.galravo.base.util.SharedPreferenceUtil prefs = com.galravo.base.util.SharedPreferenceUtil.getInstance(login);
        if (!prefs.getBoolean("privacy", false)) {
            app.waitFor(10000, () -> {
                login.findViewById(R.id.ivAgreement).performClick();
                return app.waitFor(1000, () -> prefs.getBoolean("privacy", false));
            });
        }
        app.tap(login.findViewById(R.id.tvLogin));
        return app.follow(10000);
    }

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
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = CameraFrameSource.frameFile(RuntimeEnvironment.getApplication());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void assertShowsOrder(Activity order, String customer) {
        assertTrue(app.waitFor(5000, () -> ((TextView) order.findViewById(R.id.tvCustomerName)).getText().toString().contains(customer)));
    }
}
