/*
 * Plain holder for a response code and message, both kept as strings; toString prints the two in a
 * fixed braced form.
 */
package com.evterix.longding.bean;

/**
 * 接口返回的结果码和信息
 */
public class HttpRequestMessage {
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

    @Override
    public String toString() {
        return "HttpRequestMessage{" + "code=" + code + ", " + "msg=" + msg + "}";
    }
}
