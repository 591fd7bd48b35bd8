/*
 * Declares the callbacks a contract-signing input screen fires for career and document-type
 * choices, ID number edits, relation choices, adding or removing insured people and insurance,
 * scan results and product selection. Every method is a default that hands the call to a matching
 * static method of ContractInputActions, passing this callback instance first and then its own
 * parameters unchanged. An implementer overrides only the events it wants handled another way.
 */
package com.galravo.module_createorder.contract.callback;

import app.contract.input.ContractInputActions;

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
    default void onCareerSelectedClicked(int position) {
        ContractInputActions.setInputStep(this, position);
    }

    /**
     * 选择证件类型
     *
     * @param position
     */
    default void onDocumentTypeSelected(int position) {
        ContractInputActions.setInputPage(this, position);
    }

    /**
     * 输入框内容发生了改变
     *
     * @param type
     */
    default void onIdentificationNumberChanged(int position, String type, String content, int editContent) {
        // All four arguments are forwarded in the same order, so what position, type, content and
        // editContent mean is settled by how ContractInputActions reads them.
        ContractInputActions.showInputPrompt(this, position, type, content, editContent);
    }

    /**
     * 点击下一步
     */
    default void onNextButtonClicked() {
        // No arguments are passed, so anything needed to move on must be reachable through the
        // callback instance passed as this.
        ContractInputActions.notifyInputReady(this);
    }

    /**
     * 关系：本人
     */
    default void onRelationSelected() {
        ContractInputActions.notifyInputCancelled(this);
    }

    /**
     * 选择关系:除本人外
     */
    default void onRelativeRelationContentChanged() {
        ContractInputActions.notifyInputCompleted(this);
    }

    /**
     * 添加相关的被保人
     */
    default void addInsured() {
        ContractInputActions.onInputError(this);
    }

    /**
     * 删除相关的被保人
     *
     * @param position
     */
    default void deleteInsured(int position) {
        ContractInputActions.setInputIndex(this, position);
    }

    /**
     * 被投保人的选择了
     *
     * @param position
     */
    default void selectInsured(int position) {
        ContractInputActions.setInputCount(this, position);
    }

    /**
     * 返回的扫描结果
     */
    default void onScannerResult(int position) {
        ContractInputActions.setInputOffset(this, position);
    }

    /**
     * 选择产品
     */
    default void selectProduct(int position,boolean isSelect) {
        // Both the position and the isSelect flag go through; this is the only method here that
        // forwards a boolean.
        ContractInputActions.setInputEnabled(this, position, isSelect);
    }

    /**
     * 添加主险
     */
    default void addMainInsurance() {
        ContractInputActions.onInputRetry(this);
    }

    /**
     * 编辑主险
     */
    default void editMainInsurance(int position) {
        ContractInputActions.setInputLimit(this, position);
    }

    /**
     * 添加附加险
     */
    default void addAdditionalInsurance() {
        ContractInputActions.onInputClose(this);
    }

    /**
     * 删除附加险
     * @param insideId
     */
    default void deleteAdditionalInsurance(int insideId) {
        // insideId is passed where deleteInsured passes a list position, so callers must supply
        // the insurance id rather than an index.
        ContractInputActions.setInputMode(this, insideId);
    }

    /**
     * 删除险种信息
     * @param insideId
     */
    default void deleteInsuranceInformation(int insideId) {
        ContractInputActions.setInputState(this, insideId);
    }
}
