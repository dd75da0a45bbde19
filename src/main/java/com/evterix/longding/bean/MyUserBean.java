/*
 * Holds a user record: a result code and message travel in the same object as the profile fields,
 * so one parsed response carries both the request status and the user's data. Every field is a
 * string, and no getter or setter checks or converts a value.
 */
package com.evterix.longding.bean;

/**
 * 用户信息；性别在 message 里
 */
public class MyUserBean {
    /**
     * Result code of the request that returned this user, kept beside the profile fields rather
     * than in a separate object.
     */
    private String code;
    private String msg;
    /**
     * The id is a string rather than a number, so it is kept exactly as received.
     */
    private String id;
    private String account;
    private String userName;
    private String mobilePhone;
    private String message;
    private String qq;
    /**
     * Kept as a raw string; no date format is applied here.
     */
    private String birthDay;
    private String address;
    private String email;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
