/*
 * Read-only holder for local app settings. It has no setters, so values only arrive when Gson
 * fills the private fields, and each getter returns its field unchanged. A key absent from the
 * JSON leaves its int at 0 and its boolean at false, so those are the defaults callers see.
 */
package com.galravo.constants;

/**
 * 本地全局配置，由 assets/config.json 经 Gson 填充
 */
public class GlobalConfig {
    /**
     * 自定义录入信息类型：4 易高 6 保存签名确认信息 7 阳光(Sinosig) 8/9 联生 10 北京人寿，其余为默认流程
     */
    private int customInputInformationType;
    /**
     * 第三方签名类型
     */
    private int signatureThirdPartType;
    /**
     * 第三方抄录类型
     */
    private int commentThirdPartType;
    /**
     * 远程签名抄录方式 1:同步
     */
    private int remoteSignatureCommentType;
    /**
     * 签名抄录上传方式 1:通过助手上传
     */
    private int uploadSignCommentType;
    /**
     * 自研抄录每行字数
     */
    private int independentDevelopmentCommentWordsNumberEachLine;
    /**
     * 人脸比对是否使用服务端身份证照片
     */
    private boolean getRemoteIdCardImage;
    /**
     * 录制前是否请求销售从业证
     */
    private boolean needRequestSalesLicense;
    /**
     * 重录时是否显示结束按钮
     */
    private boolean needShowEndButtonWhileReRecording;
    /**
     * 列表是否显示订单类型
     */
    private boolean showOrderTye;
    /**
     * 列表是否显示保全项
     */
    private boolean showBqItem;

    /**
     * A missing key gives 0, and since no listed type uses 0, that value takes the default flow.
     */
    public int getCustomInputInformationType() {
        return customInputInformationType;
    }

    public int getSignatureThirdPartType() {
        return signatureThirdPartType;
    }

    public int getCommentThirdPartType() {
        return commentThirdPartType;
    }

    public int getRemoteSignatureCommentType() {
        return remoteSignatureCommentType;
    }

    public int getUploadSignCommentType() {
        return uploadSignCommentType;
    }

    /**
     * Returns 0 when the key is absent, so any line splitting driven by this number must cope with
     * zero.
     */
    public int getIndependentDevelopmentCommentWordsNumberEachLine() {
        return independentDevelopmentCommentWordsNumberEachLine;
    }

    public boolean isGetRemoteIdCardImage() {
        return getRemoteIdCardImage;
    }

    public boolean isNeedRequestSalesLicense() {
        return needRequestSalesLicense;
    }

    public boolean isNeedShowEndButtonWhileReRecording() {
        return needShowEndButtonWhileReRecording;
    }

    public boolean isShowOrderTye() {
        return showOrderTye;
    }

    public boolean isShowBqItem() {
        return showBqItem;
    }
}
