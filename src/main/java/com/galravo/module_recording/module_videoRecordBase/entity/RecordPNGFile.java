/*
 * Serializable record of a file to upload: a name, the local File, a remote URL string, an int
 * type and a separate path string, all read and replaced through plain accessors.
 */
package com.galravo.module_recording.module_videoRecordBase.entity;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * 文件名称：自定义用于上传的文件
 */
public class RecordPNGFile implements Serializable {
    private String name;
    private File file;
    private String ossUrl;
    private int fileType;
    /**
     * Not set by the constructor, so it stays null until setFilePath is called; it is stored apart
     * from file and is never derived from it.
     */
    private String filePath;

    /**
     * Fills every field except filePath and checks nothing, so a null name, file or ossUrl is
     * stored as given.
     */
    public RecordPNGFile(String name, File file, String ossUrl, int fileType) {
        this.name = name;
        this.file = file;
        this.ossUrl = ossUrl;
        this.fileType = fileType;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getName() {
        return name;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

}
