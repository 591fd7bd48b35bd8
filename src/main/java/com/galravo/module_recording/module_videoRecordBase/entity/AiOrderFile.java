/*
 * Serializable record of one order process file: its name, MD5, OSS download URL and, once
 * fetched, the local File. Setters return this so fields can be chained while building from JSON,
 * as AiOrderFileListQueryResult does.
 */
package com.galravo.module_recording.module_videoRecordBase.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 订单流程文件（条款、投保单等），file 为下载到本地的位置
 */
public class AiOrderFile implements Serializable {
    private String fileName;
    private String fileMd5;
    private String ossUrl;
    /**
     * Null until the downloaded copy is stored; the JSON parse does not fill it.
     */
    private File file;

    public String getFileName() {
        return fileName;
    }

    public AiOrderFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public AiOrderFile setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public AiOrderFile setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
        return this;
    }

    public File getFile() {
        return file;
    }

    public AiOrderFile setFile(File file) {
        this.file = file;
        return this;
    }
}
