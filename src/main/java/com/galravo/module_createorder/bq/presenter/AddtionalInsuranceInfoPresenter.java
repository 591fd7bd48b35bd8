/*
 * Builds a form-driven screen for adding rider (附加险) entries to a paper order, validates it, and
 * opens a preview screen with the merged JSON. init draws any cached form after a 200 ms delay and
 * then requests the current configuration with its md5; every successful load goes through
 * renderUI, which splits the form items into groups and adds one AdditionalInsuredInfoLayout per
 * group. The groups feed renderUIList, which paramsCheck walks to build the insurance and preview
 * maps. A picker tap stores the tapped child in curPicker, and refreshInsuredInfo and
 * refreshProductInfo later write into it. setRequetParm and setPreviewInfo must be called before
 * paramsCheck, which parses both strings.
 */
package com.galravo.module_createorder.bq.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_createorder.bq.PaperBqAdditionalInsuranceInfoActivity;
import com.galravo.module_createorder.bq.PaperBqPreviewActivity;
import com.galravo.module_createorder.bq.model.AddtionalInsuranceInfoModel;
import com.galravo.module_createorder.bq.view.IAddtionalInsuranceInfoView;
import com.galravo.module_createorder.contract.PaperSelectInsuredActivity;
import com.galravo.module_createorder.contract.entity.GroupUIBean;
import com.galravo.module_createorder.contract.entity.InsuranceBean;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.module_orderCreatePaper.base.constant.PaperOrderInfoInputOptions;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_createorder.widget.AdditionalInsuredInfoLayout;
import com.galravo.module_createorder.widget.InsuredInfoChildLayout;
import com.galravo.module_createorder.widget.InsuredInfoLayout;
import com.galravo.module_createorder.widget.MainInsuredInfoLayout;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.listener.OnComponentClickListener;
import com.galravo.stpickerview.view.OptionsPickerView;

import createorder.callback.ComponentClickActions;
import insurance.listener.FormDataActions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 附加险投保信息
 */
public class AddtionalInsuranceInfoPresenter extends BasePresenter<AddtionalInsuranceInfoModel, IAddtionalInsuranceInfoView> {

    /**
     * Cleared to null in onDetachedView, together with mModel.
     */
    private IAddtionalInsuranceInfoView mView;
    private AddtionalInsuranceInfoModel mModel;
    private PaperBqAdditionalInsuranceInfoActivity mContext;
    private LinearLayout llContent;
    /**
     * Child layout from the last pickerClickAction; picker callbacks and both refresh methods
     * write their result into it, so it is null until the first picker tap.
     */
    private InsuredInfoChildLayout curPicker;
    /**
     * Md5 of the form last taken from the cache or from a successful getForm, sent with the next
     * request.
     */
    private String formMd5 = "";
    /**
     * One map per rendered group, built by paramsCheck; LinkedHashMap keeps the keys in form order
     * for the submitted JSON.
     */
    private List<LinkedHashMap<String, Object>> insurance = new ArrayList<>();
    /**
     * Preview maps parallel to insurance, each mapping a subtitle to the text the user saw.
     */
    private List<LinkedHashMap<String, String>> preList = new ArrayList<>();
    /**
     * Flat list of every group's GroupUIBeans, rebuilt by refreshRenderUIList whenever a group
     * reports refreshUI.
     */
    private List<GroupUIBean> renderUIList = new ArrayList<>();
    private List<AdditionalInsuredInfoLayout> groupUIList = new ArrayList<>();

    /**
     * Scratch lists for renderUI's grouping; groupChildList is the group still being filled.
     */
    private List<List<FormListVo>> groupDataList = new ArrayList<>();
    private List<FormListVo> groupChildList = new ArrayList<>();
    private OptionsPickerView<String> mOptionsPickerView;

    private String policyType; //保单类型
    /**
     * JSON order request, parsed as PaperOrderInfoBean in paramsCheck and passed to the
     * insured-selection screen.
     */
    private String requetParm;
    private String previewInfo;

    public AddtionalInsuranceInfoPresenter(IAddtionalInsuranceInfoView view, PaperBqAdditionalInsuranceInfoActivity activity, String policyType, LinearLayout llContent) {
        super(view);
        this.mView = view;
        this.mContext = activity;
        this.policyType = policyType;
        this.llContent = llContent;
        this.mModel = new AddtionalInsuranceInfoModel();

        activity.showLoadingDialog(null);
    }

    /**
     * Linear search of a picker's options for the entry whose key equals the given text, returning
     * its value. It returns an empty string when the list is null or nothing matches; for example,
     * an entry with key "A" and value "1" maps "A" to "1".
     */
    private String getValueByKey(String key, List<FormDataVo> voList) {
        if (null != voList) {
            for (int i = 0; i < voList.size(); i++) {
                FormDataVo item = voList.get(i);
                if (TextUtils.equals(item.getKey(), key)) {
                    return item.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Returns true if two rider maps describe the same product for the same insureds. Each map is
     * reduced to productName, productCode and every insured's certType and certNo joined together,
     * and a string already in the set means a repeat. For example, two maps with name "X", code
     * "01" and one insured with type "1" and number "23" both give "X01123", so the second one
     * returns true.
     */
    private boolean parseRepeatAdditionalInfo() {
        Set<String> set = new HashSet<>();
        for (LinkedHashMap<String, Object> map : insurance) {
            StringBuilder builder = new StringBuilder();
            // Maps without a category are skipped; paramsCheck tags every map it builds, so all of
            // them are checked there.
            if (TextUtils.isEmpty((String) map.get("productCategory"))) {
                continue;
            }

            String productName = (String) map.get("productName");
            if (!TextUtils.isEmpty(productName)) {
                builder.append(productName);
            }

            String productCode = (String) map.get("productCode");
            if (!TextUtils.isEmpty(productCode)) {
                builder.append(productCode);
            }

            List<Map<String, String>> lists = (List<Map<String, String>>) map.get("insureds");
            if (null != lists) {
                for (Map<String, String> item : lists) {
                    String certType = item.get("certType");
                    if (!TextUtils.isEmpty(certType)) {
                        builder.append(certType);
                    }
                    String certNo = item.get("certNo");
                    if (!TextUtils.isEmpty(certNo)) {
                        builder.append(certNo);
                    }
                }
            }
            // Maps with every field empty give an empty string and are never counted as
            // duplicates.
            String s = builder.toString().trim();
            if (!TextUtils.isEmpty(s)) {
                // false表示有重复数据
                if (!set.add(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on the child's type string. Product and insured selection open other activities,
     * and the two period pickers fill the child directly; unknown types do nothing. curPicker is
     * set first so that later results, including refreshProductInfo and refreshInsuredInfo, land
     * on this child.
     */
    private void pickerClickAction(InsuredInfoChildLayout layout) {
        this.curPicker = layout;
        String type = layout.getType();
        switch (type) {
            case "additional_insurance_select":
                ProductSelectActivity.startActivity(mContext, 0, policyType);
                break;
            case "payment_period_picker":
                //选择缴费期间
                mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, (i, i1, i2, view) -> {
                    String str1 = PaperOrderInfoInputOptions.getPaymentPeriodNumberList().get(i);
                    String str2 = PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList().get(i1);
                    String inputInfo = str1 + str2;
                    curPicker.setValue(inputInfo);
                });
                mOptionsPickerView.setNPicker(PaperOrderInfoInputOptions.getPaymentPeriodNumberList(),
                        PaperOrderInfoInputOptions.getMainInsurancePaymentPeriodList(),
                        null);
                mOptionsPickerView.show();
                break;
            case "insurant_select":
                PaperSelectInsuredActivity.startActivity(mContext, requetParm);
                break;
            case "insurance_period_picker":
                //选择保险期间
                mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, (i, i1, i2, view) -> {
                    String str1 = PaperOrderInfoInputOptions.getInsuranceDurationNumberList().get(i);
                    String str2 = PaperOrderInfoInputOptions.getMainInsuranceDurationList().get(i1);
                    String inputInfo;
                    // The lifetime choice (至终身) ignores the second column, so nothing is appended
                    // to it.
                    if ("至终身".equals(str1)) {
                        inputInfo = "至终身";
                    } else {
                        inputInfo = str1 + str2;
                    }
                    curPicker.setValue(inputInfo);
                });
                mOptionsPickerView.setNPicker(PaperOrderInfoInputOptions.getInsuranceDurationNumberList(),
                        PaperOrderInfoInputOptions.getMainInsuranceDurationList(),
                        null);
                mOptionsPickerView.show();
                break;
        }
    }

    /**
     * Rebuilds the flat list from each group's current render list in group order, so paramsCheck
     * sees children that were added to or removed from a group.
     */
    private void refreshRenderUIList() {
        renderUIList.clear();
        for (AdditionalInsuredInfoLayout group : groupUIList) {
            List<GroupUIBean> childList = group.getRenderUIList();
            renderUIList.addAll(childList);
        }
    }

    /**
     * Clears earlier views and state, then splits the item list into groups: an item followed by a
     * module_title closes the current group, and the last item closes the final group. For
     * example, types [module_title, a, b, module_title, c] give the groups [module_title, a, b]
     * and [module_title, c]. Each group becomes one layout in llContent, with its callbacks wired
     * back here.
     */
    private void renderUI(FormBean formBean) {
        reset();
        List<FormListVo> voList = formBean.getList();
        for (int i = 0; i < voList.size(); i++) {
            FormListVo curItem = voList.get(i);
            if (null == curItem) {
                continue;
            }
            String type = curItem.getType();
            boolean isValidate = CheckRuleHelper.getInstance().isComponent(type);
            // An unknown component type stops the split with a toast. Groups already closed are
            // still built, but the group being filled is dropped.
            if (!isValidate) {
                mContext.showToast("表单配置错误");
                break;
            }
            FormListVo nextItem;
            if (i == voList.size() - 1) {
                nextItem = null;//最后一个项目
            } else {
                //不是最后一个
                nextItem = voList.get(i + 1);
            }

            if (null != nextItem && TextUtils.equals(nextItem.getType(), "module_title")) {
                //后面是标题，新一个滑动单元
                groupChildList.add(curItem);
                groupDataList.add(groupChildList);
                groupChildList = new ArrayList<>();
            } else {
                //常规数据
                groupChildList.add(curItem);
                if (null == nextItem) {
                    groupDataList.add(groupChildList);
                }
            }
        }

        for (int t = 0; t < groupDataList.size(); t++) {
            List<FormListVo> data = groupDataList.get(t);
            AdditionalInsuredInfoLayout group = new AdditionalInsuredInfoLayout(mContext, data);
            llContent.addView(group);
            // Only pickerClick and refreshUI call back into this presenter; the other events go to
            // ComponentClickActions together with the listener itself.
            group.setOnComponentClickListener(new OnComponentClickListener() {
                @Override
                public void pickerClick(InsuredInfoChildLayout childLayout) {
                    pickerClickAction(childLayout);
                }

                @Override
                public void refreshUI() {
                    refreshRenderUIList();
                }

                @Override
                public void componentClick() {
                    ComponentClickActions.dispatchClick(this);
                }

                @Override
                public void copyFromApplicant(String title) {
                    ComponentClickActions.dispatchClickNamed(this, title);
                }

                @Override
                public void delAddtionInsuranceInfo(MainInsuredInfoLayout parent, InsuredInfoChildLayout child) {
                    ComponentClickActions.dispatchMainInsuredClick(this, parent, child);
                }

                @Override
                public void delInsuranceInfo(InsuredInfoLayout parent, InsuredInfoChildLayout child) {
                    ComponentClickActions.dispatchInsuredClick(this, parent, child);
                }

                @Override
                public void refreshLinkUI(String id) {
                    ComponentClickActions.dispatchClickWithText(this, id);
                }

                @Override
                public void smsCodeClick() {
                    ComponentClickActions.dispatchRefreshClick(this);
                }
            });
            // The group's beans are appended here directly, in the same group order that
            // refreshRenderUIList uses.
            List<GroupUIBean> groupRenderUIList = group.getRenderUIList();
            renderUIList.addAll(groupRenderUIList);
            groupUIList.add(group);
        }
    }

    /**
     * Empties the container and all grouping lists so that a second render, such as a network form
     * after a cached one, does not stack on the first.
     */
    private void reset() {
        llContent.removeAllViews();
        renderUIList.clear();
        groupUIList.clear();
        groupDataList.clear();
        groupChildList.clear();
    }

    /**
     * 返回键
     */
    public void backPress() {
        // Only the confirm button finishes the screen; cancel gets no handler.
        mContext.showConfirmDialog(mContext.getString(R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？", mContext.getString(R.string.cancel)
                , mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        mView.finishActivity();
                    }
                });
    }

    /**
     * 获取配置
     */
    public void getForm(String md5, boolean forceUpdate) {
        // Requests the form for scene scense_bq_addtional_insurance with the given md5. On success
        // the returned md5 is stored and the form is rendered again, replacing any cached render.
        // Failure and other outcomes go to FormDataActions with this anonymous listener.
        FormDataHelper.getInstance()
                .setmListener(new OnFormDataListener() {
                    @Override
                    public void onSuccess(FormBean formBean, String newMd5) {
                        formMd5 = newMd5;
                        //重绘UI
                        renderUI(formBean);
                    }

                    @Override
                    public void onFailure() {
                        FormDataActions.notifyFormLoaded(this);
                    }

                    @Override
                    public void otherAction() {
                        FormDataActions.notifyFormCleared(this);
                    }

                }).getForm(mContext, md5, "9", "scense_bq_addtional_insurance", forceUpdate);
    }

    /**
     * 初始化
     */
    public void init() {
        // After 200 ms, any cached form is drawn and its md5 is used for the request; without a
        // cached form, formMd5 keeps its current value.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                FormBean bean = DataHelper.getInstance().getFormByScense("scense_bq_addtional_insurance");
                if (null != bean) {
                    renderUI(bean);
                    formMd5 = bean.getMd5();
                }
                //获取表单结构
                getForm(formMd5, false);
            }
        }, 200);
    }

    @Override
    public void onDetachedView() {
        mView = null;
        mModel = null;
    }

    /**
     * 表单校验
     */
    public void paramsCheck() {
        // Turns every GroupUIBean into one insurance map (form key to submitted value) and one
        // preview map (subtitle to shown text), stopping at the first child that fails
        // CheckRuleHelper. The riders are then checked for duplicates and appended to the parsed
        // order request and the preview data, which are serialized again and passed to the preview
        // screen.
        insurance.clear();
        preList.clear();
        List<FormListVo> renderVoList = new ArrayList<>();
        for (GroupUIBean parent : renderUIList) {
            List<InsuredInfoChildLayout> childUIList = parent.getCurRenderList();
            // 投保信息
            LinkedHashMap<String, Object> insuranceMap = new LinkedHashMap<>();
            // 预览信息
            LinkedHashMap<String, String> preInsuranceMap = new LinkedHashMap<>();
            for (InsuredInfoChildLayout child : childUIList) {
                // Hidden children are neither validated nor submitted.
                if (child.getVisibility() == View.VISIBLE) {
                    FormListVo vo = child.getRenderVo();
                    String type = vo.getType();
                    renderVoList.add(vo);
                    // A title only adds a heading with empty text to the preview.
                    if (TextUtils.equals(type, "module_title")) {
                        //标题
                        preInsuranceMap.put(child.getTitle(), "");
                        continue;
                    }
                    String value = child.getValue();
                    int delIndex = child.getDelIndex();
                    // The group's first child supplies the title and length given to the
                    // validator, along with this child's delete index.
                    FormListVo item = childUIList.get(0).getRenderVo();
                    int length = item.getLength();
                    boolean isValidate = CheckRuleHelper.getInstance().isCorrectVal(type, vo.getTitle(), vo.getRequired(),
                            value, vo.getMinLength(),
                            vo.getRegex(), delIndex, item.getTitle(), length);
                    if (!isValidate) {
                        // On failure, insurance and preList are left partly filled; the next call
                        // clears them first.
                        return;
                    }

                    if (TextUtils.equals(type, "insurant_select")) {
                        // The insured list stored by refreshInsuredInfo is submitted under
                        // insureds.
                        insuranceMap.put("insureds", vo.getInsureds());
                    }

                    String key = vo.getKey();

                    String inputText = value;
                    // For a picker, the shown text goes to the preview and back into the form
                    // item, while the matching option value from getValueByKey is submitted.
                    if (TextUtils.equals(type, "picker")) {
                        inputText = value;
                        value = getValueByKey(inputText, vo.getData());
                    }
                    insuranceMap.put(key, value);
                    preInsuranceMap.put(child.getSubTitle(), inputText);

                    // A product-name child also submits the code stored by refreshProductInfo.
                    if (TextUtils.equals(key, "productName")) {
                        insuranceMap.put("productCode", vo.getProductCode());
                    }

                    vo.setValue(inputText);
                }
            }
            // Tags every group as a rider, which also makes parseRepeatAdditionalInfo check it.
            insuranceMap.put("productCategory", "附加险");
            insurance.add(insuranceMap);
            preList.add(preInsuranceMap);
        }

        boolean isExistMultiple = parseRepeatAdditionalInfo();
        if (isExistMultiple) {
            mContext.showToast("同一个被保人重复购买多份相同产品");
            return;
        }

        InsuranceBean insuranceBean = new InsuranceBean();
        insuranceBean.setAdditionalInsurance(insurance);

        MainInsuranceBean mainInsuranceBean = new MainInsuranceBean();
        mainInsuranceBean.setInsurance(insuranceBean);
        mainInsuranceBean.setPreInsurance(preList);

        // Both JSON strings must already be set through the setters and must parse into beans with
        // insurance lists.
        PaperOrderInfoBean orderInfoBean = GsonUtils.getInstance().fromJson(requetParm, PaperOrderInfoBean.class);
        List<InsuranceBean> insuranceList = orderInfoBean.getInsurance();
        PreviewInfoBean previewInfoBean = GsonUtils.getInstance().fromJson(previewInfo, PreviewInfoBean.class);
        List<List<LinkedHashMap<String, String>>> preInsuranceList = previewInfoBean.getInsurance();
        // 添加附加险信息
        insuranceList.add(mainInsuranceBean.getInsurance());
        preInsuranceList.add(mainInsuranceBean.getPreInsurance());
        String requetParmNew = GsonUtils.getInstance().toJson(orderInfoBean);
        String previewInfoNew = GsonUtils.getInstance().toJson(previewInfoBean);
        PaperBqPreviewActivity.startActivity(mContext, requetParmNew, previewInfoNew);
    }

    /**
     * Shows the selected insureds on the current picker: one person shows the selection name, and
     * several show a count, so three people display "3人". The list is stored on the form item for
     * paramsCheck. An empty list leaves the picker unchanged; a non-empty list needs curPicker
     * set.
     */
    public void refreshInsuredInfo(InsuredBean bean) {
        List<LinkedHashMap<String, Object>> newData = bean.getInsureds();
        if (newData.isEmpty()) {
            return;
        }
        if (newData.size() == 1) {
            curPicker.setValue(bean.getSelectName());
        } else {
            curPicker.setValue(String.format("%d人", newData.size()));
        }

        curPicker.getRenderVo().setInsureds(newData);
    }

    /**
     * Stores the product name and code on the current picker's form item and shows the name; does
     * nothing when info or curPicker is null.
     */
    public void refreshProductInfo(ProductInfo info) {
        if (null != info) {
            if (null != curPicker) {
                FormListVo renderVo = curPicker.getRenderVo();
                renderVo.setProductName(info.getProductName());
                renderVo.setProductCode(info.getProductCode());
                curPicker.setValue(renderVo.getProductName());
            }
        }
    }

    /**
     * Preview JSON, parsed as PreviewInfoBean and extended in paramsCheck.
     */
    public void setPreviewInfo(String previewInfo) {
        this.previewInfo = previewInfo;
    }

    /**
     * Order request JSON; used by paramsCheck and by the insured picker.
     */
    public void setRequetParm(String requetParm) {
        this.requetParm = requetParm;
    }
}
