/*
 * Stores an activity entry in the local database table "ActiveForDb" through xUtils annotations.
 * It has the same fields as ActivePicBean plus isNew, a read flag. Each field maps to the column
 * named in its annotation.
 */
package com.evterix.longding.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 数据库里的活动消息，isNew 为 0 表示未读
 */
@Table(name = "ActiveForDb")
public class ActiveForDb {
    /**
     * autoGen is false, so the database does not assign ids; the caller must set id, the primary
     * key, before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "activetype")
    private String activetype;
    @Column(name = "begintime")
    private String begintime;
    @Column(name = "endtime")
    private String endtime;
    @Column(name = "introduce")
    private String introduce;
    @Column(name = "link")
    private String link;
    @Column(name = "picpath")
    private String picpath;
    @Column(name = "title")
    private String title;
    /**
     * Read flag where 0 means not yet read. Its accessors are getNew and setNew, not isNew.
     */
    @Column(name = "isNew")
    private int isNew;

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

    public int getNew() {
        return isNew;
    }

    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        // Lists every column, including isNew, for logging.
        return "ActiveForDb{" + "id=" + id + ", " + "activetype=" + activetype + ", " + "begintime=" + begintime + ", " + "endtime=" + endtime + ", " + "introduce=" + introduce + ", " + "link=" + link + ", " + "picpath=" + picpath + ", " + "title=" + title + ", " + "isNew=" + isNew + "}";
    }
}
