/*
 * Holds three string parameters exposed only through getters; with no setters or constructor, the
 * fields stay null unless they are assigned reflectively.
 */
package com.galravo.module_list.module_orderShow.entity;

/**
 * 阳光App跳转携带的参数（messagejson）
 */
public class SinosigParams {
    private String source;
    private String token;
    private String busiNum;

    public String getSource() {
        return source;
    }

    public String getToken() {
        return token;
    }

    public String getBusiNum() {
        return busiNum;
    }
}
