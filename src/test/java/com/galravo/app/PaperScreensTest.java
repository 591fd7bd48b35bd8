/*
 * Exercises the paper contract and paper 保全 screens. Each test calls a screen's static
 * startActivity after signIn(), and started() follows to that screen and waits for its button and
 * form rows. Form rows are InsuredInfoChildLayout views under llContent, found by their subtitle.
 * set() types a value into a row and pick() chooses one from the row's picker dialog; both idle
 * the app afterwards. Tapping the next button then either raises a validation toast or opens the
 * next screen, whose intent extras the test checks. The 400×4000 dp qualifier gives one very tall
 * window.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galravo.module_createorder.bq.PaperBqActivity;
import com.galravo.module_createorder.bq.PaperBqAdditionalInsuranceInfoActivity;
import com.galravo.module_createorder.bq.PaperBqPreviewActivity;
import com.galravo.module_createorder.contract.AddMainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.MainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.PaperContractActivity;
import com.galravo.module_createorder.contract.PaperContractPreviewActivity;
import com.galravo.module_createorder.widget.InsuredInfoChildLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older paper screens, each started by its own static starter after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PaperScreensTest {
    /**
     * Each test method gets its own AppRun.
     */
    @Rule
    public AppRun app = new AppRun();

    /** A policy of data/policies.json. */
    private static final String POLICY = "B2023081500021";
    /**
     * A request shaped like the contract form's output, with one insured and no insurance yet, so
     * MainInsuranceInfoActivity can be started without the form.
     */
    private static final String REQUEST = "{\"platformType\":\"1\",\"md5\":\"\",\"type\":\"6\",\"order\":{\"orderId\":\"T900001\"},"
            + "\"agent\":{},\"applicant\":{\"name\":\"李娜\"},\"insureds\":[{\"name\":\"李娜\",\"certType\":\"1\",\"certNo\":\"110101199003074518\"}],\"insurance\":[]}";
    /**
     * Its labelled counterpart, handed to the preview side.
     */
    private static final String PREVIEW = "{\"order\":{\"投保信息\":\"\",\"投保单号\":\"T900001\"},\"agent\":{},"
            + "\"applicant\":{\"投保人信息\":\"\",\"姓名\":\"李娜\"},\"insureds\":[],\"insurance\":[]}";

    @Test
    public void paperContractChecksFormAndOpensMainInsurance() throws Exception {
        // The -1 argument is passed as the starter takes it. The screen counts as ready once
        // tvNextStep shows.
        Activity form = started(() -> PaperContractActivity.startActivity(app.signIn(), -1), R.id.tvNextStep);
        app.tap(form.findViewById(R.id.tvNextStep));
        // With nothing filled in, the first required field is reported as its section plus its
        // label.
        assertEquals("请输入投保信息投保单号", ShadowToast.getTextOfLatestToast());
        set(form, "投保单号", 0, "T900001");
        pick(form, "保单类型", 0, "个人保单");
        set(form, "姓名", 0, "李娜");
        pick(form, "证件类型", 0, "身份证");
        set(form, "证件号码", 0, "110101199003074518");
        set(form, "性别", 0, "女");
        set(form, "出生日期", 0, "1990-03-07");
        set(form, "手机号码", 0, "13800001111");
        pick(form, "与投保人关系", 0, "本人");
        set(form, "姓名", 1, "李娜");
        set(form, "证件类型", 1, "身份证");
        set(form, "证件号码", 1, "110101199003074518");
        set(form, "性别", 1, "女");
        set(form, "出生日期", 1, "1990-03-07");
        app.tap(form.findViewById(R.id.tvNextStep));
        Activity list = app.follow(3000);
        assertTrue(String.valueOf(list), list instanceof MainInsuranceInfoActivity);
        String request = list.getIntent().getStringExtra("requetParm");
        // Choosing 身份证 is sent as certType 1, and the relation keeps its shown text as
        // relationEcho. The extra name requetParm is used as the screen spells it.
        assertTrue(request, request.contains("\"certType\":\"1\"") && request.contains("\"relationEcho\":\"本人\""));
        // 个人保单 is passed on as policyType 1.
        assertEquals("1", list.getIntent().getStringExtra("policyType"));
    }

    @Test
    public void paperContractAddsAndDeletesInsured() throws Exception {
        Activity form = started(() -> PaperContractActivity.startActivity(app.signIn(), -1), R.id.tvNextStep);
        app.tap(AppRun.find(form.getWindow().getDecorView(), "+ 新增被保人"));
        // Adding an insured adds a second 与投保人关系 row.
        assertEquals(2, rows(form, "与投保人关系").size());
        app.tap(AppRun.find(form.getWindow().getDecorView(), "删除"));
        AppRun.click(AppRun.dialogRoot(), "确定");
        // The row goes only after 确定 is confirmed and the app has idled.
        app.idle();
        assertEquals(1, rows(form, "与投保人关系").size());
    }

    @Test
    public void mainInsuranceAddsInsuranceAndOpensPreview() throws Exception {
        Activity list = started(() -> MainInsuranceInfoActivity.startActivity(app.signIn(), null, REQUEST, PREVIEW, "1"), R.id.tvNextStep);
        assertTrue(app.waitFor(3000, () -> AppRun.visibleTexts(list).contains("+ 添加主险")));
        // The tap goes to the whole row that listRow finds, not to the label text.
        app.tap(listRow(AppRun.find(list.getWindow().getDecorView(), "+ 添加主险")));
        Activity add = app.follow(3000);
        assertTrue(String.valueOf(add), add instanceof AddMainInsuranceInfoActivity);
        assertTrue(app.waitFor(3000, () -> add.findViewById(R.id.tvComplete).getVisibility() == View.VISIBLE));
        app.tap(add.findViewById(R.id.tvComplete));
        // An empty add form reports the first missing field of main insurance 1.
        assertEquals("请选择主险信息1产品名称", ShadowToast.getTextOfLatestToast());
        set(add, "产品名称", 0, "安心终身寿险");
        set(add, "被保险人", 0, "李娜");
        set(add, "保额", 0, "100000");
        set(add, "保费", 0, "3000");
        set(add, "保险期间", 0, "至终身");
        set(add, "缴费期间", 0, "10年");
        app.tap(add.findViewById(R.id.tvComplete));
        app.idle();
        // Completing the form closes the add screen, and the new product then appears on the list.
        assertTrue(add.isFinishing());
        assertTrue(app.waitFor(3000, () -> AppRun.visibleTexts(list).contains("安心终身寿险")));
        app.tap(list.findViewById(R.id.tvNextStep));
        Activity preview = app.follow(3000);
        assertTrue(String.valueOf(preview), preview instanceof PaperContractPreviewActivity);
        // The preview intent carries the added product in previewInfo.
        assertTrue(preview.getIntent().getStringExtra("previewInfo").contains("安心终身寿险"));
    }

    @Test
    public void mainInsuranceNeedsOneInsurance() throws Exception {
        Activity list = started(() -> MainInsuranceInfoActivity.startActivity(app.signIn(), null, REQUEST, PREVIEW, "1"), R.id.tvNextStep);
        assertTrue(app.waitFor(3000, () -> AppRun.visibleTexts(list).contains("+ 添加主险")));
        app.tap(list.findViewById(R.id.tvNextStep));
        // Without any main insurance, the next step is refused with this toast.
        assertEquals("请添加主险信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paperBqQueriesPolicyAndOpensAdditionalInsurance() throws Exception {
        Activity bq = started(() -> PaperBqActivity.startActivity(app.signIn()), R.id.tvNextStep);
        set(bq, "保单号", 0, POLICY);
        pick(bq, "保全项", 0, "新增附加险");
        pick(bq, "保单类型", 0, "自保件");
        app.tap(bq.findViewById(R.id.tvNextStep));
        Activity additional = app.follow(5000);
        assertTrue(String.valueOf(additional), additional instanceof PaperBqAdditionalInsuranceInfoActivity);
        // The form rows are built after the query; waiting for a 保费 row ensures they are there.
        assertTrue(app.waitFor(3000, () -> !rows(additional, "保费").isEmpty()));
        set(additional, "被保险人", 0, "赵丽");
        set(additional, "附加险名称", 0, "附加意外伤害保险");
        set(additional, "保险期间", 0, "1年");
        set(additional, "缴费期间", 0, "1年");
        set(additional, "保额", 0, "50000");
        set(additional, "保费", 0, "200");
        app.tap(additional.findViewById(R.id.tvNextStep));
        Activity preview = app.follow(3000);
        assertTrue(String.valueOf(preview), preview instanceof PaperBqPreviewActivity);
        assertTrue(preview.getIntent().getStringExtra("requetParm").contains("附加意外伤害保险"));
    }

    @Test
    public void paperBqUnknownPolicyShowsAlert() throws Exception {
        Activity bq = started(() -> PaperBqActivity.startActivity(app.signIn()), R.id.tvNextStep);
        set(bq, "保单号", 0, "B0000000000");
        app.tap(bq.findViewById(R.id.tvNextStep));
        // The dialog texts are the failure message, so a failure shows which dialogs were open.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(5000, () -> AppRun.dialogTexts().contains("未查询到保单B0000000000的信息")));
    }

    /** The list row (its content, under the swipe menu) holding this view. */
    private static View listRow(View view) {
        // Walks up the parents until it reaches the cl_root row, so the view must lie inside one.
        while (view.getId() != R.id.cl_root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Like Runnable but allowed to throw, so starters that call throwing code fit.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs the starter, follows to the screen and waits until its button shows. */
    private Activity started(Step starter, int button) throws Exception {
        starter.run();
        Activity activity = app.follow(3000);
        // Ready means the button is visible and, on screens with llContent, at least one row of
        // any label has been built.
        assertTrue(app.waitFor(5000, () -> activity.findViewById(button).getVisibility() == View.VISIBLE
                && (activity.findViewById(R.id.llContent) == null || !rows(activity, null).isEmpty())));
        return activity;
    }

    /** The form rows with this label (null: all rows), in screen order. */
    private static List<InsuredInfoChildLayout> rows(Activity activity, String label) {
        List<InsuredInfoChildLayout> found = new ArrayList<>();
        View content = activity.findViewById(R.id.llContent);
        // Screens without llContent give an empty list.
        if (content != null) {
            collect(content, label, found);
        }
        return found;
    }

    private static void collect(View view, String label, List<InsuredInfoChildLayout> found) {
        if (view instanceof InsuredInfoChildLayout) {
            InsuredInfoChildLayout row = (InsuredInfoChildLayout) view;
            // A null label takes every row, title rows included. A given label only matches
            // non-title rows whose subtitle equals it.
            if (label == null || (!row.isTitle() && label.equals(row.getSubTitle()))) {
                found.add(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    private void set(Activity activity, String label, int nth, String value) {
        // get(nth) throws when fewer rows carry this label.
        rows(activity, label).get(nth).setValue(value);
        app.idle();
    }

    /** Opens the row's picker and confirms the option. */
    private void pick(Activity activity, String label, int nth, String option) {
        app.tap(rows(activity, label).get(nth).findViewById(R.id.etChildValue));
        // Waits for both a dialog and its 确定 button before touching the wheel.
        assertTrue(app.waitFor(3000, () -> AppRun.dialogRoot() != null && AppRun.find(AppRun.dialogRoot(), "确定") != null));
        View dialog = AppRun.dialogRoot();
        NumberPicker wheel = firstPicker(dialog);
        // The option's position among the displayed values is set as the value, which assumes the
        // wheel's values start at 0.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        AppRun.click(dialog, "确定");
        app.idle();
        // Afterwards the row must show the picked option.
        assertEquals(option, rows(activity, label).get(nth).getValue());
    }

    private static NumberPicker firstPicker(View view) {
        // Hidden pickers are skipped; the first visible one in depth-first order is used.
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
}
