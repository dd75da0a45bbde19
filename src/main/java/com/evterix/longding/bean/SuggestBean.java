/*
 * Holds one suggestion entry with title, content and time, all strings. The time is kept as given,
 * with no parsing or formatting. SuggestListBean groups these entries.
 */
package com.evterix.longding.bean;

/**
 * 直播室的最新建议
 */
public class SuggestBean {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
