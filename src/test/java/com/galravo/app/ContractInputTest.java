/*
 * Robolectric UI tests drive the paper new-contract flow as a user would, by tapping views and
 * reading their texts. The flow covers the form (a RecyclerView of rows), the product, profession
 * and insured choosers, the QR scanner, the main insurance review and entry screens, and the
 * preview that creates the recording task. Each test signs in through the AppRun rule, follows the
 * activities it starts with app.follow, and checks toasts, the next started intent and its extras,
 * and the rule's store data. The row, content, edit and pick helpers at the bottom locate and
 * operate form rows. The very tall screen qualifier keeps most rows attached as RecyclerView
 * children, which row depends on.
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

import com.galravo.module_createorder.contract.ContractInputActivity;
import com.galravo.module_createorder.contract.ContractInsuranceReviewActivity;
import com.galravo.module_createorder.contract.PaperContractPreviewActivity;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_list.record.Wait2RecordListActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Paper new-contract entry: Home → 新契约 → form → main insurances → preview → create. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ContractInputTest {
    /**
     * Every helper goes through this rule for signing in, tapping, idling, waiting and following
     * started activities; tests also read and edit its store.
     */
    @Rule
    public AppRun app = new AppRun();

    // 11010519491231002X: a valid 18-digit number, born 1949-12-31, 17th digit 2 (女)
    private static final String ID = "11010519491231002X";

    /**
     * Gender and birth date are filled from the certificate number as it is typed, and picking 本人
     * copies the applicant's number into the insured.
     */
    @Test
    public void fillContractFormOpensMainInsuranceReview() throws Exception {
        Activity form = openContractForm();
        fillApplicant(form, ID);
        assertEquals("女", content(row(form, "投保人信息", "性别")));
        assertEquals("1949-12-31", content(row(form, "投保人信息", "出生日期")));
        pick(form, row(form, "被保人信息", "与投保人关系"), "本人");
        assertEquals(ID, content(row(form, "被保人信息", "证件号码")));
        app.tap(form.findViewById(R.id.btn_next));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The latest toast is the failure message, so a validation refusal explains why no
        // activity was started.
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        assertEquals("com.galravo.module_createorder.contract.ContractInsuranceReviewActivity", next.getComponent().getClassName());
        String request = next.getStringExtra("requestParams");
        // The request is checked as raw JSON text, so the exact key order and quoting matter.
        assertTrue(request, request.contains("\"certNo\":\"" + ID + "\"") && request.contains("\"birth\":\"1949-12-31\""));
        // Picking 本人 is sent as relation "00" in the first insureds entry.
        assertTrue(request, request.contains("\"insureds\":[{\"relation\":\"00\""));
    }

    @Test
    public void invalidIdNumberIsRefused() throws Exception {
        Activity form = openContractForm();
        // The form refuses this 18-digit number; because nothing is derived from a refused number,
        // the gender row keeps its placeholder.
        fillApplicant(form, "110105194912310021");
        assertEquals("投保人信息证件号码格式有误，请确认", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", content(row(form, "投保人信息", "性别")));
        // the first insured is numbered 1
        edit(row(form, "被保人信息", "证件号码"), "110105194912310021");
        // The same check on an insured row names the numbered section in its message.
        assertEquals("被保人信息1证件号码格式有误，请确认", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duplicateInsuredIsRefused() throws Exception {
        Activity form = openContractForm();
        fillApplicant(form, ID);
        pick(form, row(form, "被保人信息", "与投保人关系"), "本人");
        // The add button appends a second insured section titled with the suffix 2, which row has
        // to match exactly.
        app.tap(AppRun.find(form.findViewById(R.id.rcv_root), "+ 新增被保人"));
        assertNotNull(row(form, "被保人信息2", "与投保人关系"));
        pick(form, row(form, "被保人信息2", "与投保人关系"), "本人");
        // Both insureds are now the applicant, so 下一步 is refused and no activity is recorded as
        // started.
        app.tap(form.findViewById(R.id.btn_next));
        assertEquals("存在重复的被保人信息", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void productChoiceFillsMainInsurance() throws Exception {
        // Only sign-in is needed here: the entry screen is launched directly, with the store's
        // form_5 data passed as the first string argument.
        app.signIn();
        // the intent ContractInsuranceReviewActivity builds for a new main insurance
        Intent intent = com.galravo.constants.STIntentHelper.getContractInsuranceInputActivityIntent(RuntimeEnvironment.getApplication(),
                app.store().data("form_5").toString(), "1", "{\"insureds\":[]}", null, 1);
        Activity input = app.launch(intent);
        assertTrue(AppRun.visibleTexts(input).contains("主险信息1录入"));
        app.tap(row(input, "主险信息", "产品名称").findViewById(R.id.ctv_content));
        Activity products = app.follow(3000);
        // Categories and products load asynchronously, hence the long wait; the visible texts are
        // the failure message.
        assertTrue(AppRun.visibleTexts(products).toString(), app.waitFor(20000, () -> AppRun.visibleTexts(products)
                .containsAll(Arrays.asList("寿险", "重疾险", "年金险", "医疗险", "安心终身寿险", "康泰重大疾病保险"))));
        java.util.List<String> texts = AppRun.visibleTexts(products);
        // The tab right after the 选择产品 title is 全部.
        assertEquals("全部", texts.get(texts.indexOf("选择产品") + 1));
        // The parent of the matched product text, the list item, is what gets tapped.
        app.tap((View) AppRun.find(products.getWindow().getDecorView(), "安心终身寿险").getParent());
        // Choosing a product finishes the chooser and writes the name back into the entry screen's
        // row.
        assertTrue(products.isFinishing());
        assertEquals("安心终身寿险", content(row(input, "主险信息", "产品名称")));
    }


    @Test
    public void professionChoiceFillsTheRow() throws Exception {
        Activity form = openContractForm();
        app.tap(row(form, "投保人信息", "职业").findViewById(R.id.ctv_content));
        // Tapping the profession row opens a chooser activity; picking an item finishes it and
        // fills the row.
        Activity professions = app.follow(3000);
        app.tap(AppRun.find(professions.getWindow().getDecorView(), "教师"));
        assertTrue(professions.isFinishing());
        assertEquals("教师", content(row(form, "投保人信息", "职业")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrScanFillsTheBarCode() throws Exception {
        Activity form = openContractForm();
        // the camera stand-in's frame shows the document's bar code as a QR code
        BitMatrix code = new QRCodeWriter().encode("DZ20240601008", BarcodeFormat.QR_CODE, 400, 400);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The QR matrix is copied pixel by pixel: set modules become black and the rest white.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The camera frame source reads its frame from this file, so its folder has to exist
        // before the PNG is written.
        File file = CameraFrameSource.frameFile(form);
        file.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        app.tap(row(form, "投保信息", "单证条码").findViewById(R.id.ctv_content));
        Activity scanner = app.follow(3000);
        // The scanner has already decoded the frame and is finishing by the time follow returns;
        // idle lets its result reach the form.
        assertTrue(String.valueOf(scanner), scanner.isFinishing());
        app.idle();
        assertEquals("DZ20240601008", content(row(form, "投保信息", "单证条码")));
    }

    @Test
    public void mainInsuranceIsAddedEditedAndDeleted() throws Exception {
        Activity review = openReview();
        // With no main insurance yet, 下一步 is refused with a toast.
        app.tap(AppRun.find(review.getWindow().getDecorView(), "下一步"));
        assertEquals("至少添加一个主险", ShadowToast.getTextOfLatestToast());
        addMainInsurance(review, "安心终身寿险", "5000");
        // An added main insurance shows up under the 主险信息 section as a row titled 主险信息1.
        View added = row(review, "主险信息", "主险信息1");
        assertNotNull(AppRun.visibleTexts(review).toString(), added);
        // a tap opens the entry again, filled in
        app.tap(added);
        Activity edit = app.follow(3000);
        assertEquals("安心终身寿险", content(row(edit, "主险信息", "产品名称")));
        assertEquals("李娜", content(row(edit, "主险信息", "被保险人")));
        // Changing the premium and pressing 下一步 saves the edit and closes the entry screen.
        edit(row(edit, "主险信息", "保费"), "6000");
        app.tap(AppRun.find(edit.getWindow().getDecorView(), "下一步"));
        assertTrue(edit.isFinishing());
        // a long press deletes it after confirmation
        row(review, "主险信息", "主险信息1").performLongClick();
        AppRun.click(AppRun.dialogRoot(), "确定");
        app.idle();
        assertNull(row(review, "主险信息", "主险信息1"));
    }

    @Test
    public void duplicateMainInsuranceIsRefused() throws Exception {
        Activity review = openReview();
        // addMainInsurance always ticks the first insured, so these two entries share the product
        // and the insured and differ only in amount.
        addMainInsurance(review, "安心终身寿险", "5000");
        addMainInsurance(review, "安心终身寿险", "8000");
        assertNotNull(row(review, "主险信息", "主险信息2"));
        app.tap(AppRun.find(review.getWindow().getDecorView(), "下一步"));
        assertEquals("同一个被保人重复购买多份相同产品", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }


    @Test
    public void previewCreatesOrderAndOpensRecording() throws Exception {
        Activity review = openReview();
        addMainInsurance(review, "安心终身寿险", "5000");
        app.tap(AppRun.find(review.getWindow().getDecorView(), "下一步"));
        Activity preview = app.follow(3000);
        // The create-task button becomes visible only once the preview has loaded.
        assertTrue(app.waitFor(3000, () -> preview.findViewById(R.id.tvCreateTask).getVisibility() == View.VISIBLE));
        assertTrue(AppRun.visibleTexts(preview).toString(),
                AppRun.visibleTexts(preview).containsAll(Arrays.asList("P2024060100001", "李娜", ID, "安心终身寿险", "5000")));
        createTask(preview);
        // This 确定 closes the success dialog that createTask waited for; that is what starts the
        // recording screen.
        AppRun.click(AppRun.dialogRoot(), "确定");
        app.idle();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrepareRecordActivity.class.getName(), next.getComponent().getClassName());
        Order order = (Order) next.getSerializableExtra("order");
        assertEquals("P2024060100001", order.getOrderId());
        // A new order opens the recording as a first recording and not as a re-recording after
        // rejection.
        assertTrue(next.getBooleanExtra("isFirstRecord", false) && !next.getBooleanExtra("isRejected2ReRecord", true));
        // the order file is written; event 2008 closes the flow
        File file = AiOrderFileManager.getInstance().addAiOrderTxtFile(AppRun.USER, String.valueOf(order.getOrderRecordId()));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("P2024060100001"));
        assertTrue(preview.isFinishing() && review.isFinishing());
        // The store's event log has to gain an eventType 101 entry whose traceId is the new record
        // id.
        assertTrue(app.waitFor(5000, () -> String.valueOf(app.store().data("eventLogs"))
                .contains("\"eventType\":101,\"traceId\":\"" + order.getOrderRecordId() + "\"")));
    }

    @Test
    public void returnToListShowsTheNewOrder() throws Exception {
        Activity preview = openPreview("P2024060200002");
        createTask(preview);
        // 返回列表 in the success dialog opens the waiting-for-recording list instead of the recording
        // screen.
        AppRun.click(AppRun.dialogRoot(), "返回列表");
        Activity list = app.follow(3000);
        assertEquals(Wait2RecordListActivity.class, list.getClass());
        assertTrue(preview.isFinishing());
        // The list loads from the store asynchronously, so the new customer's row is awaited.
        assertTrue(app.waitFor(10000, () -> AppRun.find(list.getWindow().getDecorView(), "李娜") != null));
    }

    @Test
    public void existingOrderIsCovered() throws Exception {
        // P2024050100001: 王小明's order, seeded, waiting to be recorded
        Activity preview = openPreview("P2024050100001");
        app.tap(preview.findViewById(R.id.tvCreateTask));
        AppRun.click(AppRun.dialogRoot(), "确定");
        // The server reports that the task exists, so a second dialog asks whether to overwrite
        // it.
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("任务已存在,继续创建任务会覆盖当前信息，您确定要覆盖吗?")));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("创建成功")));
        // Confirming keeps the same record id and user in the store but replaces the customer with
        // the new applicant.
        assertTrue(String.valueOf(app.store().data("orders")).contains("\"orderRecordId\":100001,\"username\":\"13800000001\""));
        assertTrue(String.valueOf(app.store().data("orders")).contains("\"customerName\":\"李娜\""));
    }

    @Test
    public void existingOrderIsKeptWhenCancelled() throws Exception {
        Activity preview = openPreview("P2024050100001");
        app.tap(preview.findViewById(R.id.tvCreateTask));
        AppRun.click(AppRun.dialogRoot(), "确定");
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("任务已存在,继续创建任务会覆盖当前信息，您确定要覆盖吗?")));
        AppRun.click(AppRun.dialogRoot(), "取消");
        // Cancelling only shows a toast; the store keeps the seeded customer and gains no new one.
        assertTrue(app.waitFor(10000, () -> "已取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(String.valueOf(app.store().data("orders")).contains("\"customerName\":\"王小明\""));
        assertFalse(String.valueOf(app.store().data("orders")).contains("李娜"));
    }

    // ---- steps

    /** Sign in, then Home's 纸质出单 → 新契约业务, and wait for the form. */
    private Activity openContractForm() throws Exception {
        Activity home = app.signIn();
        assertTrue(app.waitFor(10000, () -> AppRun.find(home.getWindow().getDecorView(), "纸质出单") != null));
        View item = AppRun.find(home.getWindow().getDecorView(), "纸质出单");
        // The text itself may not be clickable, so the search climbs to the nearest clickable
        // ancestor.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        app.tap(item);
        // A confirmation dialog may appear after the tap; it is dismissed only when it is there
        // and has a 确定 button.
        if (AppRun.dialogRoot() != null && AppRun.find(AppRun.dialogRoot(), "确定") != null) {
            AppRun.click(AppRun.dialogRoot(), "确定");
        }
        Activity form = app.follow(5000);
        assertTrue(String.valueOf(form), form instanceof ContractInputActivity);
        RecyclerView rv = form.findViewById(R.id.rcv_root);
        // row can only find rows once the adapter is set and at least one child is laid out.
        assertTrue(app.waitFor(10000, () -> rv.getAdapter() != null && rv.getChildCount() > 0));
        return form;
    }

    /** Home, then the preview with the intent the review builds (one main insurance for 李娜). */
    private Activity openPreview(String orderId) throws Exception {
        Activity home = app.signIn();
        // The request JSON uses field names, while the preview JSON uses display titles as keys,
        // with empty values under the section titles.
        String request = "{\"order\":{\"orderId\":\"" + orderId + "\",\"systemType\":\"1\"},\"agent\":{},"
                + "\"applicant\":{\"name\":\"李娜\",\"certType\":\"01\",\"certNo\":\"" + ID + "\"},\"insureds\":[],"
                + "\"insurance\":[{\"mainInsurance\":{\"productName\":\"安心终身寿险\",\"productCategory\":\"主险\"},\"additionalInsurance\":[]}]}";
        String preview = "{\"order\":{\"投保信息\":\"\",\"投保单号\":\"" + orderId + "\"},\"agent\":{\"业务员信息\":\"\"},"
                + "\"applicant\":{\"投保人信息\":\"\",\"姓名\":\"李娜\"},\"insureds\":[],"
                + "\"insurance\":[[{\"主险信息\":\"\",\"产品名称\":\"安心终身寿险\"}]]}";
        PaperContractPreviewActivity.startActivity(home, false, request, preview);
        Activity activity = app.follow(3000);
        assertTrue(app.waitFor(3000, () -> activity.findViewById(R.id.tvCreateTask).getVisibility() == View.VISIBLE));
        return activity;
    }

    /** 创建双录任务 → confirm → the success dialog. */
    private void createTask(Activity preview) {
        app.tap(preview.findViewById(R.id.tvCreateTask));
        AppRun.click(AppRun.dialogRoot(), "确定");
        // The dialog texts are the failure message, so a refusal shows what appeared instead.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(10000, () -> AppRun.dialogTexts().contains("创建成功")));
    }

    /** Home → form filled (insured: the applicant) → 下一步 → the main insurance review. */
    private Activity openReview() throws Exception {
        Activity form = openContractForm();
        fillApplicant(form, ID);
        pick(form, row(form, "被保人信息", "与投保人关系"), "本人");
        app.tap(form.findViewById(R.id.btn_next));
        Activity review = app.follow(3000);
        // The review has to be the next activity; a validation toast on the form would leave a
        // different one.
        assertTrue(String.valueOf(review), review instanceof ContractInsuranceReviewActivity);
        RecyclerView rv = review.findViewById(R.id.rcv_root);
        assertTrue(app.waitFor(10000, () -> rv.getAdapter() != null && rv.getChildCount() > 0));
        return review;
    }

    /** On the review: + 添加主险 → product, insured, amounts and periods → 下一步, back on the review. */
    private void addMainInsurance(Activity review, String product, String amount) throws Exception {
        app.tap(AppRun.find(review.getWindow().getDecorView(), "+ 添加主险"));
        Activity input = app.follow(3000);
        app.tap(row(input, "主险信息", "产品名称").findViewById(R.id.ctv_content));
        Activity products = app.follow(3000);
        assertTrue(app.waitFor(10000, () -> AppRun.find(products.getWindow().getDecorView(), product) != null));
        app.tap((View) AppRun.find(products.getWindow().getDecorView(), product).getParent());
        app.tap(row(input, "主险信息", "被保险人").findViewById(R.id.ctv_content));
        Activity insureds = app.follow(3000);
        // The insured chooser binds its list asynchronously, so the tick view is used only once it
        // has a click listener.
        View check = insureds.findViewById(R.id.ivSelect);
        assertTrue(app.waitFor(10000, check::hasOnClickListeners));
        app.tap(check);
        // The title's right-hand button confirms the choice and closes the chooser.
        app.tap(insureds.findViewById(R.id.tv_title_right));
        assertTrue(insureds.isFinishing());
        // The sum assured is the amount with a 0 appended: 5000 becomes 50000.
        edit(row(input, "主险信息", "保额"), amount + "0");
        edit(row(input, "主险信息", "保费"), amount);
        // null picks the first option of each period wheel.
        pick(input, row(input, "主险信息", "保险期间"), null);
        pick(input, row(input, "主险信息", "缴费期间"), null);
        app.tap(AppRun.find(input.getWindow().getDecorView(), "下一步"));
        // If the entry is refused, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), input.isFinishing());
        app.idle();
    }

    private void fillApplicant(Activity form, String id) {
        // The certificate type is set before the number; checking the number and filling gender
        // and birth date happen as the number is entered.
        edit(row(form, "投保信息", "投保单号"), "P2024060100001");
        edit(row(form, "投保人信息", "姓名"), "李娜");
        pick(form, row(form, "投保人信息", "证件类型"), "身份证");
        edit(row(form, "投保人信息", "证件号码"), id);
        edit(row(form, "投保人信息", "手机号码"), "13912345678");
    }

    /** The row titled title under the section title (numbered sections: "被保人信息2"). */
    private View row(Activity form, String section, String title) {
        // Idling first lets pending text watchers and layout run, so the children reflect the
        // latest edit.
        app.idle();
        RecyclerView rv = form.findViewById(R.id.rcv_root);
        String current = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Children without a tv_notice title are neither headers nor rows and are skipped.
            TextView notice = child.findViewById(R.id.tv_notice);
            if (notice == null) {
                continue;
            }
            // A child that has a delete view is a section header, and its title becomes the
            // current section.
            if (child.findViewById(R.id.tv_delete) != null) {
                current = notice.getText().toString();
            } else if (section.equals(current) || (section + "1").equals(current)) {
                if (title.equals(notice.getText().toString())) {
                    return child;
                }
            }
        }
        // Returns null when no attached child matches, including rows not laid out as children.
        return null;
    }

    private static String content(View row) {
        // Chooser rows show their value in ctv_content and text rows in et_content, so the chooser
        // view is tried first.
        TextView content = row.findViewById(R.id.ctv_content);
        if (content == null) {
            content = row.findViewById(R.id.et_content);
        }
        return content.getText().toString();
    }

    private void edit(View row, String text) {
        ((EditText) row.findViewById(R.id.et_content)).setText(text);
        app.idle();
    }

    /** Opens the row's picker and confirms the option (null: the first). */
    private void pick(Activity form, View row, String option) {
        app.tap(row.findViewById(R.id.ctv_content));
        // Tapping the row opens a dialog holding one or more wheels; only the first visible one is
        // set.
        View dialog = AppRun.dialogRoot();
        if (option != null) {
            NumberPicker wheel = firstWheel(dialog);
            // The wheel is set to the index of the option among its displayed values.
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        }
        AppRun.click(dialog, "确定");
        app.idle();
    }

    private static NumberPicker firstWheel(View view) {
        // The search is depth-first and in view order: a visible picker is returned at once, and
        // otherwise each child is searched in turn.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
