/*
 * Receives call events: room join with id, password and key, exit, acceptance, offline user, busy
 * callee.
 */
package com.tencent.iot.explorer.link.rtc.model;

public interface TRTCCallingParamsCallback {
    void exitRoom();

    void otherUserAccept();

    void joinRoom(Integer roomId, String pwd, RoomKey key);

    void userOffline(String userId);

    void userBusy();
}
