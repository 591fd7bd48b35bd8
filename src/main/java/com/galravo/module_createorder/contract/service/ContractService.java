package com.galravo.module_createorder.contract.service;

import com.galravo.base.db.entity.FormBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;

/**
 * Form definitions are looked up by name and key. Review data (completeness, quality check) is
 * looked up by contract id.
 */
public interface ContractService {

    /**
     * getContractFormInformation 获取合同表单信息
     *
     * @param fileName 表单名称
     * @param fileKey  表单key
     * @return com.galravo.base.db.entity.FormBean
     */
    FormBean getContractFormInformation(String fileName, String fileKey);

    /**
     * getContractReviewInformation 获取合同审查信息（完整度、质检）
     *
     * @param contractId 合同id
     * @return com.galravo.module_createorder.contract.entity.PaperOrderInfoBean
     */
    PaperOrderInfoBean getContractReviewInformation(long contractId);

}
