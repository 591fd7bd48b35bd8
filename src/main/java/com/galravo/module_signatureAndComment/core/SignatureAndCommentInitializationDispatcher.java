/*
 * Routes sign and copy requests to one of two launch paths of a shared control; each request kind
 * uses its own configured type.
 */
package com.galravo.module_signatureAndComment.core;

import androidx.annotation.NonNull;

import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;

/**
 * 按配置的第三方签名/抄录类型分派：类型 0 用自研签名、抄录页面，其他类型用第三方网页
 */
public class SignatureAndCommentInitializationDispatcher {

    private final int signatureType;
    private final int copyType;
    private final SignCommentBaseControl control;

    /**
     * Both types are fixed at construction. The control is created once, with the flag true, and
     * used for every call.
     */
    public SignatureAndCommentInitializationDispatcher(StBaseActivity activity, int signatureType, int copyType) {
        this.signatureType = signatureType;
        this.copyType = copyType;
        this.control = new SignCommentBaseControl(activity, true);
    }

    /**
     * 签名
     */
    public void sign(@NonNull SignatureAndCommentDTO dto) {
        start(signatureType, dto);
    }

    /**
     * 抄录
     */
    public void copy(@NonNull SignatureAndCommentDTO dto) {
        start(copyType, dto);
    }

    private void start(int type, SignatureAndCommentDTO dto) {
        // Only 0 picks the independent path; any other value goes to startSignComment. With
        // signatureType 0 and copyType 3, sign opens the independent page while copy takes the
        // other path.
        if (type == 0) {
            control.startIndependentSignComment(dto);
        } else {
            control.startSignComment(dto);
        }
    }
}
