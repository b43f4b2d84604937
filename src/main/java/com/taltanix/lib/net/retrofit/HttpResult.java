/*
 * Generic envelope returned by every endpoint; Gson fills the fields, and HttpResultSubscriber
 * compares code with SUCCESS.
 */
package com.taltanix.lib.net.retrofit;

/**
 * 服务端统一返回格式：code 为 200 时 data 有效，否则 msg 是错误信息
 */
public class HttpResult<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
