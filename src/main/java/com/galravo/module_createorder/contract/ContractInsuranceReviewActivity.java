/*
 * Shows the main-insurance review screen: it loads a form definition, lists the main-insurance
 * entries the user has entered in a RecyclerView, and passes them on to the paper contract
 * preview. The form is first read from the local cache under a scene key and then requested again
 * with the cached md5. A successful result is cached, then split by checkData into main and
 * additional item lists, and setAdapterData builds the rows from them. Adding or editing an entry
 * opens the input screen, whose result comes back as an EventBus message. On next,
 * checkInformation merges the entries into the JSON received in the intent, rejects duplicates and
 * starts the preview.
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
import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.constants.STIntentHelper;
import com.galravo.module_createorder.contract.adapter.ContractInsuranceReviewAdapter;
import com.galravo.module_createorder.contract.bean.ContractInsuranceReviewTypeBean;
import com.galravo.module_createorder.contract.bean.MainInsuranceAndAdditionalInsuranceBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.entity.InsuranceBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.helper.ContractHelper;
import com.galravo.module_createorder.contract.listener.ContractListener;
import com.galravo.module_login.helper.DataHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保单复核：填写主险信息
 */
public class ContractInsuranceReviewActivity extends BaseActivity {
    /**
     * Last loaded form, from the cache or the network. It is serialized to JSON and passed to the
     * input screen on each add or edit.
     */
    FormBean mFormBean;
    /**
     * Md5 of the current form, sent with each form request. It starts empty when nothing is
     * cached.
     */
    String formMd5 = "";
    /**
     * 主险标题之后的表单项
     */
    private final List<FormListVo> mainInsuranceVoList = new ArrayList<>();

    /**
     * 模块标题之后的表单项
     */
    private final List<FormListVo> additionalInsuranceVoList = new ArrayList<>();

    /**
     * 保单复核适配器
     */
    private ContractInsuranceReviewAdapter contractInsuranceReviewAdapter;
    /**
     * 保单复核数据列表
     */
    private final List<ContractInsuranceReviewTypeBean> contractInsuranceReviewTypeBeanList = new ArrayList<>();
    /**
     * 保单类型
     */
    private String policyType = "";
    /**
     * 需要请求的接口参数
     */
    private String requestParams = "";

    /**
     * 预览界面需要的json参数
     */
    private String previewInformation = "";

    /**
     * 需要操作的下标，-1 表示新增
     */
    private int operationPosition;


    //region 控件区域
    private RecyclerView rcv_root;
    //endregion

    //region Listener事件区域

    /**
     * 标题栏左侧按钮作响应
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        // Only the left title button is handled here. It goes through onBackPressed, so it asks
        // for the same leave confirmation as the system back key.
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.iv_title_left) {
                onBackPressed();
            }
        }
    };
    //endregion

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_contract_input;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    @Override
    protected void initListeners() {
        setTitleContent("填写主险信息");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

        Intent intent = getIntent();
        // These three extras are kept as raw JSON strings. checkInformation parses requestParams
        // and previewInformation only when the user presses next.
        policyType = intent.getStringExtra("policyType");
        requestParams = intent.getStringExtra("requestParams");
        previewInformation = intent.getStringExtra("previewInformation");
        // Starts loading the form only after the extras are stored, because later steps read
        // policyType and requestParams.
        getLocalContractFormInformation();
    }

    @Override
    protected void initEvents() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }

    /**
     * 获取主险表单信息
     *
     * @param formBean 本地缓存的表单信息，可为空
     */
    final void getContractFormInformation(FormBean formBean) {
        // The cached form is passed in only for the failure dialog. The request itself uses
        // formMd5, which was already set from that cache.
        ContractHelper.config(this).addListener(new ContractListener() {
            @Override
            public void onContractFormSuccess(FormBean result) {
                // Keeps the newest md5 and form, so that a later retry or an input screen works
                // from the server version rather than the cached one.
                formMd5 = result.getMd5();
                mFormBean = result;
                //保存至数据库
                DataHelper.getInstance().saveScenseForm("scense_main_insurance", result);
                closeLoadingDialog();
                initData(result);
            }

            @Override
            public void onStart() {
                showLoadingDialog("信息获取中，请稍后");
            }

            @Override
            public void onFailure(long code, String msg) {
                closeLoadingDialog();
                //如果有本地数据发送提示叫用户选择去留,否则让用户选择是否重试
                if (formBean != null) {
                    // With a cached form the user can continue with it, which calls initData on
                    // the cache, or retry with the same cache still kept as the fallback.
                    showConfirmDialog("温馨提示", "基本信息获取失败,请选择", "继续", "重新获取", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            initData(formBean);
                        }
                    }, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getContractFormInformation(formBean);
                        }
                    });
                } else {
                    // Without a cache there is nothing to show, so the only choice offered is to
                    // retry.
                    showAlertDialog("基础信息获取失败，请重试", "重试", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getContractFormInformation(null);
                        }
                    });
                }
            }

        }).getContractFormInformation(formMd5, "5");
    }

    /**
     * 检测需要补充的信息
     */
    public void checkInformation() {
        // The row list always holds the title row and the trailing placeholder row, so two or
        // fewer rows means no entry has been added yet.
        if (contractInsuranceReviewTypeBeanList.size() <= 2) {
            StToastUtil.showShort("至少添加一个主险");
            return;
        }
        // Both JSON strings come from the intent. The entries are appended to the parsed objects,
        // which are then serialized again for the preview.
        PaperOrderInfoBean paperOrderInfoBean = GsonUtils.getInstance().fromJson(requestParams, PaperOrderInfoBean.class);
        List<InsuranceBean> insuranceBeanList = paperOrderInfoBean.getInsurance();
        PreviewInfoBean previewInfoBean = GsonUtils.getInstance().fromJson(previewInformation, PreviewInfoBean.class);
        List<List<LinkedHashMap<String, String>>> previewInformationList = previewInfoBean.getInsurance();

        // Only type 3 rows hold entries. Each one adds one InsuranceBean and one preview list at
        // the same time, so both lists keep matching indexes.
        for (ContractInsuranceReviewTypeBean contractInsuranceReviewTypeBean : contractInsuranceReviewTypeBeanList) {
            if (contractInsuranceReviewTypeBean != null && contractInsuranceReviewTypeBean.getType() == 3) {
                MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean = contractInsuranceReviewTypeBean.getMainInsuranceAndAdditionalInsuranceBean();
                InsuranceBean insuranceBean = new InsuranceBean();
                insuranceBean.setMainInsurance(mainInsuranceAndAdditionalInsuranceBean.getMainInsurance());
                insuranceBean.setAdditionalInsurance(mainInsuranceAndAdditionalInsuranceBean.getAdditionalInsurance());
                insuranceBeanList.add(insuranceBean);
                previewInformationList.add(mainInsuranceAndAdditionalInsuranceBean.getPreviewInformationList());
            }
        }

        //排除主险重复
        if (parseRepeatAdditionalInfo(insuranceBeanList)) {
            StToastUtil.showShort("同一个被保人重复购买多份相同产品");
            return;
        }

        // The preview receives the merged request and preview JSON. This screen stays open; finish
        // happens on a 2008 event or after back is confirmed.
        PaperContractPreviewActivity.startActivity(this, false, GsonUtils.getInstance().toJson(paperOrderInfoBean), GsonUtils.getInstance().toJson(previewInfoBean));
    }

    /**
     * 读取本地缓存的主险表单信息后再请求最新表单
     */
    private void getLocalContractFormInformation() {
        // A missing cache leaves formMd5 empty and passes null, so a failed request then offers
        // only a retry.
        FormBean formBean = DataHelper.getInstance().getFormByScense("scense_main_insurance");
        if (formBean != null) {
            formMd5 = formBean.getMd5();
            mFormBean = formBean;
        }
        getContractFormInformation(formBean);
    }

    /**
     * 获取列表数据初始化界面
     */
    final void initData(FormBean formBean) {
        // A reload rebuilds both item lists and the row list from scratch, so any rows already
        // entered are replaced.
        checkData(formBean.getList());
        setAdapterData();
    }

    /**
     * 检查数据
     */
    private void checkData(List<FormListVo> list) {
        // Cleared first so that a second load, such as continue after a failed retry, does not add
        // the items twice.
        mainInsuranceVoList.clear();
        additionalInsuranceVoList.clear();
        // Items that come before the first title item go into this temporary list, which is then
        // dropped, so they are never shown or sent.
        List<FormListVo> vos = new ArrayList<>();
        for (FormListVo formListVo : list) {
            if (formListVo == null || formListVo.getKey() == null || formListVo.getType() == null) {
                continue;
            }
            // A title item switches the target list, and the title itself is then added as the
            // first element of that list. For example, main title, A, module title, B gives main =
            // [main title, A] and additional = [module title, B].
            switch (formListVo.getType()) {
                case "main_insurance_title":
                    vos = mainInsuranceVoList;
                    break;
                case "module_title":
                    vos = additionalInsuranceVoList;
                    break;
                default:
                    break;
            }
            //获取value自定义输入的内容
            if (formListVo.getType() != null && (formListVo.getType().equals("text") || formListVo.getType().equals("today"))) {
                // For text and today items, the form's value is copied in as the preset custom
                // input.
                formListVo.setCustomizeInputContent(formListVo.getValue());
            }
            vos.add(formListVo);
        }
    }

    /**
     * 设置实际数据
     */
    private void setAdapterData() {

        // Empty means the form had no main_insurance_title item. The screen then stays blank apart
        // from the toast.
        if (mainInsuranceVoList == null || mainInsuranceVoList.size() == 0) {
            StToastUtil.showShort("数据错误");
            return;
        }

        contractInsuranceReviewTypeBeanList.clear();

        //加入主险標題
        contractInsuranceReviewTypeBeanList.add(new ContractInsuranceReviewTypeBean(1, mainInsuranceVoList.get(0).getTitle()));
        // The placeholder row is always last, and new entries are inserted just before it. That is
        // why insertion and the position passed for a new entry both use size - 1.
        contractInsuranceReviewTypeBeanList.add(new ContractInsuranceReviewTypeBean(5, mainInsuranceVoList.get(0).getPlaceholder()));
        // The adapter shares the row list and reports row actions through contractInputCallback.
        // The length value comes from the main title item.
        contractInsuranceReviewAdapter = new ContractInsuranceReviewAdapter(ContractInsuranceReviewActivity.this, contractInsuranceReviewTypeBeanList, contractInputCallback, mainInsuranceVoList.get(0).getLength());
        DividerItemDecoration divider = new DividerItemDecoration(ContractInsuranceReviewActivity.this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.diliver_vertical_color_alabaster_1dp, null);

        if (drawable != null) {
            divider.setDrawable(drawable);
        }

        rcv_root.addItemDecoration(divider);
        rcv_root.setAdapter(contractInsuranceReviewAdapter);
    }

    /**
     * 解析产品和被保人信息有无重复
     *
     * @return true：有重复，false:无重复
     */
    @SuppressWarnings("unchecked")
    private boolean parseRepeatAdditionalInfo(List<InsuranceBean> insuranceBeanList) {
        // Holds one key per checked entry. A key that is added a second time means the same
        // product and insureds appear twice.
        HashSet<String> hashSet = new HashSet<>();
        for (InsuranceBean insuranceBeans : insuranceBeanList) {
            LinkedHashMap<String, Object> mainInsurance = insuranceBeans.getMainInsurance();
            StringBuilder stringBuilder = new StringBuilder();
            // Only entries whose productCategory is the main-insurance label are compared. All
            // others are skipped.
            String value = (String) mainInsurance.get("productCategory");
            if (!TextUtils.isEmpty(value) && TextUtils.equals(value, "主险")) {
                //添加产品信息
                value = (String) mainInsurance.get("productName");
                if (!TextUtils.isEmpty(value)) {
                    stringBuilder.append(value);
                }

                value = (String) mainInsurance.get("productCode");
                if (!TextUtils.isEmpty(value)) {
                    stringBuilder.append(value);
                }

                //添加被保人信息
                List<Map<String, Object>> insuredList = (List<Map<String, Object>>) mainInsurance.get("insureds");
                if (insuredList != null) {
                    for (Map<String, Object> map : insuredList) {
                        value = (String) map.get("certType");
                        if (!TextUtils.isEmpty(value)) {
                            stringBuilder.append(value);
                        }

                        value = (String) map.get("certNo");
                        if (!TextUtils.isEmpty(value)) {
                            stringBuilder.append(value);
                        }
                    }
                }

                // An empty key is ignored, so entries with none of these fields never count as
                // duplicates.
                String str = stringBuilder.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    // HashSet.add returns false when the key is already present. The check stops
                    // at the first duplicate.
                    if (!hashSet.add(str)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 新增该产品后,添加至列表
     */
    private void addNewInsuranceInformation(MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean) {
        CLog.e("202212011953", new Gson().toJson(mainInsuranceAndAdditionalInsuranceBean));
        // Inserts before the placeholder row. With rows [title, entry, placeholder] of size 3, the
        // new row goes to index 2 and the size becomes 4.
        contractInsuranceReviewTypeBeanList.add(contractInsuranceReviewTypeBeanList.size() - 1, new ContractInsuranceReviewTypeBean(3, mainInsuranceAndAdditionalInsuranceBean, mainInsuranceVoList.get(0).getTitle()));
        if (contractInsuranceReviewAdapter != null) {
            // In that example this announces the insert at 2 and refreshes the placeholder row at
            // 3.
            contractInsuranceReviewAdapter.notifyItemInserted(contractInsuranceReviewTypeBeanList.size() - 2);
            contractInsuranceReviewAdapter.notifyItemChanged(contractInsuranceReviewTypeBeanList.size() - 1);
        }
    }

    /**
     * 跳转主险信息录入页面
     */
    private void addMainInsuranceInformation() {
        // -1 tells onReceiveEvent that the next result from the input screen is a new entry.
        operationPosition = -1;
        // The last argument is size - 1, the index the new row will take when it is inserted
        // before the placeholder.
        startActivity(STIntentHelper.getContractInsuranceInputActivityIntent(this, new Gson().toJson(mFormBean), policyType, requestParams, null, contractInsuranceReviewTypeBeanList.size() - 1));
    }

    /**
     * 编辑已有的主险信息
     *
     * @param position position
     */
    private void editMainInsuranceInformation(int position) {
        // Stored so that onReceiveEvent can put the edited result back at the same row.
        operationPosition = position;
        MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean = contractInsuranceReviewTypeBeanList.get(position).getMainInsuranceAndAdditionalInsuranceBean();
        String updateInformation = null;
        // Rows that are not entries have no bean. The input screen is then opened with null update
        // data, as when adding.
        if (mainInsuranceAndAdditionalInsuranceBean != null) {
            updateInformation = new Gson().toJson(mainInsuranceAndAdditionalInsuranceBean);
        }
        CLog.e("202212011953", updateInformation);
        startActivity(STIntentHelper.getContractInsuranceInputActivityIntent(this, new Gson().toJson(mFormBean), policyType, requestParams, updateInformation, operationPosition));

    }

    /**
     * 更新该产品后,更新至列表
     */
    private void updateInsuranceInformation(MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean) {
        CLog.e("202212011953", new Gson().toJson(mainInsuranceAndAdditionalInsuranceBean));
        // Replaces only the bean of the stored row. The row type and title stay as they are.
        contractInsuranceReviewTypeBeanList.get(operationPosition).setMainInsuranceAndAdditionalInsuranceBean(mainInsuranceAndAdditionalInsuranceBean);
        if (contractInsuranceReviewAdapter != null) {
            contractInsuranceReviewAdapter.notifyItemChanged(operationPosition);
        }
    }

    /**
     * 删除列表中选定下标的主险信息
     */
    @SuppressLint("NotifyDataSetChanged")
    private void deleteSelectedInsurance(int position) {
        // Positions past the end are ignored.
        if (position >= contractInsuranceReviewTypeBeanList.size()) {
            return;
        }
        // Rebuilds the list without the row and refreshes everything, because every later row
        // shifts up by one.
        List<ContractInsuranceReviewTypeBean> newList = new ArrayList<>();
        for (int i = 0; i < contractInsuranceReviewTypeBeanList.size(); i++) {
            if (i != position) {
                newList.add(contractInsuranceReviewTypeBeanList.get(i));
            }
        }
        contractInsuranceReviewTypeBeanList.clear();
        contractInsuranceReviewTypeBeanList.addAll(newList);
        if (contractInsuranceReviewAdapter != null) {
            contractInsuranceReviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 列表项操作回调，未覆写的方法使用接口默认实现
     */
    private final ContractInputCallback contractInputCallback = new ContractInputCallback() {
        @Override
        public void addMainInsurance() {
            addMainInsuranceInformation();
        }

        /**
         * 主险页面信息输入完成
         */
        @Override
        public void onNextButtonClicked() {
            checkInformation();
        }

        /**
         * 修改當前信息
         *
         * @param position position
         */
        @Override
        public void editMainInsurance(int position) {
            editMainInsuranceInformation(position);
        }

        /**
         * 删除当前列表信息
         *
         * @param position position
         */
        @Override
        public void deleteInsuranceInformation(int position) {
            // Only the last listener deletes. The other button was given null.
            showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    deleteSelectedInsurance(position);
                }
            });

        }
    };

    /**
     * 返回键点击事件
     */
    @Override
    public void onBackPressed() {
        // Asks before leaving because entered rows exist only in memory and are lost when the
        // screen finishes.
        showConfirmDialog(getString(R.string.tip), "当前信息尚未保存，确认离开当前页面吗？", getString(R.string.cancel), getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 9527：录入页返回的主险信息；2008：关闭当前页面
     *
     * @param event StMsgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onReceiveEvent(StMsgEvent event) {
        // Events are delivered on the main thread, which the list and adapter changes below
        // require.
        String message;
        switch (event.getType()) {
            case 9527:
                message = event.getMessage();
                // An empty message is ignored, so neither an add nor an update happens.
                if (!TextUtils.isEmpty(message)) {
                    MainInsuranceAndAdditionalInsuranceBean mainInsuranceAndAdditionalInsuranceBean = GsonUtils.getInstance().fromJson(message, MainInsuranceAndAdditionalInsuranceBean.class);
                    // operationPosition was set by the last add or edit action, and it decides
                    // whether the parsed result is inserted or replaces that row.
                    if (operationPosition == -1) {
                        addNewInsuranceInformation(mainInsuranceAndAdditionalInsuranceBean);
                    } else {
                        updateInsuranceInformation(mainInsuranceAndAdditionalInsuranceBean);
                    }
                }
                break;

            case 2008:
                // Closes this screen when a 2008 event arrives.
                finish();
                break;
            default:
                break;
        }

    }
}
