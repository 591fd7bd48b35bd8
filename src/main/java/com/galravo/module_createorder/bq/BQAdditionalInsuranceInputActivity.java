/*
 * Collects one or more additional-insurance entries from a server-configured form and passes them
 * on to a preview screen. Startup reads a cached form for a fixed scene key and then requests the
 * current form through BQHelper. The field list it receives, or the cached one, is checked for
 * known component types and turned into RecyclerView rows grouped per entry, with one footer row
 * kept last. The adapter calls back through bqInputCallback to add or delete entries, open the
 * product or insured pickers, and submit. Picker results return as EventBus events and apply to
 * the entry stored in operationPosition. Submission validates each field, rejects duplicate
 * product and insured combinations, and appends the new entries to the JSON supplied by the
 * caller.
 */
package com.galravo.module_createorder.bq;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.galravo.module_createorder.bq.adapter.BQAdditionalInsuranceInputAdapter;
import com.galravo.module_createorder.bq.bean.BQAdditionalInsuranceInputIndexData;
import com.galravo.module_createorder.bq.bean.BQAdditionalInsuranceInputTypeBean;
import com.galravo.module_createorder.bq.callback.BQInputCallback;
import com.galravo.module_createorder.bq.helper.BQHelper;
import com.galravo.module_createorder.bq.listener.BQListener;
import com.galravo.module_createorder.contract.PaperSelectInsuredActivity;
import com.galravo.module_createorder.contract.entity.InsuranceBean;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BQAdditionalInsuranceInputActivity extends BaseActivity {
    /**
     * Md5 of the form currently held, whether cached or last fetched, sent with each form request;
     * stays empty when no cached form exists.
     */
    String formMd5 = "";
    /**
     * Taken from the module_title field's length in setAdapterData and passed to the adapter and
     * to every validation call; reset to 0 before each rebuild.
     */
    private int maxInsuranceNumber;
    /**
     * Entry whose picker was opened last; -1 until selectProduct or selectInsured sets it, and
     * events 2005 and 2007 are ignored while it is -1. It keeps its value after an event has been
     * applied.
     */
    private int operationPosition;
    private RecyclerView rcv_root;
    /**
     * Field template from the form config; every entry is built from this same list.
     */
    private final List<FormListVo> baseFormListVoList = new ArrayList<>();
    /**
     * One element per entry; after each delete an entry's absolute position equals its index in
     * this list.
     */
    private final List<BQAdditionalInsuranceInputIndexData> bqAdditionalInsuranceInputIndexDataList = new ArrayList<>();
    //适配器的数据
    private final List<BQAdditionalInsuranceInputTypeBean> bqAdditionalInsuranceInputTypeBeans = new ArrayList<>();
    /**
     * Created in setAdapterData, so it stays null if checkData rejects the form.
     */
    private BQAdditionalInsuranceInputAdapter bqAdditionalInsuranceInputAdapter;
    /**
     * Intent extras read in initListeners; requestParam and previewInfo are JSON strings parsed
     * again in checkInformation.
     */
    private String policyType = "";
    private String requestParam = "";
    private String previewInfo = "";
    //上传数据
    private final List<LinkedHashMap<String, Object>> insurance = new ArrayList<>();
    //预览数据
    private final List<LinkedHashMap<String, String>> preList = new ArrayList<>();
    /**
     * Title of the module_title field, passed to validation together with the entry number.
     */
    private String moduleTitle = "";

    /**
     * Appends an entry built from the template, using the current entry count as its absolute
     * position. Each row goes in at size()-1, just before the footer row from setAdapterData, so
     * the footer stays last and the rows keep template order: with rows [T0, A0, F], the rows T1
     * and A1 give [T0, A0, T1, A1, F]. Relies on setAdapterData having already added the footer.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void addAdditionalInsurance() {
        int size = bqAdditionalInsuranceInputIndexDataList.size();
        BQAdditionalInsuranceInputIndexData bqAdditionalInsuranceInputIndexData = new BQAdditionalInsuranceInputIndexData(size, baseFormListVoList);
        bqAdditionalInsuranceInputIndexDataList.add(bqAdditionalInsuranceInputIndexData);
        List<FormListVo> dataList = bqAdditionalInsuranceInputIndexData.getDataList();
        for (FormListVo formListVo : dataList) {
            if (formListVo == null) continue;
            String type = formListVo.getType();
            if (type == null) continue;
            // Row kind codes must match those in setAdapterData: 1 for the module title, 3 for
            // selector and picker fields, 2 for anything else.
            switch (type) {
                case "module_title"://模块标题
                    bqAdditionalInsuranceInputTypeBeans.add(bqAdditionalInsuranceInputTypeBeans.size() - 1, new BQAdditionalInsuranceInputTypeBean(1, formListVo));
                    break;
                case "insurant_select"://选择被保险人
                case "additional_insurance_select"://选择附加险
                case "picker":
                case "insurance_period_picker"://保险期限
                case "payment_period_picker"://缴费期限
                    bqAdditionalInsuranceInputTypeBeans.add(bqAdditionalInsuranceInputTypeBeans.size() - 1, new BQAdditionalInsuranceInputTypeBean(3, formListVo));
                    break;
                default://普通输入框
                    bqAdditionalInsuranceInputTypeBeans.add(bqAdditionalInsuranceInputTypeBeans.size() - 1, new BQAdditionalInsuranceInputTypeBean(2, formListVo));
                    break;
            }
        }
        bqAdditionalInsuranceInputAdapter.notifyDataSetChanged();
    }

    /**
     * Any non-null field whose type CheckRuleHelper does not know rejects the whole form; the rows
     * and the adapter are then never built.
     */
    private void checkData() {
        for (int i = 0; i < baseFormListVoList.size(); i++) {
            FormListVo formListVo = baseFormListVoList.get(i);
            if (formListVo == null) continue;
            if (!CheckRuleHelper.getInstance().isComponent(formListVo.getType())) {
                showToast("表单配置错误");
                return;
            }
        }
        setAdapterData();
    }

    /**
     * 删除相应的附加险
     */
    @SuppressLint("NotifyDataSetChanged")
    private synchronized void deleteAdditionalInsurance(int position) {
        // Rejects positions past the last entry.
        if (position > bqAdditionalInsuranceInputIndexDataList.size() - 1) {
            StToastUtil.showShort("数据有误");
            return;
        }
        if (bqAdditionalInsuranceInputAdapter != null) {
            List<BQAdditionalInsuranceInputTypeBean> temp1 = new ArrayList<>();
            // Keeps rows whose field belongs to another entry, and rows without a field.
            for (BQAdditionalInsuranceInputTypeBean bq : bqAdditionalInsuranceInputTypeBeans) {
                if (bq.getData() != null && bq.getData().getAbsolutePosition() != position) {
                    temp1.add(bq);
                } else if (bq.getData() == null) {
                    temp1.add(bq);
                }
            }
            bqAdditionalInsuranceInputTypeBeans.clear();
            bqAdditionalInsuranceInputTypeBeans.addAll(temp1);

            List<BQAdditionalInsuranceInputIndexData> temp = new ArrayList<>();
            // Removes the entry by list index; the loop below also drops any remaining entry that
            // still carries the deleted absolute position.
            bqAdditionalInsuranceInputIndexDataList.remove(position);
            for (int i = 0; i < bqAdditionalInsuranceInputIndexDataList.size(); i++) {
                BQAdditionalInsuranceInputIndexData data = bqAdditionalInsuranceInputIndexDataList.get(i);
                int absolutePosition = data.getAbsolutePosition();
                if (position != absolutePosition) {
                    temp.add(data);
                }
            }

            bqAdditionalInsuranceInputIndexDataList.clear();
            bqAdditionalInsuranceInputIndexDataList.addAll(temp);

            // Renumbers the remaining entries 0..n-1, so that addAdditionalInsurance, which uses
            // the list size as the new position, cannot reuse a live position. Example: deleting
            // entry 1 from 0, 1, 2 leaves 0, 2, which become 0, 1.
            for (int i = 0; i < bqAdditionalInsuranceInputIndexDataList.size(); i++) {
                BQAdditionalInsuranceInputIndexData data = bqAdditionalInsuranceInputIndexDataList.get(i);
                data.setAbsolutePosition(i);
            }
            bqAdditionalInsuranceInputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取附加险表单信息
     */
    final void getBQFormInformation(final FormBean formBean) {
        // Callbacks for the form request; each one closes the loading dialog opened in onStart.
        BQListener bqListener = new BQListener() {
            @Override
            public void onStart() {
                showLoadingDialog("信息获取中，请稍后");
            }

            @Override
            public void onFailure(long id, String errorInfo) {
                closeLoadingDialog();
                // With a cached form the user can go on with it through initData or retry. Without
                // one, the only choice is retrying, and the retry passes null because there is
                // still nothing to fall back on.
                if (formBean != null) {
                    showConfirmDialog("温馨提示", "基本信息获取失败,请选择", "继续", "重新获取", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            initData(formBean);
                        }
                    }, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getBQFormInformation(formBean);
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

            @Override
            public void onBQFormSuccess(FormBean response) {
                // Stores the new md5 and caches the form under the same scene key that
                // getLocalBQFormInformation reads, so the next launch starts from this copy.
                formMd5 = response.getMd5();
                DataHelper.getInstance().saveScenseForm("scense_bq_addtional_insurance", response);
                closeLoadingDialog();
                initData(response);
            }
        };
        // The cached md5 is sent with the request, and the result arrives through the listener
        // above.
        BQHelper.config(this).addListener(bqListener).getBQFormInformation(formMd5, "9");
    }

    /**
     * 获取本地附加险表单
     */
    private void getLocalBQFormInformation() {
        // A missing cache leaves formMd5 empty and makes the failure path offer only a retry.
        FormBean formNetData = DataHelper.getInstance().getFormByScense("scense_bq_addtional_insurance");
        if (formNetData != null) {
            formMd5 = formNetData.getMd5();
        }
        getBQFormInformation(formNetData);
    }

    /**
     * Appends to the template instead of replacing it; initListeners clears the template before
     * the first load.
     */
    final void initData(FormBean formListVo) {
        baseFormListVoList.addAll(formListVo.getList());
        checkData();
    }

    /**
     * The title bar's back arrow leads to the same exit confirmation as the system back key.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.iv_title_left) {
                onBackPressed();
            }
        }
    };

    /**
     * 校验附加险重复信息
     */
    private boolean parseRepeatAdditionalInfo() {
        Set<String> insurantCheckedList = new HashSet<>();
        for (LinkedHashMap<String, Object> objectMap : insurance) {
            StringBuilder keyBuilder = new StringBuilder();

            String productCategory = (String) objectMap.get("productCategory");
            if (TextUtils.isEmpty(productCategory)) continue;

            String productName = (String) objectMap.get("productName");
            if (!TextUtils.isEmpty(productName)) keyBuilder.append(productName);

            String productCode = (String) objectMap.get("productCode");
            if (!TextUtils.isEmpty(productCode)) keyBuilder.append(productCode);

            List<Map> insureds = (List<Map>) objectMap.get("insureds");
            if (insureds != null) {
                for (Map insured : insureds) {
                    String certType = (String) insured.get("certType");
                    if (!TextUtils.isEmpty(certType)) keyBuilder.append(certType);

                    String certNo = (String) insured.get("certNo");
                    if (!TextUtils.isEmpty(certNo)) keyBuilder.append(certNo);
                }
            }

            String key = keyBuilder.toString().trim();
            if (TextUtils.isEmpty(key)) continue;

            boolean isContain = !insurantCheckedList.add(key);//查看被保人是否已存在列表中，true为存在
            if (isContain) return true;
        }
        return false;
    }

    /**
     * Rebuilds all rows from scratch with exactly one entry at position 0. The module_title field
     * also supplies the footer placeholder, the entry limit and the title used in validation. If
     * several title fields exist, the last one wins; with none, the limit stays 0 and the
     * placeholder stays empty.
     */
    private void setAdapterData() {
        //添加第一份附加险
        bqAdditionalInsuranceInputTypeBeans.clear();
        bqAdditionalInsuranceInputIndexDataList.clear();
        bqAdditionalInsuranceInputIndexDataList.add(new BQAdditionalInsuranceInputIndexData(0, baseFormListVoList));
        maxInsuranceNumber = 0;
        String placeholder = "";
        for (BQAdditionalInsuranceInputIndexData bqAdditionalInsuranceInputIndexData : bqAdditionalInsuranceInputIndexDataList) {
            List<FormListVo> dataList = bqAdditionalInsuranceInputIndexData.getDataList();
            for (FormListVo formListVo : dataList) {
                if (formListVo == null) continue;
                String type = formListVo.getType();
                if (type == null) continue;
                switch (type) {
                    case "module_title"://模块标题
                        bqAdditionalInsuranceInputTypeBeans.add(new BQAdditionalInsuranceInputTypeBean(1, formListVo));
                        placeholder = formListVo.getPlaceholder();
                        maxInsuranceNumber = formListVo.getLength();
                        moduleTitle = formListVo.getTitle();
                        break;
                    case "insurant_select"://选择被保险人
                    case "additional_insurance_select"://选择附加险
                    case "picker":
                    case "insurance_period_picker"://保险期限
                    case "payment_period_picker"://缴费期限
                        bqAdditionalInsuranceInputTypeBeans.add(new BQAdditionalInsuranceInputTypeBean(3, formListVo));
                        break;
                    default://普通输入框
                        bqAdditionalInsuranceInputTypeBeans.add(new BQAdditionalInsuranceInputTypeBean(2, formListVo));
                        break;
                }
            }
        }

        // Footer row of kind 4 carries only the placeholder; addAdditionalInsurance inserts new
        // rows before it.
        bqAdditionalInsuranceInputTypeBeans.add(new BQAdditionalInsuranceInputTypeBean(4, placeholder));

        bqAdditionalInsuranceInputAdapter = new BQAdditionalInsuranceInputAdapter(BQAdditionalInsuranceInputActivity.this, bqAdditionalInsuranceInputTypeBeans, bqInputCallback, maxInsuranceNumber);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable is applied only when the resource resolves; otherwise
        // DividerItemDecoration keeps its default divider.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.diliver_vertical_color_alabaster_1dp, null);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        rcv_root.addItemDecoration(dividerItemDecoration);
        rcv_root.setAdapter(bqAdditionalInsuranceInputAdapter);
    }

    @Override
    protected void initEvents() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }

    /**
     * Looks up only the RecyclerView, which must exist before setAdapterData attaches the adapter.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    /**
     * Resets state, sets the title and background, reads the three extras and starts the form load
     * from the cached copy.
     */
    @Override
    protected void initListeners() {
        operationPosition = -1;
        baseFormListVoList.clear();
        setTitleContent("新增附加险信息录入");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

        Intent intent = getIntent();
        policyType = intent.getStringExtra("policyType");
        requestParam = intent.getStringExtra("requestParam");
        previewInfo = intent.getStringExtra("previewInfo");

        getLocalBQFormInformation();
    }

    /**
     * Delivered on the main thread. Codes 2005 and 2007 apply the picked product or insured to the
     * entry in operationPosition through the adapter; 2008 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent stMsgEvent) {
        switch (stMsgEvent.getType()) {
            //产品选择成功
            case 2005:
                if (operationPosition != -1) {
                    ProductInfo productInfo = (ProductInfo) stMsgEvent.getMsg();
                    bqAdditionalInsuranceInputAdapter.addInsurance(operationPosition, productInfo);
                }
                break;
            //被保险人选择
            case 2007:
                if (operationPosition != -1) {
                    InsuredBean insuredBean = (InsuredBean) stMsgEvent.getMsg();
                    bqAdditionalInsuranceInputAdapter.addInsuredBean(operationPosition, insuredBean);
                }
                break;
            //关闭本页面
            case 2008:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the upload and preview lists from every entry and stops at the first field that
     * fails CheckRuleHelper.isCorrectVal. It then rejects duplicates and opens the preview with
     * the caller's JSON plus these entries appended.
     */
    public void checkInformation() {
        insurance.clear();
        preList.clear();

        // Takes the guardian field's content from the last entry that has one; it is later
        // attached to every insured of every entry.
        String guardian = "";
        //寻找监护人信息
        for (BQAdditionalInsuranceInputIndexData bqAdditionalInsuranceInputIndexData : bqAdditionalInsuranceInputIndexDataList) {
            List<FormListVo> dataList = bqAdditionalInsuranceInputIndexData.getDataList();
            for (FormListVo formListVo : dataList) {
                if (TextUtils.equals(formListVo.getKey(), "guardian")) {
                    guardian = formListVo.getCustomizeInputContent();
                }
            }
        }
        for (BQAdditionalInsuranceInputIndexData bqAdditionalInsuranceInputIndexData : bqAdditionalInsuranceInputIndexDataList) {
            //上传数据的map
            LinkedHashMap<String, Object> upLoadMap = new LinkedHashMap<>();

            //预览数据的map
            LinkedHashMap<String, String> preViewMap = new LinkedHashMap<>();
            //附加险被保险人信息
            List<LinkedHashMap<String, Object>> certifyInsured = new ArrayList<>();
            List<FormListVo> formListVos = bqAdditionalInsuranceInputIndexData.getDataList();
            for (FormListVo formListVo : formListVos) {
                String type = formListVo.getType();
                if (TextUtils.equals(type, "module_title")) {//模块标题
                    // Titles go only to the preview, with an empty value, so each preview entry
                    // starts with its heading; they are neither validated nor uploaded.
                    preViewMap.put(formListVo.getTitle(), "");
                    continue;
                }
                // i is the 1-based entry number used in validation: a field at absolute position 1
                // gives i = 2.
                int i = 0;
                String value1 = formListVo.getCustomizeInputContent();
                //索引位置
                i += formListVo.getAbsolutePosition();
                i += 1;
                //校验正确性
                boolean correctVal = CheckRuleHelper.getInstance().isCorrectVal(type, formListVo.getTitle()
                        , formListVo.getRequired(), value1, formListVo.getMinLength(), formListVo.getRegex(), i, moduleTitle, maxInsuranceNumber);
                // An invalid field aborts the whole submission and leaves insurance and preList
                // partly filled until the next call clears them.
                if (!correctVal) return;
                if (TextUtils.equals(type, "insurant_select")) {//被保险人信息
                    // Only the insured selector supplies the insured list; without such a field
                    // the entry uploads an empty list.
                    certifyInsured = formListVo.getInsureds();
                }
                String key = formListVo.getKey();
                //上传数据
                upLoadMap.put(key, formListVo.getCustomizeInputContent());
                //预览数据
                preViewMap.put(formListVo.getTitle(), value1);
                // The product code is uploaded next to the name, and parseRepeatAdditionalInfo
                // uses both.
                if (TextUtils.equals(key, "productName")) {//产品名称，需要列一个产品代码
                    upLoadMap.put("productCode", formListVo.getProductCode());
                }
                // Copies the typed content into the field's value as well.
                formListVo.setValue(value1);
            }
            for (LinkedHashMap<String, Object> map : certifyInsured) {
                map.put("guardian", guardian);
            }
            upLoadMap.put("insureds", certifyInsured);
            // Every entry gets this category, so the category check in parseRepeatAdditionalInfo
            // skips none of them.
            upLoadMap.put("productCategory", "附加险");
            //一份附加险的信息
            insurance.add(upLoadMap);//上传数据
            preList.add(preViewMap);//预览数据
        }
        boolean repeat = parseRepeatAdditionalInfo();
        if (repeat) {
            StToastUtil.showShort("同一个被保人重复购买多份相同产品");
            return;
        }

        InsuranceBean insuranceBean = new InsuranceBean();
        insuranceBean.setAdditionalInsurance(insurance);
        MainInsuranceBean mainInsuranceBean = new MainInsuranceBean();
        mainInsuranceBean.setInsurance(insuranceBean);
        mainInsuranceBean.setPreInsurance(preList);

        //获取上一个传回的json数据源
        PaperOrderInfoBean paperOrderInfoBean = GsonUtils.getInstance().fromJson(requestParam, PaperOrderInfoBean.class);
        List<InsuranceBean> insuranceBeanList = paperOrderInfoBean.getInsurance();

        PreviewInfoBean previewInfoBean = GsonUtils.getInstance().fromJson(previewInfo, PreviewInfoBean.class);
        List<List<LinkedHashMap<String, String>>> insuranceBeanList1 = previewInfoBean.getInsurance();

        insuranceBeanList.add(mainInsuranceBean.getInsurance());
        insuranceBeanList1.add(mainInsuranceBean.getPreInsurance());
        PaperBqPreviewActivity.startActivity(this, GsonUtils.getInstance().toJson(paperOrderInfoBean), GsonUtils.getInstance().toJson(previewInfoBean));
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation because entered data is not kept; cancel passes a null
        // listener.
        showConfirmDialog(getString(R.string.tip), "退出后不会保存当前已录入信息，您确认要退出吗？", getString(R.string.cancel), getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registers this screen for EventBus so that onReceiveEvent gets picker and close events.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Adapter callbacks; each entry index the adapter passes goes straight to the matching
     * activity method.
     */
    private final BQInputCallback bqInputCallback = new BQInputCallback() {
        @Override
        public void onNextButtonClicked() {
            checkInformation();
        }

        @Override
        public void addInsurance() {
            addAdditionalInsurance();
        }

        @Override
        public void deleteInsurance(final int position) {
            // Deletion runs only after the user confirms.
            showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    deleteAdditionalInsurance(position);
                }
            });
        }

        @Override
        public void selectProduct(int position) {
            // Remembers which entry the product result belongs to; the result returns as event
            // 2005.
            operationPosition = position;
            ProductSelectActivity.startActivity(BQAdditionalInsuranceInputActivity.this, 0, policyType);
        }

        @Override
        public void selectInsured(int position) {
            // Remembers the entry for the insured result, which returns as event 2007; the picker
            // receives the caller's requestParam.
            operationPosition = position;
            PaperSelectInsuredActivity.startActivity(BQAdditionalInsuranceInputActivity.this, requestParam);
        }
    };

    /**
     * Layout must contain rcv_root, which initData2 looks up.
     */
    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_bq_additional_insurance_input;
    }
}
