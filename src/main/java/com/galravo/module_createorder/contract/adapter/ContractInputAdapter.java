/*
 * Binds the contract's basic-information form rows to a RecyclerView, choosing a title, edit,
 * click, review or bottom holder from each row's type and giving every holder the same callback.
 * Each row wraps a FormListVo whose absolute position names its section: 0 order, 1 salesman, 2
 * applicant, 3 and above insured. At construction every key named in any row's display conditions
 * is collected into relativeMap. At bind time isItemEnable tests a row's condition groups against
 * the values of other rows in the shared list. The list is held by reference, so rows the caller
 * adds reach the adapter through it, and addInsured re-collects keys and redraws.
 */
package com.galravo.module_createorder.contract.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.db.entity.ShowValueVo;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_createorder.contract.bean.ContractInputTypeBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.viewholder.ContractInputBottomViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInputClickViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInputEditViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInputReviewViewHolder;
import com.galravo.module_createorder.contract.viewholder.ContractInputTitleViewHolder;
import com.galravo.module_login.helper.CheckRuleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签约基本信息录入
 */
public class ContractInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater mInflater;
    private final List<ContractInputTypeBean> contractInputTypeBeanList;
    private final ContractInputCallback contractInputCallback;
    /**
     * Upper limit on insured sections; the title and bottom rows compare it with the section
     * position of the second-to-last row.
     */
    private final int maxInsuranceNumber;
    /**
     * Per-section lists of which only element 0 is read, as that section's title item: its key is
     * matched against a condition's parentKey, and getFormTitleData returns it by position. Each
     * list needs at least one element for those lookups.
     */
    private final List<FormListVo> orderListVoList;
    private final List<FormListVo> salesmanListVoList;
    private final List<FormListVo> applicantListVoList;
    private final List<FormListVo> insuredListVoList;

    /**
     * Used as a set: only the keys matter and every value is null. A key is present when some
     * display condition depends on the field with that key.
     */
    private final Map<String, Object> relativeMap;

    public ContractInputAdapter(Context context, List<ContractInputTypeBean> contractInputTypeBeanList,
                                ContractInputCallback contractInputCallback, int maxInsuranceNumber,
                                List<FormListVo> orderListVoList, List<FormListVo> salesmanListVoList,
                                List<FormListVo> applicantListVoList, List<FormListVo> insuredListVoList) {
        this.context = context;
        this.contractInputTypeBeanList = contractInputTypeBeanList;
        mInflater = LayoutInflater.from(context);
        this.contractInputCallback = contractInputCallback;
        this.maxInsuranceNumber = maxInsuranceNumber;
        this.orderListVoList = orderListVoList;
        this.salesmanListVoList = salesmanListVoList;
        this.applicantListVoList = applicantListVoList;
        this.insuredListVoList = insuredListVoList;
        relativeMap = new HashMap<>();
        // Walks contractInputTypeBeanList, so it runs after that field is assigned.
        addRelativeRelation();
    }

    // 添加关联关系
    private void addRelativeRelation() {
        // 记录所有显示条件中被关联的key
        for (ContractInputTypeBean contractInputTypeBean : contractInputTypeBeanList) {
            if (contractInputTypeBean != null) {
                FormListVo formListVo = contractInputTypeBean.getData();
                if (formListVo != null) {
                    List<List<ShowValueVo>> showValue = formListVo.getShowValue();
                    if (showValue != null) {
                        for (List<ShowValueVo> value : showValue) {
                            if (value != null) {
                                for (ShowValueVo showValueVo : value) {
                                    if (showValueVo != null) {
                                        // Conditions on age are stored under the birth key by
                                        // rewriting the ShowValueVo itself, so later checks find
                                        // the birth-date row and checkAgeRule turns it into an
                                        // age. Running this again, as addInsured does, leaves
                                        // entries already rewritten unchanged.
                                        if (showValueVo.getKey().equals("age")) {
                                            showValueVo.setKey("birth");
                                        }
                                        relativeMap.put(showValueVo.getKey(), null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 根据出生日期换算的年龄进行规则判断
    private void checkAgeRule(List<FormListVo> formListVos, List<Integer> checkOutList, String operation, String rightValue) {
        if (formListVos != null) {
            for (FormListVo formListVo : formListVos) {
                // Only birth rows among the candidates are checked, and each adds one result, so
                // several insured sections add several entries.
                if (formListVo != null && TextUtils.equals(formListVo.getKey(), "birth")) {
                    String leftValue = formListVo.getValue();
                    int checkOut = 0;
                    // An empty birth date counts as failed (0) without calling the helper;
                    // otherwise the date is converted to an age and compared with rightValue using
                    // the condition's operation.
                    if (!TextUtils.isEmpty(leftValue)) {
                        checkOut = CheckRuleHelper.getInstance().checkOperation(StDateUtil.BirthdayToAge(leftValue), rightValue, operation);
                    }
                    checkOutList.add(checkOut);
                }
            }
        }
    }

    /**
     * Adds one checkOperation result for each candidate whose key matches, passing the value as it
     * is, even when null or empty. When no candidate matches, nothing is added, and the caller's
     * group then stays passing.
     */
    private void checkNormalRule(List<FormListVo> formListVos, List<Integer> checkOutList, String key, String operation, String rightValue) {
        if (formListVos != null) {
            for (FormListVo formListVo : formListVos) {
                if (formListVo != null && TextUtils.equals(formListVo.getKey(), key)) {
                    String leftValue = formListVo.getValue();
                    int checkOut = CheckRuleHelper.getInstance().checkOperation(leftValue, rightValue, operation);
                    checkOutList.add(checkOut);
                }
            }
        }
    }

    /**
     * Evaluates one condition for the row data. It gathers candidate rows from the section that
     * parentKey names, then appends each candidate's result to checkOutList, through checkAgeRule
     * for birth or checkNormalRule otherwise.
     */
    private void checkShowValueRule(FormListVo data, List<Integer> checkOutList, String parentKey, String key, String operation, String rightValue) {
        List<FormListVo> formListVos = new ArrayList<>();
        // 根据parentKey 获取该类型下小标题的数据
        FormListVo formTitle = getFormTitleData(data.getAbsolutePosition());
        // When parentKey is the key of the row's own section title, only rows at the same absolute
        // position are candidates, so a condition inside an insured section reads that section
        // alone. For example, a row at position 4 is compared against the other rows at position
        // 4, not those at 3.
        if (parentKey.equals(formTitle.getKey())) {
            for (ContractInputTypeBean value : contractInputTypeBeanList) {
                if (value != null && value.getData() != null
                        && data.getAbsolutePosition() == value.getData().getAbsolutePosition()) {
                    formListVos.add(value.getData());
                }
            }
        } else {
            // 获取关联对象 所在的大标题 顺序是 订单信息 销售人员 投保人 被保人 的自然序号
            int relativeKeyRelativePosition = getRelativeKeyPosition(parentKey);
            // -1 means parentKey matches no section title, and the condition then adds no result.
            if (relativeKeyRelativePosition != -1) {
                for (ContractInputTypeBean contractInputTypeBean : contractInputTypeBeanList) {
                    if (contractInputTypeBean != null && contractInputTypeBean.getData() != null) {
                        // Order, salesman and applicant each occupy one position, so an exact
                        // match is enough.
                        if (relativeKeyRelativePosition <= 2) {
                            // 大标题为 订单信息、销售人员和投保人
                            if (relativeKeyRelativePosition == contractInputTypeBean.getData().getAbsolutePosition()) {
                                formListVos.add(contractInputTypeBean.getData());
                            }
                        } else {
                            // 大标题为 被保人
                            if (relativeKeyRelativePosition <= contractInputTypeBean.getData().getAbsolutePosition()) {
                                formListVos.add(contractInputTypeBean.getData());
                            }
                        }
                    }
                }
            }
        }
        // 进行规则判断
        if (TextUtils.equals(key, "birth")) {
            checkAgeRule(formListVos, checkOutList, operation, rightValue);
        } else {
            checkNormalRule(formListVos, checkOutList, key, operation, rightValue);
        }
    }

    // 根据位置获取大标题数据
    private FormListVo getFormTitleData(int absolutePosition) {
        // Positions 0 to 2 map to the order, salesman and applicant title items. Any other value,
        // including each insured section from 3 upward, maps to the insured title.
        switch (absolutePosition) {
            case 0:
                return orderListVoList.get(0);
            case 1:
                return salesmanListVoList.get(0);
            case 2:
                return applicantListVoList.get(0);
            default:
                return insuredListVoList.get(0);
        }
    }

    /**
     * Tests the section titles in the fixed sequence order, salesman, applicant, insured. It
     * returns the index 0 to 3 of the first whose key equals parentKey, or -1 when none does;
     * checkShowValueRule compares that index with absolute positions.
     */
    private int getRelativeKeyPosition(String parentKey) {
        if (orderListVoList.get(0) != null && orderListVoList.get(0).getKey().equals(parentKey)) {
            return 0;
        }
        if (salesmanListVoList.get(0) != null && salesmanListVoList.get(0).getKey().equals(parentKey)) {
            return 1;
        }
        if (applicantListVoList.get(0) != null && applicantListVoList.get(0).getKey().equals(parentKey)) {
            return 2;
        }
        if (insuredListVoList.get(0) != null && insuredListVoList.get(0).getKey().equals(parentKey)) {
            return 3;
        }
        return -1;
    }

    // 选项是否可点击
    private boolean isClickEnable(ContractInputTypeBean contractInputTypeBean) {
        // 同一分组中证件类型为身份证时，性别、出生日期不可点击
        for (ContractInputTypeBean value : contractInputTypeBeanList) {
            if (value == null || contractInputTypeBean == null) {
                continue;
            }
            FormListVo valueData = value.getData();
            FormListVo contractInputTypeBeanData = contractInputTypeBean.getData();
            if (valueData == null || valueData.getKey() == null
                    || contractInputTypeBeanData == null || contractInputTypeBeanData.getKey() == null) {
                continue;
            }
            // Only rows in the same section count. An ID-card certificate type in the applicant
            // section (position 2) therefore does not lock the gender or birth of an insured
            // section (position 3 or higher). Any other target key, or no such certificate row,
            // gives true.
            if (valueData.getAbsolutePosition() == contractInputTypeBeanData.getAbsolutePosition()) {
                if (valueData.getKey() != null
                        && valueData.getKey().equals("certType")
                        && valueData.getCustomizeInputContent() != null
                        && valueData.getCustomizeInputContent().equals("身份证")
                        && contractInputTypeBeanData.getKey() != null
                        && (contractInputTypeBeanData.getKey().equals("gender")
                        || contractInputTypeBeanData.getKey().equals("birth"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rows without a bean or data have no conditions to test and stay enabled.
     */
    private boolean isItemEnable(ContractInputTypeBean contractInputTypeBean) {
        if (contractInputTypeBean != null) {
            FormListVo data = contractInputTypeBean.getData();
            if (data != null) {
                return isItemEnable(data);
            }
        }
        return true;
    }

    // 判断是否包含关联关系
    private boolean isRelativeRelationExist(ContractInputTypeBean contractInputTypeBean) {
        if (contractInputTypeBean != null) {
            FormListVo data = contractInputTypeBean.getData();
            if (data != null && data.getKey() != null) {
                // True when some display condition depends on this row's key. The edit and click
                // holders receive this as their last argument.
                return relativeMap.containsKey(data.getKey());
            }
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addInsured() {
        // Adds no rows itself: the caller puts new insured rows into the shared list first. This
        // then collects their condition keys and redraws every row, because a row's enabled state
        // can depend on other rows.
        addRelativeRelation();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contractInputTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contractInputTypeBeanList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is title, 2 edit, 3 click, 4 review, and any other value bottom. onBindViewHolder
        // casts by the same mapping, so the two switches must stay in step.
        switch (viewType) {
            case 1:
                return new ContractInputTitleViewHolder(mInflater.inflate(R.layout.item_contract_input_title_view, parent, false), contractInputCallback);
            case 2:
                return new ContractInputEditViewHolder(mInflater.inflate(R.layout.item_contract_input_edit_view, parent, false), contractInputCallback);
            case 3:
                return new ContractInputClickViewHolder(mInflater.inflate(R.layout.item_contract_input_click_view, parent, false), contractInputCallback, context);
            case 4:
                return new ContractInputReviewViewHolder(mInflater.inflate(R.layout.item_contract_input_review_view, parent, false), contractInputCallback);
            default:
                return new ContractInputBottomViewHolder(mInflater.inflate(R.layout.item_contract_input_bottom_view, parent, false), contractInputCallback);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContractInputTypeBean contractInputTypeBean = contractInputTypeBeanList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1:
                ContractInputTitleViewHolder contractInputTitleViewHolder = (ContractInputTitleViewHolder) holder;
                // The title flag is true when the second-to-last row lies at position 4 or higher,
                // that is, once a second insured section exists. This reads the second-to-last
                // element, so the list needs at least two rows and non-null data there.
                contractInputTitleViewHolder.setData(contractInputTypeBeanList.get(contractInputTypeBeanList.size() - 2).getData().getAbsolutePosition() >= 4, contractInputTypeBean.getData(), maxInsuranceNumber);
                break;
            case 2:
                ContractInputEditViewHolder contractInputEditViewHolder = (ContractInputEditViewHolder) holder;
                // The enabled state is recomputed on every bind from the current values of other
                // rows.
                contractInputEditViewHolder.setData(contractInputTypeBean.getData(), isItemEnable(contractInputTypeBean), isRelativeRelationExist(contractInputTypeBean));
                break;
            case 3:
                ContractInputClickViewHolder contractInputClickViewHolder = (ContractInputClickViewHolder) holder;
                contractInputClickViewHolder.setData(contractInputTypeBean.getData(), isClickEnable(contractInputTypeBean), isItemEnable(contractInputTypeBean), isRelativeRelationExist(contractInputTypeBean));
                break;
            case 4:
                ContractInputReviewViewHolder contractInputReviewViewHolder = (ContractInputReviewViewHolder) holder;
                contractInputReviewViewHolder.setData(contractInputTypeBean.getData());
                break;
            default:
                ContractInputBottomViewHolder contractInputBottomViewHolder = (ContractInputBottomViewHolder) holder;
                // The bottom flag is false only when the second-to-last row's insured section
                // number, counting position 3 as the first, equals maxInsuranceNumber. With a
                // maximum of 3, a section at position 5 gives 2 == 2 and false, while position 4
                // gives 1 != 2 and true.
                contractInputBottomViewHolder.setData((contractInputTypeBeanList.get(contractInputTypeBeanList.size() - 2).getData().getAbsolutePosition() - 3) != maxInsuranceNumber - 1, contractInputTypeBean.getResult());
                break;
        }
    }

    /**
     * 更新职业信息选择的内容
     *
     * @param contractInputTypeIndex 在列表中的位置
     * @param result                 结果值
     */
    public void updateCareerSelectedInformation(int contractInputTypeIndex, String result) {
        // Only an index past the end is rejected with a toast. The row's display content and value
        // both receive result; a null result leaves them unchanged, but the row is still redrawn.
        if (contractInputTypeIndex >= contractInputTypeBeanList.size()) {
            StToastUtil.showShort("数据有误");
            return;
        }
        FormListVo formListVo = contractInputTypeBeanList.get(contractInputTypeIndex).getData();
        if (formListVo != null && result != null) {
            formListVo.setCustomizeInputContent(result);
            formListVo.setValue(result);
        }
        notifyItemChanged(contractInputTypeIndex);
    }

    /**
     * 更新扫描结果信息
     *
     * @param contractInputTypeIndex 在列表中的位置
     * @param result                 结果值
     */
    public void updateScannerResultInformation(int contractInputTypeIndex, String result) {
        // Same update as for career selection: result goes to both display content and value, and
        // the row is redrawn even when result is null.
        if (contractInputTypeIndex >= contractInputTypeBeanList.size()) {
            StToastUtil.showShort("数据有误");
            return;
        }
        FormListVo bean = contractInputTypeBeanList.get(contractInputTypeIndex).getData();
        if (bean != null && result != null) {
            bean.setCustomizeInputContent(result);
            bean.setValue(result);
        }
        notifyItemChanged(contractInputTypeIndex);
    }

    /**
     * Public form of the display rule. showValue is a list of condition groups: each group gives 1
     * unless one of its checks returned 0, and the row is enabled when any group gives 1. A null
     * showValue means always enabled.
     */
    public boolean isItemEnable(@NonNull FormListVo formListVo) {
        List<Integer> checkOutList = new ArrayList<>();
        List<List<ShowValueVo>> showValueLists = formListVo.getShowValue();
        if (showValueLists != null) {
            for (List<ShowValueVo> showValueLevel2 : showValueLists) {
                List<Integer> checkOutListTemp = new ArrayList<>();
                for (ShowValueVo showValueLevel3 : showValueLevel2) {
                    // 具体条件项
                    checkShowValueRule(formListVo, checkOutListTemp, showValueLevel3.getParentKey(), showValueLevel3.getKey(), showValueLevel3.getCondition(), showValueLevel3.getValue());
                }
                // 同组条件需全部满足
                int checkOutTemp = ((checkOutListTemp.contains(0) && checkOutListTemp.contains(1)) || checkOutListTemp.contains(0)) ? 0 : 1;
                checkOutList.add(checkOutTemp);
            }
            // An empty group list disables the row, and one group decides alone. With several
            // groups, any 1 enables the row: [0, 1] gives true, [0, 0] gives false.
            if (checkOutList.size() <= 0) {
                return false;
            } else if (checkOutList.size() == 1) {
                return checkOutList.get(0) == 1;
            }
            // 各组之间满足其一即可
            return checkOutList.contains(1);
        }
        return true;
    }
}
