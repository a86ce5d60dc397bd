/*
 * Stand-in for the Agora RTC SDK: channel events. The stand-in engine calls them on the main
 * looper: join success, then a device (remote user) joined, and its first video frame once its
 * video is subscribed and has a view. It reports no device going offline (onUserOffline).
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
