/*
 * Submits a signature and comment for one transaction through five variants, each calling a
 * different SignatureAndCommentImpl upload method with its own parameters. They all follow one
 * pattern. They check the network and post message 1, then run the upload on StThreadPoolUtil's
 * pool. A null result posts message 4. Otherwise the result gets an identity value and travels on
 * message 6. onCompletion passes the message and that identity to the listener on code 0, so the
 * identity set here is what the caller receives on success.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.data.UploadSignatureAndCommentData;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.IUploadSignatureAndCommentDataListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

/**
 * 客户端签名提交
 */

public class UploadSignatureAndCommentHelper extends BaseHelper {
    /**
     * Every upload variant reports to this one listener.
     */
    private IUploadSignatureAndCommentDataListener iUploadSignatureAndCommentDataListener;

    private UploadSignatureAndCommentHelper(Context context) {
        super(context);
    }

    public static UploadSignatureAndCommentHelper config(Context context) {
        return new UploadSignatureAndCommentHelper(context);
    }

    public UploadSignatureAndCommentHelper addListener(IUploadSignatureAndCommentDataListener listener) {
        this.setListener(listener);
        this.iUploadSignatureAndCommentDataListener = listener;
        return this;
    }

    @Override
    protected void onCompletion(RootResult data) {
        if (iUploadSignatureAndCommentDataListener != null) {
            UploadSignAndCommentDataResult result = (UploadSignAndCommentDataResult) data;
            // On success the listener gets the message text and the identity set on the result
            // before message 6; code details are passed only on failure.
            if (0L == result.getCode()) {
                iUploadSignatureAndCommentDataListener.onSuccess(result.getMsg(), result.getIdentity());
            } else {
                iUploadSignatureAndCommentDataListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 上传提交
     */
    public void uploadSinosigSignAndCommentData(String transactionId, String base64, SignatureAndCommentDTO dto) {
        // Only when the network check passes is message 1 posted and the upload started.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // Sends the transaction id, the base64 image and the DTO.
                UploadSignAndCommentDataResult result = new SignatureAndCommentImpl(context)
                        .uploadSinosigSignAndCommentData(transactionId, base64, dto);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                // Unlike the other variants, the identity comes from the DTO's identify number
                // rather than from a parameter.
                result.setIdentity(dto.getIdentifyNumber());
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    /**
     * 上传提交
     */
    public void uploadLianlifeSignAndCommentData(int orderRecordId, String transactionId, String custId, String mobNo, int signType, int appId, int identity) {
        // Performs the same network check and posts message 1 before the upload.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // The identity parameter is not sent to the service here; it is used only to tag
                // the result afterwards.
                UploadSignAndCommentDataResult result = new SignatureAndCommentImpl(context).uploadLianlifeSignAndCommentData(orderRecordId, transactionId, custId, mobNo, signType, appId);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                // Tagging the result here lets onCompletion return the caller's identity on
                // success.
                result.setIdentity(identity);
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    //上传提交
    public void uploadYiGaoSignAndCommentData(String transactionId, String base64, int identity, SignatureAndCommentDTO dto) {
        // Proceeds only when the network check passes.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // Sends the transaction id, the base64 image and the DTO, and passes no identity
                // to the service.
                UploadSignAndCommentDataResult result = new SignatureAndCommentImpl(context)
                        .uploadYiGaoSignAndCommentData(transactionId, base64, dto);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                // Uses the identity passed in by the caller.
                result.setIdentity(identity);
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    //上传提交
    public void uploadBJLifeSignAndCommentData(String transactionId, String userId, int identity, SignatureAndCommentDTO dto) {
        // Posts message 1 only when the network is available.
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                // Sends the transaction id, the user id and the DTO, with no image string.
                UploadSignAndCommentDataResult result = new SignatureAndCommentImpl(context)
                        .uploadBJLifeSignAndCommentData(transactionId, userId, dto);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                // The identity comes from the parameter, since the service call does not receive
                // it.
                result.setIdentity(identity);
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }

    /**
     * The most general variant, taking a mutable data object in addition to the image and DTO.
     */
    public void uploadSignAndCommentData(String transactionId, String base64,
                                         UploadSignatureAndCommentData signMutableDataEdit, int identity,
                                         SignatureAndCommentDTO keepGreenConfig) {
        if (this.checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                UploadSignAndCommentDataResult result = new SignatureAndCommentImpl(context)
                        .uploadSignAndCommentData(transactionId, base64, signMutableDataEdit, identity, keepGreenConfig);
                if (result == null) {
                    handler.obtainMessage(4).sendToTarget();
                    return;
                }
                // Setting the identity again ensures the result carries the caller's value.
                result.setIdentity(identity);
                handler.obtainMessage(6, result).sendToTarget();
            });
        }
    }
}
