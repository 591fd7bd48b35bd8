/*
 * Records where one signature or comment image goes. Six identifying fields are fixed at
 * construction, and only the longer constructor fills the sizing fields and the comment flag.
 */
package com.galravo.module_signatureAndComment.bean;

import java.io.Serializable;

/**
 * 一次签名/批注在签字确认文件上的位置与图片，按原始文件名分组保存
 */
public class SignConfirmData implements Serializable {
    private final String idCardNum;
    private final String fileName;
    private final String imagePath;
    private final int pageIndex;
    private final String xOffset;
    private final String yOffset;
    private String width;
    private int imageWidth;
    private int imageHeight;
    private String srcWidth;
    private boolean comment;

    public SignConfirmData(String idCardNum, String fileName, String imagePath, int pageIndex, String xOffset, String yOffset) {
        this.idCardNum = idCardNum;
        this.fileName = fileName;
        this.imagePath = imagePath;
        this.pageIndex = pageIndex;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Delegates to the short constructor, then sets the sizing fields. With the short constructor
     * alone, width and srcWidth stay null, the image sizes stay 0 and comment stays false. Offsets
     * and widths are kept as strings.
     */
    public SignConfirmData(String idCardNum, String fileName, String imagePath, int pageIndex, String xOffset, String yOffset,
                           String width, int imageWidth, int imageHeight, String srcWidth, boolean comment) {
        this(idCardNum, fileName, imagePath, pageIndex, xOffset, yOffset);
        this.width = width;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.srcWidth = srcWidth;
        this.comment = comment;
    }
}
