/*
 * Application-side receiver for native service events: stream data and close, failures, command
 * requests, events, device messages, and log lines, which are ignored by default.
 */
package com.tencent.xnet;

public interface XP2PCallback {
    void avDataCloseHandle(String id, String errorMsg, int errorCode);

    void avDataRecvHandle(String id, byte[] c, int type);

    void fail(String id, int type);

    void commandRequest(String id, String msg);

    void xp2pEventNotify(String id, String msg, int type);

    String onDeviceMsgArrived(String id, byte[] c, int type);

    default void onLog(String traceId, String msg, int level) {
    }
}
