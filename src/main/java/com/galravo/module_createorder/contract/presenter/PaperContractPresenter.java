/*
 * Builds the paper-entry form for scene "scense_paper_contract" as grouped InsuredInfoLayout
 * views, can fill them from an existing order, and turns the validated values into request and
 * preview JSON for MainInsuranceInfoActivity. init waits 200 ms, draws any cached form, then asks
 * FormDataHelper for form type "6" with the current md5, and a reported form is drawn again.
 * renderUI splits the fields into groups, then fills them from echoBean or fetches that data when
 * orderRecordId is positive. Picker, date, profession and QR fields go through pickerClickAction,
 * which stores the tapped field in curPicker so that refreshProfession and refreshOrderNumber can
 * write late results into it. paramsCheck walks every group, stops at the first field that fails
 * validation, and otherwise starts the next screen.
 */
package com.galravo.module_createorder.contract.presenter;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_base.view.TimePickerViewFactory;
import com.galravo.module_createorder.contract.MainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.PaperContractActivity;
import com.galravo.module_createorder.contract.entity.GroupUIBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.helper.ContractHelper;
import com.galravo.module_createorder.contract.listener.ContractListener;
import com.galravo.module_createorder.contract.view.IPaperContractView;
import com.galravo.module_createorder.module_orderCreatePaper.newOrder.activity.PaperAiOrderProfessionSelectActivity;
import com.galravo.module_createorder.qrcode.QrCodeScanActivity;
import com.galravo.module_createorder.widget.InsuredInfoChildLayout;
import com.galravo.module_createorder.widget.InsuredInfoLayout;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.listener.OnComponentClickListener;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 纸质录入第一步：按 scense_paper_contract 表单（类型6）录入投保、业务员、投保人、被保人信息，
 * 校验后带着请求参数与预览信息进入主险信息列表。orderRecordId 有效时先回显该订单的录入信息（order/hand/info）。
 */
public class PaperContractPresenter extends BasePresenter<IBaseModel, IPaperContractView> {
    /**
     * Scene key used both to read the cached form and to request the latest one.
     */
    private static final String SCENSE = "scense_paper_contract";
    private final PaperContractActivity mContext;
    private final LinearLayout llContent;
    /**
     * One layout per form group, in display order. renderUI rebuilds this list, and fillEcho and
     * paramsCheck iterate over it.
     */
    private final List<InsuredInfoLayout> groupUIList = new ArrayList<>();
    /**
     * The field whose picker, profession page or scanner was opened last. Results that arrive
     * later through the refresh methods are written into it.
     */
    private InsuredInfoChildLayout curPicker;
    /**
     * md5 of the form currently drawn. It is sent with the form request and stored in the request
     * bean that paramsCheck builds.
     */
    private String formMd5 = "";
    /**
     * Order whose saved entries are shown again. Only values above zero trigger requestEcho.
     */
    private long orderRecordId;
    /**
     * Order data fetched for refill. It is kept so that a later re-render fills from it instead of
     * requesting it again.
     */
    private PaperOrderInfoBean echoBean;

    public PaperContractPresenter(IPaperContractView view, PaperContractActivity activity, LinearLayout llContent) {
        super(view);
        this.mContext = activity;
        this.llContent = llContent;
    }

    public void init(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        // Form loading runs on the UI thread after a 200 ms delay. Everything below touches
        // llContent.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                FormBean bean = DataHelper.getInstance().getFormByScense(SCENSE);
                // A cached form is drawn at once, and its md5 is recorded before the request so
                // the helper receives it.
                if (bean != null) {
                    renderUI(bean);
                    formMd5 = bean.getMd5();
                }
                // When the helper reports a form, the listener records the new md5 and redraws,
                // which replaces whatever the cached form drew. The last argument is true only
                // when there was no cached form.
                FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
                    @Override
                    public void onSuccess(FormBean formBean, String md5) {
                        formMd5 = md5;
                        renderUI(formBean);
                    }
                }).getForm(mContext, formMd5, "6", SCENSE, bean == null);
            }
        }, 200);
    }

    /**
     * 按标题切分表单，每个标题及其后的字段为一个分组
     */
    private void renderUI(FormBean formBean) {
        // Clearing both the views and groupUIList keeps them aligned when a second form arrives
        // and renderUI runs again.
        llContent.removeAllViews();
        groupUIList.clear();
        List<List<FormListVo>> groups = new ArrayList<>();
        for (FormListVo vo : formBean.getList()) {
            if (vo == null) {
                continue;
            }
            // At the first unknown component type a toast is shown and the loop stops, so only the
            // fields before that item are grouped and drawn.
            if (!CheckRuleHelper.getInstance().isComponent(vo.getType())) {
                mContext.showToast("表单配置错误");
                break;
            }
            // A group starts at the first item and at every type ending in "module_title". For
            // example, [x, titleA, y, titleB, z] gives [[x], [titleA, y], [titleB, z]].
            if (groups.isEmpty() || vo.getType().endsWith("module_title")) {
                groups.add(new ArrayList<>());
            }
            groups.get(groups.size() - 1).add(vo);
        }
        for (List<FormListVo> data : groups) {
            InsuredInfoLayout group = new InsuredInfoLayout(mContext, data);
            group.setOnComponentClickListener(new OnComponentClickListener() {
                @Override
                public void pickerClick(InsuredInfoChildLayout childLayout) {
                    pickerClickAction(childLayout);
                }

                @Override
                public void delInsuranceInfo(InsuredInfoLayout parent, InsuredInfoChildLayout child) {
                    // Deletion waits for the dialog. Only the confirm button removes the child.
                    // Cancel has no listener and leaves it in place.
                    mContext.showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            parent.removeGroup(child);
                        }
                    });
                }
            });
            llContent.addView(group);
            groupUIList.add(group);
        }
        // Refilling runs only after every group exists, because fillEcho matches groups by their
        // title key.
        if (echoBean != null) {
            fillEcho();
        } else if (orderRecordId > 0) {
            requestEcho();
        }
        if (view != null) {
            view.renderComplete();
        }
    }

    /**
     * 回显：取订单的录入信息
     */
    private void requestEcho() {
        // The response is stored in echoBean before filling, so a later renderUI reuses it instead
        // of fetching again. A failure only shows the message.
        ContractHelper.config(mContext).addListener(new ContractListener() {
            @Override
            public void onContractPreviewInformationSuccess(PaperOrderInfoBean paperOrderInfoBean) {
                echoBean = paperOrderInfoBean;
                fillEcho();
            }

            @Override
            public void onFailure(long errCode, String errMsg) {
                mContext.showToast(errMsg);
            }
        }).getContractReviewInformation(orderRecordId);
    }

    /**
     * Groups keyed "order", "agent" and "applicant" fill their first sub-group from the matching
     * map. Any other key, including a group with no title, is treated as the insured list. Insured
     * i goes into existing sub-group i or into a newly added one, so 3 insureds and 1 sub-group
     * add two more. An insured whose addGroup returns null is skipped.
     */
    private void fillEcho() {
        for (InsuredInfoLayout group : groupUIList) {
            // A group without a title gets key "", which falls to the default branch.
            String key = group.getTitleVo() == null ? "" : group.getTitleVo().getKey();
            switch (key) {
                case "order":
                    fillGroup(group.getRenderUIList().get(0), echoBean.getOrder());
                    break;
                case "agent":
                    fillGroup(group.getRenderUIList().get(0), echoBean.getAgent());
                    break;
                case "applicant":
                    fillGroup(group.getRenderUIList().get(0), echoBean.getApplicant());
                    break;
                default:
                    List<LinkedHashMap<String, Object>> insureds = echoBean.getInsureds();
                    // A null insured list leaves the default groups untouched.
                    for (int i = 0; insureds != null && i < insureds.size(); i++) {
                        GroupUIBean item = i < group.getRenderUIList().size() ? group.getRenderUIList().get(i) : group.addGroup();
                        if (item != null) {
                            fillGroup(item, insureds.get(i));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A null map changes nothing. Title rows are skipped, and so are keys that are absent or hold
     * null. Each stored code is shown as its display key through getKeyByValue.
     */
    private void fillGroup(GroupUIBean group, LinkedHashMap<String, Object> values) {
        if (values == null) {
            return;
        }
        for (InsuredInfoChildLayout child : group.getCurRenderList()) {
            Object value = values.get(child.getKey());
            if (child.isTitle() || value == null) {
                continue;
            }
            // 选择项存的是编码，显示其名称
            child.setValue(getKeyByValue(String.valueOf(value), child.getRenderVo().getData()));
        }
    }

    /**
     * curPicker is set before the switch, so any type, including one with no action, becomes the
     * target of later refresh calls.
     */
    private void pickerClickAction(InsuredInfoChildLayout child) {
        this.curPicker = child;
        switch (child.getType()) {
            case "picker": {
                // The options are the display keys of the field's data. Choosing index i1 sets
                // that key as the value, and paramsCheck later maps it back to its code with
                // getValueByKey.
                List<String> options = new ArrayList<>();
                List<FormDataVo> data = child.getRenderVo().getData();
                for (int i = 0; data != null && i < data.size(); i++) {
                    options.add(data.get(i).getKey());
                }
                OptionsPickerView<String> picker = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext,
                        (i1, i2, i3, v) -> child.setValue(options.get(i1)));
                picker.setPicker(options);
                picker.show();
                break;
            }
            case "datepicker":
                TimePickerViewFactory.createTimePickerViewDialog(mContext, (date, v) -> {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // The date is written as year-month-day. Calendar.MONTH counts from zero, so a
                    // stored 2 becomes "03".
                    child.setValue(String.format("%4d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
                }).show();
                break;
            case "profession_select": {
                // The profession page is opened with isApplicant false and position 0. Its choice
                // comes back through refreshProfession.
                Intent intent = new Intent(mContext, PaperAiOrderProfessionSelectActivity.class);
                intent.putExtra("isApplicant", false);
                intent.putExtra("position", 0);
                mContext.startActivity(intent);
                break;
            }
            case "text_qrcode":
                // The scanner opens only when every requested permission is granted. A denial only
                // shows a toast. The scan result comes back through refreshOrderNumber.
                StPermission.checkPermission(mContext, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        if (isAll) {
                            QrCodeScanActivity.toScanner(mContext, true);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isAll) {
                        StToastUtil.showShort("请前往打开相机权限");
                    }
                }, Manifest.permission.CAMERA);
                break;
            default:
                break;
        }
    }

    /**
     * 职业选择结果（事件2006）
     */
    public void refreshProfession(String profession) {
        // A null or empty result is ignored. If no picker was opened earlier, curPicker is null
        // and nothing happens.
        if (curPicker != null && !TextUtils.isEmpty(profession)) {
            curPicker.setValue(profession);
        }
    }

    /**
     * 扫码结果（事件2009）
     */
    public void refreshOrderNumber(String number) {
        // Same rule as refreshProfession: the scanned number goes into the last tapped field only
        // when it is non-empty.
        if (curPicker != null && !TextUtils.isEmpty(number)) {
            curPicker.setValue(number);
        }
    }

    /**
     * 校验并进入主险信息列表
     */
    public void paramsCheck() {
        // The request bean carries the form md5 and form type "6". The preview bean keeps, per
        // group, a map from field title to the text on screen.
        PaperOrderInfoBean orderInfoBean = new PaperOrderInfoBean(formMd5, "6");
        PreviewInfoBean previewInfoBean = new PreviewInfoBean();
        // Keeps the last policyType value found in any group and passes it on to the next screen.
        String policyType = "";
        for (InsuredInfoLayout group : groupUIList) {
            FormListVo titleVo = group.getTitleVo();
            String groupKey = titleVo == null ? "" : titleVo.getKey();
            // Each sub-group builds its own params and preview maps, so every insured becomes a
            // separate entry.
            for (GroupUIBean item : group.getRenderUIList()) {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                LinkedHashMap<String, String> preview = new LinkedHashMap<>();
                for (InsuredInfoChildLayout child : item.getCurRenderList()) {
                    FormListVo vo = child.getRenderVo();
                    if (child.isTitle()) {
                        // Title rows go into the preview as headings with an empty value and are
                        // never added to params.
                        preview.put(child.getTitle(), "");
                        continue;
                    }
                    String content = child.getValue();
                    String formTitle = titleVo == null ? "" : titleVo.getTitle();
                    // With no group title, validation gets an empty form title and a maximum count
                    // of 1. The field's delete index is passed along with them.
                    int maxNumber = titleVo == null ? 1 : titleVo.getLength();
                    // Validation is left to CheckRuleHelper. The first failing field ends the
                    // method, so nothing is built or started.
                    if (!CheckRuleHelper.getInstance().isCorrectVal(vo.getType(), vo.getTitle(), vo.getRequired(), content,
                            vo.getMinLength(), vo.getRegex(), child.getDelIndex(), formTitle, maxNumber)) {
                        return;
                    }
                    // Picker fields send the code from getValueByKey, while the preview keeps the
                    // displayed text. For example, a shown key "A" whose data maps it to "1" sends
                    // "1".
                    String value = TextUtils.equals(vo.getType(), "picker") ? getValueByKey(content, vo.getData()) : content;
                    params.put(vo.getKey(), value);
                    preview.put(vo.getTitle(), content);
                    // Some keys add extra params. relation and certType also keep their displayed
                    // text, birth adds an age computed from the date string, and policyType is
                    // remembered for the next screen.
                    switch (vo.getKey()) {
                        case "relation":
                            params.put("relationEcho", content);
                            break;
                        case "certType":
                            params.put("certName", content);
                            break;
                        case "birth":
                            params.put("age", StDateUtil.BirthdayToAge(content));
                            break;
                        case "policyType":
                            policyType = value;
                            break;
                    }
                }
                // For order, agent and applicant, each sub-group calls the setter again, so with
                // several sub-groups the last one is kept. Any other key is appended to the
                // insured lists.
                switch (groupKey) {
                    case "order":
                        // The order group also gets recordType "1". systemType is "3" only when
                        // both the remote mode and the remote e-paper new-order flags are on, and
                        // "1" otherwise.
                        params.put("recordType", "1");
                        params.put("systemType", ConfigDataHelper.getInstance().remoteMode()
                                && ConfigDataHelper.getInstance().remoteAuthEpaperNewOrder() ? "3" : "1");
                        orderInfoBean.setOrder(params);
                        previewInfoBean.setOrder(preview);
                        break;
                    case "agent":
                        orderInfoBean.setAgent(params);
                        previewInfoBean.setAgent(preview);
                        break;
                    case "applicant":
                        orderInfoBean.setApplicant(params);
                        previewInfoBean.setApplicant(preview);
                        break;
                    default:
                        orderInfoBean.getInsureds().add(params);
                        previewInfoBean.getInsureds().add(preview);
                        break;
                }
            }
        }
        // 回显时带上原订单的险种信息
        String dataEcho = echoBean == null ? null : GsonUtils.getInstance().toJson(echoBean.getInsurance());
        MainInsuranceInfoActivity.startActivity(mContext, dataEcho, GsonUtils.getInstance().toJson(orderInfoBean),
                GsonUtils.getInstance().toJson(previewInfoBean), policyType);
    }

    /**
     * Maps a display key to its stored code. If the data is null or no entry matches, the input is
     * returned unchanged, so an unknown "X" gives "X".
     */
    private static String getValueByKey(String key, List<FormDataVo> data) {
        for (int i = 0; data != null && i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getKey(), key)) {
                return data.get(i).getValue();
            }
        }
        return key;
    }

    /**
     * Reverse of getValueByKey, used when refilling saved codes. If nothing matches, the raw value
     * is shown.
     */
    private static String getKeyByValue(String value, List<FormDataVo> data) {
        for (int i = 0; data != null && i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getValue(), value)) {
                return data.get(i).getKey();
            }
        }
        return value;
    }

    /**
     * Leaving the screen needs confirmation. Only the confirm button finishes the activity, and it
     * does so only while the view is attached.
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
