/*
 * Runs the entry screen for one main insurance and any number of additional insurances, built from
 * a FormBean handed over as JSON in the launching Intent. initListeners reads the extras,
 * checkFormData splits the form rows into a main template and an additional template, and
 * showOriginInformation (edit an existing entry) or showNewInformation (new entry) turns blocks of
 * rows into a flat list of typed row beans for the RecyclerView adapter. The adapter calls back
 * through ContractInputCallback to add or delete additional blocks or to open product and insured
 * pickers, whose results return as EventBus events applied at operationPosition. On next, each
 * block is validated and turned into maps, duplicate additional products per insured are rejected,
 * and the result is posted as JSON in event 9527. The block list and the row list are shared state
 * that every add and delete must keep in step.
 */
package com.galravo.module_createorder.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_createorder.contract.adapter.ContractInsuranceInputAdapter;
import com.galravo.module_createorder.contract.bean.ContractInsuranceInputIndexData;
import com.galravo.module_createorder.contract.bean.ContractInsuranceInputTypeBean;
import com.galravo.module_createorder.contract.bean.MainInsuranceAndAdditionalInsuranceBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_login.helper.CheckRuleHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets product and insured picks through onReceiveEvent, since isEventBusEnabled returns true, and
 * hands the finished data back only by event, never as an activity result.
 */
public class ContractInsuranceInputActivity extends BaseActivity {

    /**
     * Looked up in initData2; both show methods attach the adapter to it, so it must be set before
     * initListeners picks a display mode.
     */
    private RecyclerView rcv_root;

    /**
     * Main insurance template: the main_insurance_title row and every following row up to the next
     * module_title row, filled by checkFormData.
     */
    private final List<FormListVo> mainInsuranceVoList = new ArrayList<>();

    /**
     * Additional insurance template: the module_title row and the rows after it. The same list
     * object is passed to every block created by addAdditionalInsuranceInformation, and it is the
     * fallback for null saved blocks.
     */
    private final List<FormListVo> additionalInsuranceVoList = new ArrayList<>();

    /**
     * One entry per block, the main insurance block first at position 0. Deletion renumbers
     * absolutePosition so it matches the list index again.
     */
    private final List<ContractInsuranceInputIndexData> contractInsuranceInputIndexDataList = new ArrayList<>();

    /**
     * The rows the adapter renders, in block order, with the type 5 add button row always last so
     * that new blocks can be inserted just before it.
     */
    private final List<ContractInsuranceInputTypeBean> contractInsuranceInputTypeBeanList = new ArrayList<>();


    private ContractInsuranceInputAdapter contractInsuranceInputAdapter;

    /**
     * Replaced by the policyType extra in initListeners and forwarded unchanged to
     * ProductSelectActivity.
     */
    private String policyType = "";

    /**
     * Filled from the "requestParams" extra and forwarded unchanged to PaperSelectInsuredActivity.
     */
    private String requestParam = "";

    /**
     * Row the pending product or insured pick belongs to; -1 means no pick was started, and
     * onReceiveEvent then ignores picker results. It is not reset after a result arrives.
     */
    private int operationPosition;

    /**
     * Parsed from the "formBeanJson" extra; when absent, the template lists stay empty and no form
     * can be shown.
     */
    private FormBean mFormBean = null;

    /**
     * Non-null selects edit mode, both at start-up (showOriginInformation) and on next
     * (updateOriginInsuranceInformation). createNewInsuranceInformation assigns it as its first
     * step.
     */
    private MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean = null;

    /**
     * Handles only the title bar's left button, sending it through the same exit confirmation as
     * the system back key.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.iv_title_left) {
                onBackPressed();
                return;
            }
        }
    };

    /**
     * Called by the adapter; row positions passed in are stored in operationPosition before a
     * picker opens so the result can be routed back to that row.
     */
    private final ContractInputCallback contractInputCallback = new ContractInputCallback() {
        @Override
        public void addAdditionalInsurance() {
            addAdditionalInsuranceInformation();
        }

        @Override
        public void deleteAdditionalInsurance(int i) {
            // Nothing is removed until the user confirms the dialog.
            showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    deleteAdditionalInsuranceInformation(i);
                }
            });
        }

        @Override
        public void selectProduct(int i, boolean b) {
            // Saved first because the pick result comes back asynchronously in onReceiveEvent; the
            // flag b chooses -1 instead of 0 for the picker's second argument.
            operationPosition = i;
            ProductSelectActivity.startActivity(ContractInsuranceInputActivity.this, b ? -1 : 0, policyType);
        }

        @Override
        public void onNextButtonClicked() {
            checkInformation();
        }

        @Override
        public void selectInsured(int i) {
            operationPosition = i;
            // Same pattern as selectProduct: the result arrives later as event 2007 and is applied
            // at the stored row.
            PaperSelectInsuredActivity.startActivity(ContractInsuranceInputActivity.this, requestParam);
        }
    };

    @Override
    protected void initEvents() {
        // Lets the title bar's back button share the exit confirmation with the system back key.
        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initListeners() {
        // Resets state so the display mode and the pending pick depend only on this Intent's
        // extras.
        mFormBean = null;
        mainInsuranceAndAdditionalInsuranceBean = null;
        operationPosition = -1;
        // This title is replaced straight away by the formatted one below.
        setTitleContent("新增附加险信息录入");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        Intent intent = getIntent();
        // The title shows the caller's "position" extra, 0 when missing; for example position 2
        // gives "主险信息2录入".
        setTitleContent(String.format("主险信息%d录入", intent.getIntExtra("position", 0)));
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        // Intent.getStringExtra returns null when an extra is missing, so these fields can end up
        // null despite their "" defaults.
        policyType = intent.getStringExtra("policyType");
        requestParam = intent.getStringExtra("requestParams");
        String mFormBeanJson = intent.getStringExtra("formBeanJson");
        // Each JSON extra is optional; a missing one leaves its field null, which decides the
        // branch below.
        if (mFormBeanJson != null) {
            mFormBean = new Gson().fromJson(mFormBeanJson, FormBean.class);
        }
        String mainInsuranceAndAdditionalInsuranceBeanJson = intent.getStringExtra("insuranceJson");
        if (mainInsuranceAndAdditionalInsuranceBeanJson != null) {
            mainInsuranceAndAdditionalInsuranceBean = new Gson().fromJson(mainInsuranceAndAdditionalInsuranceBeanJson, MainInsuranceAndAdditionalInsuranceBean.class);
        }

        // The templates must be split before either show method runs, because both refuse to build
        // anything when the main template is empty.
        if (mFormBean != null) {
            checkFormData();
        }

        // A saved insurance bean wins over a bare form, so an edit reopens with the earlier input.
        // With neither extra, only a toast is shown and no adapter is ever created.
        if (mainInsuranceAndAdditionalInsuranceBean != null) {
            showOriginInformation();
        } else if (mFormBean != null) {
            showNewInformation();
        } else {
            StToastUtil.showShort("信息有误");
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses the app module's R class, unlike the rest of this screen, which uses
        // com.galravo.ai.R.
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    public void checkInformation() {
        // Edit mode rebuilds the bean it was given; new mode creates one. Both stop at the first
        // invalid field without closing the screen.
        if (mainInsuranceAndAdditionalInsuranceBean == null) {
            createNewInsuranceInformation();
        } else {
            updateOriginInsuranceInformation();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving discards everything typed here; finish runs only after the confirm button.
        showConfirmDialog(getString(R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？", getString(R.string.cancel), getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent msgEvent) {

        // Events 2005 and 2007 carry a ProductInfo and an InsuredBean, respectively, as their
        // payload; these casts fail if another payload type is posted with those codes.
        switch (msgEvent.getType()) {
            // Closes this screen whenever event 2008 is posted, whatever the pending state.
            case 2008: {
                finish();

                break;
            }
            // from select product
            case 2005: {
                // Only applied when a pick was started from this screen; the adapter stores the
                // product on the row at operationPosition.
                if (operationPosition != -1) {
                    ProductInfo productInfo = (ProductInfo) msgEvent.getMsg();
                    contractInsuranceInputAdapter.addAdditionalInsurance(operationPosition, productInfo);
                }
                break;
            }

            case 2007: {
                if (operationPosition != -1) {
                    InsuredBean insuredBean = (InsuredBean) msgEvent.getMsg();
                    contractInsuranceInputAdapter.addInsuredBean(operationPosition, insuredBean);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Layout from the app module; it must contain the rcv_root RecyclerView looked up in
        // initData2.
        return com.galravo.app.R.layout.activity_bq_additional_insurance_input;
    }

    // -----------------------------------------------

    private void checkFormData() {
        // Rows with no key or no type are dropped. A main_insurance_title row switches the target
        // to the main template and a module_title row switches it to the additional template, the
        // title row itself included. For example [main_insurance_title A, text B, module_title C,
        // picker D] gives main [A, B] and additional [C, D].
        List<FormListVo> list = mFormBean.getList();
        mainInsuranceVoList.clear();
        additionalInsuranceVoList.clear();

        if (list != null) {
            // Rows that come before any title row go into this throwaway local list and are lost.
            List<FormListVo> actualList = new ArrayList<>();
            for (FormListVo vo : list) {
                if (vo == null) {
                    continue;
                }
                if (vo.getKey() == null) {
                    continue;
                }
                if (vo.getType() == null) {
                    continue;
                }

                switch (vo.getType()) {
                    case "main_insurance_title":
                        actualList = mainInsuranceVoList;
                        break;
                    case "module_title":
                        actualList = additionalInsuranceVoList;
                        break;
                    default:
                        break;
                }

                // Prefills the text and today rows' shown input with the server value, so the
                // field displays it and validation sees it even if the user never edits it.
                if (vo.getType() != null && (vo.getType().equals("text") || vo.getType().equals("today"))) {
                    vo.setCustomizeInputContent(vo.getValue());
                }
                actualList.add(vo);
            }
        }
    }

    private void showNewInformation() {
        // The row list is not cleared here; this relies on being called once per screen, from
        // initListeners.
        contractInsuranceInputIndexDataList.clear();

        // Without a main template no adapter is created, so the next button and the pickers never
        // appear.
        if (mainInsuranceVoList.size() == 0) {
            StToastUtil.showShort("主险信息有误");
            return;
        }

        // A new entry starts with only the main block; additional blocks are added later through
        // the add button callback.
        ContractInsuranceInputIndexData mainInsuranceIndexData = new ContractInsuranceInputIndexData(0, mainInsuranceVoList);
        contractInsuranceInputIndexDataList.add(mainInsuranceIndexData);

        // --------------------------------------------
        for (ContractInsuranceInputIndexData data : contractInsuranceInputIndexDataList) {
            if (data == null) {
                continue;
            }
            List<FormListVo> dataList = data.getDataList();
            for (FormListVo itemData : dataList) {
                if (itemData == null) {
                    continue;
                }

                String type = itemData.getType();
                if (type == null) {
                    continue;
                }

                // 判断出需要显示在界面中的数据类型: 1 标题, 3 选择, 2 输入
                ContractInsuranceInputTypeBean contractInsuranceInputTypeBean;
                // Row kinds given to the adapter: 1 for block titles, 3 for rows chosen from a
                // picker or another screen, 2 for everything else, which is typed input. 5, below,
                // is the add button.
                switch (type) {
                    case "module_title":
                    case "main_insurance_title":
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(1, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                    case "insurance_period_picker":
                    case "payment_period_picker":
                    case "insurant_select":
                    case "picker":
                    case "main_insurance_select":
                    case "additional_insurance_select":
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(3, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                    default:
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(2, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                }
            }
        }

        // The add button shows the placeholder of the first additional template row, normally the
        // module_title row, or an empty text when there is no additional template.
        String additionalInsuranceTip = "";
        if (additionalInsuranceVoList.size() != 0) {
            FormListVo formListVo = additionalInsuranceVoList.get(0);
            additionalInsuranceTip = formListVo.getPlaceholder();
        }

        // 添加附加险是按钮
        ContractInsuranceInputTypeBean typeBean = new ContractInsuranceInputTypeBean(5, additionalInsuranceTip);
        contractInsuranceInputTypeBeanList.add(typeBean);

        // The last argument is the additional template's first row length, or 1 when there is no
        // template; the same length reaches the rule check through
        // formListVoList.get(0).getLength().
        contractInsuranceInputAdapter = new ContractInsuranceInputAdapter(ContractInsuranceInputActivity.this, contractInsuranceInputTypeBeanList, contractInputCallback,
                additionalInsuranceVoList.isEmpty() ? 1 : additionalInsuranceVoList.get(0).getLength());
        // Uses the app's 1dp divider when the drawable resolves and the default list divider
        // otherwise.
        DividerItemDecoration divider = new DividerItemDecoration(ContractInsuranceInputActivity.this, DividerItemDecoration.VERTICAL);
        Drawable wDivider = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.diliver_vertical_color_alabaster_1dp, null);
        if (wDivider != null) {
            divider.setDrawable(wDivider);
        }
        rcv_root.addItemDecoration(divider);
        rcv_root.setAdapter(contractInsuranceInputAdapter);
    }

    private void showOriginInformation() {
        contractInsuranceInputIndexDataList.clear();

        if (mainInsuranceVoList.size() == 0) {
            StToastUtil.showShort("主险信息有误");
            return;
        }


        // Blocks saved by an earlier submit; in edit mode the main template must still be present,
        // because the check above runs first.
        List<List<FormListVo>> childInsuranceVoList = mainInsuranceAndAdditionalInsuranceBean.getAdditionalInsuranceVoList();

        // The saved main rows keep the earlier input; the template is used only when the saved
        // bean has none.
        ContractInsuranceInputIndexData mainInsuranceIndexData = new ContractInsuranceInputIndexData(0,
                mainInsuranceAndAdditionalInsuranceBean.getMainInsuranceVoList() == null ? mainInsuranceVoList : mainInsuranceAndAdditionalInsuranceBean.getMainInsuranceVoList());
        contractInsuranceInputIndexDataList.add(mainInsuranceIndexData);

        if (childInsuranceVoList != null) {
            for (int i = 0; i < childInsuranceVoList.size(); i++) {
                List<FormListVo> data = childInsuranceVoList.get(i);

                // Saved block i becomes position i + 1, after the main block; a null saved block
                // falls back to the additional template. For example saved [L1, null] gives blocks
                // 0 main, 1 L1, 2 template.
                ContractInsuranceInputIndexData contractInsuranceInputIndexData = new ContractInsuranceInputIndexData(i + 1, data == null ? additionalInsuranceVoList : data);
                contractInsuranceInputIndexDataList.add(contractInsuranceInputIndexData);
            }
        }

        // --------------------------------------------
        for (ContractInsuranceInputIndexData data : contractInsuranceInputIndexDataList) {
            if (data == null) {
                continue;
            }
            List<FormListVo> dataList = data.getDataList();
            for (FormListVo itemData : dataList) {
                if (itemData == null) {
                    continue;
                }

                String type = itemData.getType();
                if (type == null) {
                    continue;
                }

                // 判断出需要显示在界面中的数据类型: 1 标题, 3 选择, 2 输入
                ContractInsuranceInputTypeBean contractInsuranceInputTypeBean;
                switch (type) {
                    case "module_title":
                    case "main_insurance_title":
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(1, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                    case "insurance_period_picker":
                    case "payment_period_picker":
                    case "insurant_select":
                    case "picker":
                    case "main_insurance_select":
                    case "additional_insurance_select":
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(3, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                    default:
                        contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(2, itemData);
                        contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBean);
                        break;
                }
            }
        }

        String additionalInsuranceTip = "";
        if (additionalInsuranceVoList.size() != 0) {
            FormListVo formListVo = additionalInsuranceVoList.get(0);
            additionalInsuranceTip = formListVo.getPlaceholder();
        }

        // 添加附加险是按钮
        ContractInsuranceInputTypeBean typeBean = new ContractInsuranceInputTypeBean(5, additionalInsuranceTip);
        contractInsuranceInputTypeBeanList.add(typeBean);

        contractInsuranceInputAdapter = new ContractInsuranceInputAdapter(ContractInsuranceInputActivity.this, contractInsuranceInputTypeBeanList, contractInputCallback,
                additionalInsuranceVoList.isEmpty() ? 1 : additionalInsuranceVoList.get(0).getLength());
        DividerItemDecoration divider = new DividerItemDecoration(ContractInsuranceInputActivity.this, DividerItemDecoration.VERTICAL);
        Drawable wDivider = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.diliver_vertical_color_alabaster_1dp, null);
        if (wDivider != null) {
            divider.setDrawable(wDivider);
        }
        rcv_root.addItemDecoration(divider);
        rcv_root.setAdapter(contractInsuranceInputAdapter);
    }


    @SuppressLint("NotifyDataSetChanged")
    private synchronized void deleteAdditionalInsuranceInformation(int i) {
        // i is a block index, 0 being the main block; an index past the end only shows a toast.
        if (i > contractInsuranceInputIndexDataList.size() - 1) {
            StToastUtil.showShort("数据有误");
            return;
        }

        if (contractInsuranceInputAdapter != null) {
            List<ContractInsuranceInputTypeBean> changeContractInsuranceInputTypeBeanList = new ArrayList<>();
            // Keeps the rows with no form data, such as the add button, and the rows whose form
            // data has a position other than i, so that block i's rows leave the list.
            for (ContractInsuranceInputTypeBean inputTypeBean : contractInsuranceInputTypeBeanList) {
                if (inputTypeBean.getData() == null || inputTypeBean.getData().getAbsolutePosition() != i) {
                    changeContractInsuranceInputTypeBeanList.add(inputTypeBean);
                    continue;
                }
                if (inputTypeBean.getData() == null) {
                    changeContractInsuranceInputTypeBeanList.add(inputTypeBean);
                }
            }

            contractInsuranceInputTypeBeanList.clear();
            contractInsuranceInputTypeBeanList.addAll(changeContractInsuranceInputTypeBeanList);

            List<ContractInsuranceInputIndexData> contractInsuranceInputIndexDataListTemp = new ArrayList<>();
            // Removes by list index first; the loop below then drops any remaining block whose
            // stored position also equals i.
            contractInsuranceInputIndexDataList.remove(i);

            for (int m = 0; m < contractInsuranceInputIndexDataList.size(); m++) {
                ContractInsuranceInputIndexData contractInsuranceInputIndexData = contractInsuranceInputIndexDataList.get(m);
                if (i != contractInsuranceInputIndexData.getAbsolutePosition()) {
                    contractInsuranceInputIndexDataListTemp.add(contractInsuranceInputIndexData);
                }
            }
            contractInsuranceInputIndexDataList.clear();

            contractInsuranceInputIndexDataList.addAll(contractInsuranceInputIndexDataListTemp);
            // Renumbers so each block's position equals its list index again; for example
            // positions [0, 1, 2, 3], delete 2, leave [0, 1, 3], which become [0, 1, 2].
            for (int m = 0; m < contractInsuranceInputIndexDataList.size(); m++) {
                contractInsuranceInputIndexDataList.get(m).setAbsolutePosition(m);
            }
            // Rows have been removed from the middle of the list, so the whole list is redrawn
            // rather than notifying a single change.
            contractInsuranceInputAdapter.notifyDataSetChanged();
        }
    }

    private void createNewInsuranceInformation() {
        mainInsuranceAndAdditionalInsuranceBean = new MainInsuranceAndAdditionalInsuranceBean();
        // These locals hide the template fields of the same names, so everything below collects
        // the submitted rows, not the templates.
        List<FormListVo> mainInsuranceVoList = new ArrayList<>();
        List<List<FormListVo>> additionalInsuranceVoList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> additionalInsuranceMapList = new ArrayList<>();
        List<LinkedHashMap<String, String>> previewInformationList = new ArrayList<>();

        // Blocks with no rows add nothing, not even a preview entry, so preview and block counts
        // can differ.
        for (ContractInsuranceInputIndexData data : contractInsuranceInputIndexDataList) {
            if (data == null) {
                continue;
            }
            List<FormListVo> formListVoList = data.getDataList();
            if (formListVoList == null || formListVoList.isEmpty()) {
                continue;
            }

            LinkedHashMap<String, Object> additionalInsuranceMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> previewInformationMap = new LinkedHashMap<>();
            // The first row's type decides whether a block counts as main insurance, both for the
            // map the values go into and for the category tag below; position 0 alone decides
            // which row list it is saved in.
            String containerType = formListVoList.get(0).getType();
            if (data.getAbsolutePosition() == 0) {      // 主险
                mainInsuranceVoList.addAll(formListVoList);
            } else {
                additionalInsuranceVoList.add(formListVoList);
            }

            for (FormListVo formListVo : formListVoList) {
                String type = formListVo.getType();
                boolean isMainInsurance = TextUtils.equals(formListVoList.get(0).getType(), "main_insurance_title");

                // Title rows add a preview heading with an empty value and skip both validation
                // and the data maps.
                if (TextUtils.equals(type, "module_title") || TextUtils.equals(type, "main_insurance_title")) {      // 标题数据
                    previewInformationMap.put(formListVo.getTitle(), "");
                    continue;
                }

                // Validates one row against its own type, required flag, entered content, minimum
                // length and regex; its position + 1 and the block's first row title and length
                // are also passed to the helper.
                boolean isCorrect = CheckRuleHelper.getInstance().isCorrectVal(type,
                        formListVo.getTitle(),
                        formListVo.getRequired(),
                        formListVo.getCustomizeInputContent(),
                        formListVo.getMinLength(),
                        formListVo.getRegex(),
                        formListVo.getAbsolutePosition() + 1,
                        formListVoList.get(0).getTitle(),
                        formListVoList.get(0).getLength());

                // 不符合规则
                if (!isCorrect) {
                    // The first failing row ends the submit: nothing is posted and the screen
                    // stays open with its input.
                    return;
                }

                // The insured list is stored under "insureds" in addition to the row's own key and
                // value written below.
                if (TextUtils.equals(type, "insurant_select")) {      // 被保人信息
                    List<LinkedHashMap<String, Object>> insuredList = formListVo.getInsureds();
                    if (isMainInsurance) {
                        mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("insureds", insuredList);
                    } else {
                        additionalInsuranceMap.put("insureds", insuredList);
                    }
                }
                String key = formListVo.getKey();
                if (isMainInsurance) {  // 是主险
                    // Values go into a LinkedHashMap, so a key repeated in one block keeps its
                    // first position but takes the last value.
                    mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put(key, formListVo.getValue());
                } else {
                    additionalInsuranceMap.put(key, formListVo.getValue());
                }

                // The preview is keyed by row title, so two rows with the same title in one block
                // show only the later input.
                previewInformationMap.put(formListVo.getTitle(), formListVo.getCustomizeInputContent());
                if (TextUtils.equals(key, "productName")) {  // 产品
                    if (isMainInsurance) {
                        mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("productCode", formListVo.getProductCode());
                    } else {
                        additionalInsuranceMap.put("productCode", formListVo.getProductCode());
                    }
                }
            }

            // A block whose first row is not main_insurance_title, or has no type, is tagged "附加险"
            // and listed as an additional insurance; the main block only receives the "主险" tag in
            // its own map.
            if (TextUtils.isEmpty(containerType) || !TextUtils.equals(containerType, "main_insurance_title")) {
                additionalInsuranceMap.put("productCategory", "附加险");
                additionalInsuranceMapList.add(additionalInsuranceMap);
            } else {    // 主险模块
                mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("productCategory", "主险");
            }
            // One preview map per non-empty block, main block included, in block order.
            previewInformationList.add(previewInformationMap);
        }
        // -------------------------------

        boolean isRepeatAdditionalInfo = parseRepeatAdditionalInfo(additionalInsuranceMapList);
        if (isRepeatAdditionalInfo) {
            StToastUtil.showShort("同一个被保人重复购买多份相同产品");
            return;
        }

        mainInsuranceAndAdditionalInsuranceBean.setAdditionalInsurance(additionalInsuranceMapList);
        mainInsuranceAndAdditionalInsuranceBean.setPreviewInformationList(previewInformationList);
        mainInsuranceAndAdditionalInsuranceBean.setMainInsuranceVoList(mainInsuranceVoList);
        mainInsuranceAndAdditionalInsuranceBean.setAdditionalInsuranceVoList(additionalInsuranceVoList);
        String mainInsuranceAndAdditionalInsuranceJson = GsonUtils.getInstance().toJson(mainInsuranceAndAdditionalInsuranceBean);

        // The JSON is built before finishing, and the event then carries it to whichever
        // subscriber is registered for 9527.
        finish();
        StEventBusUtils.post(new StMsgEvent(9527, mainInsuranceAndAdditionalInsuranceJson));
    }

    private boolean parseRepeatAdditionalInfo(List<LinkedHashMap<String, Object>> additionalInsuranceList) {
        boolean isRepeatProduct = false;

        // Holds the identity keys of the additional insurances seen so far; a failed add means an
        // earlier block had the same key.
        Set<String> stringSet = new HashSet<>();
        for (LinkedHashMap<String, Object> additionalInsuranceMap : additionalInsuranceList) {

            // productCategory  产品类目
            // productName  产品
            // productCode  产品CODE
            // insureds     被保人
            //      list:
            //      certType
            //      certNo
            StringBuilder stringKeyBuilder = new StringBuilder();
            // Only maps tagged "附加险" take part; the callers tag every map they pass in this way.
            String productCategory = (String) additionalInsuranceMap.get("productCategory");
            if (!TextUtils.isEmpty(productCategory) && TextUtils.equals(productCategory, "附加险")) {
                String productName = (String) additionalInsuranceMap.get("productName");
                if (!TextUtils.isEmpty(productName)) {
                    stringKeyBuilder.append(productName);
                }
                String productCode = (String) additionalInsuranceMap.get("productCode");
                if (!TextUtils.isEmpty(productCode)) {
                    stringKeyBuilder.append(productCode);
                }
                Object insuredsObject = additionalInsuranceMap.get("insureds");
                // Each insured adds its certType and certNo to the key, in list order, with empty
                // parts skipped. For example product "X", code "01" and one insured with type "1"
                // and number "123" give "X011123" in two blocks, so the second add fails and true
                // is returned.
                List<Map> insureds = (List<Map>) insuredsObject;
                if (insureds != null) {
                    for (Map map : insureds) {
                        String certType = (String) map.get("certType");
                        if (!TextUtils.isEmpty(certType)) {
                            stringKeyBuilder.append(certType);
                        }

                        String certNo = (String) map.get("certNo");
                        if (!TextUtils.isEmpty(certNo)) {
                            stringKeyBuilder.append(certNo);
                        }
                    }
                }

                // A map with no name, code or insured data yields an empty key and is never
                // counted as a duplicate.
                String stringKey = stringKeyBuilder.toString().trim();
                if (!TextUtils.isEmpty(stringKey)) {
                    // Stops at the first repeat; when nothing repeats, the last assignment leaves
                    // false.
                    isRepeatProduct = !stringSet.add(stringKey);        // 判断是否有相同产品被保人赋值多份
                    if (isRepeatProduct) {
                        break;
                    }
                }
            }
        }
        return isRepeatProduct;
    }

    /**
     * 更新原主险信息
     */
    private void updateOriginInsuranceInformation() {
        // Works like createNewInsuranceInformation, but fills the bean given at start-up, so main
        // insurance entries from the earlier submit stay unless a row overwrites them, and each
        // insured gets the guardian value.
        List<FormListVo> mainInsuranceVoList = new ArrayList<>();
        List<List<FormListVo>> additionalInsuranceVoList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> additionalInsuranceMapList = new ArrayList<>();
        List<LinkedHashMap<String, String>> previewInformationList = new ArrayList<>();

        // Taken from the shown input of the last row keyed "guardian" across all blocks; it stays
        // empty when there is no such row.
        String guardian = "";
        for (ContractInsuranceInputIndexData data : contractInsuranceInputIndexDataList) {
            if (data == null) {
                continue;
            }
            List<FormListVo> formListVoList = data.getDataList();
            if (formListVoList == null) {
                continue;
            }

            for (FormListVo formListVo : formListVoList) {
                // This first pass must finish before the second one, because a guardian row may
                // come after the insurant_select rows that need its value.
                if (formListVo != null && TextUtils.equals(formListVo.getKey(), "guardian")) {
                    guardian = formListVo.getCustomizeInputContent();
                }
            }
        }

        for (ContractInsuranceInputIndexData data : contractInsuranceInputIndexDataList) {
            if (data == null) {
                continue;
            }
            List<FormListVo> formListVoList = data.getDataList();
            if (formListVoList == null || formListVoList.isEmpty()) {
                continue;
            }

            // As in create, position 0 alone decides the saved row list, while the first row's
            // type decides the map and category below.
            if (data.getAbsolutePosition() == 0) {      // 主险
                mainInsuranceVoList.addAll(formListVoList);
            } else {
                additionalInsuranceVoList.add(formListVoList);
            }

            LinkedHashMap<String, Object> additionalInsuranceMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> previewInformationMap = new LinkedHashMap<>();
            // Same per-row steps as createNewInsuranceInformation; the only addition is the
            // guardian entry on insured maps.
            String containerType = formListVoList.get(0).getType();
            for (FormListVo formListVo : formListVoList) {
                String type = formListVo.getType();
                boolean isMainInsurance = TextUtils.equals(formListVoList.get(0).getType(), "main_insurance_title");

                if (TextUtils.equals(type, "module_title") || TextUtils.equals(type, "main_insurance_title")) {      // 标题数据
                    previewInformationMap.put(formListVo.getTitle(), "");
                    continue;
                }

                boolean isCorrect = CheckRuleHelper.getInstance().isCorrectVal(type,
                        formListVo.getTitle(),
                        formListVo.getRequired(),
                        formListVo.getCustomizeInputContent(),
                        formListVo.getMinLength(),
                        formListVo.getRegex(),
                        formListVo.getAbsolutePosition() + 1,
                        formListVoList.get(0).getTitle(),
                        formListVoList.get(0).getLength());
                // 不符合规则
                if (!isCorrect) {
                    return;
                }

                // Every insured map of every insurant_select row is given the guardian found
                // above. A null insureds list is passed through as it is.
                if (TextUtils.equals(type, "insurant_select")) {      // 被保人信息
                    List<LinkedHashMap<String, Object>> insuredList = formListVo.getInsureds();

                    if (insuredList != null) {
                        for (LinkedHashMap<String, Object> insuredListMap :insuredList){
                            insuredListMap.put("guardian", guardian);
                        }
                    }

                    if (isMainInsurance) {
                        mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("insureds", insuredList);
                    } else {
                        additionalInsuranceMap.put("insureds", insuredList);
                    }
                }
                String key = formListVo.getKey();
                if (isMainInsurance) {  // 是主险
                    mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put(key, formListVo.getValue());
                } else {
                    additionalInsuranceMap.put(key, formListVo.getValue());
                }

                previewInformationMap.put(formListVo.getTitle(), formListVo.getCustomizeInputContent());
                if (TextUtils.equals(key, "productName")) {  // 产品
                    if (isMainInsurance) {
                        mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("productCode", formListVo.getProductCode());
                    } else {
                        additionalInsuranceMap.put("productCode", formListVo.getProductCode());
                    }
                }
            }

            if (TextUtils.isEmpty(containerType) || !TextUtils.equals(containerType, "main_insurance_title")) {
                additionalInsuranceMap.put("productCategory", "附加险");
                additionalInsuranceMapList.add(additionalInsuranceMap);
            } else {    // 主险模块
                mainInsuranceAndAdditionalInsuranceBean.getMainInsurance().put("productCategory", "主险");
            }
            previewInformationList.add(previewInformationMap);
        }
        // -------------------------------

        boolean isRepeatAdditionalInfo = parseRepeatAdditionalInfo(additionalInsuranceMapList);
        if (isRepeatAdditionalInfo) {
            StToastUtil.showShort("同一个被保人重复购买多份相同产品");
            return;
        }

        mainInsuranceAndAdditionalInsuranceBean.setAdditionalInsurance(additionalInsuranceMapList);
        mainInsuranceAndAdditionalInsuranceBean.setPreviewInformationList(previewInformationList);
        mainInsuranceAndAdditionalInsuranceBean.setMainInsuranceVoList(mainInsuranceVoList);
        mainInsuranceAndAdditionalInsuranceBean.setAdditionalInsuranceVoList(additionalInsuranceVoList);
        String mainInsuranceAndAdditionalInsuranceJson = GsonUtils.getInstance().toJson(mainInsuranceAndAdditionalInsuranceBean);

        // On success the additional, preview and row lists in the bean are replaced as a whole,
        // not merged.
        finish();
        StEventBusUtils.post(new StMsgEvent(9527, mainInsuranceAndAdditionalInsuranceJson));
    }

    // 添加第i份附加险
    @SuppressLint("NotifyDataSetChanged")
    private void addAdditionalInsuranceInformation() {
        // The new block's position is the current block count, so with the main block and two
        // additional blocks it gets 3; its rows come from the shared additional template.
        ContractInsuranceInputIndexData contractInsuranceInputIndexData = new ContractInsuranceInputIndexData(contractInsuranceInputIndexDataList.size(), additionalInsuranceVoList);
        contractInsuranceInputIndexDataList.add(contractInsuranceInputIndexData);

        // 插入到末尾的添加按钮之前
        for (FormListVo vo : contractInsuranceInputIndexData.getDataList()) {
            if (vo == null) {
                continue;
            }
            if (vo.getType() == null) {
                continue;
            }

            ContractInsuranceInputTypeBean contractInsuranceInputTypeBean;
            switch (vo.getType()) {
                case "main_insurance_title":
                case "module_title":
                    contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(1, vo);
                    // Same 1, 3, 2 row kinds as the show methods, so added blocks render like
                    // restored ones.
                    contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBeanList.size() - 1, contractInsuranceInputTypeBean);
                    break;
                case "insurance_period_picker":
                case "payment_period_picker":
                case "insurant_select":
                case "picker":
                case "main_insurance_select":
                case "additional_insurance_select":
                    contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(3, vo);
                    contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBeanList.size() - 1, contractInsuranceInputTypeBean);
                    break;
                default:
                    contractInsuranceInputTypeBean = new ContractInsuranceInputTypeBean(2, vo);
                    contractInsuranceInputTypeBeanList.add(contractInsuranceInputTypeBeanList.size() - 1, contractInsuranceInputTypeBean);
                    break;
            }
        }
        // Only reached from the adapter's own callback, so the adapter already exists here.
        contractInsuranceInputAdapter.notifyDataSetChanged();
    }
}
