/*
 * Stand-in for the Agora RTC SDK: one joined channel as the local user sees it (channel name and
 * local uid); the engine matches connections by these two values.
 */
package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;

    public RtcConnection(String channelId, int localUid) {
        this.channelId = channelId;
        this.localUid = localUid;
    }
}
