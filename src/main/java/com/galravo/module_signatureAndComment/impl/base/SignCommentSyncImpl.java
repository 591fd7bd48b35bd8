/*
 * Builds the address of the synchronous signing H5 page. getDefaultBaseUrl chooses the production
 * or staging page from EnvironmentHelper.isOnline(), and each SignCommentBuilder starts from that
 * default until setBaseUrl replaces it with a non-blank address. The setters only record state.
 * buildUrl then appends, in this order, platform, orderRecordId and scene, an optional copy flag,
 * the remote room credentials and any extra pairs, encoding values as UTF-8 form parameters.
 */
package com.galravo.module_signatureAndComment.impl.base;

import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5 签名/抄录页面（同步签名）的地址拼装
 */
public class SignCommentSyncImpl {

    /**
     * 签名页默认地址；服务端下发地址时以下发为准
     */
    public static String getDefaultBaseUrl() {
        if (EnvironmentHelper.isOnline()) {
            return "https://signature.signing.example/h5/signature/page";
        } else {
            return "https://signature-staging.signing.example/h5/signature/page";
        }
    }

    /**
     * 拼装签名页地址：订单、场景（签名 sign / 抄录 situCopy）、远程房间与其他参数都放在查询串里
     */
    public static class SignCommentBuilder {
        private final String orderRecordId;
        private String baseUrl = getDefaultBaseUrl();
        /**
         * Defaults to the signing scene. setScene accepts null, which encode then sends as an
         * empty value.
         */
        private String scene = "sign";
        private boolean copy;
        private RemoteRoomInfo remoteRoomInfo;
        /**
         * Extra query pairs. LinkedHashMap keeps the order in which builderOther added them, and a
         * later call with an existing key replaces the earlier value in its original position.
         */
        private final Map<String, String> other = new LinkedHashMap<>();

        public SignCommentBuilder(String orderRecordId) {
            this.orderRecordId = orderRecordId;
        }

        /**
         * Whitespace-only input also keeps the default. A non-blank address is stored as given,
         * without trimming.
         */
        public SignCommentBuilder setBaseUrl(String baseUrl) {
            // 下发地址为空时保留默认地址
            if (baseUrl != null && !baseUrl.trim().isEmpty()) {
                this.baseUrl = baseUrl;
            }
            return this;
        }

        public SignCommentBuilder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public SignCommentBuilder setCopy() {
            this.copy = true;
            return this;
        }

        /**
         * 远程同步签名：页面加入同一房间
         */
        public SignCommentBuilder setRemote(RemoteRoomInfo remoteRoomInfo) {
            this.remoteRoomInfo = remoteRoomInfo;
            return this;
        }

        public SignCommentBuilder builderOther(Map<String, String> param) {
            if (param != null) {
                // Repeated calls accumulate into the same map rather than replacing it.
                other.putAll(param);
            }
            return this;
        }

        public String buildUrl() {
            StringBuilder url = new StringBuilder(baseUrl);
            // If the base already carries a query, parameters are joined with '&'. For example
            // ".../page?a=1" becomes ".../page?a=1&platform=android&...", while ".../page" becomes
            // ".../page?platform=android&...".
            url.append(baseUrl.contains("?") ? "&" : "?")
                    .append("platform=android")
                    .append("&orderRecordId=").append(encode(orderRecordId))
                    .append("&scene=").append(encode(scene));
            if (copy) {
                url.append("&copy=1");
            }
            if (remoteRoomInfo != null) {
                url.append("&roomId=").append(remoteRoomInfo.getRoomId())
                        .append("&userId=").append(encode(remoteRoomInfo.getUserId()))
                        .append("&userSig=").append(encode(remoteRoomInfo.getUserSig()));
            }
            // Extra pairs are appended last. A key that repeats a fixed parameter such as scene
            // therefore appears twice in the query.
            for (Map.Entry<String, String> entry : other.entrySet()) {
                url.append("&").append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
            }
            return url.toString();
        }

        /**
         * URLEncoder uses form encoding, so a space becomes '+'. UTF-8 is a charset every JVM must
         * support, so the catch branch that returns an empty string is not reached in practice.
         */
        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }
}
