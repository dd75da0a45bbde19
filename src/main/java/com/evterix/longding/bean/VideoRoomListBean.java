/*
 * Wraps a list of VideoRoomBean under the field room; it stays null until setRoom is called.
 */
package com.evterix.longding.bean;

import java.util.List;

/**
 * 直播室列表
 */
public class VideoRoomListBean {
    private List<VideoRoomBean> room;

    public List<VideoRoomBean> getRoom() {
        return room;
    }

    public void setRoom(List<VideoRoomBean> room) {
        this.room = room;
    }
}
