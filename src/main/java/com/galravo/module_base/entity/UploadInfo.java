/*
 * Row model for one order in the batch upload dialog, whose chained setters let progress and
 * interruption be updated in one expression. isNeedShowNotice combines the interruption flag with
 * the message, so the view needs only one check to decide on the notice icon.
 */
package com.galravo.module_base.entity;

/**
 * 批量上传弹窗中一个订单的上传信息
 */
public class UploadInfo {
    private long orderRecordId;//订单记录id
    private String customerName;//投保人
    private String videoSize;//视频大小
    private int progress;//上传进度(0-100)
    private boolean interrupted;//上传是否中断
    private String errorMessage;//中断原因

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public UploadInfo setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public String getCustomerName() {
        return customerName;
    }

    public UploadInfo setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public UploadInfo setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is stored as given; the 0-100 range in the field comment is kept only by callers.
     */
    public UploadInfo setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public UploadInfo setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public UploadInfo setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * 中断且有原因时显示提示图标，点击可查看原因
     */
    public boolean isNeedShowNotice() {
        // Both conditions are needed: an interrupted upload with a null or empty errorMessage
        // shows no icon, and a message still set after interrupted goes back to false is ignored.
        // Example: interrupted=true with errorMessage="" gives false.
        return interrupted && errorMessage != null && !errorMessage.isEmpty();
    }
}
