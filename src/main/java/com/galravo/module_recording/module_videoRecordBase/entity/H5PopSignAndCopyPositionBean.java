/*
 * Serializable data holder that pairs a scroll height, a window height and a sign flag with a list
 * of nested entries, each holding an offset height and an offset top as ints. It has plain getters
 * and setters only; no field is checked or derived.
 */
package com.galravo.module_recording.module_videoRecordBase.entity;

import java.io.Serializable;
import java.util.List;

public class H5PopSignAndCopyPositionBean implements Serializable {


    private int scrollHeight;
    private boolean isSign;
    /**
     * Null until setSignaturePosition is called, since no default list is created; callers that
     * iterate it must check for null first.
     */
    private List<H5PopSignAndCopyPositionBeanData> signaturePosition;
    private int windowHeight;

    public int getScrollHeight() {
        return scrollHeight;
    }

    public void setScrollHeight(int scrollHeight) {
        this.scrollHeight = scrollHeight;
    }

    public boolean isSign() {
        return isSign;
    }

    /**
     * The setter is named setSign while the field is isSign, so the boolean accessor pair reads
     * isSign() and setSign().
     */
    public void setSign(boolean sign) {
        isSign = sign;
    }

    public List<H5PopSignAndCopyPositionBeanData> getSignaturePosition() {
        return signaturePosition;
    }

    public void setSignaturePosition(List<H5PopSignAndCopyPositionBeanData> signaturePosition) {
        this.signaturePosition = signaturePosition;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }


    /**
     * Static nested, so it can be built and serialized without an outer instance; both int fields
     * default to 0 until set.
     */
    public static class H5PopSignAndCopyPositionBeanData implements Serializable {
        private int offsetHeight;

        public int getOffsetHeight() {
            return offsetHeight;
        }

        public void setOffsetHeight(int offsetHeight) {
            this.offsetHeight = offsetHeight;
        }

        public int getOffsetTop() {
            return offsetTop;
        }

        public void setOffsetTop(int offsetTop) {
            this.offsetTop = offsetTop;
        }

        private int offsetTop;
    }
}
