/*
 * Starts the signature or comment-copy flow for one activity in one of three ways. It can build a
 * page URL and open a web view activity, return that URL for a remote session, or open a native
 * independent activity. buildSignCommentUrl is the single URL path and is protected so subclasses
 * can change it. initSign and preSign are hooks that here just forward the order ID or approve.
 */
package com.galravo.module_signatureAndComment.core;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_signatureAndComment.activity.CommentIndependentDevelopmentActivity;
import com.galravo.module_signatureAndComment.activity.SignatureIndependentDevelopmentActivity;
import com.galravo.module_signatureAndComment.activity.ThirdPartWebViewShowSignatureAndCommentActivity;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.impl.base.SignCommentSyncImpl;

import java.util.HashMap;
import java.util.Map;

public class SignCommentBaseControl {
    protected final StBaseActivity activity;
    protected final boolean isRemote;

    public SignCommentBaseControl(StBaseActivity activity, boolean isRemote) {
        this.activity = activity;
        this.isRemote = isRemote;
    }

    public void initSign(Order order, Video video, InitSignHelper helper) {
        // Only forwards the order record ID as text; video is not read here.
        helper.initSign(String.valueOf(order.getOrderRecordId()));
    }

    /**
     * 开始电子签名
     */
    public void startSignComment(@NonNull SignatureAndCommentDTO dto) {
        // The local flow always builds without remote room info.
        dto.setDestinationUrl(buildSignCommentUrl(dto, false));
        ThirdPartWebViewShowSignatureAndCommentActivity.doStartActivity(activity, dto);

    }


    /**
     * 独立开发协助方式，开始协助
     */
    public void startIndependentSignComment(@NonNull SignatureAndCommentDTO dto) {
        // Type 1 opens the native signature screen and every other type the comment screen; both
        // turn trajectory upload off first.
        if (dto.getSignatureType() == 1) {
            dto.setNeedUploadTrajectory(false);
            SignatureIndependentDevelopmentActivity.doStartActivity(activity, dto);
        } else {
            dto.setNeedUploadTrajectory(false);
            CommentIndependentDevelopmentActivity.doStartActivity(activity, dto);
        }
    }


    /**
     * 返回 协助url地址
     */
    public String startRemoteSignComment(@NonNull SignatureAndCommentDTO dto) {
        // Unlike startSignComment nothing is launched; the caller gets the URL with remote room
        // info added.
        return buildSignCommentUrl(dto, true);
    }

    /**
     * 构建url
     */
    protected String buildSignCommentUrl(@NonNull SignatureAndCommentDTO dto, boolean isRemote) {
        SignCommentSyncImpl.SignCommentBuilder builder = new SignCommentSyncImpl.SignCommentBuilder(String.valueOf(dto.getOrderRecordId()));
        Map<String, String> param = new HashMap<>();
        // Type 1 sends the signature prompt as content, while any other type sends the risk prompt
        // and switches the builder to the copy scene. The isRemote parameter, not the field of the
        // same name, decides whether room info is added.
        if (dto.getSignatureType() == 1) {
            //电子签名
            param.put("content", dto.getSignaturePrompt());
        } else {
            //独立评论
            param.put("content", dto.getSignatureRiskPrompt());
            builder.setScene("situCopy").setCopy();
        }
        if (isRemote) {
            builder.setRemote(dto.getRemoteRoomInfo());
        }
        builder.builderOther(param);

        return builder.buildUrl();
    }

    public void preSign(Order order, LittlePhase littlePhase, Consumer<Boolean> consumer) {
        // Approves at once; a null consumer is ignored.
        if (consumer != null) consumer.accept(true);
    }

}
