/*
 * Adds a list of signature positions to the business id, channel and encryption mode; each
 * position is a page number with x and y offsets.
 */
package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * signature/getSignPosition/v2 的 result：签名业务号、渠道、加密方式，及每个签名位置
 */
public class GetSignPositionBeanVersion2 extends RootResult implements Serializable {
    private String businessId;
    private String channel;
    private String encryptionMode;
    /**
     * Stays null if the response does not fill it.
     */
    private ArrayList<GetSignPositionBeanDataVersion2> list;

    public String getBusinessId() {
        return businessId;
    }

    public String getChannel() {
        return channel;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }

    public ArrayList<GetSignPositionBeanDataVersion2> getList() {
        return list;
    }

    /**
     * 一个签名位置：页码与页内偏移
     */
    public static class GetSignPositionBeanDataVersion2 implements Serializable {
        /**
         * The JSON keys are lowercase xoffset and yoffset, and the key pageNo fills echePageNo. A
         * position {"pageNo":2,"xoffset":10.5} gives page 2, x 10.5 and y 0.
         */
        @SerializedName("xoffset")
        private float xOffset;
        @SerializedName("yoffset")
        private float yOffset;
        @SerializedName("pageNo")
        private int echePageNo;

        public float getXOffset() {
            return xOffset;
        }

        public float getYOffset() {
            return yOffset;
        }

        public int getEchePageNo() {
            return echePageNo;
        }
    }
}
