/*
 * Declares the card-service operations, each returning a result object: fetching uploaded card
 * files, ID card OCR in two variants, licence OCR, the SparseArray upload, the role-info query,
 * and the order card query and upload. The helpers shown call four of them from the shared thread
 * pool: the download, the SparseArray upload, the order card query and the order card upload.
 * Those helpers treat a null return as a failure with no code.
 */
package com.galravo.module_syrevex.service;

import android.util.SparseArray;

import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.result.AiOrderRoleInfoQueryResult;
import com.galravo.module_syrevex.result.AppCardListQueryResult;
import com.galravo.module_syrevex.result.IdCardLicenseResult;
import com.galravo.module_syrevex.result.IdCardOcrResult;
import com.galravo.module_syrevex.result.LicenseOcrResult;
import com.galravo.module_syrevex.result.LicenseUploadResult;
import com.galravo.module_syrevex.result.UploadCardInformationResult;

import java.util.List;

/**
 * 证件服务
 */
public interface ICardService {
    IdCardLicenseResult idCardAndLicenseDownloadResult();

    IdCardOcrResult idCardOcr(String filePath, int identityType);

    IdCardOcrResult idCardOcrV2(String filePath, int identityType);

    LicenseOcrResult licenseOcr(String filePath);

    LicenseUploadResult licenseUploadV2(SparseArray<CardInfo> idCardList);

    AiOrderRoleInfoQueryResult queryAiOrderRoleInfo(long orderRecordId);

    AppCardListQueryResult queryAppCardListInfo(int caseSource, String orderId, long obiId, List<Integer> nameRoles);

    UploadCardInformationResult uploadCardInformation(String orderId, long obiId, List<CardInfo> list);
}
