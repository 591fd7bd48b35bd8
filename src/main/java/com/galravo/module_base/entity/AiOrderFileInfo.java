/*
 * Pairs a local target File with the link it is downloaded from; both setters return this, so an
 * entry is filled in one chained expression.
 */
package com.galravo.module_base.entity;

import java.io.File;

/**
 * 待下载的订单文件：本地目标文件与下载链接
 */
public class AiOrderFileInfo {
    private File file;
    private String downloadLink;

    public File getFile() {
        return file;
    }

    public AiOrderFileInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public AiOrderFileInfo setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
        return this;
    }
}
