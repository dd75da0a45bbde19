/*
 * Same code and message pair as HttpRequestMessage but with no toString, so printing it gives the
 * default object text.
 */
package com.evterix.longding.bean;

/**
 * 开户和意见反馈接口的返回，code 为 "1" 表示成功
 */
public class OpenAccountMessage {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
