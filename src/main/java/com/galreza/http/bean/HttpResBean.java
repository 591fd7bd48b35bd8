/*
 * Read-only holder of a response's code, message and payload; HttpReqHelper treats code 0 as
 * success and unwraps the payload.
 */
package com.galreza.http.bean;

/**
 * 服务端返回体 {code, msg, result}
 */
public class HttpResBean<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
