package com.evterix.longding.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 推送来的系统消息，isNew 为 0 表示未读；type、url、activity 记下点击后去哪里
 */
@Table(name = "MessageBean")
public class MessageBean {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "text")
    private String text;
    @Column(name = "createTime")
    private long createTime;
    @Column(name = "isNew")
    private int isNew;
    @Column(name = "type")
    private String type;
    @Column(name = "url")
    private String url;
    @Column(name = "activity")
    private String activity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "MessageBean{" + "id=" + id + ", " + "title=" + title + ", " + "text=" + text + ", " + "createTime=" + createTime + ", " + "isNew=" + isNew + ", " + "type=" + type + ", " + "url=" + url + ", " + "activity=" + activity + "}";
    }
}
