/*
 * Carries one titled, keyed line of content inside a detail section, with an integer flag deciding
 * whether it is shown.
 */
package com.galravo.module_createorder.bq.bean;

import java.io.Serializable;

public class BQItemBean implements Serializable {

    private String title;
    private String key;
    private String content;
    private int show;

    public BQItemBean() {
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when show is exactly 1; the 0 from the no-argument constructor reads as hidden.
     */
    public boolean isShow() {
        return show == 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public void setShow(int show) {
        this.show = show;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes show as the raw integer, so callers pass 1 for visible.
     */
    public BQItemBean(String title, String key, String content, int show) {
        this.title = title;
        this.key = key;
        this.content = content;
        this.show = show;
    }
}
