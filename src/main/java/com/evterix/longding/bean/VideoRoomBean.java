/*
 * Describes one live room with string identifiers, a name and an address, plus an opened flag.
 * Nothing is parsed or checked. The opened flag stays false until setOpened(true) is called.
 * VideoRoomListBean groups these rooms.
 */
package com.evterix.longding.bean;

/**
 * 直播室
 */
public class VideoRoomBean {
    private String roomID;
    private String videoCode;
    private String roomName;
    private String roomUrl;
    private boolean opened;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomUrl() {
        return roomUrl;
    }

    public void setRoomUrl(String roomUrl) {
        this.roomUrl = roomUrl;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
