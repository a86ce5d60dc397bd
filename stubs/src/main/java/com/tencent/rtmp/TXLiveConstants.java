/*
 * Stand-in for the LiteAV SDK: player events (the app compares the first two by name and the last
 * two by value; the stand-in TXLivePlayer reports all but PLAY_EVT_PLAY_END).
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_WARNING_RECONNECT = 2103;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
