/*
 * Extends the base control so that signing first fetches a page base URL from the server and only
 * then calls initSign on the helper. The fetched bean is kept in urlBean, which
 * buildSignCommentUrl reads to override the builder's base URL. URLs built before the fetch
 * succeeds get no such override. A failed fetch offers a retry that repeats the whole request.
 */
package com.galravo.module_signatureAndComment.core;

import android.view.View;

import androidx.annotation.NonNull;

import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_signatureAndComment.bean.GetSignatureURLInformationBean;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.GetSignatureURLInformationHelper;
import com.galravo.module_signatureAndComment.impl.base.SignCommentSyncImpl;
import com.galravo.module_signatureAndComment.listener.GetSignatureURLInformationListener;

import java.util.HashMap;
import java.util.Map;

public class SignCommentControl extends SignCommentBaseControl {

    public SignCommentControl(StBaseActivity activity, boolean isRemote) {
        super(activity, isRemote);
    }

    /**
     * Written by the success callback and read when URLs are built; stays null until a fetch
     * succeeds.
     */
    GetSignatureURLInformationBean urlBean;

    @Override
    public void initSign(Order order, Video video, InitSignHelper helper) {
        getBaseUrl(order, video, helper);
    }

    /**
     * Final so subclasses keep this fetch-then-init order; video is only carried along into the
     * retry.
     */
    final void getBaseUrl(Order order, Video video, InitSignHelper helper) {
        GetSignatureURLInformationHelper.config(activity)
                .addListener(new GetSignatureURLInformationListener() {
                    @Override
                    public void onStart() {
                        activity.showLoadingDialog(activity.getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(GetSignatureURLInformationBean result) {
                        // The bean is stored before initSign so any URL built from that step on
                        // gets the fetched base URL.
                        urlBean = result;
                        helper.initSign(order.getOrderRecordId() + "");
                    }

                    @Override
                    public void onFailure(long code, String msg) {
                        // The loading dialog opened in onStart is closed before the alert, and the
                        // retry button calls this method again with the same arguments, which
                        // opens it anew.
                        activity.closeLoadingDialog();
                        activity.showAlertDialog(msg, "重新获取", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                getBaseUrl(order, video, helper);
                            }
                        });
                    }
                })
                .getSinosigSignatureInformation(String.valueOf(order.getOrderRecordId()));
    }

    @Override
    protected String buildSignCommentUrl(@NonNull SignatureAndCommentDTO dto, boolean isRemote) {
        SignCommentSyncImpl.SignCommentBuilder builder = new SignCommentSyncImpl.SignCommentBuilder(String.valueOf(dto.getOrderRecordId()));
        Map<String, String> param = new HashMap<>();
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
        // Same content and scene rules as the base, and the fetched URL is applied last, after the
        // other parameters.
        if (urlBean != null) {
            builder.setBaseUrl(urlBean.getUrl());
        }
        return builder.buildUrl();
    }
}
