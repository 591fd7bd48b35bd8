/*
 * Bundles the server's msg and code with the parsed root bean; BQHelper posts the bean only when
 * code is 0 and posts msg otherwise.
 */
package com.galravo.module_createorder.bq.bean;

import java.io.Serializable;

public class BQRootBeanResult implements Serializable {

    private String msg;
    private int code;
    private BQRootBean bqRootBean;

    /**
     * BQImpl fills all three from one response, so a bean and a nonzero code can coexist.
     */
    public BQRootBeanResult(String msg, int code, BQRootBean bqRootBean) {
        this.msg = msg;
        this.code = code;
        this.bqRootBean = bqRootBean;
    }

    public BQRootBean getBqRootBean() {
        return bqRootBean;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setBqRootBean(BQRootBean bqRootBean) {
        this.bqRootBean = bqRootBean;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
