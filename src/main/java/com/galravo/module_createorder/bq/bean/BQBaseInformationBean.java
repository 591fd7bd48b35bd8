/*
 * Models one titled, keyed section of detail data holding a list of item beans, as Gson parses it
 * from the server's JSON.
 */
package com.galravo.module_createorder.bq.bean;

import java.io.Serializable;
import java.util.List;

public class BQBaseInformationBean implements Serializable {

    private List<BQItemBean> content;
    private String key;
    private String title;
    private int show;

    public BQBaseInformationBean() {
    }

    public List<BQItemBean> getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the value 1 counts as shown; the default 0 and any other number read as hidden.
     */
    public boolean isShow() {
        return show == 1;
    }

    public void setContent(List<BQItemBean> content) {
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
}
