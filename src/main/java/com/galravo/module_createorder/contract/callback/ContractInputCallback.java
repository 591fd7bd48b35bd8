package com.galravo.module_createorder.contract.callback;

/**
 * @Desc：签单界面输入框回调
 * @========================
 */
public interface ContractInputCallback {
    /**
     * 职业选择了
     *
     * @param position
     */
    void onCareerSelectedClicked(int position);

    /**
     * 选择证件类型
     *
     * @param position
     */
    void onDocumentTypeSelected(int position);

    /**
     * 输入框内容发生了改变
     *
     * @param type
     */
    void onIdentificationNumberChanged(int position, String type, String content, int editContent);

    /**
     * 点击下一步
     */
    void onNextButtonClicked();

    /**
     * 关系：本人
     */
    void onRelationSelected();

    /**
     * 选择关系:除本人外
     */
    void onRelativeRelationContentChanged();

    /**
     * 添加相关的被保人
     */
    void addInsured();

    /**
     * 删除相关的被保人
     *
     * @param position
     */
    void deleteInsured(int position);

    /**
     * 被投保人的选择了
     *
     * @param position
     */
    void selectInsured(int position);

    /**
     * 返回的扫描结果
     */
    void onScannerResult(int position);

    /**
     * 选择产品
     */
    void selectProduct(int position,boolean isSelect);

    /**
     * 添加主险
     */
    void addMainInsurance();

    /**
     * 编辑主险
     */
    void editMainInsurance(int position);

    /**
     * 添加附加险
     */
    void addAdditionalInsurance();

    /**
     * 删除附加险
     * @param insideId
     */
    void deleteAdditionalInsurance(int insideId);

    /**
     * 删除险种信息
     * @param insideId
     */
    void deleteInsuranceInformation(int insideId);
}
