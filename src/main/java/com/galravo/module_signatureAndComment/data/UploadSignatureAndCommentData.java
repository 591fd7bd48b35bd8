/*
 * Request body for a signature or comment upload: the record id, user role, signature file value
 * and image base64, plus a nested bean describing the written entry.
 */
package com.galravo.module_signatureAndComment.data;

import java.io.Serializable;

/**
 * 逐字抄录时每个字的上传记录：字、笔迹与截至该字的拼接图
 */
public class UploadSignatureAndCommentData implements Serializable {
    /**
     * The nested entry; for a signature the signature page fills rangeType "signature", lastSign
     * true and the tracks.
     */
    private UploadSignAndCommentBean characterRecognition;
    private String userRole;
    private String orderRecordId;
    private String signatureFile;
    private String imageBase64;

    public void setCharacterRecognition(UploadSignAndCommentBean characterRecognition) {
        this.characterRecognition = characterRecognition;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setOrderRecordId(String orderRecordId) {
        this.orderRecordId = orderRecordId;
    }

    public void setSignatureFile(String signatureFile) {
        this.signatureFile = signatureFile;
    }

    /**
     * imageBase64 is the only field here with a getter; the other fields can only be written.
     */
    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    /**
     * signWord, rangeType, lastSign and tracks can only be set; a lastSign that is never set stays
     * false.
     */
    public static class UploadSignAndCommentBean implements Serializable {
        private String signWord;
        private String rangeType;
        private boolean lastSign;
        private String tracks;

        public void setSignWord(String signWord) {
            this.signWord = signWord;
        }

        public void setRangeType(String rangeType) {
            this.rangeType = rangeType;
        }

        public void setLastSign(boolean lastSign) {
            this.lastSign = lastSign;
        }

        public void setTracks(String tracks) {
            this.tracks = tracks;
        }
    }
}
