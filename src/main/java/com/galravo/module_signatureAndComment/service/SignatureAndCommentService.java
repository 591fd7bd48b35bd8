/*
 * Declares the server calls for signing and handwritten copying. These cover fetching signature
 * positions in several bean formats, fetching signature page information, uploading signature and
 * comment images in several request shapes, and fetching or uploading composed confirmation
 * pictures. Each method returns its parsed bean or result directly instead of through a listener,
 * so the result arrives on the calling thread.
 */
package com.galravo.module_signatureAndComment.service;

import com.galravo.module_signatureAndComment.bean.GetBeijingSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.bean.GetSignatureURLInformationBean;
import com.galravo.module_signatureAndComment.bean.GetSinosigSignPositionBean;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.bean.UploadSignaturePictureInformationBean;
import com.galravo.module_signatureAndComment.data.UploadSignatureAndCommentData;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名与抄录的服务端接口
 */
public interface SignatureAndCommentService {
    GetSignPositionBean getSignPosition(String orderRecordId);

    GetBeijingSignPositionBean getBeijingSignPosition(String orderRecordId);

    GetSignPositionBeanVersion2 getSignPositionVersion2(String orderRecordId);

    /**
     * orderRecordId is a String here and in the position calls, while the confirmation picture
     * calls below take it as a long.
     */
    GetSignatureURLInformationBean getFDDSignatureInformation(String orderRecordId, int signatureFile, String role, String productCode);

    GetSignatureURLInformationBean getSinosigSignatureInformation(String orderRecordId);

    /**
     * The signature and the comment image are passed as two separate Base64 strings, with the
     * remaining fields carried in the DTO.
     */
    UploadSignAndCommentDataResult uploadBJLifeSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto);

    /**
     * Besides the DTO, this variant takes an UploadSignatureAndCommentData object and an int
     * index.
     */
    UploadSignAndCommentDataResult uploadSignAndCommentData(String signatureBase64, String commentBase64, UploadSignatureAndCommentData data, int index, SignatureAndCommentDTO dto);

    UploadSignAndCommentDataResult uploadSinosigSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto);

    /**
     * Unlike the DTO-based uploads, this one and uploadLianlifeSignAndCommentData take the order,
     * type, role code and sign type as plain arguments.
     */
    UploadSignAndCommentDataResult uploadHualifeSignAndCommentData(int type, String orderRecordId, String signatureBase64, String commentBase64, int roleCode, int signType);

    /**
     * Batch variant: a single request carries one order id, a list of data strings and a list of
     * DTOs.
     */
    UploadSignAndCommentDataResult uploadSunLifeSignAndCommentData(String orderId, List<String> dataList, List<SignatureAndCommentDTO> dtoList);

    UploadSignAndCommentDataResult uploadLianlifeSignAndCommentData(int type, String orderRecordId, String signatureBase64, String commentBase64, int roleCode, int signType);

    UploadSignAndCommentDataResult uploadYiGaoSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto);

    SignConfirmPictureInformation getSITUSignConfirmInformation(long orderRecordId, String fileName);

    SignConfirmPictureInformation getCustomerSignConfirmInformation(long orderRecordId, String orderId, String productCode, int fileType, int signType);

    GetSinosigSignPositionBean getSinosigSignPosition(String orderRecordId);

    /**
     * Sends the list of version-2 position entries, the file name, the page width and height as
     * floats, and the image string in one request, and returns the upload bean.
     */
    UploadSignaturePictureInformationBean uploadSignatureOrCommentPictureInformation(long orderRecordId, ArrayList<GetSignPositionBeanVersion2.GetSignPositionBeanDataVersion2> signatureParams, String fileName, float width, float height, String signImage);

}
