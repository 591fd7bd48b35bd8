/*
 * Collects a policy number, change item and policy type through a server-configured form, then
 * fetches that policy's details and turns them into request and preview JSON for the next screen.
 * On start it loads any cached form for its scene key and always asks the server for a fresh one,
 * sending the cached md5. The form's entries become RecyclerView rows plus a trailing button row.
 * Pressing that button validates each row, reads the three keyed values and requests the details,
 * whose sections parseData maps into PaperOrderInfoBean and PreviewInfoBean. formMd5 is shared
 * state: it is set from the cache, overwritten on a server success and stamped into the request
 * bean.
 */
package com.galravo.module_createorder.bq;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.constants.STIntentHelper;
import com.galravo.module_createorder.bq.adapter.BQInputAdapter;
import com.galravo.module_createorder.bq.bean.BQBaseInformationBean;
import com.galravo.module_createorder.bq.bean.BQInputTypeBean;
import com.galravo.module_createorder.bq.bean.BQItemBean;
import com.galravo.module_createorder.bq.bean.BQRootBean;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.bq.helper.BQHelper;
import com.galravo.module_createorder.bq.listener.BQListener;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BQInputActivity extends BaseActivity {

    /**
     * md5 of the form in use. It stays empty until a cached or downloaded form sets it, and it is
     * sent both with the form request and inside the order request bean.
     */
    String formMd5 = "";

    /**
     * Holds the form entries kept by checkData, which setAdapterData turns into rows. Only
     * initListeners clears it, so each checkData call appends to what is already there.
     */
    private final List<FormListVo> formListVoList = new ArrayList<>();
    /**
     * Adapter rows: one per form entry that has a type, followed by the data-less button row.
     * checkInformation relies on that button row being last.
     */
    private final List<BQInputTypeBean> bqInputTypeBeanList = new ArrayList<>();


    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_title_left) {
                onBackPressed();
            }
        }
    };

    /**
     * Handed to the adapter; a click on the button row runs the whole validate-and-fetch chain
     * through checkInformation.
     */
    private final BQInputCallback bqInputCallback = new BQInputCallback() {
        @Override
        public void onNextButtonClicked() {
            checkInformation();
        }
    };
    private RecyclerView rcv_root;

    /**
     * Copies usable entries into formListVoList, skipping null entries and "single_module_title"
     * entries. allComponent latches false at the first type CheckRuleHelper rejects and is not
     * evaluated again, yet rejected entries are still kept. Its only effect is one toast after the
     * loop. Example: types [input, unknown, picker] keeps all three entries and shows the toast
     * once.
     */
    private void checkData(List<FormListVo> formListVoList1) {
        boolean allComponent = true;
        for (FormListVo formListVo : formListVoList1) {
            if (formListVo == null) continue;
            if (TextUtils.equals(formListVo.getType(), "single_module_title")) continue;
            if (allComponent) {
                allComponent = CheckRuleHelper.getInstance().isComponent(formListVo.getType());
            }
            formListVoList.add(formListVo);
        }

        if (!allComponent)
            StToastUtil.showShort("表单配置错误");
    }

    /**
     * Requests the policy details for the entered number and change item. policyType is not sent
     * but is carried through to parseData. The loading dialog opened in onStart is closed on both
     * success and failure, and a failure only shows the server's message.
     */
    private void getBQDetail(String policyNo, String quotaItem, String policyType) {

        BQHelper
                .config(this)
                .addListener(new BQListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("保单详情获取中，请稍后");
                    }

                    @Override
                    public void onBQDetailSuccess(BQRootBean bqRootBean) {
                        closeLoadingDialog();
                        parseData(bqRootBean, policyNo, quotaItem, policyType);
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        closeLoadingDialog();
                        showAlertDialog(errMsg);
                    }
                })
                .getBQDetailInformation(policyNo, quotaItem);
    }


    /**
     * Asks the server for the form, passing the current formMd5 and the fixed code "8". On success
     * the new md5 and the form are cached under "scense_paper_bq" before the rows are built. On
     * failure with a cached oldFormBean, the user can either build rows from the cache or retry
     * with it again. With no cache the only choice is to retry with null, which repeats until a
     * request succeeds.
     */
    final void getBQFormInformation(FormBean oldFormBean) {
        BQHelper
                .config(this)
                .addListener(new BQListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("信息获取中，请稍后");
                    }

                    @Override
                    public void onBQFormSuccess(FormBean formBean) {
                        formMd5 = formBean.getMd5();
                        DataHelper.getInstance().saveScenseForm("scense_paper_bq", formBean);
                        closeLoadingDialog();
                        initData(formBean);
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        closeLoadingDialog();
                        if (oldFormBean != null) {
                            showConfirmDialog("温馨提示", "基本信息获取失败,请选择", "继续", "重新获取",
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            initData(oldFormBean);
                                        }
                                    }, new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            getBQFormInformation(oldFormBean);
                                        }
                                    });
                        } else {
                            showAlertDialog("基础信息获取失败，请重试", "重试", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    getBQFormInformation(null);
                                }
                            });
                        }
                    }
                })
                .getBQFormInformation(formMd5, "8");
    }

    /**
     * Loads the cached form first so its md5 goes with the request. A null cache leaves formMd5
     * empty and makes the failure path offer retry only. The server request is made whether or not
     * a cache exists.
     */
    private void getLocalBQFormInformation() {
        FormBean formBean = DataHelper.getInstance().getFormByScense("scense_paper_bq");
        if (formBean != null) {
            formMd5 = formBean.getMd5();
        }

        getBQFormInformation(formBean);
    }

    /**
     * Filters the form's entries into formListVoList, then rebuilds the adapter rows from that
     * list.
     */
    final void initData(FormBean formBean) {
        checkData(formBean.getList());
        setAdapterData();

    }

    /**
     * Fills two maps from one section. The preview map gets the section key mapped to the section
     * title, then each shown item's title mapped to its value; the content map gets every item's
     * key mapped to its value. A "relation" item is also stored as "relationEcho", which parseData
     * uses to tell whether an insured section had its own relation. Equal keys or titles overwrite
     * earlier values, and LinkedHashMap keeps the section header first in the preview.
     */
    private void parseContentInfo(BQBaseInformationBean topBQBaseInformationBean, LinkedHashMap<String, Object> contentInfoList, LinkedHashMap<String, String> previewInfo) {

        previewInfo.put(topBQBaseInformationBean.getKey(), topBQBaseInformationBean.getTitle());
        for (BQItemBean bqInfo : topBQBaseInformationBean.getContent()) {
            String contentValue = bqInfo.getContent();
            contentInfoList.put(bqInfo.getKey(), contentValue);
            if (bqInfo.isShow()) {
                previewInfo.put(bqInfo.getTitle(), contentValue);
            }

            if ("relation".equals(bqInfo.getKey())) {
                contentInfoList.put("relationEcho", contentValue);
            }
        }
    }


    /**
     * Builds the order request and the preview from the detail sections, dispatching on each
     * section's key; keys other than the four handled are ignored. The result is serialized to
     * JSON and passed on only when quotaItem equals "新增附加险". For any other value the parsed data
     * is discarded and nothing further happens.
     */
    private void parseData(BQRootBean bqRootBean, String policyNo, String quotaItem, String policyType) {
        PaperOrderInfoBean paperOrderInfoBean = new PaperOrderInfoBean(formMd5, "8");
        PreviewInfoBean previewInfoBean = new PreviewInfoBean();

        // Remembered so that later insurance sections can borrow the applicant's relation. An
        // applicant section that comes after an insurance section is not seen by that fallback.
        BQBaseInformationBean applicantInfo = null;

        for (BQBaseInformationBean topBQBaseInformationBean : bqRootBean.getOrderDetails()) {

            switch (topBQBaseInformationBean.getKey()) {

                case "applicant":
                    applicantInfo = topBQBaseInformationBean;
                    parseContentInfo(topBQBaseInformationBean, paperOrderInfoBean.getApplicant(), previewInfoBean.getApplicant());
                    break;

                case "agent":
                    parseContentInfo(topBQBaseInformationBean, paperOrderInfoBean.getAgent(), previewInfoBean.getAgent());
                    break;

                case "order":
                    parseOrderInfo(topBQBaseInformationBean, paperOrderInfoBean.getOrder(), previewInfoBean.getOrder(), policyNo, quotaItem, policyType);
                    break;
                // Each insurance section becomes its own pair of maps appended to the insured
                // lists, so two sections yield two insureds in the order received.
                case "insurance":
                    LinkedHashMap<String, Object> insuredBeans = new LinkedHashMap<>();
                    LinkedHashMap<String, String> previewInsuredBeans = new LinkedHashMap<>();

                    paperOrderInfoBean.getInsureds().add(insuredBeans);
                    previewInfoBean.getInsureds().add(previewInsuredBeans);

                    parseContentInfo(topBQBaseInformationBean, insuredBeans, previewInsuredBeans);

                    List<BQItemBean> insuredContents = topBQBaseInformationBean.getContent();
                    // Puts the insured's relation into the preview even when that item is not
                    // marked shown.
                    for (BQItemBean bqInfo : insuredContents) {

                        if ("relation".equals(bqInfo.getKey())) {
                            previewInsuredBeans.put(bqInfo.getTitle(), bqInfo.getContent());
                        }
                    }
                    // no relation on the insured: fall back to the applicant's relation for the preview
                    if (!insuredBeans.containsKey("relationEcho")) {
                        // Without an earlier applicant section, the insured preview simply gets no
                        // relation entry.
                        if (applicantInfo != null) {
                            List<BQItemBean> applicantContents = applicantInfo.getContent();
                            for (BQItemBean bqInfo : applicantContents) {
                                if (bqInfo.getKey().equals("relation")) {
                                    previewInsuredBeans.put(bqInfo.getTitle(), bqInfo.getContent());
                                }
                            }
                        }
                    }
                    break;
            }
        }

        String requetParm = GsonUtils.getInstance().toJson(paperOrderInfoBean);
        String previewInfo = GsonUtils.getInstance().toJson(previewInfoBean);

        if (TextUtils.equals(quotaItem, "新增附加险")) {
            startActivity(STIntentHelper.getBQAdditionalInsuranceInputActivityIntent(BQInputActivity.this, policyType, requetParm, previewInfo));
        }
    }

    /**
     * Copies the order section like parseContentInfo does, but without the relationEcho handling.
     * A shown item titled "保单类型" previews the policyType entered on the form instead of the
     * server's value. After the loop, systemType defaults to "1" when the section lacks it.
     * policyNo, quotaItem and policyType from the form are put last, so they overwrite any server
     * items with the same names.
     */
    private void parseOrderInfo(BQBaseInformationBean topBQBaseInformationBean, LinkedHashMap<String, Object> orderInfo,
                                LinkedHashMap<String, String> previewOrderInfo, String policyNo, String quotaItem, String policyType) {

        previewOrderInfo.put(topBQBaseInformationBean.getKey(), topBQBaseInformationBean.getTitle());
        boolean isHasSystemType = false;
        List<BQItemBean> infoLists = topBQBaseInformationBean.getContent();
        for (BQItemBean bqInfo : infoLists) {
            String contentValue = bqInfo.getContent();
            String key = bqInfo.getKey();

            if (TextUtils.equals(key, "systemType"))
                isHasSystemType = true;

            orderInfo.put(key, contentValue);
            if (bqInfo.isShow()) {
                if (bqInfo.getTitle() != null && bqInfo.getTitle().equals("保单类型")) {
                    previewOrderInfo.put(bqInfo.getTitle(), policyType);
                } else {
                    previewOrderInfo.put(bqInfo.getTitle(), contentValue);
                }
            }
        }

        if (!isHasSystemType)
            orderInfo.put("systemType", "1");

        orderInfo.put("policyNo", policyNo);
        orderInfo.put("quotaItem", quotaItem);
        orderInfo.put("policyType", policyType);

    }


    /**
     * Rebuilds the rows from formListVoList. "picker" entries get view type 2, other typed entries
     * get type 1, entries with a null type are dropped, and a type-3 row without data is appended
     * as the button row. rcv_root must already be assigned by initData2, because this runs from
     * the form callback. A new adapter and divider are created on each call.
     */
    private void setAdapterData() {
        bqInputTypeBeanList.clear();
        FormListVo formListVo;
        String type;
        for (int i = 0; i < formListVoList.size(); i++) {
            formListVo = formListVoList.get(i);
            if (formListVo != null) {
                type = formListVo.getType();
                if (type != null) {
                    if (TextUtils.equals(type, "picker"))
                        bqInputTypeBeanList.add(new BQInputTypeBean(2, formListVo));
                    else
                        bqInputTypeBeanList.add(new BQInputTypeBean(1, formListVo));
                }
            }
        }
        bqInputTypeBeanList.add(new BQInputTypeBean(3));
        BQInputAdapter bqInputAdapter = new BQInputAdapter(this, bqInputTypeBeanList, bqInputCallback);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable
                .diliver_vertical_color_alabaster_1dp, null);
        // getDrawable can return null; in that case the decoration keeps its default divider.
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }

        rcv_root.addItemDecoration(itemDecoration);
        rcv_root.setAdapter(bqInputAdapter);
    }


    @Override
    protected void initEvents() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }


    /**
     * Validates the form rows in order and stops at the first one CheckRuleHelper rejects, then
     * picks out the three values by key. A row without data shows a toast and aborts. If a key
     * appears twice, the later row wins. The three values are then checked for null or empty in
     * the order policy number, change item, policy type, so only the first missing one is reported
     * before the detail request.
     */
    public void checkInformation() {

        String policyNo = "";
        String quotaItem = "";
        String policyType = "";

        FormListVo formListVo;
        String key;

        // the last item is the next-step button and carries no form data
        for (int i = 0; i < bqInputTypeBeanList.size() - 1; i++) {
            formListVo = bqInputTypeBeanList.get(i).getData();
            if (formListVo == null) {
                StToastUtil.showShort("数据有误");
                return;
            }

            if (!CheckRuleHelper.getInstance()
                    .isCorrectVal(formListVo.getType(),
                            formListVo.getTitle(),
                            formListVo.getRequired(),
                            formListVo.getCustomizeInputContent(),
                            formListVo.getMinLength(),
                            formListVo.getRegex(),
                            0, "", 0)) {
                return;
            }

            key = formListVo.getKey();
            switch (key) {
                case "policyNo":
                    policyNo = formListVo.getCustomizeInputContent();
                    break;
                case "quotaItem":
                    quotaItem = formListVo.getCustomizeInputContent();
                    break;

                case "policyType":
                    policyType = formListVo.getCustomizeInputContent();
                    break;
            }

        }

        if (policyNo == null || policyNo.equals("")) {
            StToastUtil.showShort("保单号不能为空");
            return;
        }

        if (quotaItem == null || quotaItem.equals("")) {
            StToastUtil.showShort("保全项不能为空");
            return;
        }

        if (policyType == null || policyType.equals("")) {
            StToastUtil.showShort("保单类型不能为空");
            return;
        }

        getBQDetail(policyNo, quotaItem, policyType);
    }


    /**
     * Always asks for confirmation first. The cancel button gets no listener; only the confirm
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(getString(R.string.tip), "当前信息尚未保存，确认回到上一页吗？", getString(R.string.cancel), getString(R.string.confirm), null,
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        BQInputActivity.this.finish();
                    }
                }
        );
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_bq_input;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    /**
     * Clears the entry list, sets the title and background, then starts the cached-then-server
     * form load that eventually fills the list and the rows.
     */
    @Override
    protected void initListeners() {
        formListVoList.clear();
        setTitleContent("填写订单基本信息");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);


        getLocalBQFormInformation();
    }

    /**
     * Runs on the main thread. Event type 2008 finishes this screen, and all other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent event) {
        int type = event.getType();
        switch (type) {
            case 2008:
                finish();
                break;
        }

    }
}
