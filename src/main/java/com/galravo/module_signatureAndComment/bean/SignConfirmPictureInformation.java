/*
 * Serializable data holder pairing a file type with a list of image URL entries, with no logic
 * beyond getters and setters.
 */
package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

import java.io.Serializable;
import java.util.List;

public class SignConfirmPictureInformation extends RootResult implements Serializable {
    /**
     * A fixed serial version keeps serialized copies readable after the class is recompiled.
     */
    private static final long serialVersionUID = 5412035662811540179L;
    private String fileType;
    private List<SignConfirmPictureUrlData> imageVOS;

    public String getFileType() {
        return fileType;
    }

    public List<SignConfirmPictureUrlData> getImageVOS() {
        return imageVOS;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setImageVOS(List<SignConfirmPictureUrlData> imageVOS) {
        this.imageVOS = imageVOS;
    }
}
