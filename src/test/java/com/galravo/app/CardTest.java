/*
 * Exercises the certificate flows: the card manager reached from the user center, with deleting,
 * retaking and submitting ID card sides; the Home tip that sends an agent without certificates
 * there; a local check failure that goes to manual review; the card list shown before recording;
 * and the splash gate that routes by the stored certFlag. Server data is changed in place through
 * app.store() before the screens read it. Photos come from capture, which writes a drawn card to
 * the camera's frame file, runs the capture screen and hands its result back to the calling
 * activity by hand.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.ui.SplashActivity;
import com.galravo.module_login.ui.UserCenterActivity;
import com.galravo.module_syrevex.activity.AiOrderCardListActivity;
import com.galravo.module_syrevex.activity.CardManagerActivity;
import com.galravo.module_syrevex.activity.CardPhotoCaptureActivity;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.helper.AppCardListQueryHelper;
import com.galravo.module_syrevex.listener.AppCardListQueryListener;
import com.galravo.stub.camera.CameraFrameSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** ID card and licence management, the card check before recording, and the certificate gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
    /**
     * Each test starts from fresh AppRun data, so store changes made here do not leak between
     * tests.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void userCenterShowsCertificatesAndSubmitsRetakenCard() throws Exception {
        // Config is changed before signing in, so the app sees the switch when it loads its
        // config.
        config("saler_idcard_management", "1");
        CardManagerActivity card = fromUserCenter();
        // the org's status "1": only the ID card group
        assertEquals(View.VISIBLE, card.findViewById(R.id.groupIdCard).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.groupLicence).getVisibility());
        // Waits until MnnHelperManager's static instance is set, before the pass marks of both
        // sides are checked.
        assertTrue(app.waitFor(5000, () -> com.galravo.module_base.mnn.MnnHelperManager.mnnHelperManager != null));
        assertTrue(app.waitFor(10000, () -> shown(card, R.id.ivIdCardFrontPass) && shown(card, R.id.ivIdCardBackPass)));
        // The old URL is kept to show that the submit replaced the front side's image.
        String oldFront = cert("1").get("certUrl").getAsString();

        // Deleting the front side swaps its pass mark and delete button for the camera button.
        app.tap(card.findViewById(R.id.ivFrontDel));
        assertTrue(shown(card, R.id.ivFrontCamera));
        assertFalse(shown(card, R.id.ivIdCardFrontPass));
        assertFalse(shown(card, R.id.ivFrontDel));

        capture(card, card.findViewById(R.id.ivFrontCamera), cardFrame(800, 500));
        assertTrue(shown(card, R.id.ivFrontDel));
        assertFalse(shown(card, R.id.ivFrontCamera));

        // On submit the screen closes with 上传成功, the store holds a new front URL with localOcrFlag
        // 0, and the user's record shows certFlag 1.
        app.tap(card.findViewById(R.id.tvConfirm));
        assertTrue(app.waitFor(10000, card::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldFront, cert("1").get("certUrl").getAsString());
        assertEquals(0, cert("1").get("localOcrFlag").getAsInt());
        assertEquals(1, certRecord().get("certFlag").getAsInt());
    }

    @Test
    public void homeCardTipOpensCardManagerAndSubmitNeedsBothSides() throws Exception {
        config("saler_idcard_management", "1");
        config("identity_verification", "1");
        // Removes the user's certificate record so the check on Home finds nothing uploaded.
        noCertificates();
        Activity home = app.signIn();
        assertTrue(app.waitFor(10000, () -> AppRun.find(home.getWindow().getDecorView(), "电子化出单") != null));
        tapText(home.getWindow().getDecorView(), "电子化出单");
        // With identity_verification on, 电子化出单 shows this tip instead of opening the entry.
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("请上传证件信息，上传完成后即可进行双录！")));
        app.tap(AppRun.dialogRoot().findViewById(R.id.btn_confirm));
        CardManagerActivity card = (CardManagerActivity) app.follow(5000);
        // The licenseStatus extra carries the management status handed to the card manager.
        assertEquals("1", card.getIntent().getStringExtra("licenseStatus"));
        assertTrue(app.waitFor(10000, () -> shown(card, R.id.tvConfirm)));

        app.tap(card.findViewById(R.id.tvConfirm));
        // Submitting with nothing taken names the front side first; once the front is taken, the
        // back side is named.
        assertEquals("请上传身份证信息面", ShadowToast.getTextOfLatestToast());
        File photo = new File(capture(card, card.findViewById(R.id.ivFrontCamera), cardFrame(800, 500)).getPhotoPath());
        app.tap(card.findViewById(R.id.tvConfirm));
        assertEquals("请上传国徽面", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        // The user's record now holds certFlag 4, the value the gate test maps to tipType 3.
        assertEquals(4, certRecord().get("certFlag").getAsInt());

        // back leaves without submitting and deletes the photos taken
        assertTrue(photo.isFile());
        app.tap(card.findViewById(R.id.iv_title_left));
        assertTrue(card.isFinishing());
        assertTrue(app.waitFor(5000, () -> !photo.exists()));
    }

    @Test
    public void cardFailingLocalCheckGoesToManualReview() throws Exception {
        config("saler_idcard_management", "1");
        config("saler_idcard_manual_check", "1");
        // status "3": ID card and licence
        app.store().data("licenseManagement").getAsJsonObject().getAsJsonObject("8601").addProperty("saler_idcard_management", "3");
        CardManagerActivity card = fromUserCenter();
        assertEquals(View.VISIBLE, card.findViewById(R.id.groupIdCard).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.groupLicence).getVisibility());
        assertTrue(app.waitFor(10000, () -> shown(card, R.id.ivIdCardBackPass)));
        // Deleting the stored back side forces a new photo of it.
        app.tap(card.findViewById(R.id.ivBackDel));
        // a square picture is not read as a card by the local classifier
        capture(card, card.findViewById(R.id.ivBackCamera), cardFrame(600, 600));
        app.tap(card.findViewById(R.id.tvConfirm));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("您的证件已提交人工审核，请耐心等待审核结果")));
        // The back side (certType "2") is stored with localOcrFlag 2, and the record's certFlag 2
        // is the value the gate maps to tipType 1.
        assertEquals(2, cert("2").get("localOcrFlag").getAsInt());
        assertEquals(2, certRecord().get("certFlag").getAsInt());

        // opened again while under review: the review alert, then event 2012 closes the user center
        app.tap(AppRun.dialogRoot().findViewById(R.id.btn_confirm));
        assertTrue(card.isFinishing());
        // The card manager it opens is not returned; the user center is, because its closing is
        // what the test checks.
        Activity center = fromUserCenterAgain();
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("您的证件已提交人工审核，请耐心等待审核结果")));
        app.tap(AppRun.dialogRoot().findViewById(R.id.btn_confirm));
        assertTrue(center.isFinishing());
    }

    @Test
    public void cardListBeforeRecordingCapturesAndUploadsPartyCards() throws Exception {
        Activity home = app.signIn();
        // The order exists only in memory; queryCards passes its id and record id to the helper.
        Order order = new Order().setOrderId("P2024050100001").setOrderRecordId(100001L).setCustomerName("王小明");
        // as device detection queries a local order: no roles
        int[] flag = new int[1];
        List<CardInfo> list = new ArrayList<>();
        queryCards(home, order, flag, list);
        // Result code 2 with two cards means photos are needed before recording.
        assertEquals(2, flag[0]);
        assertEquals(2, list.size());

        // A copy of the list is passed to the card list screen.
        AiOrderCardListActivity.startActivityForResult(home, order, new ArrayList<>(list));
        AiOrderCardListActivity cards = (AiOrderCardListActivity) app.follow(5000);
        List<String> texts = AppRun.visibleTexts(cards);
        assertTrue(texts.toString(), texts.contains("投保人：王小明"));
        assertTrue(texts.contains("身份证人像面") && texts.contains("身份证国徽面"));

        app.tap(cards.findViewById(R.id.tvConfirm));
        // Confirming with nothing taken names the first missing card.
        assertEquals("请拍摄投保人的身份证人像面", ShadowToast.getTextOfLatestToast());
        View items = cards.findViewById(R.id.llCardList);
        // The list's first two children are the two cards, in the order returned by the query.
        capture(cards, ((android.view.ViewGroup) items).getChildAt(0), cardFrame(800, 500));
        capture(cards, ((android.view.ViewGroup) items).getChildAt(1), cardFrame(800, 500));
        assertEquals(2, java.util.Collections.frequency(AppRun.visibleTexts(cards), "已拍摄"));

        app.tap(cards.findViewById(R.id.tvConfirm));
        assertTrue(app.waitFor(10000, cards::isFinishing));
        // Both photos uploaded, the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        // the order's cards are on record now: the next query lets the recording go on
        list.clear();
        // The same query now returns code 1 and no cards.
        queryCards(home, order, flag, list);
        assertEquals(1, flag[0]);
        assertTrue(list.isEmpty());
    }

    @Test
    public void gateFromSplashSendsHomeWithTipOrCreatesOrder() throws Exception {
        config("saler_idcard_management", "1");
        config("identity_verification", "1");
        app.signIn();

        // certFlag is set on the stored record before each relaunch: 2 gives tipType 1, 0 gives 2,
        // 4 gives 3, and 6 opens the order screen.
        certRecord().addProperty("certFlag", 2);
        assertHomeTip(startedWithOrder(), 1, "您的证件已提交人工审核，请耐心等待审核结果");
        certRecord().addProperty("certFlag", 0);
        assertHomeTip(startedWithOrder(), 2, "您的证件人工审核未通过，请重新上传！");
        certRecord().addProperty("certFlag", 4);
        assertHomeTip(startedWithOrder(), 3, "请上传证件信息，上传完成后即可进行双录！");
        certRecord().addProperty("certFlag", 6);
        Activity next = startedWithOrder();
        assertTrue(String.valueOf(next), next instanceof QrCreateOrderActivity);
    }

    // --- steps

    private CardManagerActivity fromUserCenter() throws Exception {
        Activity home = app.signIn();
        app.tap(home.findViewById(R.id.iv_title_right));
        return openCardManager((UserCenterActivity) app.follow(5000));
    }

    private Activity fromUserCenterAgain() throws Exception {
        Activity home = null;
        // Walks the started activities from the newest back and stops at the first Home; a Home
        // must exist, or the loop runs past the start of the list.
        for (int i = app.controllers.size() - 1; home == null; i--) {
            if (app.controllers.get(i).get() instanceof HomeActivity) {
                home = app.controllers.get(i).get();
            }
        }
        app.tap(home.findViewById(R.id.iv_title_right));
        UserCenterActivity center = (UserCenterActivity) app.follow(5000);
        openCardManager(center);
        return center;
    }

    private CardManagerActivity openCardManager(UserCenterActivity center) throws Exception {
        assertTrue(app.waitFor(10000, () -> AppRun.find(center.getWindow().getDecorView(), "证件管理") != null));
        tapText(center.getWindow().getDecorView(), "证件管理");
        return (CardManagerActivity) app.follow(5000);
    }

    /** The splash as another app starts it for an order; the screen the gate leads to. */
    private Activity startedWithOrder() throws Exception {
        // The extras match an order request from another app, so the gate runs before any order
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("systemSource", "1").putExtra("data", "P2024001")
                .putExtra("agentNo", "A0001").putExtra("scanTime", "20261217");
        app.launch(intent);
        return app.follow(10000);
    }

    private void assertHomeTip(Activity home, int tipType, String tip) {
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // Home receives the tip type in its intent and shows the matching dialog.
        assertEquals(tipType, home.getIntent().getIntExtra("tipType", -1));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains(tip)));
        app.tap(AppRun.dialogRoot().findViewById(R.id.btn_confirm));
        // Confirming the tipType 1 dialog is not followed by a card manager check; the other tips
        // start CardManagerActivity, read here as the next started intent.
        if (tipType != 1) {
            // confirming leads to card management
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(CardManagerActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    private void queryCards(Activity activity, Order order, int[] flag, List<CardInfo> out) {
        // One-element arrays carry the callback's results out of the anonymous listener.
        boolean[] done = new boolean[1];
        AppCardListQueryHelper.config(activity).addListener(new AppCardListQueryListener() {
            @Override
            public void onSuccess(int resultCode, List<CardInfo> cardInfoList) {
                flag[0] = resultCode;
                out.addAll(cardInfoList);
                done[0] = true;
            }
        }).queryAppCardListInfo(1, order.getOrderId(), order.getOrderRecordId(), new ArrayList<>());
        // The listener runs asynchronously; the test waits up to 10 s for onSuccess.
        assertTrue(app.waitFor(10000, () -> done[0]));
    }

    /**
     * Takes a photo in the capture screen the trigger opens, with the camera seeing the frame, and
     * hands its result back to the caller.
     */
    private CardInfo capture(Activity caller, View trigger, Bitmap frame) throws Exception {
        // The frame file is resolved from the caller's context and written before the capture
        // screen opens.
        File file = CameraFrameSource.frameFile(caller);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.tap(trigger);
        CardPhotoCaptureActivity capture = (CardPhotoCaptureActivity) app.follow(5000);
        app.tap(capture.findViewById(R.id.tvTakePhoto));
        // Up to 15 s for the photo to be taken and checked; on failure, the dialog texts show why.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(15000, capture::isFinishing));
        ShadowActivity result = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Robolectric does not return results by itself; receiveResult passes the capture's result
        // to the caller's onActivityResult, matched by the capture's intent.
        shadowOf(caller).receiveResult(capture.getIntent(), result.getResultCode(), result.getResultIntent());
        app.idle();
        // The captured card's details travel in the cardInfo extra of the result.
        return (CardInfo) result.getResultIntent().getSerializableExtra("cardInfo");
    }

    /** A light card of the size, with grey text lines, on a dark table, as the camera sees it. */
    private static Bitmap cardFrame(int width, int height) {
        // The frame is always 1280 by 800 with the card centred: 800 by 500 gives left 240 and top
        // 150.
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 30, 40));
        Paint p = new Paint();
        p.setColor(Color.rgb(240, 238, 230));
        int left = (1280 - width) / 2, top = (800 - height) / 2;
        c.drawRect(left, top, left + width, top + height, p);
        p.setColor(Color.rgb(110, 110, 110));
        // Grey 20-pixel squares every 40 pixels across and 50 down, kept 40 pixels inside the
        // card's edges (60 at the right), suggest text lines.
        for (int y = top + 40; y < top + height - 40; y += 50) {
            for (int x = left + 40; x < left + width - 60; x += 40) {
                c.drawRect(x, y, x + 20, y + 20, p);
            }
        }
        return b;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the view showing the text, or the nearest parent that listens for taps. */
    private void tapText(View root, String text) {
        View v = AppRun.find(root, text);
        // Climbs to the nearest parent with a click listener, stopping at the top view.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        app.tap(v);
    }

    /** Sets a switch/value of the app's config as the server hands it out (before the launch). */
    private void config(String key, String value) {
        JsonArray configs = app.store().data("config").getAsJsonArray();
        for (JsonElement e : configs) {
            JsonObject c = e.getAsJsonObject();
            // An existing key gets both its value and its switchFlag; the value must parse as an
            // integer.
            if (key.equals(c.get("configKey").getAsString())) {
                c.addProperty("configValue", value);
                c.addProperty("switchFlag", Integer.parseInt(value));
                return;
            }
        }
        // A missing key is added as a copy of the last entry with new fields; with 12 entries the
        // configId is 1012.
        JsonObject c = configs.get(configs.size() - 1).deepCopy().getAsJsonObject();
        c.addProperty("configId", 1000 + configs.size());
        c.addProperty("configKey", key);
        c.addProperty("configName", key);
        c.addProperty("configValue", value);
        c.addProperty("switchFlag", Integer.parseInt(value));
        c.addProperty("businessType", "saler_identity_audit_switch");
        configs.add(c);
    }

    private JsonObject certRecord() {
        // Certificate records are keyed by the signed-in user's name.
        return app.store().data("certFiles").getAsJsonObject().getAsJsonObject(AppRun.USER);
    }

    private void noCertificates() {
        app.store().data("certFiles").getAsJsonObject().remove(AppRun.USER);
    }

    /**
     * Returns the first certificate of the given type in certList, or null when there is none.
     */
    private JsonObject cert(String certType) {
        for (JsonElement e : certRecord().getAsJsonArray("certList")) {
            if (certType.equals(e.getAsJsonObject().get("certType").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
