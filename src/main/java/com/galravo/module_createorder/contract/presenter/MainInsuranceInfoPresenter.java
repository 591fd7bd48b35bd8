/*
 * Keeps the list of entered main insurances and renders it as flat adapter rows. The constructor
 * reads the launch extras, and init wires swipe delete, row clicks and the adapter. init then
 * renders from the stored form and also requests the form from FormDataHelper, rendering again
 * when one is delivered. Echo data is parsed into the list on the first render only. Entries
 * arrive through refreshUI and leave through confirmDelete; on the next step they are merged into
 * the request and preview JSON passed to PaperContractPreviewActivity.
 */
package com.galravo.module_createorder.contract.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galravo.ai.R;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.mvp.IBaseModel;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.insurance.listener.OnFormDataListener;
import com.galravo.module_createorder.contract.AddMainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.MainInsuranceInfoActivity;
import com.galravo.module_createorder.contract.PaperContractPreviewActivity;
import com.galravo.module_createorder.contract.adapter.MainInsuranceInfoAdapter;
import com.galravo.module_createorder.contract.entity.InsuranceBean;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.view.IMainInsuranceInfoView;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.module_login.helper.FormDataHelper;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主险信息列表：每个主险一组（标题行 + 主险、附加险各一行），末行添加主险。
 * 点行进入主险信息录入（编辑或新增），副标题行侧滑、标题行长按可删除该主险；下一步进入投保信息预览。
 */
public class MainInsuranceInfoPresenter extends BasePresenter<IBaseModel, IMainInsuranceInfoView> {
    /**
     * Same scene key as the entry screen, so both work from one form.
     */
    private static final String SCENSE = "scense_main_insurance";
    private final MainInsuranceInfoActivity mContext;
    private final String requetParm;
    private final String previewInfo;
    private final String policyType;
    /**
     * Fixed at construction from whether dataEcho was present. It is kept after dataEcho is
     * cleared, so the next step still reports edit mode.
     */
    private final boolean isEcho;
    /**
     * Consumed once by renderList and then set to null, so later renders do not append the echoed
     * entries again.
     */
    private String dataEcho;
    private FormBean formBean;
    /**
     * The source of truth for entries; after each renderList, every entry's position equals its
     * index + 1.
     */
    private final List<MainInsuranceBean> insuranceList = new ArrayList<>();
    /**
     * Flat display rows rebuilt from insuranceList. Adapter positions index into this list, and
     * each row's position points back to its 1-based entry, with the add row using size + 1.
     */
    private final List<MainInsuranceBean> rows = new ArrayList<>();
    private MainInsuranceInfoAdapter mAdapter;

    public MainInsuranceInfoPresenter(IMainInsuranceInfoView view, MainInsuranceInfoActivity activity) {
        super(view);
        this.mContext = activity;
        Intent intent = activity.getIntent();
        this.dataEcho = intent.getStringExtra("dataEcho");
        this.requetParm = intent.getStringExtra("requetParm");
        this.previewInfo = intent.getStringExtra("previewInfo");
        this.policyType = intent.getStringExtra("policyType");
        this.isEcho = !TextUtils.isEmpty(dataEcho);
    }

    public void init(SwipeRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Every row gets the same delete item; confirmDelete ignores it when it is used on the add
        // row.
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            SwipeMenuItem item = new SwipeMenuItem(mContext)
                    .setText("删除")
                    .setTextColor(mContext.getResources().getColor(R.color.ST_COLOR_WHITE_FFFFFF))
                    .setBackgroundColorResource(R.color.ST_COLOR_RED_FF555B)
                    .setWidth(StScreenUtil.dp2px(80f))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(item);
        });
        recyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            // The menu is closed before the dialog opens, so the row does not stay swiped open.
            menuBridge.closeMenu();
            confirmDelete(adapterPosition);
        });
        // Any row click edits that row's entry. The add row carries size + 1, so clicking it opens
        // a new entry.
        recyclerView.setOnItemClickListener((view, adapterPosition) -> editInsurance(rows.get(adapterPosition).getPosition()));
        // The adapter's own delete callback goes through the same confirmDelete.
        mAdapter = new MainInsuranceInfoAdapter(mContext, recyclerView, this::confirmDelete);
        recyclerView.setAdapter(mAdapter);

        StAppUtil.runOnUiThreadDelayed(() -> {
            // A stored form renders at once. The fetch is made regardless, passing the stored md5
            // or an empty one, and the final flag is true only when nothing is stored. A form
            // delivered by onSuccess replaces formBean and re-renders the list.
            formBean = DataHelper.getInstance().getFormByScense(SCENSE);
            if (formBean != null) {
                renderList();
            }
            FormDataHelper.getInstance().setmListener(new OnFormDataListener() {
                @Override
                public void onSuccess(FormBean data, String md5) {
                    formBean = data;
                    renderList();
                }
            }).getForm(mContext, formBean == null ? "" : formBean.getMd5(), "5", SCENSE, formBean == null);
        }, 200);
    }

    /**
     * 录入完成的主险（事件2003）：替换同序号的，或追加
     */
    public void refreshUI(MainInsuranceBean bean) {
        // For example, with 2 entries, position 2 replaces index 1, while position 0 or 3 appends
        // the bean as entry 3 and sets its position to 3.
        int index = bean.getPosition() - 1;
        if (index >= 0 && index < insuranceList.size()) {
            insuranceList.set(index, bean);
        } else {
            bean.setPosition(insuranceList.size() + 1);
            insuranceList.add(bean);
        }
        renderList();
    }

    private void renderList() {
        // Parsing waits for the first render instead of running in the constructor, because it
        // needs the loaded form's items.
        if (dataEcho != null) {
            parseEcho();
            dataEcho = null;
        }
        rows.clear();
        // Each entry yields a title row (the form title plus its number), a main product row and
        // one row per rider prefixed "附加险：", all carrying the entry's 1-based position. For
        // example, two entries where the first has one rider give [title1, main1, rider1, title2,
        // main2], plus the add row when allowed.
        for (int i = 0; i < insuranceList.size(); i++) {
            MainInsuranceBean bean = insuranceList.get(i);
            int position = i + 1;
            bean.setPosition(position);
            rows.add(new MainInsuranceBean(mainTitle().getTitle() + position, false, false, position));
            InsuranceBean insurance = bean.getInsurance();
            // String.valueOf turns a missing productName into "null", and the rider concatenation
            // below does the same.
            rows.add(new MainInsuranceBean(String.valueOf(insurance.getMainInsurance().get("productName")), true, true, position));
            for (LinkedHashMap<String, Object> additional : insurance.getAdditionalInsurance()) {
                rows.add(new MainInsuranceBean("附加险：" + additional.get("productName"), true, true, position));
            }
        }
        FormListVo title = mainTitle();
        // The add row appears while the count is below the title item's length, with the length
        // treated as at least 1. So a length of 0 or 1 allows one entry and a length of 3 allows
        // three.
        if (insuranceList.size() < Math.max(1, title.getLength())) {
            String text = TextUtils.isEmpty(title.getPlaceholder()) ? "+ 添加主险" : title.getPlaceholder();
            rows.add(new MainInsuranceBean(text, true, false, insuranceList.size() + 1));
        }
        // The adapter receives a copy, so clearing rows on the next render does not touch the list
        // it holds.
        mAdapter.setNewData(new ArrayList<>(rows));
    }

    /**
     * Falls back to the form's first item when no main_insurance_title exists. It needs formBean
     * loaded and its list non-empty.
     */
    private FormListVo mainTitle() {
        for (FormListVo vo : formBean.getList()) {
            if (vo != null && TextUtils.equals(vo.getType(), "main_insurance_title")) {
                return vo;
            }
        }
        return formBean.getList().get(0);
    }

    /**
     * 回显的险种信息（InsuranceBean 列表）按表单的字段名生成预览
     */
    private void parseEcho() {
        // Each saved InsuranceBean becomes an entry whose preview is rebuilt from the form. Items
        // before the first module_title map their titles to the main insurance's values, and the
        // remaining items act as the rider template, applied once per rider.
        List<InsuranceBean> list = GsonUtils.getInstance().fromJson(dataEcho, new TypeToken<List<InsuranceBean>>() {
        }.getType());
        if (list == null) {
            return;
        }
        for (InsuranceBean insurance : list) {
            MainInsuranceBean bean = new MainInsuranceBean();
            bean.setInsurance(insurance);
            boolean additionalPart = false;
            LinkedHashMap<String, String> main = new LinkedHashMap<>();
            List<FormListVo> additionalVos = new ArrayList<>();
            for (FormListVo vo : formBean.getList()) {
                if (TextUtils.equals(vo.getType(), "module_title")) {
                    additionalPart = true;
                }
                if (additionalPart) {
                    additionalVos.add(vo);
                } else {
                    main.put(vo.getTitle(), valueOf(insurance.getMainInsurance(), vo));
                }
            }
            bean.getPreInsurance().add(main);
            for (int i = 0; i < insurance.getAdditionalInsurance().size(); i++) {
                LinkedHashMap<String, String> additional = new LinkedHashMap<>();
                for (FormListVo vo : additionalVos) {
                    // Title-type keys get a 1-based suffix so each rider's headings stay distinct;
                    // for example, title item "X" becomes "X2" for the second rider.
                    additional.put(vo.getType().endsWith("title") ? vo.getTitle() + (i + 1) : vo.getTitle(),
                            valueOf(insurance.getAdditionalInsurance().get(i), vo));
                }
                bean.getPreInsurance().add(additional);
            }
            insuranceList.add(bean);
        }
    }

    /**
     * Title items and missing keys give ""; any other value is returned as text through
     * String.valueOf.
     */
    private static String valueOf(Map<String, Object> map, FormListVo vo) {
        if (vo.getType().endsWith("title") || map.get(vo.getKey()) == null) {
            return "";
        }
        return String.valueOf(map.get(vo.getKey()));
    }

    /**
     * 编辑第 position 个主险，超出已录个数时为新增
     */
    private void editInsurance(int position) {
        // Nothing opens until the form is loaded, because the form JSON is handed to the entry
        // screen.
        if (formBean == null) {
            return;
        }
        // A position within the list sends that entry's whole MainInsuranceBean as JSON, which
        // AddMainInsuranceInfoPresenter.init decodes. A position past the end sends null for a new
        // entry; for example, with 3 entries the add row's position 4 gives null.
        String data = position <= insuranceList.size() ? GsonUtils.getInstance().toJson(insuranceList.get(position - 1)) : null;
        AddMainInsuranceInfoActivity.startActivity(mContext, data, policyType, requetParm,
                GsonUtils.getInstance().toJson(formBean), position);
    }

    private void confirmDelete(int adapterPosition) {
        // The add row's position exceeds the count, so delete taps on it are ignored.
        int position = rows.get(adapterPosition).getPosition();
        if (position > insuranceList.size()) {
            return;
        }
        mContext.showConfirmDialog(mContext.getString(R.string.tip), "确认删除该主险信息吗？", mContext.getString(R.string.cancel),
                mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // Uses the position captured when the dialog opened. Removal shifts the
                        // later entries, and renderList renumbers them.
                        insuranceList.remove(position - 1);
                        renderList();
                    }
                });
    }

    /**
     * 下一步：险种信息并入请求参数与预览信息，进入预览
     */
    public void nextStepClick() {
        if (insuranceList.isEmpty()) {
            mContext.showToast("请添加主险信息");
            return;
        }
        // Both JSON extras are decoded fresh on each tap, so repeated taps do not accumulate
        // entries.
        PaperOrderInfoBean orderInfoBean = GsonUtils.getInstance().fromJson(requetParm, PaperOrderInfoBean.class);
        PreviewInfoBean previewInfoBean = GsonUtils.getInstance().fromJson(previewInfo, PreviewInfoBean.class);
        List<InsuranceBean> insurance = new ArrayList<>();
        List<List<LinkedHashMap<String, String>>> preInsurance = new ArrayList<>();
        for (MainInsuranceBean bean : insuranceList) {
            insurance.add(bean.getInsurance());
            preInsurance.add(bean.getPreInsurance());
        }
        // Both lists replace any existing ones and follow insuranceList order, so preview group i
        // matches request entry i.
        orderInfoBean.setInsurance(insurance);
        previewInfoBean.setInsurance(preInsurance);
        PaperContractPreviewActivity.startActivity(mContext, isEcho, GsonUtils.getInstance().toJson(orderInfoBean),
                GsonUtils.getInstance().toJson(previewInfoBean));
    }
}
