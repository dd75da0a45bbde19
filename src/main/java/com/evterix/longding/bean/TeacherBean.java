/*
 * Holds one teacher's nickname, introduction text and picture address as plain strings. The picurl
 * is stored as given, and nothing here turns it into a full address. TeacherListBean groups these.
 */
package com.evterix.longding.bean;

/**
 * 老师
 */
public class TeacherBean {
    private String nickname;
    private String introduce;
    private String picurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
