package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

/**
 * 签名位置（第二版），由 Gson 从回复的 "result" 填充
 */
public class GetSignPositionBeanVersion2 extends RootResult {

    /**
     * 一个签名位置：页内偏移与页码
     */
    public static class GetSignPositionBeanDataVersion2 {
        private String xOffset;
        private String yOffset;
        private int echePageNo;

        public String getXOffset() {
            return xOffset;
        }

        public String getYOffset() {
            return yOffset;
        }

        public int getEchePageNo() {
            return echePageNo;
        }
    }
}
