/*
 * Drives the screen that enters one main insurance and its riders. init decodes any existing
 * entry, then later loads the form from the passed JSON, the local store or a FormDataHelper
 * fetch. renderUI splits that form into main and rider items, builds one MainInsuredInfoLayout and
 * refills it from the edited entry. Picker rows open product or insured selection screens, or
 * local option pickers; curPicker remembers which row started the pick so refreshProductInfo and
 * refreshInsuredInfo can write the result back. paramsCheck validates each group in order and
 * stops at the first failure.
 */
package com.galravo.module_createorder.contract.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_createorder.contract.AddMainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.PaperSelectInsuredActivity;
import com.galravo.module_createorder.contract.entity.GroupUIBean;
import com.galravo.module_createorder.contract.entity.InsuranceBean;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.contract.view.IAddMainInsuranceInfoView;
import com.galravo.module_createorder.module_orderCreatePaper.base.constant.PaperOrderInfoInputOptions;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_createorder.widget.InsuredInfoChildLayout;
import com.galravo.module_createorder.widget.MainInsuredInfoLayout;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.listener.OnComponentClickListener;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主险信息录入：按 scense_main_insurance 表单（类型5）录入一个主险及其附加险，
 * 完成后以事件2003把 MainInsuranceBean 交回主险信息列表并关闭。
 */
public class AddMainInsuranceInfoPresenter extends BasePresenter<IBaseModel, IAddMainInsuranceInfoView> {
    /**
     * Scene key used when the form is read from the store or fetched; MainInsuranceInfoPresenter
     * uses the same key.
     */
    private static final String SCENSE = "scense_main_insurance";
    private final AddMainInsuranceInfoActivity mContext;
    private final String policyType;
    private final String formData;
    private final LinearLayout llContent;
    /**
     * Serialized order request passed unchanged to PaperSelectInsuredActivity. It stays null until
     * setRequetParm is called and is passed as is, including when null.
     */
    private String requetParm;
    /**
     * Set by renderUI and null until the form has rendered; renderAdditionalInsuranceUI and
     * paramsCheck return early while it is null.
     */
    private MainInsuredInfoLayout mainLayout;
    /**
     * The last row whose picker was tapped. Product and insured results are written into this row,
     * so a second tap before a result arrives sends that result to the newer row.
     */
    private InsuredInfoChildLayout curPicker;
    /**
     * The entry being edited, decoded in init. It stays null for a new entry, and renderUI then
     * skips refilling.
     */
    private MainInsuranceBean echoBean;

    /**
     * formData may be empty, in which case the form comes from the store or a fetch. llContent is
     * the container that receives the rendered layout.
     */
    public AddMainInsuranceInfoPresenter(IAddMainInsuranceInfoView view, AddMainInsuranceInfoActivity activity, String policyType,
                                         String formData, LinearLayout llContent) {
        super(view);
        this.mContext = activity;
        this.policyType = policyType;
        this.formData = formData;
        this.llContent = llContent;
    }

    public void setRequetParm(String requetParm) {
        this.requetParm = requetParm;
    }

    /**
     * @param data 编辑时为该主险的 MainInsuranceBean，新增时为空
     */
    public void init(String data) {
        // Decoded before the deferred render is queued, so renderUI already sees echoBean when it
        // runs.
        if (!TextUtils.isEmpty(data)) {
            echoBean = GsonUtils.getInstance().fromJson(data, MainInsuranceBean.class);
        }
        // Form loading runs later through StAppUtil.runOnUiThreadDelayed with a delay of 200, so
        // renderUI and its view calls happen only after init returns.
        StAppUtil.runOnUiThreadDelayed(() -> {
            // A passed form JSON takes precedence over the stored form for this scene; either
            // source may yield null.
            FormBean bean = TextUtils.isEmpty(formData) ? DataHelper.getInstance().getFormByScense(SCENSE)
                    : GsonUtils.getInstance().fromJson(formData, FormBean.class);
            if (bean != null) {
                renderUI(bean);
                return;
            }
            // Reached only when no form is at hand. It fetches form type "5" for this scene with
            // an empty md5. Only onSuccess is handled, and it renders whatever form is delivered.
            FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
                @Override
                public void onSuccess(FormBean formBean, String md5) {
                    renderUI(formBean);
                }
            }).getForm(mContext, "", "5", SCENSE, true);
        }, 200);
    }

    /**
     * module_title 之前为主险，其后为附加险
     */
    private void renderUI(FormBean formBean) {
        // Clearing first makes a repeated render replace the layout instead of stacking a second
        // one.
        llContent.removeAllViews();
        List<FormListVo> mainVos = new ArrayList<>();
        List<FormListVo> additionalVos = new ArrayList<>();
        for (FormListVo vo : formBean.getList()) {
            if (vo == null) {
                continue;
            }
            // Once the first module_title item is seen, additionalVos is no longer empty, so that
            // item and every later one go to the rider list. For example, types [a, b,
            // module_title, c] split into main [a, b] and riders [module_title, c]. Without any
            // module_title, all items are main and the rider list stays empty.
            if (TextUtils.equals(vo.getType(), "module_title") || !additionalVos.isEmpty()) {
                additionalVos.add(vo);
            } else {
                mainVos.add(vo);
            }
        }
        mainLayout = new MainInsuredInfoLayout(mContext, mainVos, additionalVos);
        mainLayout.setOnComponentClickListener(new OnComponentClickListener() {
            @Override
            public void pickerClick(InsuredInfoChildLayout childLayout) {
                pickerClickAction(childLayout);
            }

            @Override
            public void delAddtionInsuranceInfo(MainInsuredInfoLayout parent, InsuredInfoChildLayout child) {
                // A rider is removed only after the user confirms. The add button is then
                // refreshed because the removal can change whether another rider may be added.
                mContext.showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        parent.removeAdditional(child);
                        refreshAddButton();
                    }
                });
            }
        });
        llContent.addView(mainLayout);
        // Edit mode fills the main group first, then adds one rider group per saved rider in order
        // and fills it. When addAdditional returns null, that saved rider's values are not filled.
        if (echoBean != null) {
            InsuranceBean insurance = echoBean.getInsurance();
            fillGroup(mainLayout.getMainGroup(), insurance.getMainInsurance());
            for (LinkedHashMap<String, Object> additional : insurance.getAdditionalInsurance()) {
                GroupUIBean group = mainLayout.addAdditional();
                if (group != null) {
                    fillGroup(group, additional);
                }
            }
        }
        // Refreshed after any refill so the button reflects the current rider count; the view is
        // told rendering is done only after that.
        refreshAddButton();
        view.renderComplete();
    }

    /**
     * Copies saved values into a group's rows by each row's key. Title rows and keys with no saved
     * value keep what was rendered, and every value is shown through String.valueOf.
     */
    private void fillGroup(GroupUIBean group, LinkedHashMap<String, Object> values) {
        for (InsuredInfoChildLayout child : group.getCurRenderList()) {
            Object value = values.get(child.getKey());
            if (child.isTitle() || value == null) {
                continue;
            }
            child.setValue(String.valueOf(value));
            FormListVo vo = child.getRenderVo();
            // Product rows, whose types end with insurance_select, get the saved productCode back
            // on their form item, with the shown value as the product name, so collect writes the
            // same code again on save.
            if (values.get("productCode") != null && child.getType().endsWith("insurance_select")) {
                vo.setProductName(String.valueOf(value));
                vo.setProductCode(String.valueOf(values.get("productCode")));
            }
            // The insurant row also restores its selected insured maps. The unchecked cast relies
            // on the saved value being a list of maps.
            if (TextUtils.equals(child.getType(), "insurant_select") && values.get("insureds") instanceof List) {
                vo.setInsureds((List<LinkedHashMap<String, Object>>) values.get("insureds"));
            }
        }
    }

    /**
     * With no rider title item the form has no rider part, so the add button is hidden. Otherwise
     * the label is the title's placeholder, or "+ 添加" followed by the title when the placeholder
     * is empty, and visibility follows canAddAdditional.
     */
    private void refreshAddButton() {
        FormListVo title = mainLayout.getAdditionalTitleVo();
        if (title == null) {
            view.refreshAddInsuredInfo(View.GONE, null);
            return;
        }
        String text = TextUtils.isEmpty(title.getPlaceholder()) ? "+ 添加" + title.getTitle() : title.getPlaceholder();
        view.refreshAddInsuredInfo(mainLayout.canAddAdditional() ? View.VISIBLE : View.GONE, text);
    }

    /**
     * 添加一份附加险
     */
    public void renderAdditionalInsuranceUI() {
        // Ignored until the form has rendered.
        if (mainLayout == null) {
            return;
        }
        // The returned group is not needed here; the button is refreshed because the rider count
        // has changed.
        mainLayout.addAdditional();
        refreshAddButton();
    }

    /**
     * Routes a tap by row type and records the row in curPicker first, even for types that do
     * nothing. Product and insured rows open selection screens whose results come back through
     * refreshProductInfo and refreshInsuredInfo. Period rows open a two-column picker and write
     * the result to the row directly.
     */
    private void pickerClickAction(InsuredInfoChildLayout layout) {
        this.curPicker = layout;
        OptionsPickerView<String> picker;
        switch (layout.getType()) {
            case "main_insurance_select":
                // Main and additional product selection differ only in the second argument passed,
                // -1 versus 0.
                ProductSelectActivity.startActivity(mContext, -1, policyType);
                break;
            case "additional_insurance_select":
                ProductSelectActivity.startActivity(mContext, 0, policyType);
                break;
            case "insurant_select":
                PaperSelectInsuredActivity.startActivity(mContext, requetParm);
                break;
            case "payment_period_picker":
                // The value is the number at column index i followed by the unit at index i1,
                // joined with no separator.
                picker = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, (i, i1, i2, v) ->
                        layout.setValue(PaperOrderInfoInputOptions.getPaymentPeriodNumberList().get(i)
                                + PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList().get(i1)));
                // Numbers fill the first column and units the second; the third column is left
                // null.
                picker.setNPicker(PaperOrderInfoInputOptions.getPaymentPeriodNumberList(),
                        PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList(), null);
                picker.show();
                break;
            case "insurance_period_picker":
                picker = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, (i, i1, i2, v) -> {
                    String number = PaperOrderInfoInputOptions.getInsuranceDurationNumberList().get(i);
                    // "至终身" is written alone without a unit; any other number gets the chosen unit
                    // appended.
                    layout.setValue("至终身".equals(number) ? number
                            : number + PaperOrderInfoInputOptions.getMainInsuranceDurationList().get(i1));
                });
                picker.setNPicker(PaperOrderInfoInputOptions.getInsuranceDurationNumberList(),
                        PaperOrderInfoInputOptions.getMainInsuranceDurationList(), null);
                picker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Writes a product chosen on the selection screen into the row that opened it: the name and
     * code go onto its form item and the name becomes the shown value. It does nothing for a null
     * result or before any picker tap.
     */
    public void refreshProductInfo(ProductInfo info) {
        if (info != null && curPicker != null) {
            curPicker.getRenderVo().setProductName(info.getProductName());
            curPicker.getRenderVo().setProductCode(info.getProductCode());
            curPicker.setValue(info.getProductName());
        }
    }

    /**
     * 一人显示姓名，多人显示人数
     */
    public void refreshInsuredInfo(InsuredBean bean) {
        // For example, three selected insureds show "3人". An empty selection leaves the row
        // unchanged, and bean itself must not be null.
        List<LinkedHashMap<String, Object>> insureds = bean.getInsureds();
        if (curPicker == null || insureds.isEmpty()) {
            return;
        }
        curPicker.setValue(insureds.size() == 1 ? bean.getSelectName() : String.format("%d人", insureds.size()));
        curPicker.getRenderVo().setInsureds(insureds);
    }

    /**
     * 校验，完成后交回主险信息列表
     */
    public void paramsCheck() {
        if (mainLayout == null) {
            return;
        }
        // The main group is collected first so its preview map becomes preInsurance[0], followed
        // by each rider in display order. The first invalid field aborts the whole save, and
        // nothing is posted.
        InsuranceBean insurance = new InsuranceBean();
        List<LinkedHashMap<String, String>> preInsurance = new ArrayList<>();
        LinkedHashMap<String, Object> main = new LinkedHashMap<>();
        if (!collect(mainLayout.getMainGroup(), main, preInsurance)) {
            return;
        }
        // productCategory is put after collect, so it appears only in the request data and never
        // in the preview.
        main.put("productCategory", "主险");
        insurance.setMainInsurance(main);
        for (GroupUIBean group : mainLayout.getAdditionalGroups()) {
            LinkedHashMap<String, Object> additional = new LinkedHashMap<>();
            if (!collect(group, additional, preInsurance)) {
                return;
            }
            additional.put("productCategory", "附加险");
            insurance.getAdditionalInsurance().add(additional);
        }
        MainInsuranceBean bean = new MainInsuranceBean();
        bean.setInsurance(insurance);
        bean.setPreInsurance(preInsurance);
        // Position comes from the launching intent and defaults to 0.
        // MainInsuranceInfoPresenter.refreshUI replaces the entry at position - 1 and appends when
        // that index is out of range, so 0 adds a new entry.
        bean.setPosition(mContext.getIntent().getIntExtra("position", 0));
        // The bean travels as JSON on the event bus with code 2003, and the screen closes
        // afterwards.
        StEventBusUtils.post(new StMsgEvent(2003, GsonUtils.getInstance().toJson(bean)));
        view.finishActivity();
    }

    /**
     * Validates and gathers one group. Title rows only add an empty preview entry under their
     * title. Each field's value goes into values by key and into preview by title; product rows
     * also store productCode and the insurant row stores its insureds list. It returns false at
     * the first invalid value, leaving values partly filled and the preview not added.
     */
    private boolean collect(GroupUIBean group, LinkedHashMap<String, Object> values, List<LinkedHashMap<String, String>> preInsurance) {
        LinkedHashMap<String, String> preview = new LinkedHashMap<>();
        List<InsuredInfoChildLayout> children = group.getCurRenderList();
        // Requires a non-empty group, otherwise get(0) throws. The first row's title and length
        // are passed to every check below.
        FormListVo first = children.get(0).getRenderVo();
        for (InsuredInfoChildLayout child : children) {
            FormListVo vo = child.getRenderVo();
            if (child.isTitle()) {
                preview.put(child.getTitle(), "");
                continue;
            }
            String value = child.getValue();
            // Validity is decided entirely by CheckRuleHelper from the item's rules, the row's
            // delete index and the group's first title and length.
            if (!CheckRuleHelper.getInstance().isCorrectVal(vo.getType(), vo.getTitle(), vo.getRequired(), value,
                    vo.getMinLength(), vo.getRegex(), child.getDelIndex(), first.getTitle(), first.getLength())) {
                return false;
            }
            values.put(vo.getKey(), value);
            // Both maps overwrite on a repeated key or title, so the later row's value wins.
            preview.put(vo.getTitle(), value);
            if (child.getType().endsWith("insurance_select")) {
                values.put("productCode", vo.getProductCode());
            }
            if (TextUtils.equals(child.getType(), "insurant_select")) {
                values.put("insureds", vo.getInsureds());
            }
        }
        preInsurance.add(preview);
        return true;
    }

    /**
     * Always asks before leaving, because nothing entered here is passed back until paramsCheck
     * posts it. On confirm, the screen closes only if the view is still attached.
     */
    public void backPress() {
        mContext.showConfirmDialog(mContext.getString(R.string.tip), "当前信息尚未保存，确认离开当前页面吗？", mContext.getString(R.string.cancel),
                mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        if (view != null) {
                            view.finishActivity();
                        }
                    }
                });
    }
}
