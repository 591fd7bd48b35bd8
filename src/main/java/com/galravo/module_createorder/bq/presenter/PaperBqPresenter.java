/*
 * Builds and drives the screen that starts a paper policy add/remove-coverage flow from a
 * server-configured form, then turns the server's quota details into order and preview JSON. init
 * loads a cached form and renders it, then asks FormDataHelper for the form, and renderUI rebuilds
 * the rows on each delivery. The user fills rows, with pickers for the policy-type and quota-item
 * keys, then paramsCheck validates every row, copies values into fields and calls quotaDetail. A
 * successful response goes to parseData, which builds the two JSON strings. For the 新增附加险 item it
 * then opens PaperBqAdditionalInsuranceInfoActivity with them.
 */
package com.galravo.module_createorder.bq.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormDataVo;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.module_base.view.OptionsPickerViewFactory;
import com.galravo.module_createorder.bq.PaperBqActivity;
import com.galravo.module_createorder.bq.PaperBqAdditionalInsuranceInfoActivity;
import com.galravo.module_createorder.bq.bean.BQBaseInformationBean;
import com.galravo.module_createorder.bq.bean.BQItemBean;
import com.galravo.module_createorder.bq.bean.BQRootBean;
import com.galravo.module_createorder.bq.model.PaperBqModel;
import com.galravo.module_createorder.bq.view.IPaperBqView;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.widget.BqInsuredInfoLayout;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.galravo.module_login.listener.OnComponentClickListener;
import com.galravo.stpickerview.listener.OnOptionsSelectListener;
import com.galravo.stpickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

public class PaperBqPresenter extends BasePresenter<PaperBqModel, IPaperBqView> {
    /**
     * One row view per accepted form entry, in the same order and at the same index as
     * rendrDataList; paramsCheck reads values back from these rows.
     */
    private List<BqInsuredInfoLayout> renderUIList;
    private PaperBqModel mModel;
    private IPaperBqView mView;
    private PaperBqActivity mContext;
    private LinearLayout llContent;
    /**
     * Row height in pixels, computed once from 58dp in the constructor and passed to every
     * BqInsuredInfoLayout.
     */
    private int componentHeight;
    private String policyType;
    /**
     * These key constants serve both as the row keys matched in showPicker and paramsCheck and as
     * the keys written into the order map by parseOrderInfo. They are constant variables, so they
     * can be used as switch case labels.
     */
    private final String POLICY_TYPE = "policyType";
    private String policyNo;
    private final String POLICY_NO = "policyNo";
    private String quotaItem;
    private final String QUOTA_ITEM = "quotaItem";
    private final String SYSTEM_TYPE = "systemType";
    private OptionsPickerView<String> mOptionsPickerView;
    /**
     * Form entries that passed checkData, with title-only entries left out; cleared by reset
     * before each render.
     */
    private List<FormListVo> rendrDataList;
    /**
     * Version hash of the form now shown. It starts empty, is set from the cached form and from
     * each network delivery, and is sent both to the form request and into PaperOrderInfoBean.
     */
    private String formMd5 = "";

    public PaperBqPresenter(IPaperBqView view, PaperBqActivity activity, LinearLayout linearLayout) {
        super(view);
        renderUIList = new ArrayList<>();
        rendrDataList = new ArrayList<>();
        this.mView = view;
        this.mContext = activity;
        this.llContent = linearLayout;
        mModel = new PaperBqModel();
        componentHeight = StScreenUtil.dp2px(58.0F);
        // The loading dialog is opened as soon as the presenter is built, before any form exists.
        this.mContext.showLoadingDialog(null);
    }

    /**
     * 初始化
     */
    public void init() {
        // The 200 ms delay runs the work on the UI thread, which the view changes in renderUI
        // need.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                FormBean formByScense = DataHelper.getInstance().getFormByScense("scense_paper_bq");
                if (formByScense != null) {
                    // A cached form is drawn at once, so its md5 can be sent with the request
                    // below; with no cache, formMd5 stays empty.
                    renderUI(formByScense);
                    formMd5 = formByScense.getMd5();
                }
                getForm(formMd5, false);
            }
        }, 200L);
    }

    /**
     * 获取加减保表单
     */
    public void getForm(String md5, boolean isShowLoading) {
        // The listener is set on the shared FormDataHelper instance before the request, so the
        // result reaches this presenter and also updates formMd5 for the later order payload.
        FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
            @Override
            public void onSuccess(FormBean data, String md5) {
                formMd5 = md5;
                renderUI(data);
            }
        }).getForm(this.mContext, md5, "8", "scense_paper_bq", isShowLoading);
    }


    /**
     * Copies the usable entries of formList into rendrDataList. Null entries and title-only
     * entries are skipped. The first entry whose type CheckRuleHelper does not know stops the
     * whole form: a toast is shown and reset clears even the entries already copied, so nothing is
     * rendered.
     */
    private void checkData(List<FormListVo> formList) {
        for (FormListVo vo : formList) {
            if (vo == null) {
                continue;
            }
            String type = vo.getType();
            if (TextUtils.equals(type, "single_module_title")) {
                continue;
            }
            if (!CheckRuleHelper.getInstance().isComponent(type)) {
                mContext.showToast("表单配置错误");
                reset();
                return;
            }
            rendrDataList.add(vo);
        }
    }

    private void reset() {
        // Clears the views and both lists together, so the row views and the data entries stay
        // index-aligned.
        llContent.removeAllViews();
        renderUIList.clear();
        rendrDataList.clear();
    }

    private void renderUI(FormBean data) {
        // Resetting first keeps a second render, such as the network form after the cached one,
        // from adding rows below the old ones.
        reset();
        List<FormListVo> formList = data.getList();
        checkData(formList);
        for (int i = 0; i < rendrDataList.size(); i++) {
            FormListVo renderVo = rendrDataList.get(i);
            String type = renderVo.getType();
            final BqInsuredInfoLayout layout = new BqInsuredInfoLayout(mContext, renderVo, componentHeight);
            llContent.addView(layout);
            // Each row takes its allowed characters and maximum length from CheckRuleHelper by
            // component type. Amount rows are flagged separately when their length is set.
            layout.setEditTextDigits(CheckRuleHelper.getInstance().getDigits(type));
            boolean isAmountType = TextUtils.equals(type, "amount");
            int defaultLength = CheckRuleHelper.getInstance().getDefaultLength(renderVo.getType(), renderVo.getLength());
            layout.setEditTextLength(isAmountType, defaultLength);
            boolean isInputComponent = CheckRuleHelper.getInstance().isInputComponent(type);
            layout.render(renderVo.getTitle(), isInputComponent);
            // Only picker rows get an arrow and open showPicker on click. The layout variable is
            // final so the click listener can capture it.
            if (TextUtils.equals(type, "picker")) {
                layout.setComponentArrowVisible(View.VISIBLE);
                layout.setEditTextClickable(new OnComponentClickListener() {
                    @Override
                    public void componentClick() {
                        showPicker(layout);
                    }
                });
            }

            // The last row hides its divider line.
            if (i == rendrDataList.size() - 1) {
                layout.setComponentLineVisible(View.GONE);
            }
            renderUIList.add(layout);
        }
        // The view is told the render finished even when checkData rejected the form and no rows
        // were added.
        mView.renderComplete();
    }

    private void showPicker(final BqInsuredInfoLayout layout) {
        List<String> options = new ArrayList<>();
        // Options come from the row key: the policy-type row always offers the same two fixed
        // labels, and the quota-item row lists the keys of the form entry's data items. Any other
        // key gives an empty list.
        switch (layout.getKey()) {
            case POLICY_TYPE:
                options.add("非自保件");
                options.add("自保件");
                break;
            case QUOTA_ITEM:
                List<FormDataVo> data = layout.getRenderVo().getData();
                for (FormDataVo vo : data) {
                    options.add(vo.getKey());
                }
                break;
        }

        mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i1, int i2, int i3, View view) {
                // The chosen index i1 is looked up in the same options list that was passed to
                // setPicker, so index 1 on the policy-type row gives 自保件. The result is stored
                // both in the field and in the row.
                switch (layout.getKey()) {
                    case POLICY_TYPE:
                        policyType = options.get(i1);
                        layout.setValue(policyType);
                        break;
                    case QUOTA_ITEM:
                        quotaItem = options.get(i1);
                        layout.setValue(quotaItem);
                        break;
                }
            }
        });
        mOptionsPickerView.setPicker(options);
        // The check keeps a picker that is already open from being shown a second time.
        if (!mOptionsPickerView.isShowing()) {
            mOptionsPickerView.show();
        }
    }

    public void paramsCheck() {
        boolean isPass = true;
        String val = "";
        // Rows are checked in display order, each against its own type, title, required flag,
        // minimum length and regex. The loop breaks at the first failure, so quotaDetail is never
        // called while any row is invalid.
        for (BqInsuredInfoLayout layout : renderUIList) {
            FormListVo renderVo = layout.getRenderVo();
            val = layout.getValue();
            String type = renderVo.getType();
            if (!CheckRuleHelper.getInstance().isCorrectVal(
                    type,
                    renderVo.getTitle(),
                    renderVo.getRequired(),
                    val,
                    renderVo.getMinLength(),
                    renderVo.getRegex(),
                    0,
                    "",
                    0)) {
                isPass = false;
                break;
            }

            // Each row value is copied into its field by key, which overrides any earlier picker
            // selection with what the row now holds.
            switch (layout.getKey()) {
                case POLICY_TYPE:
                    policyType = val;
                    break;
                case POLICY_NO:
                    policyNo = val;
                    break;
                case QUOTA_ITEM:
                    quotaItem = val;
                    break;
            }

        }

        if (isPass) {
            quotaDetail();
        }
    }

    private void quotaDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("identifier", policyNo);
        // businessType is "1" only when the quota item is the exact label 新增附加险. Any other value,
        // including null, sends "2".
        params.put("businessType", TextUtils.equals(quotaItem, "新增附加险") ? "1" : "2");
        mContext.showLoadingDialog(null);
        RequestBody body = RxPartMapUtils.toRequestBodyOfMap(params);
        // The body is built from the string map, and a typed BQRootBean comes back. The loading
        // dialog is closed on both success and failure.
        HttpReqHelper.reqHttpResBean(mContext, mModel.quotaDetail(body), new HttpReqCallback<BQRootBean>() {

            @Override
            public void onSuccess(BQRootBean quotaDetailBean) {
                parseData(quotaDetailBean);
                mContext.closeLoadingDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean isServiceError) {
                mContext.closeLoadingDialog();
                parseErrorCode(errorCode, errorMsg);
            }
        });
    }

    private void parseErrorCode(int errorCode, String errorMsg) {
        // The listed error codes are shown in an alert dialog that the user must dismiss. Every
        // other code is shown as a short toast.
        switch (errorCode) {
            case -1:
            case 2934:
            case 2950:
            case 5101:
            case 10001:
                mContext.showAlertDialog(errorMsg);
                break;
            default:
                mContext.showToast(errorMsg);
                break;
        }
    }

    /**
     * Sorts each response section by key. order, agent and applicant fill the matching maps in the
     * payload bean and the preview bean, while insurance sections are collected for the loop
     * below. Sections with any other key are ignored.
     */
    private void parseData(BQRootBean bean) {
        PaperOrderInfoBean paperOrderInfoBean = new PaperOrderInfoBean(formMd5, "8");
        PreviewInfoBean previewInfoBean = new PreviewInfoBean();
        List<BQBaseInformationBean> details = bean.getOrderDetails();
        List<BQBaseInformationBean> insuranceList = new ArrayList<>();
        BQBaseInformationBean applicantDetail = null;
        for (BQBaseInformationBean detail : details) {
            String parentKey = detail.getKey();
            switch (parentKey) {
                case "order":
                    LinkedHashMap<String, Object> order = paperOrderInfoBean.getOrder();
                    LinkedHashMap<String, String> previewOrder = previewInfoBean.getOrder();
                    parseOrderInfo(detail, order, previewOrder);
                    break;
                case "agent":
                    LinkedHashMap<String, Object> agent = paperOrderInfoBean.getAgent();
                    LinkedHashMap<String, String> previewAgent = previewInfoBean.getAgent();
                    parseContentInfo(detail, agent, previewAgent);
                    break;
                case "applicant":
                    LinkedHashMap<String, Object> applicant = paperOrderInfoBean.getApplicant();
                    LinkedHashMap<String, String> previewApplicant = previewInfoBean.getApplicant();
                    parseContentInfo(detail, applicant, previewApplicant);
                    // The applicant section is kept so that insureds without a relation can borrow
                    // it. If several applicant sections arrive, the last one is used.
                    applicantDetail = detail;
                    break;
                case "insurance":
                    insuranceList.add(detail);
                    break;
            }
        }

        List<LinkedHashMap<String, Object>> insureds = new ArrayList<>();
        for (BQBaseInformationBean detail : insuranceList) {
            LinkedHashMap<String, Object> insuranceMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> insuranceDispalyMap = new LinkedHashMap<>();
            //姓名 证件类型 证件号 与投保人关系
            List<BQItemBean> contentList = detail.getContent();
            // Only name, certName, certNo and relation are copied. relation is stored under the
            // key relationEcho in both maps, and other items are dropped.
            for (BQItemBean item : contentList) {
                String key = item.getKey();
                switch (key) {
                    case "name":
                        insuranceMap.put("name", item.getContent());
                        insuranceDispalyMap.put("name", item.getContent());
                        break;
                    case "certName":
                        insuranceMap.put("certName", item.getContent());
                        insuranceDispalyMap.put("certName", item.getContent());
                        break;
                    case "certNo":
                        insuranceMap.put("certNo", item.getContent());
                        insuranceDispalyMap.put("certNo", item.getContent());
                        break;
                    case "relation":
                        insuranceMap.put("relationEcho", item.getContent());
                        insuranceDispalyMap.put("relationEcho", item.getContent());
                        break;
                }
            }

            // 被保人无关系字段时取投保人信息中的关系
            if (!insuranceMap.containsKey("relationEcho") && applicantDetail != null) {
                List<BQItemBean> applicantContent = applicantDetail.getContent();
                for (BQItemBean contentVo : applicantContent) {
                    // Every applicant item keyed relation is copied, so with duplicates the last
                    // one wins.
                    if (contentVo.getKey().equals("relation")) {
                        insuranceMap.put("relationEcho", contentVo.getContent());
                        insuranceDispalyMap.put("relationEcho", contentVo.getContent());
                    }
                }
            }
            // The payload list and the preview list get one entry per insurance section, in the
            // same order.
            insureds.add(insuranceMap);
            previewInfoBean.getInsureds().add(insuranceDispalyMap);
        }

        paperOrderInfoBean.getInsureds().addAll(insureds);

        // Both beans are turned into JSON strings with the shared Gson helper, to be passed
        // between activities.
        String params = GsonUtils.getInstance().toJson(paperOrderInfoBean);
        String preview = GsonUtils.getInstance().toJson(previewInfoBean);

        // The next screen opens only for the 新增附加险 item. For any other quota item the parsed data
        // goes nowhere once the loading dialog closes.
        if (TextUtils.equals(quotaItem, "新增附加险")) {
            PaperBqAdditionalInsuranceInfoActivity.startActivity(mContext, policyType, params, preview);
        }
    }

    private void parseInsuredInfo(BQBaseInformationBean detail,
                                  List<LinkedHashMap<String, Object>> insureds,
                                  List<LinkedHashMap<String, String>> previewInsureds) {
        LinkedHashMap<String, Object> insuranceInfo = new LinkedHashMap<>();
        LinkedHashMap<String, String> previewInsurance = new LinkedHashMap<>();
        previewInsurance.put(detail.getKey(), detail.getTitle());
        List<BQItemBean> content = detail.getContent();
        for (BQItemBean item : content) {
            String value = item.getContent();
            insuranceInfo.put(item.getKey(), value);
            if (item.isShow()) {
                previewInsurance.put(item.getTitle(), value);
            }
        }

        insureds.add(insuranceInfo);
        previewInsureds.add(previewInsurance);
    }

    /**
     * Each item is written as key to value in the payload map. The preview map first gets the
     * section key mapped to its title, then title to value for items marked shown, so hidden items
     * appear only in the payload.
     */
    private void parseContentInfo(BQBaseInformationBean detail, LinkedHashMap<String, Object> agent, LinkedHashMap<String, String> previewOrder) {
        previewOrder.put(detail.getKey(), detail.getTitle());
        List<BQItemBean> content = detail.getContent();
        for (BQItemBean item : content) {
            String value = item.getContent();
            agent.put(item.getKey(), value);
            if (item.isShow()) {
                previewOrder.put(item.getTitle(), value);
            }
        }
    }

    /**
     * Works like parseContentInfo, but after the items it adds the presenter's own fields. Server
     * items with the same keys are overwritten, and systemType defaults to "1" when the section
     * lacks it.
     */
    private void parseOrderInfo(BQBaseInformationBean detail, LinkedHashMap<String, Object> order, LinkedHashMap<String, String> previewOrder) {
        previewOrder.put(detail.getKey(), detail.getTitle());
        boolean containsSystemType = false;
        List<BQItemBean> content = detail.getContent();
        for (BQItemBean item : content) {
            String value = item.getContent();
            String key = item.getKey();
            // Only the presence of the key is tracked. A systemType item with an empty or null
            // value still blocks the "1" default.
            if (TextUtils.equals(key, SYSTEM_TYPE)) {
                containsSystemType = true;
            }
            order.put(key, value);
            if (item.isShow()) {
                previewOrder.put(item.getTitle(), value);
            }
        }

        if (!containsSystemType) {
            order.put(SYSTEM_TYPE, "1");
        }
        // These values come from the last paramsCheck. With policyNo "P1" typed in, the order map
        // ends with policyNo set to "P1" whatever the server sent.
        order.put(POLICY_TYPE, policyType);
        order.put(POLICY_NO, policyNo);
        order.put(QUOTA_ITEM, quotaItem);
    }

    public void backPress() {
        // Asks for confirmation before leaving, because the entered values are not saved. Only the
        // confirm button finishes the activity.
        mContext.showConfirmDialog(mContext.getString(R.string.tip), "当前信息尚未保存，确认回到上一页吗？", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                mView.finishActivity();
            }
        });
    }

    @Override
    public void onDetachedView() {
        // Drops the references to the view and the model when the view detaches.
        mView = null;
        mModel = null;
    }

}
