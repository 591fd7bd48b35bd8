/*
 * Uploads a signature image with its placement list off the main thread and reports the result to
 * a typed listener. A caller gets an instance from config, attaches a listener with addListener,
 * then calls uploadSignatureInformation. That method posts numbered messages to the inherited
 * handler before and after the thread-pool work. onCompletion turns a returned result into
 * onSuccess or onFailure on the same listener.
 */
package com.galravo.module_signatureAndComment.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.bean.UploadSignaturePictureInformationBean;
import com.galravo.module_signatureAndComment.impl.SignatureAndCommentImpl;
import com.galravo.module_signatureAndComment.listener.UploadSignaturePictureInformationListener;

import java.util.ArrayList;

public class UploadSignaturePictureInformationHelper extends BaseHelper {

    /**
     * Kept beside the base-class listener so onCompletion can call the typed onSuccess and
     * onFailure methods. While it is null, onCompletion returns without doing anything.
     */
    private UploadSignaturePictureInformationListener mListener;

    private UploadSignaturePictureInformationHelper(Context context) {

        super(context);

    }

    public static UploadSignaturePictureInformationHelper config(Context context) {

        return new UploadSignaturePictureInformationHelper(context);
    }

    public UploadSignaturePictureInformationHelper addListener(UploadSignaturePictureInformationListener listener) {

        super.setListener(listener);
        mListener = listener;
        return this;
    }

    /**
     * Does nothing when checkNetwork reports no connection. The int width and height widen to the
     * float parameters of the service call.
     */
    public void uploadSignatureInformation(final long orderRecordId, final ArrayList<GetSignPositionBeanVersion2.GetSignPositionBeanDataVersion2> signatureParams, final String fileName, final int width, final int height, final String signImage) {
        if (checkNetwork()) {
            // message 1: request started
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> {
                UploadSignaturePictureInformationBean uploadSignaturePictureInformationBean = null;
                try {
                    uploadSignaturePictureInformationBean = new SignatureAndCommentImpl(context).uploadSignatureOrCommentPictureInformation(orderRecordId, signatureParams, fileName, width, height, signImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A thrown exception leaves the bean null, so an error and a null service result
                // both end in message 4.
                if (uploadSignaturePictureInformationBean == null) {
                    // message 4: request failed
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    // message 6: request completed with a result
                    handler.obtainMessage(6, uploadSignaturePictureInformationBean).sendToTarget();
                }
            });
        }
    }

    @Override
    protected void onCompletion(RootResult rootResult) {
        if (mListener == null)
            return;
        UploadSignaturePictureInformationBean bean = (UploadSignaturePictureInformationBean) rootResult;
        // Only a code of exactly 0 counts as success. For example, code 0 calls onSuccess, while
        // code 500 calls onFailure with 500 and the bean's message.
        if (0L == bean.getCode()) {
            mListener.onSuccess(bean);
        } else {
            mListener.onFailure(bean.getCode(), bean.getMsg());
        }
    }


}
