package com.tencent.iot.explorer.link.core.auth.entity;

/** A room of a family. */
public class RoomEntity {
    private String RoomId = "";

    public String getRoomId() {
        return RoomId;
    }
}
