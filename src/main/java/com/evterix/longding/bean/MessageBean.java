/*
 * Maps one row of the xUtils table MessageBean: each annotation ties a field to a column, and the
 * id column is the key, generated by the database on insert. Getters and setters are plain, and
 * toString lists every field.
 */
package com.evterix.longding.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 推送来的系统消息，isNew 为 0 表示未读
 */
@Table(name = "MessageBean")
public class MessageBean {
    /**
     * A new object keeps 0 here; the database assigns the real id when the row is saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "text")
    private String text;
    @Column(name = "createTime")
    private long createTime;
    /**
     * Stored as an int column rather than a boolean; only the value 0 has a stated meaning.
     */
    @Column(name = "isNew")
    private int isNew;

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

    @Override
    public String toString() {
        return "MessageBean{" + "id=" + id + ", " + "title=" + title + ", " + "text=" + text + ", " + "createTime=" + createTime + ", " + "isNew=" + isNew + "}";
    }
}
