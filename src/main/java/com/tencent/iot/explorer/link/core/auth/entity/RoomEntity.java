package com.tencent.iot.explorer.link.core.auth.entity;

/** A room of a family. */
public class RoomEntity {
    private String RoomId = "";
    private String RoomName = "";

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }
}
