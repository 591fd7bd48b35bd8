package com.galravo.module_base.util.h5preload;

/**
 * 预加载的一页：地址和它所属环节的标识（CustomH5PreLoadLayout.show 按 identityNum 匹配）
 */
public class UrlModel {
    public String url;
    public int identityNum;

    public UrlModel(String url, int identityNum) {
        this.url = url;
        this.identityNum = identityNum;
    }
}
