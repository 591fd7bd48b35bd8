/*
 * Serializable carrier for a signature request: an ID card number plus three integer codes,
 * readable only through getters.
 */
package com.galravo.module_recording.module_remote.bean;

import java.io.Serializable;

public class SinosigSignDTO implements Serializable {
    private String idCardNo;
    private int role;
    private int signFileType;
    private int signType;

    /**
     * The no-argument constructor leaves idCardNo null and all three codes at 0.
     */
    public SinosigSignDTO() {
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public int getRole() {
        return role;
    }

    public int getSignFileType() {
        return signFileType;
    }

    public int getSignType() {
        return signType;
    }

    /**
     * The argument order differs from the field declaration order: file type, role, sign type,
     * then the ID number.
     */
    public SinosigSignDTO(int signFileType, int role, int signType, String idCardNo) {
        this.signFileType = signFileType;
        this.role = role;
        this.signType = signType;
        this.idCardNo = idCardNo;
    }
}
