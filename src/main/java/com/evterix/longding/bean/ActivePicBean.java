/*
 * Plain data holder for one activity picture entry, with a getter and setter per field and a
 * toString listing all fields. The time fields stay as the strings received and are never parsed
 * here.
 */
package com.evterix.longding.bean;

/**
 * 活动图片：轮播图和弹出广告图的一项（时间为 yyyy-MM-ddTHH:mm:ss）
 */
public class ActivePicBean {
    private int id;
    /**
     * Stored as supplied; nothing in this class checks any field's value.
     */
    private String activetype;
    /**
     * Kept as text in the format given above, so comparing times means parsing them first.
     */
    private String begintime;
    private String endtime;
    private String introduce;
    private String link;
    private String picpath;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivetype() {
        return activetype;
    }

    public void setActivetype(String activetype) {
        this.activetype = activetype;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists every field for logging.
        return "ActivePicBean{" + "id=" + id + ", " + "activetype=" + activetype + ", " + "begintime=" + begintime + ", " + "endtime=" + endtime + ", " + "introduce=" + introduce + ", " + "link=" + link + ", " + "picpath=" + picpath + ", " + "title=" + title + "}";
    }
}
