package com.tencent.iot.explorer.link.rtc.model;

/**
 * The key of a call room, handed to {@link TRTCCallingParamsCallback#joinRoom} with the room id and
 * password.
 */
public class RoomKey {
}
