/*
 * Collects a contract's order, agent, applicant and insured details in a RecyclerView form and
 * hands them to a review screen. The form definition is first read from a local cache and then
 * requested again. A successful response is cached and split into four section lists by its
 * module-title rows. Those lists are flattened into typed row beans for ContractInputAdapter, plus
 * one index entry per section. Adapter callbacks and EventBus events change the shared rows in
 * place and then refresh the adapter. On "next", every enabled row is validated, request and
 * preview maps are built per section, and duplicate insured entries are rejected before the review
 * activity starts with both beans as JSON.
 */
package com.galravo.module_createorder.contract;

import android.Manifest;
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
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.constants.STIntentHelper;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_createorder.contract.adapter.ContractInputAdapter;
import com.galravo.module_createorder.contract.bean.ContractInputIndexData;
import com.galravo.module_createorder.contract.bean.ContractInputTypeBean;
import com.galravo.module_createorder.contract.callback.ContractInputCallback;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.helper.ContractHelper;
import com.galravo.module_createorder.contract.listener.ContractListener;
import com.galravo.module_createorder.module_orderCreatePaper.newOrder.activity.PaperAiOrderProfessionSelectActivity;
import com.galravo.module_createorder.qrcode.QrCodeScanActivity;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.helper.DataHelper;
import com.galravo.permission.OnPermissionCallback;
import com.galravo.permission.StPermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractInputActivity extends BaseActivity {

    /**
     * Sent with every form request and stored in the order request bean; it is replaced by the
     * cached form's md5 and again by each successful response.
     */
    String formMd5 = "";
    /**
     * Stays null until setAdapterData runs, which is why most methods check it before notifying.
     */
    private ContractInputAdapter contractInputAdapter;

    private RecyclerView rcv_root;

    /**
     * Taken from the length of the last "module_title" row seen in setAdapterData and passed to
     * the adapter.
     */
    private int maxInsuredNumber;

    /**
     * Remembered when the career picker opens, because the chosen career comes back later as a
     * 2006 event and must be applied to this position.
     */
    private int careerSelectedPosition;

    /**
     * Set before the camera permission check, since the scan result only returns later as a 2009
     * event.
     */
    private int scannerResultPosition;

    //保存各个模块的初始信息
    private final List<FormListVo> orderListVoList = new ArrayList<>();
    /**
     * Each section list holds its own title row first, followed by that section's fields. These
     * lists are also passed by reference to the adapter, so edits made here are visible there.
     */
    private final List<FormListVo> salesmanListVoList = new ArrayList<>();
    private final List<FormListVo> applicantListVoList = new ArrayList<>();
    private final List<FormListVo> insuredListVoList = new ArrayList<>();

    //真实创建所有Item数据
    private final List<ContractInputIndexData> contractInputIndexDataList = new ArrayList<>();
    /**
     * Flat adapter rows, always ending with the type-5 footer bean added by setAdapterData. The
     * index list above holds one entry per section: position 0 is order, 1 agent, 2 applicant, and
     * 3 or more are insured entries.
     */
    private final List<ContractInputTypeBean> contractInputTypeBeanList = new ArrayList<>();

    /**
     * Filled in checkInformation from the "policyType" value of the order section and passed to
     * the review activity.
     */
    private String policyType = "";

    /**
     * Handles only the title bar's left button, routing it through the same confirmation as the
     * system back key.
     */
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
     * Bridge from adapter rows to this activity; each method either edits the shared row data or
     * starts another screen.
     */
    private final ContractInputCallback contractInputCallback = new ContractInputCallback() {
        @Override
        public void addInsured() {
            addInsuredInformation();
        }

        @Override
        public void deleteInsured(int position) {
            // The entry is deleted only from the confirm button; the cancel button has no listener
            // and just closes the dialog.
            showConfirmDialog("温馨提示", "是否删除相应信息", "取消", "确定", null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    deleteInsuredInformation(position);
                }
            });
        }

        @Override
        public void onScannerResult(int position) {
            // Stored before the permission request so the asynchronous scan result can find its
            // row.
            scannerResultPosition = position;
            StPermission.checkPermission(ContractInputActivity.this, new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isAll) {
                    // The scanner opens only when every requested permission is granted; a partial
                    // grant does nothing.
                    if (isAll) {
                        QrCodeScanActivity.toScanner(ContractInputActivity.this, true);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean isAll) {
                    StToastUtil.showShort("请前往打开相机权限");
                }
            }, Manifest.permission.CAMERA);
        }

        @Override
        public void onDocumentTypeSelected(int position) {
            // Changing the document type wipes that entry's certNo, so a number entered for the
            // old type is never kept.
            clearRelativeData(position);
        }

        @Override
        public void onRelativeRelationContentChanged() {
            // Posting defers the refresh until after the current adapter callback has returned,
            // instead of notifying while RecyclerView is still inside it.
            rcv_root.post(() -> contractInputAdapter.notifyDataSetChanged());
        }

        @Override
        public void onIdentificationNumberChanged(int position, String selectDocumentType, String judgeDocumentType, int lenLimitType) {
            // The section's title row supplies the message title and its length, which decides
            // whether the error message includes the entry number. The last arguments are passed
            // in the order expected by synchronizedInformation's parameters.
            FormListVo formListVo = getFormTitleData(position);
            String certNoTitleContent = formListVo.getTitle();
            int totalNumber = formListVo.getLength();

            synchronizedInformation(position, certNoTitleContent, judgeDocumentType, lenLimitType, selectDocumentType, totalNumber);
        }

        @Override
        public void onCareerSelectedClicked(int position) {
            // Only the position is recorded here; the picker itself returns nothing directly.
            careerSelectedPosition = position;
            selectCareer();
        }

        @Override
        public void onRelationSelected() {
            synchronizedRelation();
        }

        @Override
        public void onNextButtonClicked() {
            checkInformation();
        }
    };

    /**
     * Appends an insured entry whose absolute position equals the current entry count. For
     * example, with order, agent, applicant and one insured (4 entries), the new entry gets
     * position 4. Its rows are mapped to bean types exactly as in setAdapterData, except that a
     * module_title row here does not change maxInsuredNumber.
     */
    private void addInsuredInformation() {
        ContractInputIndexData contractInputIndexData = new ContractInputIndexData(contractInputIndexDataList.size(), insuredListVoList);
        contractInputIndexDataList.add(contractInputIndexData);

        for (FormListVo formListVo : contractInputIndexData.getDataList()) {
            if (formListVo == null) {
                continue;
            }
            String type = formListVo.getType();
            if (type == null) {
                continue;
            }
            switch (type) {
                case "single_module_title":
                case "module_title":
                    // Inserting at size-1 keeps the footer bean as the last row; the same applies
                    // to every insert below.
                    contractInputTypeBeanList.add(contractInputTypeBeanList.size() - 1, new ContractInputTypeBean(1, formListVo));
                    break;
                case "text":
                case "today":
                    contractInputTypeBeanList.add(contractInputTypeBeanList.size() - 1, new ContractInputTypeBean(4, formListVo));
                    break;
                case "profession_select":
                case "additional_insurance_select":
                case "insurant_select":
                case "payment_period_picker":
                case "insurance_period_picker":
                case "picker":
                case "datepicker":
                case "text_qrcode":
                    contractInputTypeBeanList.add(contractInputTypeBeanList.size() - 1, new ContractInputTypeBean(3, formListVo));
                    break;
                default:
                    contractInputTypeBeanList.add(contractInputTypeBeanList.size() - 1, new ContractInputTypeBean(2, formListVo));
                    break;
            }
        }
        if (contractInputAdapter != null) {
            contractInputAdapter.addInsured();
        }
    }

    /**
     * 处理数据
     *
     * @param formListVoList 接口返回数据
     */
    private void checkData(List<FormListVo> formListVoList) {
        // Cleared first so that reloading a form does not append a second copy of each field.
        orderListVoList.clear();
        salesmanListVoList.clear();
        applicantListVoList.clear();
        insuredListVoList.clear();

        //记录上一次模块类型以添加其下的信息
        List<FormListVo> sectionFormListVoList = new ArrayList<>();
        // Rows that come before the first recognised title row go into the throwaway starting list
        // and are dropped. A title row with an unknown key keeps adding rows to the previous
        // section, including that title row itself.
        for (FormListVo formListVo : formListVoList) {
            if (formListVo == null) {
                continue;
            }
            if (formListVo.getKey() == null || formListVo.getType() == null) {
                continue;
            }
            // The title row is added to its own new section, which makes it element 0.
            // getFormTitleData and checkInformation's get(0) depend on this.
            if (formListVo.getType().equals("single_module_title") || formListVo.getType().equals("module_title")) {
                switch (formListVo.getKey()) {
                    case "order":
                        sectionFormListVoList = orderListVoList;
                        break;
                    case "agent":
                        sectionFormListVoList = salesmanListVoList;
                        break;
                    case "applicant":
                        sectionFormListVoList = applicantListVoList;
                        break;
                    case "insurance":
                        sectionFormListVoList = insuredListVoList;
                        break;
                    default:
                        break;
                }
            }
            // Text and today rows start with the server value as their visible content, which
            // later validation reads.
            if (formListVo.getType() != null && formListVo.getType().equals("text")) {
                formListVo.setCustomizeInputContent(formListVo.getValue());
            }
            if (formListVo.getType() != null && formListVo.getType().equals("today")) {
                formListVo.setCustomizeInputContent(formListVo.getValue());
            }
            // Null rows, and rows missing a key or type, never reach this line.
            sectionFormListVoList.add(formListVo);
        }
    }

    /**
     * 证件信息变更，同步身份信息
     *
     * @param position 当前位置
     * @param title    身份证标题
     * @param type     身份证类型
     * @param contents 身份证内容
     */
    @SuppressLint({"DefaultLocale", "NotifyDataSetChanged"})
    private void synchronizedInformation(int position, String title, String type, int maxLength, String contents, int number) {
        // Only the entry whose absolute position matches is processed; the break below stops after
        // it.
        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            if (contractInputIndexData.getAbsolutePosition() != position) {
                continue;
            }
            boolean isIdentityCard = false;
            for (FormListVo formListVo : contractInputIndexData.getDataList()) {
                if (formListVo == null) {
                    continue;
                }
                // Gender and birth date are derived only when this entry's certType row currently
                // displays the ID-card label.
                if (formListVo.getKey() != null && TextUtils.equals(formListVo.getKey(), "certType") && TextUtils.equals(formListVo.getCustomizeInputContent(), "身份证")) {
                    isIdentityCard = true;
                }
            }
            // A failed check shows a toast and returns without refreshing the list.
            if (!CheckRuleHelper.getInstance().isIdCardNumValid(maxLength, contents)) {
                // When the section allows more than one entry, the insured's one-based number goes
                // into the message, so the second insured shows title, 2, type.
                String toastContent = number > 1 ?
                        String.format("%s%d%s格式有误，请确认", title, position - 2, type)
                        : String.format("%s%s格式有误，请确认", title, type);
                StToastUtil.showShort(toastContent);
                return;
            }
            if (isIdentityCard) {
                for (FormListVo formListVo : contractInputIndexData.getDataList()) {
                    if (formListVo == null || formListVo.getKey() == null) {
                        continue;
                    }
                    if (formListVo.getKey().equals("gender")) {
                        // The 17th character (index 16) decides gender by its char code parity,
                        // which matches the digit's parity. For example, '3' has code 51, which is
                        // odd, so the male label is set; '4' has code 52, which is even, so the
                        // female label is set.
                        formListVo.setCustomizeInputContent(contents.charAt(16) % 2 == 0 ? "女" : "男");
                        formListVo.setValue(contents.charAt(16) % 2 != 0 ? "男" : "女");
                    } else if (formListVo.getKey().equals("birth")) {
                        int year, month, day;
                        try {
                            // Characters at indices 6 to 13 are read as YYYYMMDD. For example,
                            // "19900215" gives 1990, 2, 15 and is written as "1990-02-15". A year
                            // after the current one or before 1900, a month outside 1–12 or a day
                            // outside 1–31 leaves the birth row unchanged. The day is not checked
                            // against the month's length.
                            year = Integer.parseInt(contents.substring(6, 10));
                            month = Integer.parseInt(contents.substring(10, 12));
                            day = Integer.parseInt(contents.substring(12, 14));
                            if (year > Calendar.getInstance().get(Calendar.YEAR) || year < 1900 || month < 1 || month > 12 || day < 1 || day > 31) {
                                continue;
                            }
                            formListVo.setCustomizeInputContent(String.format("%4d-%02d-%02d", year, month, day));
                            formListVo.setValue(String.format("%4d-%02d-%02d", year, month, day));
                        } catch (NumberFormatException exception) {
                            // Non-numeric date digits leave the birth row as it was.
                            exception.printStackTrace();
                        }
                    }
                }
            }
            break;
        }
        // Reached after any successful check, even when no entry matched the position.
        if (contractInputAdapter != null) {
            rcv_root.post(() -> contractInputAdapter.notifyDataSetChanged());
        }
    }

    /**
     * Keeps every row that belongs to another entry and every row without data, such as the
     * footer. The removed entry is then taken out by list index, which assumes the index equals
     * the absolute position. The renumbering loop keeps that true: deleting position 3 from
     * entries 0–4 turns the old entry 4 into entry 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void deleteInsuredInformation(int position) {
        //先把其他保留下来
        List<ContractInputTypeBean> temp = new ArrayList<>();
        for (ContractInputTypeBean contractInputTypeBean : contractInputTypeBeanList) {
            if (contractInputTypeBean != null && contractInputTypeBean.getData() != null) {
                if (contractInputTypeBean.getData().getAbsolutePosition() != position) {
                    temp.add(contractInputTypeBean);
                }
            } else if (contractInputTypeBean != null && contractInputTypeBean.getData() == null) {
                temp.add(contractInputTypeBean);
            }
        }

        contractInputTypeBeanList.clear();
        contractInputTypeBeanList.addAll(temp);

        // remove(int) removes by index, not by object.
        contractInputIndexDataList.remove(position);

        for (int i = 0; i < contractInputIndexDataList.size(); i++) {
            contractInputIndexDataList.get(i).setAbsolutePosition(i);
        }

        if (contractInputAdapter != null) {
            contractInputAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void clearRelativeData(int position) {
        // Clears the certNo content and value of the matching entry only, then refreshes the whole
        // list.
        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            if (contractInputIndexData.getAbsolutePosition() != position) {
                continue;
            }
            if (contractInputIndexData.getDataList() != null) {
                for (FormListVo formListVo : contractInputIndexData.getDataList()) {
                    if (formListVo == null) {
                        continue;
                    }

                    String key = formListVo.getKey();
                    if (key == null) {
                        continue;
                    }
                    if (key.equals("certNo")) {
                        formListVo.setCustomizeInputContent("");
                        formListVo.setValue("");
                    }
                }
            }
            break;
        }

        if (contractInputAdapter != null) {
            contractInputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Positions 0–2 return their own section's title row, and every insured position (3 and above)
     * shares the insured title row. The chosen section list must not be empty, or get(0) throws
     * IndexOutOfBoundsException.
     */
    private FormListVo getFormTitleData(int position) {
        switch (position) {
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

    @SuppressLint("NotifyDataSetChanged")
    private void synchronizedRelation() {
        List<FormListVo> formListVoList = new ArrayList<>();
        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            if (contractInputIndexData.getAbsolutePosition() == 2 && contractInputIndexData.getDataList() != null) {
                for (FormListVo formListVo : contractInputIndexData.getDataList()) {
                    if (formListVo != null) {
                        formListVoList.add(formListVo);
                    }
                }
            } else if (contractInputIndexData.getAbsolutePosition() > 2 && contractInputIndexData.getDataList() != null) {
                for (FormListVo formListVo : contractInputIndexData.getDataList()) {
                    if (formListVo == null || formListVo.getKey() == null) {
                        continue;
                    }
                    // If several applicant rows share a key, the last one's values win.
                    for (FormListVo listVo : formListVoList) {
                        if (listVo == null || listVo.getKey() == null) {
                            continue;
                        }
                        if (listVo.getKey().equals(formListVo.getKey())) {
                            formListVo.setCustomizeInputContent(listVo.getCustomizeInputContent());
                            formListVo.setValue(listVo.getValue());
                        }
                    }
                }
            }
        }
        if (contractInputAdapter != null) {
            contractInputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the form with the current md5 and "6". A success caches the response under
     * "scense_paper_contract", stores its md5 and builds the list. On failure with a cached form,
     * the user can continue with that form or retry; with no cached form, retry is the only
     * choice.
     */
    final void getContractFormInformation(FormBean formBean) {
        ContractHelper.config(this).addListener(new ContractListener() {
            @Override
            public void onStart() {
                showLoadingDialog("信息获取中，请稍后");
            }

            @Override
            public void onContractFormSuccess(FormBean formData) {
                // Stored so the next request and the order request bean carry this form's md5.
                formMd5 = formData.getMd5();
                DataHelper.getInstance().saveScenseForm("scense_paper_contract", formData);
                closeLoadingDialog();
                initData(formData);
            }

            @Override
            public void onFailure(long errorCode, String msg) {
                closeLoadingDialog();
                if (formBean != null) {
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
                    showAlertDialog("基础信息获取失败，请重试", "重试", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getContractFormInformation(null);
                        }
                    });
                }
            }
        }).getContractFormInformation(formMd5, "6");
    }

    /**
     * The cached form is kept only as the "continue" fallback in case the request fails; the
     * request is always sent.
     */
    private void getLocalContractFormInformation() {
        FormBean formBean = DataHelper.getInstance().getFormByScense("scense_paper_contract");
        if (formBean != null) {
            formMd5 = formBean.getMd5();
        }
        getContractFormInformation(formBean);
    }

    final void getReviewData(FormBean formBean) {
        ContractHelper.config(this).addListener(new ContractListener() {
            @Override
            public void onStart() {
                showLoadingDialog("信息获取中，请稍后");
            }

            @Override
            public void onContractFormSuccess(FormBean reviewBean) {
                // Stored under the same scene key as the contract form, so the next
                // getLocalContractFormInformation reads this response.
                DataHelper.getInstance().saveScenseForm("scense_paper_contract", reviewBean);

                closeLoadingDialog();
                getReviewData(formBean);
            }

            @Override
            public void onFailure(long errorCode, String msg) {
                closeLoadingDialog();
                if (formBean != null) {
                    showConfirmDialog("温馨提示", "基本信息获取失败,请选择", "继续", "重新获取", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            // "Continue" repeats this request, while "retry" falls back to the
                            // contract form request.
                            getReviewData(formBean);
                        }
                    }, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getContractFormInformation(formBean);
                        }
                    });
                } else {
                    showAlertDialog("基础信息获取失败，请重试", "重试", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            getContractFormInformation(null);
                        }
                    });
                }
            }
        }).getContractReviewInformation(123L);
    }

    /**
     * checkData must run first, because setAdapterData builds its rows from the section lists it
     * fills.
     */
    final void initData(FormBean formBean) {
        checkData(formBean.getList());
        setAdapterData();
    }

    /**
     * The "position" extra is always 0. The returned career is applied at careerSelectedPosition
     * when a 2006 event arrives.
     */
    private void selectCareer() {
        Intent intent = new Intent(ContractInputActivity.this, PaperAiOrderProfessionSelectActivity.class);
        intent.putExtra("isApplicant", false);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Reads policyType from entry 0, so the index list must not be empty. For each entry it fills
     * a params map (key to value) and a preview map (title to visible content). It stops at the
     * first validation failure; the checker shows the message.
     */
    public void checkInformation() {
        for (FormListVo formListVo : contractInputIndexDataList.get(0).getDataList()) {
            if (formListVo == null) {
                continue;
            }
            if (formListVo.getKey() != null && formListVo.getKey().equals("policyType")) {
                policyType = formListVo.getValue();
            }
        }

        // Carries the form md5 and the same "6" used when requesting the form.
        PaperOrderInfoBean checkData = new PaperOrderInfoBean(formMd5, "6");
        PreviewInfoBean previewInfoBean = new PreviewInfoBean();

        List<LinkedHashMap<String, Object>> insuredsList = new ArrayList<>();
        List<LinkedHashMap<String, String>> insuredsPreview = new ArrayList<>();

        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            if (contractInputIndexData == null) {
                continue;
            }
            List<FormListVo> formListVoList = contractInputIndexData.getDataList();
            LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> previewMap = new LinkedHashMap<>();
            String certNumberContent = null;
            FormListVo certFormVo = null;
            if (formListVoList != null) {
                for (FormListVo formListVo : formListVoList) {
                    if (formListVo == null) {
                        continue;
                    }
                    // With no adapter, or a row the adapter reports as disabled, the row is
                    // skipped entirely: it is neither validated nor sent.
                    if (contractInputAdapter == null) {
                        continue;
                    }
                    if (!contractInputAdapter.isItemEnable(formListVo)) {
                        continue;
                    }
                    String type = formListVo.getType();
                    String key = formListVo.getKey();
                    String title = formListVo.getTitle();
                    int required = formListVo.getRequired();

                    // Title rows go only into the preview, as key to title, and are never
                    // validated.
                    if (TextUtils.equals(type, "module_title") || TextUtils.equals(type, "single_module_title")) {
                        previewMap.put(key, formListVo.getTitle());
                        continue;
                    }

                    String content = formListVo.getCustomizeInputContent();

                    // The row's absolute position minus 2 is passed to the checkers as the entry
                    // index; a row at position 3 gives 1.
                    int absolutePosition = formListVo.getAbsolutePosition() - 2;
                    // Element 0 is the section's title row, as guaranteed by checkData. Its length
                    // and minLength serve as the length limits for mobile and card numbers, and
                    // the same length is also used as maxInsuredNumber.
                    FormListVo formTitleData = formListVoList.get(0);

                    String formTitle = formTitleData.getTitle();

                    int maxLength = formTitleData.getLength();
                    int minLength = formTitleData.getMinLength();

                    // Mobile numbers are checked only in the applicant and insurance sections.
                    // checkMobileRule and checkCardNum return true on failure, while isCorrectVal
                    // returns true on success.
                    if (TextUtils.equals(type, "mobile")) {
                        if (TextUtils.equals(formTitleData.getKey(), "applicant") || TextUtils.equals(formTitleData.getKey(), "insurance")) {
                            if (CheckRuleHelper.getInstance().checkMobileRule(absolutePosition, formTitle, title, required, content, maxLength)) {
                                return;
                            }
                        }
                    } else if (TextUtils.equals(type, "card_no")) {
                        if (certNumberContent == null) {
                            // 证件类型尚未出现，留待证件类型处再校验证件号
                            certFormVo = formListVo;
                        } else {
                            // A certType row seen earlier in this entry left its visible content
                            // in certNumberContent, so the number is checked right away.
                            if (CheckRuleHelper.getInstance().checkCardNum(certNumberContent, formTitle, title, required, content, absolutePosition, minLength, maxLength)) {
                                return;
                            }
                        }
                    } else {
                        if (!CheckRuleHelper.getInstance().isCorrectVal(type, title, required, content, formListVo.getMinLength(), formListVo.getRegex(), absolutePosition, formTitle, maxLength)) {
                            return;
                        }
                    }

                    // Duplicate titles within one entry overwrite each other in the preview map.
                    paramsMap.put(key, formListVo.getValue());
                    previewMap.put(formListVo.getTitle(), content);

                    if (TextUtils.equals(key, "relation")) {
                        // relationEcho carries the displayed relation text alongside its value.
                        paramsMap.put("relationEcho", content);
                    }

                    if (TextUtils.equals(key, "certType")) {
                        // The deferred card number, if any, is validated here with the document
                        // type just read. Any later card_no rows in this entry are then checked
                        // immediately.
                        paramsMap.put("certName", content);
                        if (certFormVo != null) {
                            int minLen = formTitleData.getMinLength();
                            int maxLen = formTitleData.getLength();
                            if (CheckRuleHelper.getInstance().checkCardNum(content, formTitle, certFormVo.getTitle(), certFormVo.getRequired(), certFormVo.getCustomizeInputContent(), certFormVo.getAbsolutePosition() - 2, minLen, maxLen)) {
                                return;
                            }
                        }
                        certNumberContent = content;
                    }

                    if (TextUtils.equals(key, "birth")) {
                        // Age is computed from the displayed birth text.
                        paramsMap.put("age", StDateUtil.BirthdayToAge(content));
                    }
                }

                // Routes the maps by entry position. Position 0 also gets recordType "1", and its
                // systemType is "3" only when both config checks pass, otherwise "1". Every entry
                // at position 3 or more is appended to the shared insured lists, which are reset
                // on the bean each time.
                switch (contractInputIndexData.getAbsolutePosition()) {
                    case 0:
                        String systemType;
                        paramsMap.put("recordType", "1");
                        if (ConfigDataHelper.getInstance().remoteMode() && ConfigDataHelper.getInstance().remoteAuthEpaperNewOrder()) {
                            systemType = "3";
                        } else {
                            systemType = "1";
                        }
                        paramsMap.put("systemType", systemType);
                        checkData.setOrder(paramsMap);
                        previewInfoBean.setOrder(previewMap);
                        break;
                    case 1:
                        checkData.setAgent(paramsMap);
                        previewInfoBean.setAgent(previewMap);
                        break;
                    case 2:
                        checkData.setApplicant(paramsMap);
                        previewInfoBean.setApplicant(previewMap);
                        break;
                    default:
                        insuredsList.add(paramsMap);
                        checkData.setInsureds(insuredsList);

                        insuredsPreview.add(previewMap);
                        previewInfoBean.setInsureds(insuredsPreview);
                        break;
                }
            }
        }

        // Duplicates are checked only after every row of every entry has passed validation.
        if(parseRepeatInsuredInfo()){
            StToastUtil.showShort("存在重复的被保人信息");
            return;
        }

        // Both beans are serialized to JSON and sent with the policy type to the review activity.
        startActivity(STIntentHelper.getContractInsuranceReviewActivityIntent(ContractInputActivity.this,
                GsonUtils.getInstance().toJson(checkData),
                GsonUtils.getInstance().toJson(previewInfoBean), policyType));
    }

    /**
     * 校验被保人重复
     */
    private boolean parseRepeatInsuredInfo() {
        // For each insured entry (position 3 or more), builds a key by joining the visible
        // certType and certNo contents in row order. The first key already in the set reports a
        // duplicate: two insureds with the same document type and number both produce the same
        // string, so add returns false.
        Set<String> stringSet = new HashSet<>();
        StringBuilder mArrayList;
        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            if (contractInputIndexData == null || contractInputIndexData.getAbsolutePosition() < 3) {
                continue;
            }

            List<FormListVo> formListVoList = contractInputIndexData.getDataList();
            if (formListVoList == null) {
                continue;
            }
            mArrayList = new StringBuilder();
            for (FormListVo formListVo : formListVoList) {
                if (formListVo == null || formListVo.getKey() == null) {
                    continue;
                }
                if (formListVo.getKey().equals("certType") || formListVo.getKey().equals("certNo")) {
                    mArrayList.append(formListVo.getCustomizeInputContent());
                }
            }
            if (!stringSet.add(mArrayList.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置数据
     */
    private void setAdapterData() {
        // Rebuilds both lists from scratch, starting with exactly one insured entry at position 3.
        contractInputTypeBeanList.clear();
        contractInputIndexDataList.clear();

        contractInputIndexDataList.add(new ContractInputIndexData(0, orderListVoList));
        contractInputIndexDataList.add(new ContractInputIndexData(1, salesmanListVoList));
        contractInputIndexDataList.add(new ContractInputIndexData(2, applicantListVoList));
        contractInputIndexDataList.add(new ContractInputIndexData(3, insuredListVoList));

        // Both values are overwritten by every module_title row, so the last such row across all
        // sections decides them; single_module_title rows never change them.
        String insuranceTitle = "";
        maxInsuredNumber = 0;
        for (ContractInputIndexData contractInputIndexData : contractInputIndexDataList) {
            List<FormListVo> formListVoList = contractInputIndexData.getDataList();

            for (FormListVo formListVo : formListVoList) {
                if (formListVo == null) {
                    continue;
                }
                String type = formListVo.getType();
                if (type == null) {
                    continue;
                }
                switch (type) {
                    case "single_module_title":
                        contractInputTypeBeanList.add(new ContractInputTypeBean(1, formListVo));
                        break;
                    case "module_title":
                        contractInputTypeBeanList.add(new ContractInputTypeBean(1, formListVo));
                        insuranceTitle = formListVo.getPlaceholder();
                        maxInsuredNumber = formListVo.getLength();
                        break;
                    case "text":
                    case "today":
                        contractInputTypeBeanList.add(new ContractInputTypeBean(4, formListVo));
                        break;
                    case "profession_select":
                    case "additional_insurance_select":
                    case "insurant_select":
                    case "payment_period_picker":
                    case "insurance_period_picker":
                    case "picker":
                    case "datepicker":
                    case "text_qrcode":
                        contractInputTypeBeanList.add(new ContractInputTypeBean(3, formListVo));
                        break;
                    default:
                        contractInputTypeBeanList.add(new ContractInputTypeBean(2, formListVo));
                        break;
                }
            }
        }

        // The footer must stay last, because addInsuredInformation inserts before it.
        contractInputTypeBeanList.add(new ContractInputTypeBean(5, insuranceTitle));

        // The section lists are passed by reference, so the adapter sees later in-place edits.
        contractInputAdapter = new ContractInputAdapter(ContractInputActivity.this, contractInputTypeBeanList,
                contractInputCallback, maxInsuredNumber, orderListVoList, salesmanListVoList, applicantListVoList, insuredListVoList);

        DividerItemDecoration recyclerDecoration = new DividerItemDecoration(ContractInputActivity.this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), com.galravo.app.R.drawable.diliver_vertical_color_alabaster_1dp, null);
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (dividerDrawable != null) {
            recyclerDecoration.setDrawable(dividerDrawable);
        }
        rcv_root.addItemDecoration(recyclerDecoration);
        rcv_root.setAdapter(contractInputAdapter);
    }

    /**
     * Back never closes the screen directly; finish runs only from the dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(getString(R.string.tip), "当前信息尚未保存，确认回到上一页吗？", getString(R.string.cancel), getString(R.string.confirm), null, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // rcv_root must be assigned before setAdapterData runs, or adding the decoration and
        // adapter fails.
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    @Override
    protected void initListeners() {
        setTitleContent("填写投被保人信息");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        // Starts the cached-then-remote form load that eventually calls initData.
        getLocalContractFormInformation();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_contract_input;
    }

    /**
     * Events are handled on the main thread. 2006 and 2009 update the row at the remembered
     * position, and are ignored while no adapter exists. 2008 closes the screen, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent stMsgEvent) {

        switch (stMsgEvent.getType()) {
            case 2006:
                if (contractInputAdapter != null) {
                    contractInputAdapter.updateCareerSelectedInformation(careerSelectedPosition, stMsgEvent.getMessage());
                }
                break;
            case 2009:
                if (contractInputAdapter != null) {
                    contractInputAdapter.updateScannerResultInformation(scannerResultPosition, stMsgEvent.getMessage());
                }
                break;
            case 2008:
                finish();
                break;
            default:
                break;
        }
    }
}
